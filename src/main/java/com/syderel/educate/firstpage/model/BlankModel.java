/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.syderel.educate.firstpage.model;

public class BlankModel {

}
