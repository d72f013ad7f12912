/*
 * Shows the detail page of a goods item bought with points (学分). The page loads its data from the
 * server, fills the header and detail views, and lists comments with like and reply actions.
 * getGoodDetailData parses the response into goodDetailData. initGoodData then fills the header
 * views and stores remainBuyNum in UserCache, where the buy button reads it, and calls
 * initKnowDetail to build the detail rows. Comments are not requested in onCreate. getCommentData
 * runs only on a "type_comment" EventBus string or after a successful reply. It rebuilds
 * commentList and the two position-keyed maps, zanNums and likedStatusMap, which CommentAdapter
 * and zanCollect read. The images field carries one comment's image list from
 * CommentAdapter.getView to the ImageAdapter it constructs. The dialog and edit_content fields
 * carry the reply dialog's text to addCommentReply.
 */
package com.syderel.educate.firstpage.activity;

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
import com.syderel.educate.firstpage.model.GoodsDetail;
import com.syderel.educate.firstpage.model.IntegralGoodDetailData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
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
 * Description : 积分商品详情页
 */

public class IntegralGoodDetailActivity extends TitleBarBaseActivity {

    /**
     * Intent extra keys read in onCreate. The goods id travels under the key "course_id", so any
     * caller must use these constants rather than literal strings.
     */
    public static final String    CODE_GOOD_ID        = "course_id";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_TYPE = "type";
    /**
     * Request code for CommentMoreListActivity. onActivityResult refreshes the comment list for
     * any result, and this case adds nothing more.
     */
    public static final int       REQUEST_COMMENT_MORE = 1001;

    @ViewInject(R.id.iv_detail_img)private ImageView              iv_detail_img;
    @ViewInject(R.id.linear_limit_time)private LinearLayout       linear_limit_time;
    @ViewInject(R.id.linear_xf_price)private LinearLayout         linear_xf_price;
    @ViewInject(R.id.linear_use_way)private LinearLayout          linear_use_way;
    @ViewInject(R.id.linear_comment)private LinearLayout          linear_comment;
    @ViewInject(R.id.linear_list)private LinearLayout             linear_list;
    @ViewInject(R.id.tv_detail_coupon)private TextView            tv_detail_coupon;
    @ViewInject(R.id.tv_shop_price)private TextView               tv_shop_price;
    @ViewInject(R.id.tv_current_price2)private TextView           tv_shop_price2;
    @ViewInject(R.id.tv_detail_name)private TextView              tv_detail_name;
    @ViewInject(R.id.tv_time_limit)private TextView               tv_time_limit;
    @ViewInject(R.id.tv_integral_price)private TextView           tv_integral_price;
    @ViewInject(R.id.tv_xf_price)private TextView                 tv_xf_price;
    @ViewInject(R.id.tv_xf_detail)private TextView                tv_xf_detail;
    @ViewInject(R.id.tv_use_way)private TextView                  tv_use_way;
    @ViewInject(R.id.tv_coupon_money)private TextView             tv_coupon_money;
    @ViewInject(R.id.tv_detail_buy)private TextView              tv_detail_buy;
    @ViewInject(R.id.tv_sell)private TextView                        tv_sell;
    @ViewInject(R.id.scrollView03)private ScrollView                 scrollView;
    @ViewInject(R.id.list_detail_comment)private NoScrollListView listview_comment;

    private ImageAdapter                                          imageAdapter;
    private CommentAdapter                                        commentAdapter;
    /**
     * Refilled on each successful detail load by initGoodData and read by initKnowDetail.
     * onDestroy sets it to null, which is why initGoodData checks it before use.
     */
    private List<GoodsDetail>                                     goodsDetails                = new ArrayList<>();
    /**
     * Replaced as a whole by getCommentData. A row's position in this list is also its key in
     * zanNums and likedStatusMap, so the three must be rebuilt together.
     */
    private List<Comment>                                         commentList                 = new ArrayList<>();
    /**
     * Scratch value that CommentAdapter.getView sets to the current row's images just before it
     * constructs an ImageAdapter. The adapter copies it at construction.
     */
    private List<Comment.Image>                                   images                      = new ArrayList<>();
    /**
     * Latest reply dialog built by showCommentDialog. The keyboard-closed listener and the submit
     * handlers dismiss whatever dialog this field holds at that moment.
     */
    public Dialog                                                 dialog;
    private EditText                                              edit_content;
    /**
     * Like count per comment position, parsed from likedQuantity when comments load. zanCollect
     * changes it by one after a successful like or unlike.
     */
    private Map<Integer,Integer>                                  zanNums                     = new HashMap<>();
    /**
     * Like state per comment position. "1" means liked by this user, and any other value or a
     * missing key is shown as not liked.
     */
    private Map<Integer,String>                                   likedStatusMap              = new HashMap<>();
    private IntegralGoodDetailData goodDetailData;
    private boolean                                               isCollect;
    /**
     * Image sent with a share. It changes only when the loaded data has an image URL, so otherwise
     * it stays as it was, initially empty.
     */
    private String imgUrl = "";
    private String                                                isXFGood ="";
    private String                                                shop              = "";
    private String                                                type                  = "";
    private String                                                good_id               = "";
    private String                                                user_id               = "";
    private String                                                token                 = "";
    /**
     * Set from the add-collect response. postDeleteCollect takes its id as a parameter, not from
     * this field.
     */
    private String                                                collectionId          = "";
    private String                                                commentId             = "";
    /**
     * Remaining number of purchases, parsed in initGoodData and mirrored into UserCache. The buy
     * button reads the cached copy, not this field.
     */
    private int remainBuyNum;
    /**
     * Set by a "type_bonus_change" event before reloading. The next successful detail load clears
     * it and posts "type_submit_bonus_change", so each event causes at most one follow-up post.
     */
    private boolean isBonusChange = false;

    @Override
    public int setContentContainer(){
        return R.layout.activity_detail_integral_good;
    }

    @Override
    public boolean initTitleBar(){
        setTitleText("商品详情");
        setRightButton(R.mipmap.fenxiang,new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (goodDetailData != null) {
                    if (goodDetailData.getImages() != null && goodDetailData.getImages().getImgUrl() != null){
                        imgUrl = goodDetailData.getImages().getImgUrl();
                    }
                    String text = "知途使用学分可免费兑换商品啦，你也快来看看吧~";
                    shareAction(goodDetailData.getGoodsName(),text,imgUrl,goodDetailData.getShareUrl());
                }else{
                    Tools.showToast("分享失败！");
                }
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        shop = getIntent().getStringExtra(IntegralGoodDetailActivity.CODE_SHOP);
        type = getIntent().getStringExtra(IntegralGoodDetailActivity.CODE_TYPE);
        good_id = getIntent().getStringExtra(IntegralGoodDetailActivity.CODE_GOOD_ID);
        // Cached login values. Most request methods refresh these fields from UserCache when they
        // are empty or on every call, so these first reads only seed them.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();

        initListView();
        getGoodDetailData(good_id);
    }

    /**
     * Attaches the comment adapter and makes the list non-focusable, so the list itself does not
     * take focus inside the page's ScrollView.
     */
    private void initListView(){
        commentAdapter = new CommentAdapter();
        listview_comment.setAdapter(commentAdapter);
        imageAdapter = new ImageAdapter();
        listview_comment.setFocusable(false);
        listview_comment.setFocusableInTouchMode(false);
    }

    //获取商品详情数据
    private void getGoodDetailData(String goods_id){
        showProgressDialog();

        // An empty type becomes "2" and is stored in the field. The comment, like and reply
        // requests then send "2" as well.
        if (TextUtils.isEmpty(type)) {
            type = "2";
        }

        // Read again on each call, so a reload triggered by an event uses the current login rather
        // than the values read in onCreate.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();

        ApiClient.getIntegralGoodDetail(this,user_id,token,goods_id,shop,type,new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response){
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log","response getIntegralGoodDetail====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // goodDetailData is replaced only when parsing yields an object. If it
                            // yields null, the page keeps showing the previous data and no toast
                            // is shown.
                            goodDetailData = JsonUtil.getObject(data.toString(),IntegralGoodDetailData.class);
                            if (goodDetailData != null){
                                initGoodData();
                                // The follow-up event is posted only after the refreshed data has
                                // been applied, so listeners see it after the page has updated.
                                if (isBonusChange){
                                    isBonusChange = false;
                                    EventBus.getDefault().post("type_submit_bonus_change");
                                }
                            }
                        }else{
                            Tools.showToast("获取商品详情数据失败");
                        }
                    }else if (code != null && code.equals("1504")){
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }else{
                        Tools.showToast("获取商品详情数据失败");
                    }
                }else{
                    Tools.showToast("获取商品详情数据失败");
                }
            }

            @Override
            public void onFaile(String error){
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取商品详情数据失败");
                Log.i("log","error getIntegralGoodDetail====================" + error);
            }
        });
    }

    //添加收藏
    private void postAddCollect(String goods_id){
        showProgressDialog();

        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        if (TextUtils.isEmpty(type)) {
            type = "2";
        }

        ApiClient.postAddCollect(this, type, shop, goods_id, user_id, token, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response){
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log","response postAddCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            collectionId = data.optString("collectionId");
                        }
                        // The local flag and icon change even when the response has no data
                        // object, in which case collectionId keeps its previous value.
                        isCollect = true;
                        Tools.showToast("收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
                        EventBus.getDefault().post("course");
                    }else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    }else{
                        Tools.showToast("收藏失败");
                    }
                }
            }

            @Override
            public void onFaile(String error){
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("收藏失败");
                Log.i("log","error postAddCollect====================" + error);
            }
        });
    }

    //取消收藏
    private void postDeleteCollect(String collection_id){
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        ApiClient.postDeleteCollect(this, collection_id, user_id, token, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response){
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log","response postDeleteCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        isCollect = false;
                        Tools.showToast("取消收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_collect);
                        EventBus.getDefault().post("course");
                    }else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else{
                        Tools.showToast("取消收藏失败");
                    }
                }
            }

            @Override
            public void onFaile(String error){
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("取消收藏失败");
                Log.i("log","error postDeleteCollect====================" + error);
            }
        });
    }

    //获取评论数据
    private void getCommentData(){
        showProgressDialog();
        user_id = UserCache.getInstance(this).getUserId();
        ApiClient.getComment(this, user_id, good_id, shop,type, "1", "2", "1", "10000", new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response){
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log","response getComment====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            CommentData commentData = JsonUtil.getObject(data.toString(),CommentData.class);
                            if (commentData != null) {
                                if (commentData.getComment() != null) {
                                    // A null comment list from the server leaves commentList as it
                                    // was. The loop below then rebuilds the maps from the old
                                    // list.
                                    commentList = commentData.getComment();
                                }
                                // Map keys are list positions, so keys left from an earlier,
                                // longer list remain but are never read for rows that no longer
                                // exist. Example: a comment at position 2 with likedQuantity "5"
                                // and likedStatus "1" gives zanNums[2]=5 and
                                // likedStatusMap[2]="1".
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
                    }else if (code == null || !code.equals("1504")) {
                        Tools.showToast("获取评论数据失败");
                    }

                    // The comment section is hidden whenever the current list is empty, whichever
                    // code arrived.
                    if (commentList.size() == 0) {
                        linear_comment.setVisibility(View.GONE);
                    }else{
                        linear_comment.setVisibility(View.VISIBLE);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFaile(String error){
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取评论数据失败");
                Log.i("log","error getComment====================" + error);
            }
        });
    }

    //评论点赞或取消点赞
    private void zanCollect(final String status,final int position,final TextView btnZan,final TextView zan){
        showProgressDialog();

        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        // The comment id is taken from commentList when the tap is handled. A reload that reorders
        // the list before this call would target whatever comment is then at that position.
        commentId = commentList.get(position).getCommentId();
        ApiClient.laudComment(this, user_id, token, commentId, shop, type, status, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response){
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log","response laudComment====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // The direction is taken from likedStatusMap at response time, not from
                        // the status that was sent. "1" becomes unliked; any other value, including
                        // a missing one, is treated as a like. Example: count 5 with status "0"
                        // becomes "1" and the label "赞6".
                        if (!"1".equals(likedStatusMap.get(position))) {
                            likedStatusMap.put(position,"1");
                            Tools.showToast("点赞成功");

                            zanNums.put(position,zanNums.get(position) + 1);
                            zan.setText("赞" + String.valueOf(zanNums.get(position)));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                            btnZan.setTextColor(getResources().getColor(R.color.home_color));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan),null,null,null);
                        }else{
                            likedStatusMap.put(position,"0");
                            Tools.showToast("取消点赞成功");

                            zanNums.put(position,zanNums.get(position) - 1);
                            zan.setText("赞" + String.valueOf(zanNums.get(position)));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                            btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan),null,null,null);
                        }
                    }else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        dismissProgressDialog();
                    } else{
                        // Failure messages follow the status that was sent, while the success
                        // branch follows likedStatusMap.
                        if ("1".equals(status)) {
                            Tools.showToast("点赞失败");
                        }else{
                            Tools.showToast("取消点赞失败");
                        }
                        dismissProgressDialog();
                    }
                }else{
                    if ("1".equals(status)) {
                        Tools.showToast("点赞失败");
                    }else{
                        Tools.showToast("取消点赞失败");
                    }
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFaile(String error){
                super.onFaile(error);
                dismissProgressDialog();
                if ("1".equals(status)) {
                    Tools.showToast("点赞失败");
                }else{
                    Tools.showToast("取消点赞失败");
                }
                Log.i("log","error laudComment====================" + error);
            }
        });
    }

    //回复评论
    private void addCommentReply(final int position){
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        // edit_content is the field set by the most recent showCommentDialog call. This method
        // therefore requires that a dialog has been shown first.
        String editContent = edit_content.getText().toString();
        if (TextUtils.isEmpty(editContent)) {
            dismissProgressDialog();
            Tools.showToast("请输入回复内容！");
        }else{
            commentId = commentList.get(position).getCommentId();
            ApiClient.addCommentReply(this, user_id, token, commentId, shop, type, good_id, editContent, new MyJsonHttpResponseHandler(this){
                @Override
                public void onSuccess(JSONObject response){
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log","response addCommentReply====================" + response.toString());
                    if (response != null) {
                        String code = response.optString("code");
                        if (code != null && code.equals("1200")) {
                            Tools.showToast("回复成功");
                            getCommentData();
                        }else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                            doTokenInvalid();
                        }else{
                            Tools.showToast("回复失败");
                        }
                    }
                }

                @Override
                public void onFaile(String error){
                    super.onFaile(error);
                    dismissProgressDialog();
                    Tools.showToast("回复失败");
                    Log.i("log","error addCommentReply====================" + error);
                }
            });
        }
    }


    /**
     * Copies goodDetailData into the header views and rebuilds the detail rows. Both integral
     * price views get the same value. A non-empty remainBuyNum is parsed and written to UserCache,
     * which the buy button reads later.
     */
    private void initGoodData(){
        tv_integral_price.setText(goodDetailData.getIntegralPrice());
        tv_xf_price.setText(goodDetailData.getIntegralPrice());

        // The current price is shown with a ¥ prefix and struck through, as a reference next to
        // the points price.
        tv_shop_price2.setText("¥" + goodDetailData.getCurrentPrice());
        // Paint.setFlags replaces all paint flags, so strike-through is combined with the
        // existing ones.
        tv_shop_price2.getPaint().setFlags(tv_shop_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_sell.setText("已售" + goodDetailData.getSelled());

        // When the response has no remainBuyNum, UserCache keeps whatever value was stored last,
        // possibly by another goods page.
        if (!TextUtils.isEmpty(goodDetailData.getRemainBuyNum())){
            remainBuyNum = Integer.parseInt(goodDetailData.getRemainBuyNum());
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }

        if (goodDetailData.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, goodDetailData.getImages().getImgUrl(), iv_detail_img);
        }

        tv_detail_name.setText(goodDetailData.getGoodsName());

        if (!TextUtils.isEmpty(goodDetailData.getOldPrice())){
            tv_shop_price.setText("市场参考价：" + goodDetailData.getOldPrice() + "元");
        }

        //限时剩余时间
        if (!TextUtils.isEmpty(goodDetailData.getLimitTime()) && !goodDetailData.getLimitTime().equals("0")){
            tv_time_limit.setText(goodDetailData.getLimitTime());
        }else{
            linear_limit_time.setVisibility(View.GONE);
        }

        // The user's points line is shown only for a non-empty value other than "0". Example:
        // "120" shows "您的学分：120", and "0" hides the line.
        if (!TextUtils.isEmpty(goodDetailData.getTotalIntegral()) && !"0".equals(goodDetailData.getTotalIntegral())){
            tv_coupon_money.setVisibility(View.VISIBLE);
            tv_coupon_money.setText("您的学分：" + goodDetailData.getTotalIntegral());
        }else {
            tv_coupon_money.setVisibility(View.GONE);
        }

        // Guards against the field being nulled by onDestroy before a late response arrives.
        if (goodsDetails != null) {
            goodsDetails.clear();

            if (goodDetailData.getGoodsDetail() != null) {
                goodsDetails.addAll(goodDetailData.getGoodsDetail());
            }

            initKnowDetail();
        }
    }

    /**
     * Builds one inflated row per goodsDetails entry into linear_list, after removing the old
     * rows, so a reload does not duplicate them. Each row shows its text if non-empty and its
     * image if present, and each part is hidden otherwise.
     */
    private void initKnowDetail(){
        if (linear_list != null){
            linear_list.removeAllViews();
        }

        for (int i = 0; i < goodsDetails.size(); i++){
            View child = getLayoutInflater().inflate(R.layout.item_detail_images, null);
            final ImageView mImg = (ImageView) child.findViewById(R.id.item_iv_detail);
            TextView mCotent = (TextView) child.findViewById(R.id.item_tv_detail_course);
            GoodsDetail goodsDetail = goodsDetails.get(i);

            if (!TextUtils.isEmpty(goodsDetail.getDetail())){
                mCotent.setVisibility(View.VISIBLE);
                mCotent.setText(goodsDetail.getDetail());
            }else{
                mCotent.setVisibility(View.GONE);
            }

            if (goodsDetail.getDetailImages() != null) {

                //这段代码是处理长图变形
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // A zero width would make the scale infinite or NaN, so that size is
                        // skipped and the row keeps its layout height.
                        if (resource != null && (resource.getWidth() != 0) && (resource.getHeight() != 0)){
                            float hwScale = (float) resource.getHeight() / resource.getWidth();
                            int heightImage = (int) (Tools.getScreenWidth(IntegralGoodDetailActivity.this) * hwScale);
                            mImg.setVisibility(View.VISIBLE);
                            // -1 is MATCH_PARENT, so the width fills the row while the height
                            // comes from the computed value.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, heightImage);
                            mImg.setLayoutParams(params);
                        }
                    }
                });

                // A second, separate load puts the image into the view. The sizing above arrives
                // through its own callback, independently of this one.
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).into(mImg);
            }else{
                mImg.setVisibility(View.GONE);
            }

            linear_list.addView(child);
        }
    }

    /**
     * Handles the "more comments" row and the buy button. The comment list screen gets the goods
     * id under the literal key "good_id", not under CODE_GOOD_ID.
     */
    @OnClick({R.id.linear_more_comment,R.id.tv_detail_buy})
    public void onUiClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.linear_more_comment:
                intent.setClass(this, CommentMoreListActivity.class);
                intent.putExtra(CODE_SHOP, shop);
                intent.putExtra(CODE_TYPE, type);
                intent.putExtra("good_id", good_id);
                startActivityForResult(intent, REQUEST_COMMENT_MORE);
                break;

            case R.id.tv_detail_buy:
                // Re-read here so that a login or logout since the page opened is respected. An
                // empty token goes straight to doTokenInvalid.
                token = UserCache.getInstance(this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else{
                    // Uses the count stored in UserCache by initGoodData. A value below 1 shows
                    // the limit tip instead of opening the order screen.
                    remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                    if (remainBuyNum < 1){
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了",-1,false);
                    }else{
                        // If the detail has not loaded yet, the tap does nothing.
                        if (goodDetailData != null){
                            intent.setClass(this, SubmitOrderActivity2.class);
                            intent.putExtra("integral_price", goodDetailData.getIntegralPrice());
                            intent.putExtra("shop", shop);
                            if (goodDetailData.getImages() != null){
                                intent.putExtra("product_image",goodDetailData.getImages().getImgUrl());
                            }

                            intent.putExtra("product_name",goodDetailData.getGoodsName());
                            intent.putExtra("product_id", goodDetailData.getGoodsId());
                            intent.putExtra("good_type", goodDetailData.getType());
                            intent.putExtra("good_goodstype", "24");
                            intent.putExtra("product_price",goodDetailData.getCurrentPrice());
                            intent.putExtra("product_oldprice", goodDetailData.getOldPrice());
                            intent.putExtra("isrefundable", goodDetailData.getIsRefundable());
                            startActivity(intent);
                        }
                    }
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }

        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_COMMENT_MORE:
                    break;
            }
        }
    }

    /**
     * EventBus delivers each posted String here on the main thread. The parameter hides the type
     * field, so the switch tests the event name, not the goods type. Strings with no case,
     * including "course" and "type_submit_bonus_change" that this class posts itself, are ignored.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          coursedetailactivity");
        switch (type) {
            case "type_comment"://刷新评论列表
                Log.i("log", "收到EventBus 刷新课程评论列表");
                getCommentData();
                break;
            case "type_bonus_change"://学分变动 刷新当前页面
                Log.i("log", "收到EventBus 刷新课程数据");
                // Set before the reload so the successful response posts the follow-up event.
                isBonusChange = true;
                getGoodDetailData(good_id);
                break;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        if (iv_detail_img != null){
            iv_detail_img = null;
        }
        if (goodsDetails != null){
            // Later callbacks that reach initGoodData skip the detail rows because of this null.
            goodsDetails = null;
        }
    }

    /**
     * Binds commentList rows. Counts and like states come from zanNums and likedStatusMap by the
     * same position. getItem and getItemId return placeholders.
     */
    class CommentAdapter extends BaseAdapter{
        private SoftKeyboardStateHelper softKeyboardStateHelper;
        @Override
        public int getCount(){
            return commentList.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            final ViewHolder holder;
            // Standard holder reuse. A recycled row keeps its old view state, so every field below
            // must be set on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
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
                holder.viewDivider = convertView.findViewById(R.id.view_divider);
                holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final Comment comment = commentList.get(position);

            //如果是自己的评论，显示回复按钮
            if (comment.getUser() != null && user_id.equals(comment.getUser().getUserId())) {
                holder.mBtnComment.setVisibility(View.VISIBLE);
            }else{
                holder.mBtnComment.setVisibility(View.GONE);
            }

            if (comment.getUser() != null){
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(IntegralGoodDetailActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }

            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());
            holder.mZan.setText("赞" + String.valueOf(zanNums.get(position)));
            // Strips any "分" and then appends exactly one. Example: "4.5分" shows "4.5分" and rates
            // 4.5. A null score shows "分" and leaves the rating unchanged.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");
            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }
            // This assignment must come before new ImageAdapter(), because the adapter copies the
            // field when it is constructed.
            images = comment.getImages();
            holder.mImgsGrid.setAdapter(new ImageAdapter());

            if (images != null && images.size() > 0){
                holder.mImgsGrid.setVisibility(View.VISIBLE);
            }else{
                holder.mImgsGrid.setVisibility(View.GONE);
            }

            // Style from the like map. It matches the two branches in zanCollect.
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan),null,null,null);
            }else{
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan),null,null,null);
            }

            initReply(holder.linear_reply, position);

            // Listeners are set again on each bind so they capture the current position and
            // holder.
            holder.mBtnZan.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // A status of "1" sends "0" (unlike); anything else sends "1" (like).
                    if (!"1".equals(likedStatusMap.get(position))) {
                        zanCollect("1", position, holder.mBtnZan,holder.mZan);
                    }else{
                        zanCollect("0", position, holder.mBtnZan, holder.mZan);
                    }
                }
            });

            holder.mBtnComment.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    showCommentDialog(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mTime;
            TextView mCotent;
            RatingBar mRatingBar;
            TextView mScore;
            TextView mNum;
            TextView mZan;
            TextView mBtnZan;
            TextView mBtnComment;
            NoScrollGridView mImgsGrid;
            View  viewDivider;
            LinearLayout linear_reply;
        }

        /**
         * Rebuilds the reply lines under one comment. A reply by the comment's author is prefixed
         * with the author's nickname. Any other reply gets "商家回应：". The prefix is coloured through
         * StringFormatUtils.fillColor.
         */
        public void initReply(LinearLayout linear_reply, int postion){
            if (linear_reply != null){
                linear_reply.removeAllViews();
            }

            Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();
            if (commentReplys != null) {
                List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
                if (commentReply != null && commentReply.size() > 0) {
                    for (int i = 0;i < commentReply.size();i++){
                        View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                        TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);
                        StringFormatUtils spanStr;
                        String userName = "";
                        String wholeStr = "";
                        if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())){
                            userName = comment.getUser().getNickname() + "：";
                            wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                        }else{
                            userName = "商家回应：";
                            wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                        }

                        spanStr = new StringFormatUtils(IntegralGoodDetailActivity.this, wholeStr, userName,
                                R.color.color_66afff).fillColor();
                        mCotent.setText(spanStr.getResult());
                        // Only on the user's own comment does tapping a reply line open the reply
                        // dialog for that comment.
                        if (comment.getUser() != null && user_id.equals(comment.getUser().getUserId())){
                            mCotent.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    showCommentDialog(postion);
                                }
                            });
                        }
                        linear_reply.addView(child);
                    }
                }
            }
        }

        /**
         * Each call creates a new dialog, and replaces the dialog and edit_content fields that
         * addCommentReply reads. The keyboard helper is created by the first call only.
         */
        public void showCommentDialog(final int position){
            // Built from scratch on each call with the PopupAnimation style. It is placed at the
            // bottom of the screen and spans the display width.
            dialog = new Dialog(IntegralGoodDetailActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            final TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);
            edit_content.requestFocus();

            // The Runnable runs 300 ms later, after the dialog.show() at the end of this method.
            // toggleSoftInput flips the keyboard state rather than forcing it open.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) edit_content.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);

            // The listener is registered on linear_main once. When the keyboard closes it
            // dismisses the dialog in the field at that time, so it always acts on the latest
            // dialog.
            if (softKeyboardStateHelper == null){
                softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.linear_main));
                softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        if (commentAdapter != null){
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        if (dialog != null){
                            dialog.dismiss();
                            if (commentAdapter != null){
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            // Send, Done or an Enter key-down submits, but only for non-empty text. The method
            // returns false, so the key event is not consumed here.
            edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (!StringUtils.isEmpty(edit_content.getText().toString())) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            addCommentReply(position);
                        }
                    }
                    return false;
                }
            });

            // The button submits even when the text is empty. addCommentReply then shows its own
            // prompt and sends nothing.
            tv_commit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });

            // The width is DisplayUtil's display x value and the height wraps the content, so the
            // input bar spans the screen at the bottom.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Grid adapter for one comment's images. It keeps the images field as it stood when
     * getView in CommentAdapter created it for a row.
     */
    class ImageAdapter extends BaseAdapter{
        /**
         * A null list becomes an empty list, so getCount returns 0 and the grid shows nothing.
         */
        private final List<Comment.Image> images = IntegralGoodDetailActivity.this.images != null
                ? IntegralGoodDetailActivity.this.images : new ArrayList<Comment.Image>();
        @Override
        public int getCount(){
            return images.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;

            // Cells are reused through the holder. Each bind sets both the visibility and the
            // image.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // An empty URL hides the image but keeps the grid cell.
            if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(IntegralGoodDetailActivity.this,images.get(position).getImgUrl(), holder.mImg);
            }else{
                holder.mImg.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView mImg;

        }
    }
}
