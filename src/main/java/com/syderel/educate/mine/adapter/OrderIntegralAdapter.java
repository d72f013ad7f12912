/*
 * Binds a list of OrderIntegralData.Good items to rows, inflating the course item layout once per
 * row and reusing it through a ViewHolder stored in the view's tag. The integralType string given
 * at construction fixes the layout: when it equals "1" the hours and school lines are shown,
 * otherwise the school line is hidden and the price block gets a fixed top padding. Each bind
 * fills in the name, hours, paid amount, struck-through current price and, when present, the
 * image.
 */
package com.syderel.educate.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.mine.model.OrderIntegralData;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderIntegralAdapter extends BaseAdapter {

    private Activity context;
    /**
     * The constructor keeps the caller's list by reference, so getCount, getItem and getView all
     * read that same list.
     */
    private List<OrderIntegralData.Good> orderIntegrals = new ArrayList<>();
    private Dialog deleteDialog;
    /**
     * Only the exact value "1" enables the hours and school display; because equals is called on
     * the literal, a null value takes the other branch.
     */
    private String integralType = "";

    public OrderIntegralAdapter(Activity context, List<OrderIntegralData.Good> orderIntegrals, String integralType) {
        this.context = context;
        this.orderIntegrals = orderIntegrals;
        this.integralType = integralType;
    }

    @Override
    public int getCount() {
        return orderIntegrals.size();
    }

    @Override
    public Object getItem(int position) {
        return orderIntegrals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout params are not applied,
            // which is why the inflate lint warning is suppressed above.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_first_page_course, null);
            holder = new ViewHolder();
            holder.mImg = convertView.findViewById(R.id.item_iv_home_tuijian);
            holder.mName = convertView.findViewById(R.id.item_tv_home_tuijian_name);
            holder.mHours = convertView.findViewById(R.id.item_tv_hours);
            holder.mSchool = convertView.findViewById(R.id.item_tv_home_tuijian_school);
            holder.mPriceDetail = convertView.findViewById(R.id.item_tv_integral_detail);
            holder.mPrice = convertView.findViewById(R.id.item_tv_tuijian_price);
            holder.mOldPrice = convertView.findViewById(R.id.item_tv_tuijian_old_price);
            holder.mType = convertView.findViewById(R.id.item_tv_tuijian_type);
            holder.relative_price = convertView.findViewById(R.id.relative_price);
            // Captures the layout's own top padding before any bind changes it, so a row reused
            // after getting the fixed padding can restore the original value.
            holder.priceTopPadding = holder.relative_price.getPaddingTop();
            holder.mPriceDetail.setVisibility(View.VISIBLE);
            // Set only at inflation, since integralType cannot change after construction.
            if ("1".equals(integralType)) {
                holder.mHours.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderIntegralData.Good orderIntegral = orderIntegrals.get(position);
        holder.mName.setText(orderIntegral.getGoodsName());
        // Null or empty hours clears the text so a reused row does not show the previous item's
        // hours; for example "12" becomes "12" plus the unit suffix.
        if (!TextUtils.isEmpty(orderIntegral.getHours())) {
            holder.mHours.setText(orderIntegral.getHours() + "课时");
        } else {
            holder.mHours.setText("");
        }
        if ("1".equals(integralType) && orderIntegral.getSchool() != null) {
            holder.mSchool.setText(orderIntegral.getSchool().getSchoolName());
            holder.mSchool.setVisibility(View.VISIBLE);
            holder.relative_price.setPadding(holder.relative_price.getPaddingLeft(), holder.priceTopPadding,
                    holder.relative_price.getPaddingRight(), holder.relative_price.getPaddingBottom());
        } else {
            holder.mSchool.setMinLines(2);
            holder.mSchool.setVisibility(View.GONE);
            // Replaces all four paddings, zeroing left, right and bottom, with a top padding from
            // Tools.dip2px for 10.
            holder.relative_price.setPadding(0, Tools.dip2px(context, 10.0F), 0, 0);
        }
        holder.mPriceDetail.setText("实付：学分");
        // Concatenating with an empty string turns the pay price into text.
        holder.mPrice.setText("" + orderIntegral.getPayPrice());
        holder.mOldPrice.setText("¥" + orderIntegral.getCurrentPrice());
        // OR-ing keeps the existing paint flags and adds strikethrough; repeating it on a reused
        // row leaves the flags unchanged.
        holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 加载图片
        if (orderIntegral.getImages() != null) {
            GlideUtils.showImgSimple(context, orderIntegral.getImages().getImgUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mImg;
        TextView mName;
        TextView mSchool;
        TextView mHours;
        TextView mPriceDetail;
        TextView mPrice;
        TextView mOldPrice;
        TextView mType;
        RelativeLayout relative_price;
        int priceTopPadding;
    }
}
