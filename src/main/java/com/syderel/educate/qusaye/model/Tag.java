package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a label shown on an activity.
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = -7262940768288938789L;

    @Expose
    private String tag;

    public String getTag() {
        return tag;
    }
}
