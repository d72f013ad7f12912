/*
 * Holds a parsed collected group-buys reply: a code string beside a data object carrying one page
 * of entries and the total count. Gson fills each field by reflection, using the field name as the
 * JSON key, so renaming a field changes which key it reads. All three classes are Serializable, so
 * a parsed reply can go through Java serialization whole, including each entry's Images.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the collected group-buys response (code/data).
 */
public class CollectionGroupModel implements Serializable {
    /**
     * Changing this value makes earlier serialized instances fail to deserialize with an
     * InvalidClassException; each nested class has its own value.
     */
    private static final long serialVersionUID = -4024573867570482484L;

    @Expose
    private String code;
    @Expose
    private CollectGroupData data;

    public String getCode() {
        return code;
    }

    public CollectGroupData getData() {
        return data;
    }

    /**
     * One page of collected entries and the total count.
     */
    public static class CollectGroupData implements Serializable {
        private static final long serialVersionUID = 7151878584342684314L;

        /**
         * The implicit no-argument constructor starts this as an empty list, so a reply without
         * the key leaves it empty, while an explicit JSON null sets it to null. The getter returns
         * this same list, so a caller's changes show up in the model.
         */
        @Expose
        private List<CollectionGroup> collection = new ArrayList<CollectionGroup>();
        @Expose
        private Integer totalNum;

        public List<CollectionGroup> getCollection() {
            return collection;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One collected group-buy.
         */
        public static class CollectionGroup implements Serializable {
            private static final long serialVersionUID = 445883126198260731L;

            @Expose
            private String currentPrice;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            @Expose
            private String oldPrice;
            @Expose
            private String shop;
            @Expose
            private String teamNum;
            @Expose
            private String type;

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public Images getImages() {
                return images;
            }

            public String getOldPrice() {
                return oldPrice;
            }

            public String getShop() {
                return shop;
            }

            public String getTeamNum() {
                return teamNum;
            }

            public String getType() {
                return type;
            }
        }
    }
}
