/*
 * Holds the parsed result of a paged free-course listing. parseJaon reads the response text with
 * org.json, turns each entry of the "schools" array into a Good with its School, Images and Cat
 * parts, and stores the total count. Fields carry Gson's @Expose, so a Gson instance set to honour
 * that annotation can also read or write them. parseJaon fills only totalNum and goods;
 * myIntegral, remainBonus and banner change only through their setters.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专用于解析 免费课 获取更多 的数据模型
 */
public class FreeCourseDataModel {
    /**
     * 我的积分
     */
    @Expose
    private String myIntegral;
    /**
     * 剩余积分
     */
    @Expose
    private String remainBonus;
    /**
     * Starts as an empty list, so callers get an empty list rather than null when the response has
     * no schools or parsing fails.
     */
    @Expose
    private List<Good> goods = new ArrayList<Good>();
    @Expose
    private List<ADModel> banner = new ArrayList<>();
    /**
     * Boxed Integer, so it is null on a fresh instance; parseJaon sets it to 0 when "totalNum" is
     * absent or not numeric, because optInt falls back to 0.
     */
    @Expose
    private Integer totalNum;

    /**
     * 专用于解析 免费课 获取更多  接口 返回 结果 成自己定制的数据模型
     */
    public static FreeCourseDataModel parseJaon(String dataStr) {

        // Created before the try block, so a model is returned even when the text is not valid
        // JSON.
        FreeCourseDataModel freeCourseDataModel = new FreeCourseDataModel();
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONArray schoolsArr = jsonObject.optJSONArray("schools");
            // Read before the array is walked, so it keeps its value even if a later entry fails
            // to parse.
            freeCourseDataModel.totalNum = jsonObject.optInt("totalNum");

            //解析goods集合
            List<Good> goods = new ArrayList<>();
            // A missing or empty "schools" array skips the loop and leaves goods as the initial
            // empty list.
            if (schoolsArr != null && schoolsArr.length() > 0) {
                for (int i = 0; i < schoolsArr.length(); i++) {
                    // getJSONObject, unlike the opt methods, throws JSONException when an entry or
                    // its "school", "images" or "cat" object is missing; that ends the whole loop
                    // instead of skipping one entry.
                    JSONObject jsonSchoolObject = schoolsArr.getJSONObject(i);
                    Good good = new Good();
                    // goodsId and the school id both come from "school.id", so they hold the same
                    // string for every parsed entry.
                    good.setGoodsId(jsonSchoolObject.getJSONObject("school").optString("id"));
                    good.setGoodsName(jsonSchoolObject.getJSONObject("school").optString("name"));
                    Images images = new Images();
                    images.setImgId(jsonSchoolObject.getJSONObject("images").optString("imgId"));
                    images.setImgUrl(jsonSchoolObject.getJSONObject("images").optString("imgUrl"));
                    good.setImages(images);
                    good.setCommentScore(jsonSchoolObject.optString("commentScore"));
                    Cat cat = new Cat();
                    cat.setCatId(jsonSchoolObject.getJSONObject("cat").optString("catId"));
                    cat.setCatName(jsonSchoolObject.getJSONObject("cat").optString("catName"));
                    good.setCat(cat);

                    // Only type and shop are read here; course, the price fields, hours and
                    // address of Good stay null after parsing.
                    good.setType(jsonSchoolObject.optString("type"));
                    good.setShop(jsonSchoolObject.optString("shop"));

                    School school = new School();
                    school.setSchoolId(jsonSchoolObject.getJSONObject("school").optString("id"));
                    school.setSchoolName(jsonSchoolObject.getJSONObject("school").optString("name"));


                    good.setSchool(school);

                    goods.add(good);

                }
                // Assigned only after every entry has parsed, so an exception part-way drops the
                // entries already built and keeps the original empty list.
                freeCourseDataModel.setGoods(goods);

            }
        } catch (JSONException e) {
            // The error is only printed. The returned model then has an empty goods list, and a
            // null totalNum if the text was not valid JSON.
            e.printStackTrace();
        }
        return freeCourseDataModel;
    }

    public String getMyIntegral() {
        return myIntegral;
    }

    public void setMyIntegral(String myIntegral) {
        this.myIntegral = myIntegral;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        // Stores the reference itself, so later changes to the passed list show through getGoods.
        this.goods = goods;
    }

    public List<ADModel> getBanner() {
        return banner;
    }

    public void setBanner(List<ADModel> banner) {
        this.banner = banner;
    }

    public String getRemainBonus() {
        return remainBonus;
    }

    public void setRemainBonus(String remainBonus) {
        this.remainBonus = remainBonus;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * One listed item. parseJaon fills goodsId, goodsName, images, commentScore, cat, type, shop
     * and school, and leaves the rest to Gson or the setters. It is static, so it can be built
     * without a FreeCourseDataModel.
     */
    public static class Good {
        @Expose
        private String isXFGood;
        /**
         * 积分价格
         */
        @Expose
        private String integralPrice;
        @Expose
        private String commentScore;
        /**
         * 校区实体
         */
        @Expose
        private School school;
        /**
         * 课程实体
         */
        @Expose
        private Course course;
        @Expose
        private Cat cat;
        @Expose
        private Images images;
        /**
         * 最大抵用红包积分数
         */
        @Expose
        private String maxBonusSubstitute;
        @Expose
        private String goodsId;
        @Expose
        private String currentPrice;
        /**
         * 老价格
         */
        @Expose
        private String oldPrice;
        @Expose
        private String type;

        @Expose
        private String hours;
        /**
         * 地址
         */
        @Expose
        private String address;

        /**
         * 商户号
         */
        @Expose
        private String shop;

        @Expose
        private String goodsName;

        public String getIsXFGood() {
            return isXFGood;
        }

        public void setIsXFGood(String isXFGood) {
            this.isXFGood = isXFGood;
        }

        public String getIntegralPrice() {
            return integralPrice;
        }

        public void setIntegralPrice(String integralPrice) {
            this.integralPrice = integralPrice;
        }

        public String getCommentScore() {
            return commentScore;
        }

        public void setCommentScore(String commentScore) {
            this.commentScore = commentScore;
        }

        public Cat getCat() {
            return cat;
        }

        public void setCat(Cat cat) {
            this.cat = cat;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public Course getCourse() {
            return course;
        }

        public void setCourse(Course course) {
            this.course = course;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public School getSchool() {
            return school;
        }

        public void setSchool(School school) {
            this.school = school;
        }


        public Images getImages() {
            return images;
        }

        public void setImages(Images images) {
            this.images = images;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getMaxBonusSubstitute() {
            return maxBonusSubstitute;
        }

        public void setMaxBonusSubstitute(String maxBonusSubstitute) {
            this.maxBonusSubstitute = maxBonusSubstitute;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        /**
         * Not static, so code that creates a Course needs an enclosing Good instance; parseJaon
         * never creates one.
         */
        public class Course {
            @Expose
            private String courseName;
            @Expose
            private String courseId;

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }
        }
    }
}
