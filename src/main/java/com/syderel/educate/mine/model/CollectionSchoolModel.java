/*
 * Holds a parsed collected-schools reply: a code string and a data object with one page of school
 * entries and their total count. Gson fills the fields by field name, and each class is
 * Serializable.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the collected schools response (code/data).
 */
public class CollectionSchoolModel implements Serializable {
    private static final long serialVersionUID = 4970676713712246024L;

    @Expose
    private String code;
    @Expose
    private CollectSchoolData data;

    public String getCode() {
        return code;
    }

    public CollectSchoolData getData() {
        return data;
    }

    /**
     * One page of collected entries and the total count.
     */
    public static class CollectSchoolData implements Serializable {
        private static final long serialVersionUID = -130244077841967776L;

        /**
         * The element type is the nested class named Collection, so inside this file that name
         * means it and not java.util.Collection. The list starts empty and stays empty when the
         * key is absent.
         */
        @Expose
        private List<Collection> collection = new ArrayList<Collection>();
        /**
         * A boxed Integer that stays null when the reply omits it; unboxing it to int then throws
         * a NullPointerException.
         */
        @Expose
        private Integer totalNum;

        public List<Collection> getCollection() {
            return collection;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One collected school.
         */
        public static class Collection implements Serializable {
            private static final long serialVersionUID = -7402462081561471496L;

            @Expose
            private String schoolId;
            @Expose
            private String shop;
            @Expose
            private String type;
            @Expose
            private String schoolName;
            @Expose
            private Images images;

            public String getSchoolId() {
                return schoolId;
            }

            public String getShop() {
                return shop;
            }

            public String getType() {
                return type;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public Images getImages() {
                return images;
            }
        }
    }
}
