package com.syderel.educate.firstpage.model;

import java.io.Serializable;

/**
 * Gson model of a home-page course category; HomeModel only keeps these in a list, no member is read.
 */
public class CourseCategoryModel implements Serializable {
    private static final long serialVersionUID = 5969990560515296023L;
}
