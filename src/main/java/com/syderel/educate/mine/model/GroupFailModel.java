package com.syderel.educate.mine.model;

import java.io.Serializable;

/**
 * Gson model of a failed group-buy; GroupFailActivity only declares a field of its data type.
 */
public class GroupFailModel implements Serializable {
    private static final long serialVersionUID = -3812228434940272639L;

    /**
     * The data object; no member is read.
     */
    public static class GroupFailData implements Serializable {
        private static final long serialVersionUID = 188090046595328319L;
    }
}
