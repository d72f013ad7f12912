/*
 * Declares an empty class with no fields or methods.
 */
package com.syderel.educate.factory;

public class DoOrderRefresh {
}
