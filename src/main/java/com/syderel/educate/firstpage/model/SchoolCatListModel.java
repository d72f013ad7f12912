/*
 * Maps one page of schools: code plus SchoolCatData, whose schools list and totalNum drive paging.
 * Each entry is the nested School, not the package's top-level School. An entry carries its area
 * with road, click count, rating, distance, image, shop, type and a SchoolInfo holding the id and
 * name. The nested Area likewise hides the package's Area within this file, so code elsewhere must
 * qualify these nested names. All members are read-only and set by Gson.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the school list response (code/data).
 */
public class SchoolCatListModel implements Serializable {
    private static final long serialVersionUID = -1017755119961872469L;

    @Expose
    private String code;
    @Expose
    private SchoolCatData data;

    public String getCode() {
        return code;
    }

    public SchoolCatData getData() {
        return data;
    }

    /**
     * One page of schools and the total count.
     */
    public static class SchoolCatData implements Serializable {
        private static final long serialVersionUID = 3146539981414999018L;

        /**
         * Empty by default; the element type here resolves to the nested School below, not the
         * top-level one.
         */
        @Expose
        private List<School> schools = new ArrayList<School>();
        /**
         * Boxed Integer, null when absent, so unboxing it unchecked throws NullPointerException.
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
         * One school of the list.
         */
        public static class School implements Serializable {
            private static final long serialVersionUID = 7616778562431962818L;

            @Expose
            private Area area;
            @Expose
            private String clickNum;
            @Expose
            private String commentScore;
            /**
             * distance comes as text from the server; sorting by it needs parsing and a fallback
             * for blank values.
             */
            @Expose
            private String distance;
            @Expose
            private Images images;
            /**
             * The school's id and name sit one level down in SchoolInfo, so a caller reads
             * getSchool().getId() rather than an id on this entry.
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

            public String getDistance() {
                return distance;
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
                private static final long serialVersionUID = 2992910250842787364L;

                @Expose
                private String areaName;
                /**
                 * Road is the package's top-level model; road stays null when the key is absent.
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
                private static final long serialVersionUID = 4541003082169752017L;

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
}
