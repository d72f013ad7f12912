/*
 * Feeds a ListView with rows for collected courses, one row for each entry of the list given to
 * the constructor. On first use getView inflates item_first_page_course and keeps its child views
 * in a ViewHolder stored in the view's tag; recycled views fetch that holder back. Each bind then
 * writes the course name, school name, current price, struck-through old price and picture for the
 * item at that position. The caller's list reference is kept, not copied, so getCount reflects its
 * current size.
 */
package com.syderel.educate.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.mine.model.CollectionCourseModel;
import com.syderel.educate.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionCourseAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument; passing null there makes getCount throw
     * NullPointerException.
     */
    private List<CollectionCourseModel.CollectCourseData.CollectionCourse> collections = new ArrayList<>();

    private Activity context;
    private Dialog deleteDialog;

    public CollectionCourseAdapter(Activity context, List<CollectionCourseModel.CollectCourseData.CollectionCourse> collections) {
        this.context = context;
        this.collections = collections;
    }


    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here and id 0 below, so list lookups by position return those
        // values rather than the course.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        ImageView mImg;
        TextView mName;
        TextView mType;
        TextView mSchool;
        TextView mPrice;
        TextView mOldPrice;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // Inflated with a null root, so the parent's layout parameters are not applied until
            // the ListView adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_first_page_course, null);
            holder = new ViewHolder();

            holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
            holder.mName = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
            holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
            holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
            holder.mType = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);

            // The tag carries the holder to later binds of this recycled view.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position runs from 0 to getCount() minus one; a current price of 25 is shown as ¥25, and
        // a null price as ¥null.
        CollectionCourseModel.CollectCourseData.CollectionCourse collectionCourse = collections.get(position);
        holder.mName.setText(collectionCourse.getGoodsName());
        holder.mSchool.setText(collectionCourse.getSchoolName());
        holder.mPrice.setText("¥" + collectionCourse.getCurrentPrice());
        holder.mOldPrice.setText("¥" + collectionCourse.getOldPrice());
        // Every bind adds strike-through to the paint's existing flags.
        holder.mOldPrice.setPaintFlags(holder.mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // No image is loaded for a null images, and a recycled view then has its previous
        // picture cleared.
        if (collectionCourse.getImages() != null) {

            GlideUtils.showImgSimple(context, collectionCourse.getImages().getImgUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
        } else {
            holder.mImg.setImageDrawable(null);
        }

        return convertView;
    }

}
