/*
 * Gson model for one teaching-specialty entry, holding its name and detail as optional strings
 * that stay null when their keys are absent.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

/**
 * 孩子的加加的 教学专长 子项
 */
public class Consult {
    @Expose
    private String consultName;     //（Optional）P	string	教学专长名称
    @Expose
    private String consultDetail;   //(Optional） P	string	教学专长详情

    public String getConsultName() {
        return consultName;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }

    public String getConsultDetail() {
        return consultDetail;
    }

    public void setConsultDetail(String consultDetail) {
        this.consultDetail = consultDetail;
    }

}
