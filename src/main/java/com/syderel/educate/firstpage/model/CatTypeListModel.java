package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the filter lists response: banner images, areas, categories and sort orders.
 */
public class CatTypeListModel implements Serializable {
    private static final long serialVersionUID = 4480723464575536559L;

    @Expose
    private String code;
    @Expose
    private CatTypeData data;

    public String getCode() {
        return code;
    }

    public CatTypeData getData() {
        return data;
    }

    /**
     * The data object: the lists behind the filter tabs and the banner.
     */
    public static class CatTypeData implements Serializable {
        private static final long serialVersionUID = 7406783823061128310L;

        @Expose
        private List<Area> area = new ArrayList<Area>();
        @Expose
        private List<Cat> cat = new ArrayList<Cat>();
        @Expose
        private List<ADModel> images = new ArrayList<ADModel>();
        @Expose
        private List<Sort> sort = new ArrayList<Sort>();

        public List<Area> getArea() {
            return area;
        }

        public List<Cat> getCat() {
            return cat;
        }

        public List<ADModel> getImages() {
            return images;
        }

        public List<Sort> getSort() {
            return sort;
        }
    }
}
