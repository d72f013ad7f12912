/*
 * Gson target for the banner response: a code string and a list of ADModel entries.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.ADModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the outings banner response (code/data).
 */
public class QsyBannerModel implements Serializable {
    private static final long serialVersionUID = 4222675023556107561L;

    @Expose
    private String code;
    /**
     * Starts empty, so a response without "data" keeps an empty list; an explicit JSON null
     * replaces it with null.
     */
    @Expose
    private List<ADModel> data = new ArrayList<ADModel>();

    public String getCode() {
        return code;
    }

    public List<ADModel> getData() {
        return data;
    }
}
