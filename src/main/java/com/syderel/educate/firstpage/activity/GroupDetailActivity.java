/*
 * Shows one group-buy product: it loads the product detail and its comment list from ApiClient,
 * renders prices, description sections and the collect state, and lets the user share, collect,
 * buy alone or as a group, like comments and reply to them. onCreate injects the views, reads the
 * Intent extras and then starts the detail and comment requests, which finish independently. The
 * detail lands in groupDetail, which the share and buy handlers need before they act. Comments
 * land in commentList, with zanNums and likedStatusMap keyed by the same list index, so the
 * adapter, zanCollect and the reply flow all address a comment by its position. Collect changes
 * post "tuan" on EventBus, and a "type_comment" event reloads the comments.
 */
package com.syderel.educate.firstpage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.syderel.educate.firstpage.model.GroupDetailModel;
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
 * 拼团详情
 */
public class GroupDetailActivity extends TitleBarBaseActivity {
    /**
     * Keys of the Intent extras that onCreate reads into shop, type and group_id. All requests but
     * the delete-collect one send these values, so a caller that leaves them out sends nulls.
     */
    public final static String CODE_SHOP = "shop";
    public final static String CODE_TYPE = "type";
    public final static String CODE_GROUP_ID = "group_id";
    /**
     * Request code for CommentMoreListActivity. onActivityResult refreshes the comment adapter on
     * any return, whatever this code or the result is.
     */
    public final static int REQUEST_COMMENT_MORE = 1001;
    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;
    @ViewInject(R.id.tv_detail_details)
    private TextView tv_details;
    @ViewInject(R.id.linear_list)
    private LinearLayout linear_list;
    @ViewInject(R.id.tv_detail_price_one)
    private TextView tv_detail_price_one;
    @ViewInject(R.id.tv_detail_price_jian)
    private TextView tv_detail_price_jian;
    @ViewInject(R.id.tv_detail_buy_price_one)
    private TextView tv_detail_buy_price_one;
    @ViewInject(R.id.tv_detail_buy_price_group)
    private TextView tv_detail_buy_price_group;
    @ViewInject(R.id.tv_tuan_detail)
    private TextView tv_tuan_detail;
    @ViewInject(R.id.tv_detail_group)
    private TextView tv_detail_group;
    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;

    @ViewInject(R.id.linear_comment)
    private LinearLayout linear_comment;
    @ViewInject(R.id.list_detail_comment)
    private NoScrollListView listview_comment;
    /**
     * The comment adapter reads commentList, zanNums and likedStatusMap live, so replacing the
     * list and calling notifyDataSetChanged is enough to redraw it.
     */
    private CommentAdapter commentAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Product description sections. initGroupData refills this list and initKnowDetail turns each
     * entry into a view, and onDestroy sets it to null.
     */
    private List<GoodsDetail> detailList = new ArrayList<>();
    /**
     * Replaced by the server list on each successful comment load. Its indexes are the keys of
     * zanNums and likedStatusMap and the positions the adapter and zanCollect use.
     */
    private List<Comment> commentList = new ArrayList<>();
    private List<Comment.Image> images = new ArrayList<>();
    /**
     * Like count per comment position. getCommentData builds it from likedQuantity, zanCollect
     * moves it by one, and getView shows it as "赞N".
     */
    private Map<Integer, Integer> zanNums = new HashMap<>();
    /**
     * Liked status per comment position as the server sends it. Only the exact string "1" counts
     * as liked, both for the button style and for choosing like or unlike.
     */
    private Map<Integer, String> likedStatusMap = new HashMap<>();
    /**
     * The reply dialog built most recently by showCommentDialog. The keyboard-closed listener and
     * the submit paths dismiss whatever dialog this field holds at that moment.
     */
    public Dialog dialog;
    /**
     * Input box of the current reply dialog. addCommentReply reads its text, so it works only
     * after showCommentDialog has created it.
     */
    private EditText edit_content;
    /**
     * Null until a detail request returns code 1200 with data. The share button and both buy
     * buttons check it before reading any field.
     */
    private GroupDetailModel.Data groupDetail;

    private String shop = "";
    private String type = "";
    private String group_id = "";
    private String user_id = "";
    private String token = "";
    /**
     * Comes from the detail ("0" means not collected) or from a successful add-collect response.
     * postDeleteCollect sends it when the item is removed again.
     */
    private String collectionId = "";
    /**
     * Set from commentList just before a like or reply request, so it always names the comment at
     * the position that was tapped.
     */
    private String commentId = "";
    /**
     * Parsed from the detail and stored in UserCache. The buy handlers read it back from the cache
     * and show a tip instead of buying when it is below 1.
     */
    private int remainBuyNum;
    /**
     * Chooses what the collect button does: false adds the item, true removes it through
     * collectionId. Only the detail and the two collect responses change it.
     */
    private boolean isCollect;

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_group;
    }

    @Override
    public boolean initTitleBar() {
        // Sets up the title, a share button and a collect button. The second right button is
        // hidden.
        setTitleText("拼团详情");
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with an empty image URL when the detail has no image object or no URL.
                String imgUrl = "";
                if (groupDetail != null) {
                    if (groupDetail.getImages() != null && groupDetail.getImages().getImgUrl() != null) {
                        imgUrl = groupDetail.getImages().getImgUrl();
                    }
                    // Falls back to a fixed invitation text when the detail description is null or
                    // empty.
                    String text = groupDetail.getDetail();
                    if (TextUtils.isEmpty(text)) {
                        text = "我在学加加看到了一个很棒的团购商品，你也快来看看吧~";
                    }
                    shareAction(groupDetail.getGoodsName(), text,
                            imgUrl, groupDetail.getShareUrl());
                } else {
                    Tools.showToast("分享失败！");
                }
            }
        });
        setRightButtonSecondVisible(false);
        setRightButtonThirdly(R.mipmap.icon_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read again at click time, so a login made after the page opened
                // counts. An empty token goes to doTokenInvalid and sends no request.
                token = UserCache.getInstance(GroupDetailActivity.this).getToken();
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    // The current state picks the request. The icon and isCollect change only
                    // after the server answers 1200.
                    if (!isCollect) {
                        postAddCollect(group_id);
                    } else {
                        postDeleteCollect(collectionId);
                    }
                }
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initListView, which sets an adapter on the injected listview_comment.
        ViewUtils.inject(this);
        // Registers onEventMainThread for String events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // getStringExtra returns null for a missing extra, which replaces the "" defaults of these
        // fields.
        group_id = this.getIntent().getStringExtra(CODE_GROUP_ID);
        shop = this.getIntent().getStringExtra(CODE_SHOP);
        type = this.getIntent().getStringExtra(CODE_TYPE);
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        // The adapter exists before either request returns. The two requests then run side by
        // side, and neither waits for the other.
        initListView();
        getGroupDetailData(group_id);
        getCommentData();
    }

    private void initListView() {
        commentAdapter = new CommentAdapter();
        listview_comment.setAdapter(commentAdapter);
        imageAdapter = new ImageAdapter(images);
        listview_comment.setFocusable(false);
        listview_comment.setFocusableInTouchMode(false);
    }

    /**
     * 获取拼团详情数据
     *
     * @param goods_id
     */
    private void getGroupDetailData(String goods_id) {
        // The progress dialog is dismissed in both callbacks, so every outcome of the request
        // closes it.
        showProgressDialog();
        ApiClient.getGroupDetail(GroupDetailActivity.this, shop, type, goods_id, user_id, new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // The whole response is mapped onto GroupDetailModel. Its code decides whether the
                // page is filled or only a toast is shown.
                GroupDetailModel groupDetailModel = JsonUtil.getObject(response.toString(), GroupDetailModel.class);
                String code = groupDetailModel.getCode();
                // Only this branch fills the page, and only when data is present. A 1200 without
                // data leaves groupDetail and the views as they were.
                if (code != null && code.equals("1200")) {   //1200 成功
                    groupDetail = groupDetailModel.getData();
                    if (groupDetail != null) {
                        initGroupData();
                    }
                } else if (code != null && code.equals("1504")) {  //1504    无数据
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取加加拼详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取加加拼详情数据失败");
                Log.i("log", "error GroupDetail====================" + error);
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param goods_id 优品ID或者课程ID
     */
    private void postAddCollect(String goods_id) {
        showProgressDialog();
        // token and user_id are filled from UserCache only when empty. A value already held is
        // sent as it is.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(GroupDetailActivity.this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(GroupDetailActivity.this).getUserId();
        }
        ApiClient.postAddCollect(GroupDetailActivity.this, type, shop, goods_id, user_id,
                token, new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Log.i("log", "response postAddCollect====================" + response.toString());
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {   //1200 成功
                                // The new collectionId is kept so the next tap can delete this
                                // entry. Without a data object the previous collectionId stays.
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    collectionId = data.optString("collectionId");
                                }
                                // State, toast and icon change together, and "tuan" is posted for
                                // other EventBus subscribers. This activity's own handler does
                                // nothing for "tuan".
                                isCollect = true;
                                Tools.showToast("收藏成功");
                                setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
                                EventBus.getDefault().post("tuan");
                            } else if (code != null && (code.equals("1701")
                                    || code.equals("1703")
                                    || code.equals("1702"))) {    //1701 1703 1702 Token失效，请重新登录
                                doTokenInvalid();
                            } else {
                                Tools.showToast("收藏失败");
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissProgressDialog();
                        Tools.showToast("收藏失败");
                        Log.i("log", "error postAddCollect====================" + error);
                    }
                });
    }

    /**
     * 取消收藏
     *
     * @param collection_id 收藏ID
     */
    private void postDeleteCollect(String collection_id) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(GroupDetailActivity.this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(GroupDetailActivity.this).getUserId();
        }
        // Removal is addressed by the collection ID, not by the product, so it relies on
        // collectionId from the detail or an earlier add.
        ApiClient.postDeleteCollect(GroupDetailActivity.this, collection_id, user_id,
                token, new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Log.i("log", "response postDeleteCollect====================" + response.toString());
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {   //1200 成功
                                // On success the button goes back to the add state. collectionId
                                // is left as it was and is replaced on the next successful add.
                                isCollect = false;
                                Tools.showToast("取消收藏成功");
                                setRightButtonThirdResourse(R.mipmap.icon_collect);
                                EventBus.getDefault().post("tuan");
                            } else if (code != null && (code.equals("1701")
                                    || code.equals("1703")
                                    || code.equals("1702"))) {    //1701 1703 1702 Token失效，请重新登录
                                doTokenInvalid();
                            } else {
                                Tools.showToast("取消收藏失败");
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissProgressDialog();
                        Tools.showToast("取消收藏失败");
                        Log.i("log", "error postDeleteCollect====================" + error);
                    }
                });
    }

    /**
     * 获取评论区数据
     */
    private void getCommentData() {
        showProgressDialog();
        // user_id is read again on each load, because it decides which comments show the reply
        // button.
        user_id = UserCache.getInstance(this).getUserId();
        // The literal paging and filter arguments are passed through unchanged.
        ApiClient.getComment(this, user_id, group_id, shop, type, "1", "2",
                "1", "10000", new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Log.i("log", "response getComment====================" + response.toString());
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {   //1200 成功
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    CommentData commentData = JsonUtil.getObject(
                                            data.toString(), CommentData.class);
                                    if (commentData != null) {
                                        // A missing comment array keeps the list from before, so a
                                        // reload never empties it through this path.
                                        if (commentData.getComment() != null) {
                                            commentList = commentData.getComment();
                                        }
                                        // Rebuilds the per-position maps for every index of the
                                        // current list. For example, a comment at index 2 with
                                        // likedQuantity "5" gives zanNums 2→5, and an empty count
                                        // gives 0.
                                        for (int i = 0; i < commentList.size(); i++) {
                                            int zhanNum = 0;
                                            // likedQuantity must be an integer string when it is
                                            // present, or Integer.parseInt throws.
                                            if (!TextUtils.isEmpty(commentList.get(i).getLikedQuantity())) {
                                                zhanNum = Integer.parseInt(commentList.get(i).getLikedQuantity());
                                            }
                                            zanNums.put(i, zhanNum);
                                            likedStatusMap.put(i, commentList.get(i).getLikedStatus());
                                        }
                                    }
                                }
                            } else if (code != null && code.equals("1504")) {
                                // 1504 无数据，不提示
                            } else {
                                Tools.showToast("获取评论数据失败");
                            }
                            // 数据为空时隐藏评论区
                            if (commentList.size() == 0) {
                                linear_comment.setVisibility(View.GONE);
                            } else {
                                linear_comment.setVisibility(View.VISIBLE);
                            }

                            // Runs after the maps are filled, so getView finds a count and a
                            // status for each row. The comment area's visibility follows whatever
                            // the list holds after any response code.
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
     * 点赞/取消点赞
     */
    private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(GroupDetailActivity.this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(GroupDetailActivity.this).getUserId();
        }
        // The position must still be valid in commentList. It comes from the row that was tapped.
        commentId = commentList.get(position).getCommentId();
        ApiClient.laudComment(GroupDetailActivity.this, user_id, token, commentId,
                shop, type, status, new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Log.i("log", "response laudComment====================" + response.toString());
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {   //1200 成功
                                // Which way the counter moves depends on the current entry in
                                // likedStatusMap, not on the status that was sent. "1" becomes "0"
                                // and subtracts one; any other value, even a missing one, becomes
                                // "1" and adds one. For example, "赞3" turns into "赞4" after a like.
                                if (!"1".equals(likedStatusMap.get(position))) {
                                    likedStatusMap.put(position, "1");
                                    Tools.showToast("点赞成功");
                                    zanNums.put(position, zanNums.get(position) + 1);
                                    zan.setText("赞" + zanNums.get(position));
                                    btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                                    btnZan.setTextColor(getResources().getColor(R.color.home_color));
                                    btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
                                } else {
                                    likedStatusMap.put(position, "0");
                                    Tools.showToast("取消点赞成功");
                                    zanNums.put(position, zanNums.get(position) - 1);
                                    zan.setText("赞" + zanNums.get(position));
                                    btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                                    btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                                    btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
                                }
                            } else if (code != null && (code.equals("1701")
                                    || code.equals("1703")
                                    || code.equals("1702"))) {    //1701 1703 1702 Token失效，请重新登录
                                doTokenInvalid();
                                dismissProgressDialog();
                            } else {
                                // The status that was sent, "1" for like and "0" for unlike, only
                                // picks the wording of the failure toast.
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
     * 追加评论/回复
     */
    private void addCommentReply(int position) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(GroupDetailActivity.this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(GroupDetailActivity.this).getUserId();
        }
        // Empty text sends no request. The toast still shows, because the submit button dismisses
        // the dialog and calls this method whatever was typed.
        String editContent = edit_content.getText().toString();
        if (TextUtils.isEmpty(editContent)) {
            dismissProgressDialog();
            Tools.showToast("请输入回复内容！");
        } else {
            // The reply is attached to the comment at this position and also carries the product's
            // group_id.
            commentId = commentList.get(position).getCommentId();
            ApiClient.addCommentReply(GroupDetailActivity.this, user_id, token, commentId,
                    shop, type, group_id, editContent, new MyJsonHttpResponseHandler(GroupDetailActivity.this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            Log.i("log", "response addCommentReply====================" + response.toString());
                            if (response != null) {
                                String code = response.optString("code");
                                if (code != null && code.equals("1200")) {   //1200 成功
                                    Tools.showToast("回复成功");
                                    // Reloads the whole comment list, so the new reply appears
                                    // through initReply rather than by editing one row.
                                    getCommentData();
                                } else if (code != null && (code.equals("1701")
                                        || code.equals("1703")
                                        || code.equals("1702"))) {    //1701 1703 1702 Token失效，请重新登录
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

    private void initGroupData() {
        // The cache is updated only when the server sends a value. Otherwise the buy buttons see
        // the last stored value. The field must hold an integer string.
        if (!TextUtils.isEmpty(groupDetail.getRemainBuyNum())) {
            remainBuyNum = Integer.parseInt(groupDetail.getRemainBuyNum());
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }
        // The header image loads only when an image object exists and the view is still injected.
        if (groupDetail.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, groupDetail.getImages().getImgUrl(), iv_detail_img);
        }
        tv_detail_name.setText(groupDetail.getGoodsName());
        tv_detail_sells.setText("已售：" + groupDetail.getSelled());
        Log.i("log", "groupDetail.getDetail()================" + groupDetail.getDetail());
        tv_details.setText(groupDetail.getDetail());

        tv_detail_price_one.setText("市价：¥" + groupDetail.getOldPrice());
        tv_detail_price_jian.setText("¥" + groupDetail.getReducePrice());
        tv_detail_buy_price_one.setText("¥" + groupDetail.getCurrentPrice());
        tv_detail_buy_price_group.setText("¥" + groupDetail.getTeamPrice());
        tv_tuan_detail.setText(groupDetail.getNote());
        tv_detail_group.setText(groupDetail.getTeamNum() + "人团");
        // A collectionId of "0" sets the not-collected state, and any other non-empty value sets
        // the collected state. An empty one leaves isCollect and the icon unchanged.
        collectionId = groupDetail.getCollectionId();
        Log.i("log", "collectionId====================" + collectionId);
        // 设置收藏状态
        if (!TextUtils.isEmpty(collectionId)) {
            if (collectionId.equals("0")) {
                isCollect = false;
                setRightButtonThirdResourse(R.mipmap.icon_collect);
            } else {
                isCollect = true;
                setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
            }
        }
        // 初始化商品详情
        if (detailList != null) {
            // The list is cleared and refilled in place, so a second detail load replaces the
            // sections and does not append to them.
            detailList.clear();
            if (groupDetail.getGoodsDetail() != null) {
                detailList.addAll(groupDetail.getGoodsDetail());
            }
            initKnowDetail();
        }
    }

    private void initKnowDetail() {
        // Old section views are removed first, so each call rebuilds the list from detailList.
        if (linear_list != null) {
            linear_list.removeAllViews();
        }
        for (int i = 0; i < detailList.size(); i++) {
            // Each section inflates a view that shows its text only when non-empty and its image
            // only when an image object exists.
            View child = getLayoutInflater().inflate(R.layout.item_detail_images, null);
            ImageView mImg = (ImageView) child.findViewById(R.id.item_iv_detail);
            TextView mCotent = (TextView) child.findViewById(R.id.item_tv_detail_course);
            GoodsDetail goodsDetail = detailList.get(i);
            if (!TextUtils.isEmpty(goodsDetail.getDetail())) {
                mCotent.setVisibility(View.VISIBLE);
                mCotent.setText(goodsDetail.getDetail());
            } else {
                mCotent.setVisibility(View.GONE);
            }
            // The image is loaded twice. The bitmap target measures it and sets the view height,
            // and the second load draws it into the view.
            if (goodsDetail.getDetailImages() != null && mImg != null) {
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<?
                                    super Bitmap> glideAnimation) {
                                // The zero-size check keeps the height-to-width division finite.
                                if (resource != null && resource.getWidth() != 0 && resource.getHeight() != 0) {
                                    float hwScale = (float) resource.getHeight()
                                            / resource.getWidth();
                                    // The height is scaled to full screen width. For example, an
                                    // 800×1200 bitmap gives hwScale 1.5, and on a 1080-pixel-wide
                                    // screen the view becomes 1620 pixels tall.
                                    int heightImage = (int) (Tools.getScreenWidth(GroupDetailActivity.this) * hwScale);
                                    mImg.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, heightImage);
                                    mImg.setLayoutParams(params);
                                }
                            }
                        });
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).into(mImg);
            } else {
                mImg.setVisibility(View.GONE);
            }
            linear_list.addView(child);
        }
    }

    /**
     * ViewUtils binds this handler to the three IDs listed when inject runs in onCreate.
     */
    @OnClick({R.id.linear_buy_one, R.id.linear_buy_group, R.id.linear_more_comment})
    public void onUiClick(View v) {
        // One Intent per click. Each branch sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linear_buy_one:
                // Both buy branches need a token, and without one they go to doTokenInvalid.
                token = UserCache.getInstance(this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    // Read from UserCache rather than from the field, so it is the value
                    // initGroupData stored. With 0 stored, the limit tip shows and no order page
                    // opens.
                    remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                    if (remainBuyNum < 1) {
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    } else if (groupDetail != null) {
                        // This branch runs only once the detail has loaded, and reads its images
                        // without a check. The single price goes in
                        // product_price and the team price in pay_price.
                        intent.setClass(GroupDetailActivity.this, SubmitOrderActivity.class);
                        intent.putExtra("shop", shop);
                        intent.putExtra("product_id", groupDetail.getGoodsId());
                        intent.putExtra("product_image", groupDetail.getImages().getImgUrl());
                        intent.putExtra("product_name", groupDetail.getGoodsName());
                        intent.putExtra("good_type", groupDetail.getSingleType());
                        intent.putExtra("product_price", groupDetail.getCurrentPrice());
                        intent.putExtra("num", groupDetail.getTeamNum());   // 拼团数
                        intent.putExtra("pay_price", groupDetail.getTeamPrice());
                        intent.putExtra("product_oldprice", groupDetail.getOldPrice());
                        startActivity(intent);
                    }
                }
                break;
            // Group purchase: with no detail loaded yet, nothing starts. product_price and
            // pay_price both carry the team price, and team_num and num both carry the team size.
            case R.id.linear_buy_group:
                token = UserCache.getInstance(this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                    if (remainBuyNum < 1) {
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    } else {
                        intent.setClass(GroupDetailActivity.this, PayGroupActivity.class);
                        if (groupDetail != null) {
                            intent.putExtra("shop", shop);
                            intent.putExtra("team_num", groupDetail.getTeamNum());
                            intent.putExtra("product_id", groupDetail.getGoodsId());
                            intent.putExtra("product_image", groupDetail.getImages().getImgUrl());
                            intent.putExtra("product_name", groupDetail.getGoodsName());
                            intent.putExtra("product_price", groupDetail.getTeamPrice());
                            intent.putExtra("pay_price", groupDetail.getTeamPrice());
                            intent.putExtra("num", groupDetail.getTeamNum());
                            intent.putExtra("product_oldprice", groupDetail.getOldPrice());
                            intent.putExtra("note", groupDetail.getNote());
                            startActivity(intent);
                        }
                    }
                }
                break;
            // Opens the full comment list for this product. The request code brings control back
            // to onActivityResult.
            case R.id.linear_more_comment:  // 更多评论
                intent.setClass(this, CommentMoreListActivity.class);
                intent.putExtra("shop", shop);
                intent.putExtra("type", type);
                intent.putExtra("good_id", group_id);
                startActivityForResult(intent, REQUEST_COMMENT_MORE);
                break;
        }
    }

    /**
     * Any returning activity refreshes the adapter, which redraws the rows from the current list
     * and maps without calling the server.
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
            }
        }
    }

    /**
     * EventBus delivers every posted String here on the main thread, including this class's own
     * "tuan". Only "type_comment" has an effect: it reloads the comments.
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
     * Unregisters from EventBus so no event reaches this activity after it is destroyed, then
     * drops the header view and the detail list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        if (iv_detail_img != null) {
            iv_detail_img = null;
        }
        if (detailList != null) {
            detailList = null;
        }
    }

    /**
     * 评论列表
     */
    class CommentAdapter extends BaseAdapter {
        /**
         * Created on the first reply dialog and reused, so its listener is registered once for the
         * adapter's life.
         */
        private SoftKeyboardStateHelper softKeyboardStateHelper;

        /**
         * Adapter rows mirror commentList by index. Rows are reached directly through the list and
         * maps, and getItem and getItemId are plain placeholders.
         */
        @Override
        public int getCount() {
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

        /**
         * Recycled rows keep their old state, so every visible part (reply button, grid, like
         * style) is set in both branches on each call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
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
                holder.viewDivider = (View) convertView.findViewById(R.id.view_divider);
                holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position indexes commentList, zanNums and likedStatusMap alike.
            Comment comment = commentList.get(position);
            // 判断评论用户是否可追评
            if (comment.getUser() != null
                    && user_id.equals(comment.getUser().getUserId())) {
                // The reply button shows only when the comment's author ID equals the current
                // user_id.
                holder.mBtnComment.setVisibility(View.VISIBLE);
            } else {
                holder.mBtnComment.setVisibility(View.GONE);
            }
            if (comment.getUser() != null) {
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(GroupDetailActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }
            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());
            // Shows "赞" plus the count stored for this position in zanNums.
            holder.mZan.setText("赞" + zanNums.get(position));

            // Normalises the score text. For example, "4.5分" becomes "4.5", is shown as "4.5分" and
            // sets the rating to 4.5. A null score shows just "分" and leaves the rating bar as it
            // was.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");
            // A non-empty score must parse as a float, or Float.parseFloat throws.
            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }
            // Each row gets its own image adapter over its comment's images, and the grid is
            // hidden when there are none.
            holder.mImgsGrid.setAdapter(new ImageAdapter(comment.getImages()));
            images = comment.getImages();
            if (images != null && images.size() > 0) {
                holder.mImgsGrid.setVisibility(View.VISIBLE);
            } else {
                holder.mImgsGrid.setVisibility(View.GONE);
            }

            // Only the exact string "1" gives the liked style. Any other value, or no entry, gives
            // the plain style.
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
            } else {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
            }
            // 初始化评论回复
            initReply(holder.linear_reply, position);

            // The listener hands this row's views to zanCollect, so a successful like updates the
            // row directly without a reload.
            final ViewHolder finalHolder = holder;
            // 点赞
            holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a stored "1" sends an unlike ("0"). Any other value, including a
                    // missing entry, sends a like ("1").
                    if (!"1".equals(likedStatusMap.get(position))) {
                        zanCollect("1", position, finalHolder.mBtnZan, finalHolder.mZan);
                    } else {
                        zanCollect("0", position, finalHolder.mBtnZan, finalHolder.mZan);
                    }
                }
            });
            // Opens the reply dialog for this comment. The button is visible only for the viewer's
            // own comments.
            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(position);
                }
            });
            return convertView;
        }

        /**
         * 初始化评论回复列表
         *
         * @param linear_reply 回复列表布局
         * @param postion      评论所在位置
         */
        public void initReply(LinearLayout linear_reply, final int postion) {
            // Clears the reply rows left from a recycled view, then adds one row per reply of the
            // comment at this position.
            if (linear_reply != null) {
                linear_reply.removeAllViews();
            }

            // A comment without replies, or with an empty reply list, leaves the container empty.
            final Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();
            if (commentReplys != null) {
                List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
                if (commentReply != null && commentReply.size() > 0) {
                    for (int i = 0; i < commentReply.size(); i++) {
                        View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                        TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);
                        String userName;
                        // A reply whose user id matches the comment author is labelled with the
                        // author's nickname. Any other reply is labelled as the shop's answer.
                        // A comment without a user labels every reply as the shop's answer.
                        if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())) {
                            userName = comment.getUser().getNickname() + "：";
                        } else {
                            userName = "商家回应：";
                        }
                        // The label is coloured by StringFormatUtils. For example, in "商家回应：谢谢"
                        // only "商家回应：" takes the colour.
                        String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                        StringFormatUtils spanStr = new StringFormatUtils(GroupDetailActivity.this,
                                wholeStr, userName, R.color.color_66afff).fillColor();
                        mCotent.setText(spanStr.getResult());
                        // Replies to the viewer's own comment can be tapped to open the reply
                        // dialog again.
                        if (comment.getUser() != null && user_id.equals(comment.getUser().getUserId())) {
                            mCotent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
         * 评论/回复
         */
        public void showCommentDialog(final int position) {
            // A new dialog and input box are built on each call and replace the fields, so later
            // reads of dialog and edit_content refer to this one.
            dialog = new Dialog(GroupDetailActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);
            edit_content.requestFocus();
            // The keyboard is toggled 300 ms later through a Handler posted from this call, after
            // show() has run at the end of the method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
            // The keyboard listener on the page root is attached only once. On close it dismisses
            // the current dialog, and on open and close it refreshes the list.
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
            // Send, Done or an Enter key-down submits. Here empty text does nothing and the dialog
            // stays open.
            edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        String editContent = edit_content.getText().toString();
                        if (!StringUtils.isEmpty(editContent)) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            addCommentReply(position);
                        }
                    }
                    // Returning false lets the IME's default handling of the action continue.
                    return false;
                }
            });
            // The commit button always dismisses and calls addCommentReply, which checks for empty
            // text itself.
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });
            // The dialog sits at the bottom and is as wide as the display reports. Its height
            // wraps the content.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            // Touching outside dismisses the dialog without sending anything.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Holds the views of a comment row so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mTime;
            RatingBar mRatingBar;
            TextView mScore;
            TextView mCotent;
            TextView mNum;
            TextView mZan;
            TextView mBtnZan;
            TextView mBtnComment;
            NoScrollGridView mImgsGrid;
            View viewDivider;
            LinearLayout linear_reply;
        }
    }

    /**
     * 评论图片列表适配器
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * The list given at construction. A null list yields zero cells.
         */
        private final List<Comment.Image> images;

        ImageAdapter(List<Comment.Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An image whose URL is empty keeps its cell but hides the picture.
            if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(GroupDetailActivity.this, images.get(position).getImgUrl(), holder.mImg);
            } else {
                holder.mImg.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
        }
    }
}
