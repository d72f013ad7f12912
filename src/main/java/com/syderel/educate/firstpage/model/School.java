/*
 * Holds a school id and name as strings, nested in the course entries of the list, recommendation
 * and coupon models. SchoolCatListModel declares its own School, so that list does not use this
 * class.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the school (institution) a course belongs to.
 */
public class School implements Serializable {
    private static final long serialVersionUID = 943601217856060656L;

    @Expose
    private String schoolId;
    @Expose
    private String schoolName;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
