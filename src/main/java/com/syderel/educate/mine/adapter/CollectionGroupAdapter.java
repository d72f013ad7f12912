/*
 * Feeds a ListView with rows for collected group-buy items, one row for each entry of the list
 * passed to the constructor. getView inflates item_group_recommend2 only when no recycled view is
 * given, keeps the found child views in a ViewHolder in the view's tag, and then writes the item's
 * name, team size, current price, struck-through old price and picture. The adapter holds the
 * caller's list reference rather than a copy, so getCount tracks that list's size.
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
import com.syderel.educate.mine.model.CollectionGroupModel;
import com.syderel.educate.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionGroupAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this with its argument; a null argument makes getCount throw
     * NullPointerException.
     */
    private List<CollectionGroupModel.CollectGroupData.CollectionGroup> collections = new ArrayList<>();

    private Activity context;
    private Dialog deleteDialog;

    public CollectionGroupAdapter(Activity context, List<CollectionGroupModel.CollectGroupData.CollectionGroup> collections) {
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
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        ImageView mImg;
        TextView mName;
        TextView mNum;
        TextView mPrice;
        TextView mOldPrice;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // A null root means the parent's layout parameters are applied only when the ListView
            // adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_recommend2, null);
            holder = new ViewHolder();

            holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_group);
            holder.mOldPrice = (TextView) convertView.findViewById(R.id.tv_price_one);
            holder.mNum = (TextView) convertView.findViewById(R.id.tv_product_count);

            // The holder saved in the tag is read back when this view is recycled.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionGroupModel.CollectGroupData.CollectionGroup collectionGroup = collections.get(position);
        holder.mName.setText(collectionGroup.getGoodsName());
        // The team size is joined with 人团, so a team number of 3 shows as 3人团; prices follow the
        // same text join, e.g. 25 becomes ¥25.
        holder.mNum.setText(collectionGroup.getTeamNum() + "人团");
        holder.mPrice.setText("¥" + collectionGroup.getCurrentPrice());
        holder.mOldPrice.setText("¥" + collectionGroup.getOldPrice());
        // Every bind adds strike-through to the paint's existing flags.
        holder.mOldPrice.setPaintFlags(holder.mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // A null images skips loading and clears the recycled row's picture.
        if (collectionGroup.getImages() != null) {

            GlideUtils.showImgSimple(context, collectionGroup.getImages().getImgUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
        } else {
            holder.mImg.setImageDrawable(null);
        }

        return convertView;
    }

}
