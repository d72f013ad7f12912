/*
 * Mirrors a response with code, message and a data block holding a category name and its goods,
 * using public fields without accessors.
 */
package com.syderel.educate.firstpage.model;

import java.util.List;

public class HotRecommendEntity {

    public DataEntity data;
    public String code;
    public String message;

    public static class DataEntity {
        public String catName;
        public List<GoodsEntity> goods;

        public static class GoodsEntity {
            /**
             * isTicket是对应红包是否可用
             */
            public String shop, goodsFrom, goodsId, goodsName, isTicket, image, lowPrice, orgName,type;
        }
    }
}
