/*
 * Shows the detail page for one product and its comments. onCreate reads shop, type and good_id
 * from the launching intent and starts two independent requests: one fills the header, prices and
 * a stack of detail rows from goodDetailData; the other fills commentList plus the position-keyed
 * zanNums and likedStatusMap that CommentAdapter reads. Each comment row's like button and reply
 * dialog call zanCollect and addCommentReply, which share the token, user_id and commentId fields.
 * A successful reply and an EventBus "type_comment" string both reload the comments. The buy
 * button passes the loaded product to SubmitOrderActivity.
 */
package com.syderel.educate.qusaye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.qusaye.model.GoodsDetail;
import com.syderel.educate.qusaye.model.GoodsDetailModel;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.SoftKeyboardStateHelper;
import com.syderel.educate.utils.StringFormatUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 趣啥呀版块 商品详情页
 */
public class GoodsDetailActivity extends TitleBarBaseActivity {
    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;
    @ViewInject(R.id.tv_detail_tag01)
    private TextView tv_detail_tag01;
    @ViewInject(R.id.tv_detail_tag02)
    private TextView tv_detail_tag02;
    @ViewInject(R.id.tv_detail_tag03)
    private TextView tv_detail_tag03;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_address)
    private TextView tv_detail_address;
    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;
    @ViewInject(R.id.tv_detail_reason)
    private TextView tv_detail_reason;
    /**
     * Each price is written to two views: old_price/curr_price and tv_old_price/tv_current_price
     * get the same values in initProductData, and both old-price views get a strike-through.
     */
    @ViewInject(R.id.tv_old_price)
    private TextView old_price;
    @ViewInject(R.id.tv_price)
    private TextView curr_price;
    @ViewInject(R.id.tv_detail_freight)
    private TextView tv_detail_freight;
    @ViewInject(R.id.tv_detail_price)
    private TextView tv_current_price;
    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_limit_time)
    private TextView tv_limit_time;
    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.linear_list)
    private LinearLayout linear_list;
    @ViewInject(R.id.item_tv_introduce_course)
    private TextView item_tv_introduce_course;
    @ViewInject(R.id.linear_comment)
    private LinearLayout linear_comment;
    @ViewInject(R.id.list_detail_comment)
    private NoScrollListView listview_comment;

    private ImageAdapter imageAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Cleared and refilled on each product-detail load; initKnowDetail inflates one row per
     * element. onDestroy sets it to null, which the null check in initProductData allows for.
     */
    private List<GoodsDetail> goodsDetails = new ArrayList<>();
    /**
     * Replaced as a whole by the server's list. Its indexes are the keys of zanNums and
     * likedStatusMap and the row positions of CommentAdapter, so all three must describe the same
     * list.
     */
    private List<Comment> commentList = new ArrayList<>();
    private List<Comment.Image> images = new ArrayList<>();
    /**
     * Like count per comment position, parsed from likedQuantity when comments load. After a like
     * or unlike succeeds it is changed locally by one, not fetched again; for example 3 becomes 4
     * after a like.
     */
    private Map<Integer, Integer> zanNums = new HashMap<>();
    /**
     * Like state per comment position as the server's likedStatus string. The adapter and
     * zanCollect treat "1" as liked and any other value, including null, as not liked.
     */
    private Map<Integer, String> likedStatusMap = new HashMap<>();
    /**
     * Filled from the product detail and also written to UserCache. The buy click reads the count
     * back from UserCache instead of trusting this field.
     */
    private int remainBuyNum;

    /**
     * Constants with the same strings as the intent keys "type" and "good_id" that onCreate reads.
     */
    public static final String CODE_TYPE = "type";
    public static final String CODE_GOOD_ID = "good_id";

    private String shop = "";

    /**
     * If the intent gives no type, getProductDetailData sets "5" before any request is sent.
     * getCommentData runs after it in onCreate, so it sends the same default, as do the like and
     * reply requests later.
     */
    private String type = "";

    private String good_id = "";

    private String user_id = "";

    /**
     * Loaded from UserCache the first time a like or reply needs it, then reused. The buy click
     * reads its own fresh token instead.
     */
    private String token = "";

    /**
     * Image URL for sharing. It keeps its last value and stays empty when the product has no
     * image.
     */
    private String imgUrl = "";

    /**
     * The reply dialog opened most recently. The keyboard-closed listener dismisses whatever this
     * field holds at that moment.
     */
    public Dialog dialog;

    private String collectionId = "";
    /**
     * Overwritten with the target comment's id just before each like or reply request.
     */
    private String commentId = "";

    /**
     * Set by showCommentDialog. addCommentReply reads its text, so a reply can only be sent after
     * a dialog has been shown.
     */
    private EditText edit_content;

    /**
     * Null until the product request returns code "1200" with data. Share and buy check it before
     * use.
     */
    private GoodsDetailModel.GoodDetailData goodDetailData;

    @Override
    public int setContentContainer() {
        // Layout the base class inflates for this screen.
        return R.layout.activity_detail_preference;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("商品详情");
        // The share button only works after the product has loaded. Otherwise it shows a failure
        // toast.
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodDetailData != null) {
                    if (goodDetailData.getImages() != null && goodDetailData.getImages().getImgUrl() != null) {
                        imgUrl = goodDetailData.getImages().getImgUrl();
                    }
                    // Fixed share message sent with the product name, image and share URL.
                    String text = "我在学加加看到了一个很棒的商品，你也快来看看吧~";
                    shareAction(goodDetailData.getGoodsName(), text, imgUrl, goodDetailData.getShareUrl());
                } else {
                    Tools.showToast("分享失败！");
                }
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views are injected and EventBus is registered before any request
        // starts. The intent extras are read first because both requests send shop, type and
        // good_id.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        shop = getIntent().getStringExtra("shop");
        type = getIntent().getStringExtra("type");
        good_id = getIntent().getStringExtra("good_id");
        user_id = UserCache.getInstance(this).getUserId();
        initListView();
        // Both requests run at the same time. Each shows the progress dialog and dismisses it on
        // success or failure.
        getProductDetailData(good_id);
        getCommentData();
    }

    /**
     * Attaches CommentAdapter, which reads the shared commentList directly. Turning off focus
     * keeps this non-scrolling list inside the scroll view from taking focus.
     */
    private void initListView() {
        commentAdapter = new CommentAdapter();
        listview_comment.setAdapter(commentAdapter);

        imageAdapter = new ImageAdapter();

        listview_comment.setFocusable(false);
        listview_comment.setFocusableInTouchMode(false);
    }

    /**
     * 获取商品详情
     */
    private void getProductDetailData(String goods_id) {
        showProgressDialog();
        // Default type applied once here. It is stored in the field, so all later requests reuse
        // it.
        if (TextUtils.isEmpty(type)) {
            type = "5";
        }
        ApiClient.getGoodsDetail(this, shop, type, goods_id, user_id, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Parses the whole response. Code "1200" stores the data and renders it only when
                // data is non-null; "1504" shows the no_data2 string; any other code shows a
                // generic failure toast.
                GoodsDetailModel goodsDetailModel = JsonUtil.getObject(response.toString(), GoodsDetailModel.class);
                String code = goodsDetailModel.getCode();
                if (code != null && code.equals("1200")) {
                    goodDetailData = goodsDetailModel.getData();
                    if (goodDetailData != null) {
                        initProductData();
                    }
                } else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                }else{
                    Tools.showToast("获取商品详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取商品详情数据失败");
                Log.i("log", "error ProductDetail====================" + error);
            }
        });
    }

    /**
     * 获取评论
     */
    private void getCommentData() {
        // Reads user_id again from UserCache so each reload uses the current cached user. The
        // fixed paging arguments are passed through unchanged.
        showProgressDialog();
        user_id = UserCache.getInstance(this).getUserId();
        ApiClient.getComment(this, user_id, good_id, shop, type, "1", "2", "1", "10000", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getComment====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            CommentData commentData = JsonUtil.getObject(data.toString(), CommentData.class);
                            if (commentData != null) {
                                // commentList is replaced only when the parsed comment list is
                                // non-null; otherwise the previous list stays.
                                if (commentData.getComment() != null) {
                                    commentList = commentData.getComment();
                                }
                                //处理赞数量
                                for (int i = 0; i < commentList.size(); i++) {
                                    int zanNum = 0;
                                    if (!TextUtils.isEmpty(commentList.get(i).getLikedQuantity())) {
                                        zanNum = Integer.parseInt(commentList.get(i).getLikedQuantity());
                                    }
                                    zanNums.put(i, zanNum);
                                    likedStatusMap.put(i, commentList.get(i).getLikedStatus());
                                }
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        // 无评论数据，不提示
                    } else {
                        Tools.showToast("获取评论数据失败");
                    }
                    // The comment block's visibility follows the list size after every non-null
                    // response, including "1504" and failure codes.
                    if (commentList.size() == 0) {
                        linear_comment.setVisibility(View.GONE);
                    } else {
                        linear_comment.setVisibility(View.VISIBLE);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取评论数据失败");
                Log.i("log", "error getComment====================" + error);
            }
        });
    }


    /**
     * 点赞
     * liked_status	是	String	点赞状态 1.点赞， 0.取消点赞
     */
    private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
        showProgressDialog();
        // Token and user id are loaded lazily from UserCache only when still empty.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // position must still be a valid index into commentList when this runs.
        commentId = commentList.get(position).getCommentId();
        ApiClient.laudComment(this, user_id, token, commentId, shop, type, status, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response laudComment====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // The row views passed in are updated directly, so the change shows
                        // without re-rendering the whole list.
                        if (!"1".equals(likedStatusMap.get(position))) {
                            likedStatusMap.put(position, "1");
                            Tools.showToast("点赞成功");
                            zanNums.put(position, zanNums.get(position) + 1);
                            zan.setText("赞" + String.valueOf(zanNums.get(position)));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                            btnZan.setTextColor(getResources().getColor(R.color.home_color));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
                        } else {
                            likedStatusMap.put(position, "0");
                            Tools.showToast("取消点赞成功");
                            zanNums.put(position, zanNums.get(position) - 1);
                            zan.setText("赞" + String.valueOf(zanNums.get(position)));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                            btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);

                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        dismissProgressDialog();
                    } else {
                        // The failure message depends on whether a like or an unlike was
                        // requested.
                        if ("1".equals(status)) {
                            Tools.showToast("点赞失败");
                        } else {
                            Tools.showToast("取消点赞失败");
                        }
                        dismissProgressDialog();
                    }
                } else {
                    if ("1".equals(status)) {
                        Tools.showToast("点赞失败");
                    } else {
                        Tools.showToast("取消点赞失败");
                    }
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                if ("1".equals(status)) {
                    Tools.showToast("点赞失败");
                } else {
                    Tools.showToast("取消点赞失败");
                }
                Log.i("log", "error laudComment====================" + error);
            }
        });
    }

    /**
     * 回复评论
     */
    private void addCommentReply(final int position) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        String editContent = edit_content.getText().toString();
        if (TextUtils.isEmpty(editContent)) {
            dismissProgressDialog();
            Tools.showToast("请输入回复内容！");
        } else {
            commentId = commentList.get(position).getCommentId();
            ApiClient.addCommentReply(this, user_id, token, commentId, shop, type, good_id, editContent, new MyJsonHttpResponseHandler(this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log", "response addCommentReply====================" + response.toString());
                    if (response != null) {
                        String code = response.optString("code");
                        if (code != null && code.equals("1200")) {
                            Tools.showToast("回复成功");
                            // Reloading rebuilds commentList and both maps and redraws every row.
                            getCommentData();
                        } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                            doTokenInvalid();
                        } else {
                            Tools.showToast("回复失败");
                        }
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissProgressDialog();
                    Tools.showToast("回复失败");
                    Log.i("log", "error addCommentReply====================" + error);
                }
            });
        }
    }


    /**
     * Copies the loaded product into the views. remainBuyNum is parsed as an int and stored in
     * UserCache only when non-empty; otherwise UserCache keeps its earlier value, which the buy
     * check then reads.
     */
    private void initProductData() {
        if (!TextUtils.isEmpty(goodDetailData.getRemainBuyNum())) {
            remainBuyNum = Integer.parseInt(goodDetailData.getRemainBuyNum());
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }
        if (goodDetailData.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, goodDetailData.getImages().getImgUrl(), iv_detail_img);
        }
        tv_detail_name.setText(goodDetailData.getGoodsName());
        tv_detail_address.setText("产地：" + goodDetailData.getOrigin());
        tv_detail_sells.setText("已售：" + goodDetailData.getSelled());
        tv_detail_reason.setText(goodDetailData.getBuyReason());

        old_price.setText("¥" + goodDetailData.getOldPrice());
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and adds the
        // strike-through line.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        curr_price.setText("¥" + goodDetailData.getCurrentPrice());
        tv_detail_freight.setText("¥" + goodDetailData.getDelivery());//运费

        tv_limit_time.setText(goodDetailData.getWelfareTime());//限时

        tv_current_price.setText("¥" + goodDetailData.getCurrentPrice());
        tv_old_price.setText("¥" + goodDetailData.getOldPrice());
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // Replaces the detail rows with this load's list. A null list from the server leaves
        // goodsDetails empty, and the container is still cleared.
        if (goodsDetails != null) {
            goodsDetails.clear();
            if (goodDetailData.getGoodsDetail() != null) {
                goodsDetails.addAll(goodDetailData.getGoodsDetail());
            }
            initKnowDetail();
        }
    }

    /**
     * Clears the container and inflates one row per GoodsDetail: text is shown only when
     * non-empty, and an image is shown only when detailImages is present. Each image is loaded
     * twice: once as a Bitmap to size the view, once into the view itself.
     */
    private void initKnowDetail() {
        if (linear_list != null) {
            linear_list.removeAllViews();
        }
        for (int i = 0; i < goodsDetails.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_detail_images, null);
            final ImageView mImg = (ImageView) view.findViewById(R.id.item_iv_detail);
            TextView mCotent = (TextView) view.findViewById(R.id.item_tv_detail_course);
            final GoodsDetail goodsDetail = goodsDetails.get(i);
            if (!TextUtils.isEmpty(goodsDetail.getDetail())) {
                mCotent.setVisibility(View.VISIBLE);
                mCotent.setText(goodsDetail.getDetail());
            } else {
                mCotent.setVisibility(View.GONE);
            }
            if (goodsDetail.getDetailImages() != null) {
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The height is scaled to the screen width. With a 1080-pixel screen and a
                        // 600x400 bitmap, hwScale is 0.6667 and the view gets height 720 (the int
                        // cast truncates). Zero-sized bitmaps are skipped to avoid dividing by
                        // zero.
                        if (resource != null && resource.getWidth() != 0 && resource.getHeight() != 0) {
                            float hwScale = (float) resource.getHeight() / resource.getWidth();
                            int heightImage = (int) (Tools.getScreenWidth(GoodsDetailActivity.this) * hwScale);
                            mImg.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightImage);
                            mImg.setLayoutParams(params);
                        }
                    }
                });
                // The display load goes straight into mImg; the sizing callback above only changes
                // its layout params.
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).into(mImg);
            } else {
                mImg.setVisibility(View.GONE);
            }
            linear_list.addView(view);
        }
    }

    /**
     * Buy checks a fresh token from UserCache, then the remaining purchase count stored there.
     * Fewer than 1 shows the tip dialog. Otherwise SubmitOrderActivity starts only when
     * goodDetailData has loaded; if it has not, the tap does nothing.
     */
    @OnClick({R.id.tv_detail_buy, R.id.linear_more_comment})
    public void onUiClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_detail_buy:
                //跳转购买页面
                String token = UserCache.getInstance(this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                    if (remainBuyNum < 1) {
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    } else {
                        intent.setClass(this, SubmitOrderActivity.class);
                        if (goodDetailData != null) {
                            intent.putExtra("shop", shop);
                            intent.putExtra("hasfreight", true);
                            intent.putExtra("freight", goodDetailData.getDelivery());
                            if (goodDetailData.getImages() != null) {
                                intent.putExtra("product_image", goodDetailData.getImages().getImgUrl());
                            }
                            intent.putExtra("product_name", goodDetailData.getGoodsName());
                            intent.putExtra("product_id", goodDetailData.getGoodsId());
                            intent.putExtra("good_type", goodDetailData.getType());
                            intent.putExtra("product_price", goodDetailData.getCurrentPrice());
                            intent.putExtra("product_oldprice", goodDetailData.getOldPrice());
                            intent.putExtra("isrefundable", goodDetailData.getIsRefundable());//是否可以退款
                            startActivity(intent);
                        }
                    }
                }
                break;

            // Opens the full comment list with the same shop, type and good_id, and waits for a
            // result under REQUEST_COMMENT_MORE.
            case R.id.linear_more_comment:
                intent.setClass(GoodsDetailActivity.this, CommentMoreListActivity.class);
                intent.putExtra("shop", shop);
                intent.putExtra("type", type);
                intent.putExtra("good_id", good_id);
                startActivityForResult(intent, REQUEST_COMMENT_MORE);
                break;
        }
    }


    /**
     * Request code shared by onUiClick and onActivityResult.
     */
    public static final int REQUEST_COMMENT_MORE = 1001;

    /**
     * Redraws the comment rows on any return, whatever the result. A RESULT_OK for
     * REQUEST_COMMENT_MORE adds nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COMMENT_MORE:

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate. The image view and the detail
        // list are dropped along with it.
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        if (iv_detail_img != null) {
            iv_detail_img = null;
        }
        if (goodsDetails != null) {
            goodsDetails = null;
        }
    }


    /**
     * EventBus calls this on the main thread for posted String events. Only "type_comment"
     * triggers a reload; other strings are ignored. The parameter hides the type field, but
     * getCommentData still sends the field.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          actdetailactivity");
        switch (type) {
            case "type_comment":
                Log.i("log", "收到EventBus 刷新活动评论列表");
                getCommentData();
                break;
        }
    }

    /**
     * 评论的图片的adapter
     */
    class ImageAdapter extends BaseAdapter {
        private final List<Comment.Image> images;

        public ImageAdapter() {
            images = GoodsDetailActivity.this.images;
        }

        ImageAdapter(List<Comment.Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its holder so findViewById runs once per inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty URL hides that cell's image instead of loading it.
            if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(GoodsDetailActivity.this, images.get(position).getImgUrl(), holder.mImg);
            } else {
                holder.mImg.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
        }
    }


    /**
     * 评论的adapter
     */
    class CommentAdapter extends BaseAdapter {

        private SoftKeyboardStateHelper softKeyboardStateHelper;

        public CommentAdapter() {
        }

        @Override
        public int getCount() {
            // Follows commentList, which getCommentData replaces, so notifyDataSetChanged must
            // follow every replacement.
            return commentList.size();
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
            final CommentAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new CommentAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_detail_comment, null);
                holder.mImg = (CircleImageView) convertView.findViewById(R.id.item_comment_image);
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
                holder.viewDivider = (View) convertView.findViewById(R.id.view_divider);
                holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
                convertView.setTag(holder);
            } else {
                holder = (CommentAdapter.ViewHolder) convertView.getTag();
            }

            Comment comment = commentList.get(position);
            // The reply button appears only on comments whose author id equals the current
            // user_id.
            if (comment.getUser() != null && user_id.equals(comment.getUser().getUserId())) {
                holder.mBtnComment.setVisibility(View.VISIBLE);
            } else {
                holder.mBtnComment.setVisibility(View.GONE);
            }
            if (comment.getUser() != null) {
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(GoodsDetailActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }
            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());
            // The count text comes straight from zanNums at this position.
            holder.mZan.setText("赞" + String.valueOf(zanNums.get(position)));
            // A null score becomes "". Any "分" is stripped before "分" is added back and the number
            // is parsed for the rating bar. For example, "4.5分" shows as "4.5分" with rating 4.5.
            // An empty score shows "分" and leaves the rating bar unset here.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");
            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }


            // The images field is reassigned for each comment row drawn, and each grid gets its
            // own adapter over that row's list.
            images = comment.getImages();
            if (images != null && images.size() > 0) {
                holder.mImgsGrid.setVisibility(View.VISIBLE);
                holder.mImgsGrid.setAdapter(new ImageAdapter(images));
            } else {
                holder.mImgsGrid.setVisibility(View.GONE);
            }

            // The like button's style is recomputed on every bind, so recycled rows do not keep
            // another row's state.
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
            } else {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
            }

            // Reply lines are rebuilt for this position each time the row is bound.
            initReply(holder.linear_reply, position);


            // Listeners are attached again on every bind, so they capture this position and this
            // row's views. The current map state decides between sending like ("1") and unlike
            // ("0").
            holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点赞 取消点赞
                    if (!"1".equals(likedStatusMap.get(position))) {
                        zanCollect("1", position, holder.mBtnZan, holder.mZan);
                    } else {
                        zanCollect("0", position, holder.mBtnZan, holder.mZan);
                    }
                }
            });

            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回复
                    showCommentDialog(position);
                }
            });
            return convertView;
        }

        /**
         * Clears the row's reply container, then adds one line per reply. A reply by the comment's
         * author gets that author's nickname as prefix; any other reply gets "商家回应：". The prefix
         * is colored through StringFormatUtils. Tapping a reply line opens the reply dialog only
         * on the current user's own comments.
         */
        public void initReply(LinearLayout linear_reply, int postion) {
            if (linear_reply != null) {
                linear_reply.removeAllViews();
            }
            final Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();
            if (commentReplys != null) {
                final List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
                if (commentReply != null && commentReply.size() > 0) {
                    for (int i = 0; i < commentReply.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                        TextView mCotent = (TextView) view.findViewById(R.id.item_tv_cotent);

                        String userName = "";
                        // getUserId() is called on each reply, so every reply is expected to carry
                        // a user id.
                        if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())) {
                            userName = comment.getUser().getNickname() + "：";
                        } else {
                            userName = "商家回应：";
                        }

                        String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();

                        StringFormatUtils spanStr = new StringFormatUtils(GoodsDetailActivity.this, wholeStr, userName, R.color.color_66afff).fillColor();
                        mCotent.setText(spanStr.getResult());
                        if (comment.getUser() != null && GoodsDetailActivity.this.user_id.equals(comment.getUser().getUserId())) {
                            final int finalPostion = postion;
                            mCotent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCommentDialog(finalPostion);
                                }
                            });
                        }

                        linear_reply.addView(view);
                    }
                }
            }
        }

        /**
         * Builds a new bottom dialog each time and stores it in dialog, and points edit_content at
         * the new input field. Sending by keyboard action or the commit button dismisses it and
         * calls addCommentReply for this position.
         */
        public void showCommentDialog(final int position) {
            dialog = new Dialog(GoodsDetailActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);
            edit_content.requestFocus();

            //设置Dialog 自动弹出键盘
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);

            // A keyboard listener is attached to linear_main once, the first time the dialog opens.
            // Closing the keyboard also closes the reply dialog, and both opening and closing
            // refresh the comment list.
            if (softKeyboardStateHelper == null) {
                softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.linear_main));
                softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        if (dialog != null) {
                            dialog.dismiss();
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Send, Done or an Enter key-down all count as submit. Empty text does
                    // nothing. Both paths return false, so the editor's default handling still
                    // runs.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (!StringUtils.isEmpty(edit_content.getText().toString())) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            addCommentReply(position);
                        }
                        return false;
                    }
                    return false;
                }
            });
            // The commit button dismisses without checking the text; addCommentReply then rejects
            // empty input with a prompt.
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });
            // The window sits at the bottom, with its width from DisplayUtil and its height
            // wrapping the content. A touch outside cancels it.
            Window child = dialog.getWindow();
            child.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Row views looked up once when the row is inflated and reused when the row is recycled.
         */
        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mNum;
            TextView mTime;
            TextView mScore;
            RatingBar mRatingBar;
            TextView mCotent;
            TextView mZan;
            TextView mBtnZan;
            TextView mBtnComment;
            NoScrollGridView mImgsGrid;
            LinearLayout linear_reply;
            View viewDivider;
        }
    }

}
