/*
 * Binds a list of course goods to list rows, reusing each inflated row through a ViewHolder kept
 * in the row's tag. setDatas replaces the list's contents and addDatas appends a page. Both end in
 * notifyDataSetChanged, so the attached list redraws. getView fills the title, school, category,
 * score and both prices, strikes through the old price, and hands the image URL to GlideUtils.
 */
package com.syderel.educate.firstpage.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.firstpage.model.FreeCourseModel.DataBean.GoodsBean;
import com.syderel.educate.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 
 * 课程分类列表适配器
 */
public class CourseCatAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list and never replaces it: setDatas and addDatas copy the elements of
	 * the caller's list into it, so later changes to the caller's list are not seen.
	 */
	private List<GoodsBean> courseCatList;
	private Context context;
	private DecimalFormat decimalFormat;
	public CourseCatAdapter(Context context){
		this.context=context;
		this.courseCatList= new ArrayList<GoodsBean>();
		decimalFormat=new DecimalFormat("#.00");
	}
	@Override
	public int getCount() {
		return courseCatList.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		return courseCatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row, and the type and address labels are
		// made visible once here. A recycled row gets its holder back from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_first_page_course, null);
			holder=new ViewHolder();
			holder.mImg=(ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
			holder.mTitle=(TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
			holder.mHours=(TextView) convertView.findViewById(R.id.item_tv_hours);
			holder.mSchool=(TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
			holder.mType=(TextView) convertView.findViewById(R.id.item_tv_type);
			holder.mPrice=(TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
			holder.mOldPrice=(TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
			holder.mCourseDesc=(TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
			holder.mAddress=(TextView) convertView.findViewById(R.id.item_tv_address);
			holder.mType.setVisibility(View.VISIBLE);
			holder.mAddress.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each item must carry non-null school, cat and images objects, or the chained getters
		// below throw NullPointerException.
		GoodsBean courseGood = courseCatList.get(position);
		holder.mTitle.setText(courseGood.getGoodsName());// 课程标题
		holder.mSchool.setText(courseGood.getSchool().getSchoolName());// 机构名称
		holder.mType.setText(courseGood.getCat().getCatName());
		holder.mCourseDesc.setText(courseGood.getCommentScore()+"分");// 评分
		// The price text is set from the server's value, or cleared when that value is empty.
		if(!TextUtils.isEmpty(courseGood.getCurrentPrice())){
			holder.mPrice.setText("¥" + courseGood.getCurrentPrice());// 现价
		}else{
			holder.mPrice.setText("");
		}
		// An old price of 120 shows as ¥120 struck through. The flag is OR-ed into the paint and
		// is not removed in the empty branch, so a recycled row keeps the strike style.
		if(!TextUtils.isEmpty(courseGood.getOldPrice())){
			holder.mOldPrice.setText("¥" + courseGood.getOldPrice());// 原价
			holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.mOldPrice.setText("");
		}
		GlideUtils.showImgSimple(context, courseGood.getImages().getImgUrl(), holder.mImg);// 课程图片
		return convertView;
	}
	/**
	 * 初始化
	 */
	public void setDatas(List<GoodsBean> kcLst){
		// Clearing first and then delegating to addDatas gives one notifyDataSetChanged for the
		// whole replacement; a null list makes addAll throw.
		courseCatList.clear();
		addDatas(kcLst);
	}
	/**
	 * 加载更多
	 */
	public void addDatas(List<GoodsBean> kcLst){
		// Appends without removing duplicates.
		courseCatList.addAll(kcLst);
		notifyDataSetChanged();
	}
	
	
	 class ViewHolder{
		 	ImageView mImg;
		 	View view01;
		 	TextView mTitle;
		 	TextView mType;
		 	TextView mCourseDesc;
		 	TextView mAddress;
		 	TextView mPrice;
		 	TextView mOldPrice;
		 	TextView mSchool;
		 	TextView mHours;
	  }

}
