/*
 * Shows the detail of one product whose id arrives in the intent. It loads that product from the
 * server together with the cached user id, then fills the header views, the rating and the list of
 * group items. The loaded data is kept in productData so the buy button can pass the name, image
 * and prices to the order screen. Buying requires a stored token; without one, the token-invalid
 * handling runs and no screen opens. The lists use plain BaseAdapters, and the group item list is
 * backed by groupDetails.
 */
package com.syderel.educate.qusaye.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.firstpage.model.GroupDetail;
import com.syderel.educate.firstpage.model.ProductDetailModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDetailActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;

    @ViewInject(R.id.list_detail_product)
    private NoScrollListView list_detail_product;
    @ViewInject(R.id.list_detail_introduce)
    private NoScrollListView list_detail_introduce;

    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.iv_detail_tag01)
    private ImageView iv_detail_tag01;

    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;
    @ViewInject(R.id.tv_detail_type)
    private TextView tv_detail_type;
    @ViewInject(R.id.tv_detail_reason)
    private TextView tv_detail_reason;
    @ViewInject(R.id.tv_detail_all_price)
    private TextView tv_detail_all_price;
    @ViewInject(R.id.tv_detail_dicount)
    private TextView tv_detail_dicount;
    @ViewInject(R.id.tv_detail_count)
    private TextView tv_comment_count;
    @ViewInject(R.id.tv_detail_price)
    private TextView tv_current_price;
    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.item_tv_introduce_course)
    private TextView item_tv_introduce_course;

    @ViewInject(R.id.rating_detail)
    private RatingBar ratingBar;

    public static final String CODE_PRODUCT_ID = "product_id";

    /**
     * Set from the CODE_PRODUCT_ID extra in onCreate, then sent both to the detail request and to
     * the order screen.
     */
    private String product_id = "";
    /**
     * Read from the user cache and sent with the detail request.
     */
    private String user_id = "";

    /**
     * Starts empty, so the group item list shows no rows until the detail response replaces it.
     */
    private List<GroupDetail> groupDetails = new ArrayList<>();
    private ProductAdapter productAdapter;
    private KnowDetailAdapter knowDetailAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Stays null until a successful response with data arrives; the buy click checks it before
     * reading any product field.
     */
    private ProductDetailModel.Data productData;


    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_product;
    }


    @Override
    public boolean initTitleBar() {
        setTitleText("商品详情");
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setRightButtonSecondVisible(false);
        setRightButtonThirdly(R.mipmap.icon_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initListView and the request, which both use the annotated
        // fields.
        ViewUtils.inject(this);
        product_id = getIntent().getStringExtra(CODE_PRODUCT_ID);
        user_id = UserCache.getInstance(this).getUserId();
        initListView();
        getProductDetailData(product_id);
    }



    private void initListView() {

        productAdapter = new ProductAdapter();
        list_detail_product.setAdapter(productAdapter);
        list_detail_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        knowDetailAdapter = new KnowDetailAdapter();
        list_detail_introduce.setAdapter(knowDetailAdapter);
    }

    private void getProductDetailData(String goods_id) {
        showProgressDialog();
        // Both callbacks dismiss the progress dialog shown just before the request.
        ApiClient.getProductDetail(ProductDetailActivity.this, goods_id, user_id, new MyJsonHttpResponseHandler(ProductDetailActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();

                ProductDetailModel productDetailModel = JsonUtil.getObject(response.toString(), ProductDetailModel.class);

                String code = productDetailModel.getCode();

                // Code 1200 with a data object fills the screen. Code 1504 and other codes only
                // show a toast and leave the views as they were.
                if (code != null && code.equals("1200")) {

                    // Stored in the field before initProductData runs, because that method reads
                    // it; the later buy click reads it too.
                    productData = productDetailModel.getData();

                    if (productData != null) {

                        initProductData();

                    }
                } else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取商品详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                // A failure only dismisses the dialog, shows a toast and logs the error, so the
                // views keep their layout defaults.
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取商品详情数据失败");
                Log.i("log", "error ProductDetail====================" + error);
            }
        });
    }

    private void initProductData() {
        // Expects images, cat and commentScore to be present, and goodsDetail to hold at least two
        // entries, because the entry at index 1 supplies the introduction text.
        GlideUtils.showImgSimple(ProductDetailActivity.this, productData.getImages().getImgUrl(), iv_detail_img);
        tv_detail_name.setText(productData.getGoodsName());
        tv_comment_count.setText(productData.getCommentNum() + "条");
        tv_detail_type.setText(productData.getCat().getCatName());
        tv_detail_sells.setText("已售" + productData.getSelled() + "份");
        tv_detail_reason.setText(productData.getBuyReason());
        tv_detail_all_price.setText("总价值 " + productData.getOldPrice() + "元");
        tv_detail_dicount.setText("示例优惠价 " + productData.getCurrentPrice() + "元");
        tv_current_price.setText("\u00a5" + productData.getCurrentPrice());
        tv_old_price.setText("\u00a5" + productData.getOldPrice());
        // Adds strike-through to the old price and keeps the other paint flags.
        tv_old_price.setPaintFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        item_tv_introduce_course.setText(productData.getGoodsDetail().get(1).getDetail());

        // The score string is parsed as a float, so for example "4.5" sets four and a half stars.
        float rating = Float.parseFloat(productData.getCommentScore());
        ratingBar.setRating(rating);

        // The adapter reads this field on every call, so swapping the reference and then notifying
        // is enough for the new rows to show.
        groupDetails = productData.getGroupDetail();

        productAdapter.notifyDataSetChanged();
        // Returns to the top after the list content has changed height.
        scrollView.smoothScrollTo(0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a request still in flight left open when the screen goes
        // away.
        dismissProgressDialog();
    }

    @OnClick({R.id.tv_detail_buy})
    public void onUiClick(View v) {
        // The intent is built before the switch but started only in the buy branch, after the
        // token check passes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_detail_buy:
                String token = UserCache.getInstance(this).getToken();
                // Without a token the click ends here and the order screen is not opened.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                    break;
                }

                intent.setClass(this, SubmitOrderActivity.class);
                // The order screen gets the product it orders, as the other detail screens pass it.
                intent.putExtra("product_id", product_id);
                // If the detail has not loaded yet, only the product id is passed. The image extra
                // is added only when an images object exists.
                if (productData != null) {
                    if (productData.getImages() != null) {
                        intent.putExtra("product_image", productData.getImages().getImgUrl());
                    }
                    intent.putExtra("product_name", productData.getGoodsName());
                    intent.putExtra("product_price", productData.getCurrentPrice());
                    intent.putExtra("product_oldprice", productData.getOldPrice());
                }
                startActivity(intent);
                break;

        }
    }

    /**
     * Renders one row for each group item of the loaded product, reading groupDetails at each
     * call.
     */
    class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupDetails.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_group_product, null);
                holder.mproductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.mNum = (TextView) convertView.findViewById(R.id.tv_product_num);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the item name, its count with a unit, and its value text.
            GroupDetail groupDetail = groupDetails.get(position);
            holder.mproductName.setText(groupDetail.getItemName());
            holder.mNum.setText(groupDetail.getItemNum() + "份");
            holder.mPrice.setText("价值" + groupDetail.getItemprice() + "元");
            return convertView;
        }

        class ViewHolder {
            TextView mproductName;
            TextView mNum;
            TextView mPrice;
        }
    }


    class KnowDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always reports two rows, so the introduction list holds two item views whatever the
            // product data is; getView inflates and wires them but sets no content.
            return 2;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_detail_images, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_detail);
                holder.mCotent = (TextView) convertView.findViewById(R.id.item_tv_detail_course);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mCotent;
        }
    }


    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Also fixed at two rows; its holder collects the views of a comment row, and getView
            // sets no data on them.
            return 2;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_detail_comment, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_comment_image);
                holder.mUserName = (TextView) convertView.findViewById(R.id.item_comment_user);
                holder.mTime = (TextView) convertView.findViewById(R.id.item_comment_time);
                holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.rating_item_comment);
                holder.mScore = (TextView) convertView.findViewById(R.id.item_tv_comment);
                holder.mCotent = (TextView) convertView.findViewById(R.id.item_comment_cotent);
                holder.mNum = (TextView) convertView.findViewById(R.id.item_tv_num);
                holder.mZan = (TextView) convertView.findViewById(R.id.item_tv_zan);
                holder.mBtnZan = (TextView) convertView.findViewById(R.id.item_btn_zan);
                holder.mBtnComment = (TextView) convertView.findViewById(R.id.item_btn_comment);
                holder.mImgsGrid = (NoScrollGridView) convertView.findViewById(R.id.gridview_comment_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mUserName;
            TextView mTime;
            RatingBar mRatingBar;
            TextView mScore;
            NoScrollGridView mImgsGrid;
            TextView mNum;
            TextView mZan;
            TextView mBtnZan;
            TextView mCotent;
            TextView mBtnComment;
        }
    }
}
