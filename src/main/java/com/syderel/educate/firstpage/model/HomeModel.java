/*
 * Groups the home page's course categories, hot courses and ads into three lists that start empty,
 * so getters return null only after a setter is passed null. Unlike its sibling models it has no
 * @Expose, so a Gson honouring that annotation skips all three fields.
 */
package com.syderel.educate.firstpage.model;

import java.util.ArrayList;

public class HomeModel {
	private ArrayList<CourseCategoryModel> courseCategory = new ArrayList<CourseCategoryModel>();
	private ArrayList<HotCourseModel> hotCourse = new ArrayList<HotCourseModel>();
	private ArrayList<ADModel> ads = new ArrayList<ADModel>();

	public ArrayList<CourseCategoryModel> getCourseCategory() {
		return courseCategory;
	}

	public void setCourseCategory(ArrayList<CourseCategoryModel> courseCategory) {
		this.courseCategory = courseCategory;
	}

	public ArrayList<HotCourseModel> getHotCourse() {
		return hotCourse;
	}

	public void setHotCourse(ArrayList<HotCourseModel> hotCourse) {
		this.hotCourse = hotCourse;
	}

	public ArrayList<ADModel> getAds() {
		return ads;
	}

	public void setAds(ArrayList<ADModel> ads) {
		this.ads = ads;
	}

	@Override
	public String toString() {
		return "HomeModel [courseCategory=" + courseCategory + ", hotCourse="
				+ hotCourse + ", ads=" + ads + "]";
	}

}
