/*
 * Holds one school search result as Gson fills it: a list of School entries and an Integer total.
 * Each School nests an Area with a Road, and a SchoolInfo with the id and name. The getters return
 * these objects as stored.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the school search result (data of searchXjjData).
 */
public class SearchXjjData implements Serializable {
    private static final long serialVersionUID = -7289703988276814884L;

    /**
     * Starts empty through the field initializer, but an explicit JSON null still sets it to null.
     */
    @Expose
    private List<School> schools = new ArrayList<School>();
    /**
     * This is an Integer, not an int, so it stays null when the key is missing. Unboxing it then,
     * as in int n = getTotalNum(), throws NullPointerException.
     */
    @Expose
    private Integer totalNum;

    public List<School> getSchools() {
        return schools;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    /**
     * One school found.
     */
    public static class School implements Serializable {
        private static final long serialVersionUID = 2473552106697012874L;

        @Expose
        private Area area;
        @Expose
        private String clickNum;
        @Expose
        private String commentScore;
        @Expose
        private Images images;
        /**
         * Gson matches the field name, not the type name, to the JSON key. Renaming this field
         * breaks parsing, while the SchoolInfo type can be renamed freely.
         */
        @Expose
        private SchoolInfo school;
        @Expose
        private String shop;
        @Expose
        private String type;

        public Area getArea() {
            return area;
        }

        public String getClickNum() {
            return clickNum;
        }

        public String getCommentScore() {
            return commentScore;
        }

        public Images getImages() {
            return images;
        }

        public SchoolInfo getSchool() {
            return school;
        }

        public String getShop() {
            return shop;
        }

        public String getType() {
            return type;
        }

        /**
         * Area of the school, with the road it is on.
         */
        public static class Area implements Serializable {
            private static final long serialVersionUID = -5227344712373892123L;

            @Expose
            private String areaName;
            /**
             * Road is this package's class, resolved without an import.
             */
            @Expose
            private Road road;

            public String getAreaName() {
                return areaName;
            }

            public Road getRoad() {
                return road;
            }
        }

        /**
         * Id and name of the school (JSON key "school").
         */
        public static class SchoolInfo implements Serializable {
            private static final long serialVersionUID = -6369738050214518988L;

            @Expose
            private String id;
            @Expose
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
