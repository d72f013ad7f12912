package com.syderel.educate.qusaye.model;

import java.io.Serializable;

/**
 * Gson model of the outings news response; QsyFragment only keeps a list of its entries.
 */
public class QsyNewsModel implements Serializable {
    private static final long serialVersionUID = -3146580076366087521L;

    /**
     * One news entry; no member is read.
     */
    public static class Datum implements Serializable {
        private static final long serialVersionUID = 8272824284118846367L;
    }
}
