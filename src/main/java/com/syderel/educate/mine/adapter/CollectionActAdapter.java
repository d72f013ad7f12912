/*
 * Feeds a ListView with rows for collected activity items, one row for each entry of the list
 * given to the constructor. getView inflates item_activity only when no recycled view is offered,
 * keeps the child views in a ViewHolder stored in the view's tag, and then fills the name, current
 * price, struck-through old price and picture from the item at that position. The adapter keeps
 * the caller's list reference rather than a copy, so getCount follows that list's current size.
 */
package com.syderel.educate.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.mine.model.CollectionActModel;
import com.syderel.educate.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionActAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument; a null argument would make
     * getCount throw NullPointerException.
     */
    private List<CollectionActModel.CollectActData.CollectionAct> collections = new ArrayList<>();

    private Activity context;
    private Dialog deleteDialog;

    public CollectionActAdapter(Activity context, List<CollectionActModel.CollectActData.CollectionAct> collections) {
        this.context = context;
        this.collections = collections;
    }


    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here and id 0 below, so getItemAtPosition and
        // getItemIdAtPosition on the list return those values rather than the item.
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
        TextView mPrice;
        TextView mOldPrice;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // With a null root, none of the parent's layout parameters are applied at inflation;
            // the ListView assigns its own when it adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, null);
            holder = new ViewHolder();

            holder.mImg = (ImageView) convertView.findViewById(R.id.item_activity_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_activity_name);
            holder.mType = (TextView) convertView.findViewById(R.id.item_activity_type);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_activity_price);
            holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_activity_old_price);

            // Storing the holder in the tag lets the recycled-view branch get the child views back
            // without calling findViewById again.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position runs from 0 to getCount() minus one. Prices are joined as text, so a current
        // price of 25 shows as ¥25 and a null one as ¥null.
        CollectionActModel.CollectActData.CollectionAct collectionAct = collections.get(position);
        holder.mName.setText(collectionAct.getGoodsName());
        holder.mPrice.setText("¥" + collectionAct.getCurrentPrice());
        holder.mOldPrice.setText("¥" + collectionAct.getOldPrice());
        // Strike-through is added to the paint's existing flags. It runs on every
        // bind.
        holder.mOldPrice.setPaintFlags(holder.mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // When images is null the ImageView is cleared, so a recycled row does not keep the picture
        // of the item it showed before.
        if (collectionAct.getImages() == null) {
            holder.mImg.setImageDrawable(null);
        } else {

            Log.i("log", "collectionAct.getImages().getImgUrl()  ACT====================" + collectionAct.getImages().getImgUrl());
            GlideUtils.showImgSimple(context, collectionAct.getImages().getImgUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
        }

        return convertView;
    }

}
