/*
 * Shows one welfare good fetched by the id passed under CODE_WEELFARE_ID: its image, name, sold
 * count, description, provided number, old and current prices, a note, and a list of detail
 * sections with optional text and image. onCreate injects the views, binds the adapter and then
 * starts the request. The response stores welfareDetail, and initWelfareData fills the views and
 * swaps detailList. The buy click first requires a stored token and reads welfareDetail, so it
 * does nothing until that response has arrived.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.GoodsDetail;
import com.syderel.educate.firstpage.model.WelfareDetailModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareDetailActivity extends TitleBarBaseActivity{

    /**
     * Intent extra key under which the caller passes the welfare id, read in onCreate.
     */
    public static final String CODE_WEELFARE_ID = "welfare_id";

    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;
    @ViewInject(R.id.tv_detail_details)
    private TextView tv_details;
    @ViewInject(R.id.tv_detail_all_count)
    private TextView tv_detail_all_count;
    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_detail_old_price;
    @ViewInject(R.id.tv_detail_buy_price)
    private TextView tv_detail_buy_price;
    @ViewInject(R.id.tv_tuan_detail)
    private TextView tv_tuan_detail;
    @ViewInject(R.id.list_detail_knows)
    private NoScrollListView list_detail_knows;
    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;

    /**
     * Null until a successful response carries data. The buy click checks it before use.
     */
    private WelfareDetailModel.Data welfareDetail;

    private KnowDetailAdapter knowDetailAdapter;
    /**
     * Starts empty so the adapter reports zero rows before the response arrives. initWelfareData
     * replaces it with the server's list.
     */
    private List<GoodsDetail> detailList =new ArrayList<>();
    private String welfare_id = "";

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_welfare;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("专属福利");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // getStringExtra gives null when the extra is absent, and that value is passed on to the
        // request as is.
        welfare_id = getIntent().getStringExtra(CODE_WEELFARE_ID);

        initListView();
        getWelfareDetailData(welfare_id);
    }

    private void initListView() {
        knowDetailAdapter = new KnowDetailAdapter();
        list_detail_knows.setAdapter(knowDetailAdapter);
    }
    /**
     * Requests the detail for one id, showing a progress dialog until either callback runs.
     */
    private void getWelfareDetailData(String welfare_id) {
        showProgressDialog();
        ApiClient.getWelfareDetail(this, welfare_id, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response WelfareDetail====================" + response.toString());

                WelfareDetailModel welfareDetailModel = JsonUtil .getObject(response.toString(), WelfareDetailModel.class);
                String code = welfareDetailModel.getCode();
                // "1200" fills the screen only when data is present and is otherwise silent.
                // "1504" shows the no-data message, and any other code shows the load-failure
                // message.
                if (code != null && code.equals("1200")) {
                    welfareDetail = welfareDetailModel.getData();
                    if (welfareDetail != null) {
                        initWelfareData();
                    }
                }else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取专属福利详情数据失败");
                }

            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取专属福利详情数据失败");
                Log.i("log", "error WelfareDetail====================" + error);
            }
        });
    }
    /**
     * Fills the views from welfareDetail. It is called only after the response has set a non-null
     * welfareDetail.
     */
    private void initWelfareData() {

        GlideUtils.showImgSimple(this, welfareDetail.getImages().getImgUrl(), iv_detail_img);
        tv_detail_name.setText(welfareDetail.getGoodsName());
        tv_detail_sells.setText("已售："+welfareDetail.getSelled());
        tv_details.setText(welfareDetail.getDetail());
        tv_detail_all_count.setText(welfareDetail.getProvideNum());
        tv_detail_old_price.setText("¥"+welfareDetail.getOldPrice());
        tv_detail_buy_price.setText("¥"+welfareDetail.getCurrentPrice());
        tv_tuan_detail.setText(welfareDetail.getNote());

        // The adapter reads detailList on every call, so reassigning the field and then calling
        // notifyDataSetChanged is enough to show the new sections.
        detailList = welfareDetail.getGoodsDetail();
        knowDetailAdapter.notifyDataSetChanged();

        // Puts the page back at its top once the content is filled in.
        scrollView. smoothScrollTo(0, 0);
    }

    /**
     * xUtils binds this handler to both the buy and share layouts, but only the buy id has a case.
     */
    @OnClick({R.id.linear_buy,R.id.linear_share})
    public void onUiClick(View v) {

        Intent intent = new Intent();
        String token = "";
        switch (v.getId()) {
            case R.id.linear_buy:
                token = UserCache.getInstance(this).getToken();
                // The token check comes before the data check, so a user without a token goes
                // through doTokenInvalid even when the details have not loaded.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                    return;
                }
                if (welfareDetail == null) {
                    return;
                }
                // PayProductActivity receives the good's image, name, id, type and prices from
                // welfareDetail, with shop fixed to "xjj" and a quantity of "1".
                intent.setClass(this, PayProductActivity.class);
                intent.putExtra("shop","xjj");
                intent.putExtra("product_image",welfareDetail.getImages().getImgUrl());
                intent.putExtra("product_name",welfareDetail.getGoodsName());
                intent.putExtra("product_id",welfareDetail.getGoodsId());
                intent.putExtra("good_type",welfareDetail.getType());
                intent.putExtra("product_price",welfareDetail.getCurrentPrice());
                intent.putExtra("product_oldprice",welfareDetail.getOldPrice());
                intent.putExtra("num","1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Adapter over detailList. Each row shows a section's text and image and hides whichever part
     * is missing.
     */
    class KnowDetailAdapter  extends BaseAdapter {

        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated rows keep their ImageView and TextView in a ViewHolder tag, so recycled
            // rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_detail_images, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_detail);
                holder.mCotent = (TextView) convertView.findViewById(R.id.item_tv_detail_course);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GoodsDetail goodsDetail =detailList.get(pos);
            // Visibility is set in both branches because a recycled row may still carry the state
            // of the row it showed before. An empty or null detail hides the text.
            if (!TextUtils.isEmpty(detailList.get(pos).getDetail())) {
                holder.mCotent.setVisibility(View.VISIBLE);
                holder.mCotent.setText(goodsDetail.getDetail());
            } else {
                holder.mCotent.setVisibility(View.GONE);
            }

            // The image is shown only when the section has an images object, and its URL is loaded
            // through GlideUtils.
            if (detailList.get(pos).getDetailImages() != null) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(WelfareDetailActivity.this, goodsDetail.getDetailImages().getImgUrl(), holder.mImg);
            } else {
                holder.mImg.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mCotent;
        }
    }

}
