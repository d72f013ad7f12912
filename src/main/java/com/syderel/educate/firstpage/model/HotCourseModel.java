package com.syderel.educate.firstpage.model;

import java.io.Serializable;

/**
 * Gson model of a home-page hot course; HomeModel only keeps these in a list, no member is read.
 */
public class HotCourseModel implements Serializable {
    private static final long serialVersionUID = 1771369438456392624L;
}
