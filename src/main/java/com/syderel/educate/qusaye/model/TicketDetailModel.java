/*
 * Plain holder for a ticket detail: a status code and message wrapping a DataEntity with goods,
 * prices, venue address, detail text and seat packages, with no logic of its own.
 */
package com.syderel.educate.qusaye.model;

import java.util.List;

public class TicketDetailModel {

    public String code;
    public String message;
    /**
     * Stays null until assigned, so callers must check it before reading nested fields.
     */
    public DataEntity data;

    public static class DataEntity {
        public String goodsId;
        public String goodsName;
        /**
         * Prices are strings, so callers must parse them before any arithmetic.
         */
        public String oldPrice;
        public String currentPrice;
        public String jiabiPrice;
        public String selectSeatUrl;
        /**
         * 当前是否可以使用家币折扣
         */
        public int isDiscountByJiabi;
        public String isRefundable;
        public String remainBuyNum;
        public String type;
        public String shop;
        /**
         * Declared as Object, so the stored value's type is not fixed and must be checked before
         * casting.
         */
        public Object activityTime;
        public String describeUrl;
        public String shareUrl;
        /**
         * 购票须知
         */
        public String warmRemind;
        public String collectionId;
        public String phone;
        public String seatImgUrl;
        public ImagesEntity images;
        public AddressEntity address;
        public List<GoodsDetailEntity> goodsDetail;
        /**
         * Seat packages are grouped into inner lists rather than kept flat.
         */
        public List<List<SeatPackageEntity>> seatPackage;

        public static class ImagesEntity {
            public String imgId;
            public String imgUrl;
        }

        public static class AddressEntity {
            public String addressId;
            public String addressName;
            public LocationEntity location;

            public static class LocationEntity {
                /**
                 * Coordinates are strings too, so they must be parsed before use as numbers.
                 */
                public String lng;
                public String lat;
            }
        }

        public static class GoodsDetailEntity {
            public String detail;
        }

        public static class SeatPackageEntity {
            public String theatrerId;
            public String type;
            public String showTime;
            public String currentPrice;
        }
    }
}
