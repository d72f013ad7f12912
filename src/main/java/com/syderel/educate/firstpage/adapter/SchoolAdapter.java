/*
 * Binds a list of schools to list rows with the same ViewHolder reuse. Each row shows a name,
 * district and road, a score as text and on a five-star bar, a view count, an image and a
 * distance. Distance is shown only when both static Constant coordinates are non-zero and the item
 * has a distance string. refData swaps the list reference and redraws.
 */
package com.syderel.educate.firstpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syderel.educate.Constant;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.model.SchoolCatListModel;
import com.syderel.educate.utils.GlideUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SchoolAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy, so changes made to it show after the next
	 * notifyDataSetChanged.
	 */
	private List<SchoolCatListModel.SchoolCatData.School> schoolLst;
	private Context context;
	private DecimalFormat decimalFormat;

	public SchoolAdapter(Context context,List<SchoolCatListModel.SchoolCatData.School> schoolCatList) {
		this.context = context;
		this.schoolLst=schoolCatList;
		// Locale.US symbols keep a dot as the decimal separator, so the formatted string parses
		// back with Double.parseDouble on devices whose locale uses a comma.
		decimalFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	}

	@Override
	public int getCount() {
		return schoolLst.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_school, null);
			holder=new ViewHolder();
			holder.mImg=(ImageView) convertView.findViewById(R.id.image);
			holder.mName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.mRating=(RatingBar) convertView.findViewById(R.id.rating);
			holder.mScore=(TextView) convertView.findViewById(R.id.tv_score);
			holder.mAddress=(TextView) convertView.findViewById(R.id.tv_address);
			holder.mDistance=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.mCount=(TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Area, road, school and images must be non-null, or the chained getters below throw
		// NullPointerException.
		SchoolCatListModel.SchoolCatData.School school = schoolLst.get(position);
		holder.mAddress.setText(school.getArea().getAreaName() + " " + school.getArea().getRoad().getRoadName());// 地区 所在街道
		holder.mName.setText(school.getSchool().getName());// 机构名称
		holder.mScore.setText(school.getCommentScore() + "分");
		double longitude = Constant.longitude;
		double latitude = Constant.latitude;
		// A zero in either coordinate counts as no known location and hides the distance.
		if(longitude != 0 && latitude != 0){
			if(!TextUtils.isEmpty(school.getDistance())){
				// A distance that is not a number throws NumberFormatException. 850 shows as
				// 850.0m, while 12500 becomes 12.5, formats to 12.50, parses back to 12.5 and
				// shows as 12.5km.
				double distance = Double.parseDouble(school.getDistance());
				if(distance < 1000){
					holder.mDistance.setText(distance+"m");// 距离
				}else{
					distance = distance/1000;
					distance = Double.parseDouble(decimalFormat .format(distance));
					holder.mDistance.setText(distance+"km");// 距离（单位：km）
				}
			}else{
				holder.mDistance.setText("");
			}
		}else{
			holder.mDistance.setText("");
		}
		// The view count is set only when the value is non-empty; otherwise it is cleared.
		if(!TextUtils.isEmpty(school.getClickNum())){
			holder.mCount.setText("浏览量" + school.getClickNum());
		}else{
			holder.mCount.setText("");
		}
		// Five stars are set on every bind, so a reused row never carries another star count.
		holder.mRating.setNumStars(5);
		// A null score clears the bar; a score that is not a number throws.
		if(school.getCommentScore() != null)
			holder.mRating.setRating(Float.parseFloat(school.getCommentScore()));// 评分
		else
			holder.mRating.setRating(0);
		GlideUtils.showImgSimple(context, school.getImages().getImgUrl(), holder.mImg);// 机构图片
		return convertView;
	}
	/**
	 * 刷新数据
	 */
	public void refData(List<SchoolCatListModel.SchoolCatData.School> kcLst){
		// Keeps the given list by reference; a null list makes getCount throw.
		this.schoolLst=kcLst;
		notifyDataSetChanged();
	}
	
	
	 class ViewHolder{
		 	ImageView mImg;
		 	TextView mPrice;
		 	TextView mName;
		 	RatingBar mRating;
		 	TextView mScore;
		 	TextView mAddress;
		 	TextView mDistance;
		 	TextView mCount;
	  }

}
