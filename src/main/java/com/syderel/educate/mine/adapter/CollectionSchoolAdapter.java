/*
 * Feeds an AdapterView from a list of collected schools. getCount and getItem read the list
 * directly. getView fills one row with the school name and a picture loaded through GlideUtils, or
 * a default picture when the school has no images object. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.syderel.educate.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.mine.model.CollectionSchoolModel;
import com.syderel.educate.utils.GlideUtils;

import java.util.List;

/**
 * Read-only list of collected schools. Each row shows the school's picture and name.
 */
public class CollectionSchoolAdapter extends BaseAdapter {

    private List<CollectionSchoolModel.CollectSchoolData.Collection> collections;

    private Activity context;

    /**
     * Holds the caller's list by reference, so items added or removed there only appear after
     * notifyDataSetChanged.
     */
    public CollectionSchoolAdapter(Activity context, List<CollectionSchoolModel.CollectSchoolData.Collection> collections) {
        this.context = context;
        this.collections = collections;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here, so the list passed to the constructor has
        // to be non-null.
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items move and are not stable across data changes.
        return position;
    }

    class ViewHolder {
        ImageView mImg;
        TextView mName;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from the XML. The
            // annotation above silences the lint warning about this.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_school, null);
            holder = new ViewHolder();
            holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionSchoolModel.CollectSchoolData.Collection school = collections.get(position);
        holder.mName.setText(school.getSchoolName());
        if (school.getImages() != null) {
            GlideUtils.showImgSimple(context, school.getImages().getImgUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
        } else {
            // Needed for recycled rows: without it, a row whose school has no images would keep
            // the picture of the school it showed before.
            holder.mImg.setImageResource(R.mipmap.ic_default_picture);
        }
        return convertView;
    }
}
