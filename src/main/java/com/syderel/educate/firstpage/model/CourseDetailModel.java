/*
 * Models a server reply as a code, a message and a Data payload. Data carries one course's detail:
 * names, prices, scores and text as strings, two lists, and nested cat, school and images objects.
 * Both classes are Serializable and mark their fields with @Expose for Gson. Data is an inner
 * class, not static, so each instance holds a reference to an enclosing CourseDetailModel, and
 * Java serialization of a Data also writes that enclosing object.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 * 外层结构体
 */
public class CourseDetailModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized replies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 5187916009139984523L;
	/**
	 * The reply code is a string, so callers compare its text rather than a number.
	 */
	@Expose
    private String code;
    
    @Expose
    private Data data;
    
    @Expose
    private String message;
    
    /**
     * A public no-argument constructor, which reflection-based creators such as Gson use when
     * building the outer object.
     */
    public CourseDetailModel() {
	}

	/**
	 * May be null when a reply carries no data, since nothing here sets a default.
	 */
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Non-static, so creating a Data with new needs an enclosing instance, as in reply.new Data().
	 * Every field except the two lists then starts null.
	 */
	public class Data implements Serializable{
		/**
		 * Data has its own serialVersionUID, separate from the outer class's.
		 */
		private static final long serialVersionUID = -366046776582748238L;
		@Expose
		private String goodsId; // 课程CODE
		@Expose
		private String goodsName ; // 课程名称
		@Expose
		private String commentNum; // 评论数
		@Expose
		private String commentScore;  // 评分
		@Expose
		private String collectionId;
		@Expose
		private String type;  // 类型
		@Expose
		private String oldPrice; // 原来的价格
		@Expose
		private String currentPrice; // 现在价格
		@Expose
		private String shareUrl;
		@Expose
		private List<GroupDetail> groupDetail = new ArrayList<GroupDetail>();  // 课程列表显示
		@Expose
		private String suitableAge;  // 适用年龄
		@Expose
		private String address; // 地址
		@Expose
		private String phone;	// 课程电话
		@Expose
		private String remainBuyNum; // 可购买量
		@Expose
		private String trialPeriod;  // 试用期
		@Expose
		private String useWay;  // 使用方法
		@Expose
		private String courseService; // 课程服务
		@Expose
		private String validTime;  // 有效期
		@Expose
		private String buyNote;   //购买须知
		/**
		 * Follows the same rule as groupDetail: empty when built with new, and replaced wholesale
		 * by setGoodsDetail.
		 */
		@Expose
		private List<GoodsDetail> goodsDetail = new ArrayList<GoodsDetail>();
		/**
		 * Cat, school and images have no default and stay null until set, so callers check them
		 * before reading nested fields.
		 */
		@Expose
		private Cat cat;  //课程分类
		@Expose
		private School school; // (机构信息) 机构名称
		@Expose
		private Images images;  //课程图片
		@Expose
		private String brief;   // 描述
	    @Expose
		private String shop;  // 商家
		@Expose
		private String studyTime;  //上课时间
		@Expose
		private String hours;  //课时
		@Expose
		private String courseDuration;  //课程时长
		@Expose
		private String isBonusCourse; //  是否是赠送费课程
		/**
		 * The dream* values, totalJB, myIntegral and jiabiPrice are strings passed through
		 * untouched; any numeric use needs the caller to parse them and handle empty text.
		 */
		@Expose
		private String dreamPrice;


		@Expose
		private String dreamDiscount;

		@Expose
		private String dreamNumberOut;

		@Expose
		private String dreamNumberIn;

		@Expose
		private String totalJB;

		@Expose
		private String myIntegral;
		@Expose
		private String jiabiPrice;

		/**
		 * The is* flags here are strings too, so a caller decides which text counts as true.
		 */
		@Expose private String isDiscountByJiabi;//是否显示家币抵用标签

		@Expose private String isXFGood;//是否显示享丰标签

		@Expose private String integralPrice;//课程赠送学习币

		@Expose private String isRefundable;//是否显示退款标签

		/**
		 * remainBonus and maxBonusSubstitute are strings, so they must be parsed before they are
		 * compared as amounts: as text, 9 sorts after 10.
		 */
		@Expose private String remainBonus;//剩余奖学金

		@Expose private String maxBonusSubstitute;//最大奖学金抵扣额

		public String getDreamPrice() {
			return dreamPrice;
		}

		public void setDreamPrice(String dreamPrice) {
			this.dreamPrice = dreamPrice;
		}

		public String getDreamDiscount() {
			return dreamDiscount;
		}

		public void setDreamDiscount(String dreamDiscount) {
			this.dreamDiscount = dreamDiscount;
		}

		public String getDreamNumberOut() {
			return dreamNumberOut;
		}

		public void setDreamNumberOut(String dreamNumberOut) {
			this.dreamNumberOut = dreamNumberOut;
		}

		public String getDreamNumberIn() {
			return dreamNumberIn;
		}

		public void setDreamNumberIn(String dreamNumberIn) {
			this.dreamNumberIn = dreamNumberIn;
		}

		public String getTotalJB() {
			return totalJB;
		}

		public void setTotalJB(String totalJB) {
			this.totalJB = totalJB;
		}

		public String getMyIntegral() {
			return myIntegral;
		}

		public void setMyIntegral(String myIntegral) {
			this.myIntegral = myIntegral;
		}

		public String getJiabiPrice() {
			return jiabiPrice;
		}

		public void setJiabiPrice(String jiabiPrice) {
			this.jiabiPrice = jiabiPrice;
		}

		public String getIsDiscountByJiabi() {
			return isDiscountByJiabi;
		}

		public void setIsDiscountByJiabi(String isDiscountByJiabi) {
			this.isDiscountByJiabi = isDiscountByJiabi;
		}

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

		public String getIsRefundable() {
			return isRefundable;
		}

		public void setIsRefundable(String isRefundable) {
			this.isRefundable = isRefundable;
		}

		public String getRemainBonus() {
			return remainBonus;
		}

		public void setRemainBonus(String remainBonus) {
			this.remainBonus = remainBonus;
		}

		public String getMaxBonusSubstitute() {
			return maxBonusSubstitute;
		}

		public void setMaxBonusSubstitute(String maxBonusSubstitute) {
			this.maxBonusSubstitute = maxBonusSubstitute;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getSuitableAge() {
			return suitableAge;
		}

		public void setSuitableAge(String suitableAge) {
			this.suitableAge = suitableAge;
		}

		public String getCourseService() {
			return courseService;
		}

		public void setCourseService(String courseService) {
			this.courseService = courseService;
		}

		public String getTrialPeriod() {
			return trialPeriod;
		}

		public void setTrialPeriod(String trialPeriod) {
			this.trialPeriod = trialPeriod;
		}

		public String getHours() {
			return hours;
		}

		public void setHours(String hours) {
			this.hours = hours;
		}

		public String getCourseDuration() {
			return courseDuration;
		}

		public void setCourseDuration(String courseDuration) {
			this.courseDuration = courseDuration;
		}

		public String getIsBonusCourse() {
			return isBonusCourse;
		}

		public void setIsBonusCourse(String isBonusCourse) {
			this.isBonusCourse = isBonusCourse;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public String getShop() {
			return shop;
		}

		public void setShop(String shop) {
			this.shop = shop;
		}

		public String getRemainBuyNum() {
			return remainBuyNum;
		}

		public void setRemainBuyNum(String remainBuyNum) {
			this.remainBuyNum = remainBuyNum;
		}

		/**
		 * Returns the nested object itself, which may be null.
		 */
		public School getSchool() {
			return school;
		}

		public void setSchool(School school) {
			this.school = school;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getCollectionId() {
			return collectionId;
		}

		public void setCollectionId(String collectionId) {
			this.collectionId = collectionId;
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

		public Cat getCat() {
			return cat;
		}

		public void setCat(Cat cat) {
			this.cat = cat;
		}

		public String getBuyNote() {
			return buyNote;
		}

		public void setBuyNote(String buyNote) {
			this.buyNote = buyNote;
		}

		/**
		 * Returns the live list, not a copy, so adding to it changes this object.
		 */
		public List<GroupDetail> getGroupDetail() {
			return groupDetail;
		}

		/**
		 * Stores the caller's list by reference; passing null makes getGroupDetail return null.
		 */
		public void setGroupDetail(List<GroupDetail> groupDetail) {
			this.groupDetail = groupDetail;
		}

		/**
		 * Returned exactly as set; no rounding or formatting happens here.
		 */
		public String getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(String currentPrice) {
			this.currentPrice = currentPrice;
		}

		public String getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}

		/**
		 * Returned as sent; parsing it with Float.parseFloat throws NumberFormatException for
		 * empty or non-numeric text.
		 */
		public String getCommentScore() {
			return commentScore;
		}

		public void setCommentScore(String commentScore) {
			this.commentScore = commentScore;
		}

		public String getUseWay() {
			return useWay;
		}

		public void setUseWay(String useWay) {
			this.useWay = useWay;
		}

		public String getValidTime() {
			return validTime;
		}

		public void setValidTime(String validTime) {
			this.validTime = validTime;
		}

		public List<GoodsDetail> getGoodsDetail() {
			return goodsDetail;
		}

		/**
		 * Stores the list by reference, as setGroupDetail does.
		 */
		public void setGoodsDetail(List<GoodsDetail> goodsDetail) {
			this.goodsDetail = goodsDetail;
		}

		public Images getImages() {
			return images;
		}

		public void setImages(Images images) {
			this.images = images;
		}

		public String getStudyTime() {
			return studyTime;
		}

		public void setStudyTime(String studyTime) {
			this.studyTime = studyTime;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String describeUrl;
    }
}
