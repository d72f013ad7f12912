/*
 * Shows the detail page for one activity item, identified by the shop, type and goods id in the
 * launching intent, together with its user comments. onCreate reads the extras and starts two
 * requests. getActDetailData fills the header, prices, contact number, collection icon and detail
 * images. getCommentData fills commentList and the per-position like counts and statuses that
 * CommentAdapter renders. Title-bar buttons share the item and toggle its collection state;
 * comment rows can be liked, and replies go through a bottom dialog. Each successful like or
 * reply, and each "type_comment" EventBus string, reloads the comments; row positions are the keys
 * shared by commentList, zanNums and likedStatusMap.
 */
package com.syderel.educate.qusaye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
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
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.qusaye.model.GoodsDetail;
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
 * Calls inherited helpers that are not declared here, such as showProgressDialog, shareAction,
 * doTokenInvalid and the tip dialogs. Every network callback runs dismissProgressDialog before it
 * looks at the response.
 */
public class ActDetailTYWActivity extends TitleBarBaseActivity {
    /**
     * Intent extra key for the goods id. It is stored in good_id and sent with the detail,
     * add-collection, comment-list and reply requests.
     */
    public static final String CODE_ACT_ID = "act_id";
    public static final String CODE_TYPE = "type";
    /**
     * Intent extra key whose value onCreate compares with IS_BUSINESS. A match hides the buy bar
     * and its divider.
     */
    public static final String CODE_FROM_BUSINESS ="from_business";
    public static final String IS_BUSINESS = "is_business";
    /**
     * Request code for CommentMoreListActivity. onActivityResult refreshes the adapter whatever
     * the result is.
     */
    public static final int REQUEST_COMMENT_MORE = 1001;
    public static final String CODE_IS_TICKET="is_ticket";
    /**
     * Stays null until a detail response with code "1200" arrives. Sharing, buying, the base-id
     * passed to the more-comments screen, and the reply permission check in each row all test it
     * before they read it.
     */
    private ActDetailModel.ActDetailData actDtailData;

    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.divider1)
    private View divider;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_price)
    private TextView current_price;
    @ViewInject(R.id.tv_old_price)
    private TextView old_price;
    @ViewInject(R.id.tv_detail_price)
    private TextView tv_current_price;
    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;
    @ViewInject(R.id.tv_detail_reason)
    private TextView tv_detail_reason;
    @ViewInject(R.id.tv_act_time)
    private TextView tv_act_time;
    @ViewInject(R.id.tv_act_recommend_age)
    private TextView tv_recommend_age;
    @ViewInject(R.id.tv_act_tell)
    private TextView tv_act_tell;
    @ViewInject(R.id.linear_buy)
    private LinearLayout linear_buy;
    @ViewInject(R.id.linear_list)
    private LinearLayout linear_list;
    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;
    @ViewInject(R.id.item_tv_introduce_course)
    private TextView item_tv_introduce_course;
    @ViewInject(R.id.list_detail_comment)
    private NoScrollListView listview_comment;
    @ViewInject(R.id.linear_comment)
    private LinearLayout linear_comment;
    /**
     * Filled by initActData and turned into views by initKnowDetail. onDestroy sets it to null,
     * which is why initActData checks it for null first.
     */
    private List<GoodsDetail> goodsDetails = new ArrayList<GoodsDetail>();
    /**
     * Replaced as a whole by every comment fetch that returns a comment array. The adapter
     * positions index both this list and the two maps below, so all three must be rebuilt
     * together.
     */
    private List<Comment> commentList = new ArrayList<>();
    /**
     * Holds the image list of the row bound most recently. Each grid gets its own adapter, so this
     * field does not drive what the grids show.
     */
    private List<Comment.Image> images = new ArrayList<>();

    private CommentAdapter commentAdapter;
    private ImageAdapter imageAdapter;

    /**
     * Set only by showCommentDialog and read by addCommentReply. A reply therefore needs a dialog
     * to have been opened first; the text can still be read after the dialog is dismissed.
     */
    private EditText edit_content;

    /**
     * The reply dialog opened most recently. A back press or the soft keyboard closing dismisses
     * it.
     */
    public Dialog dialog;
    /**
     * Maps a row position to its like count, parsed from likedQuantity. An empty value is stored
     * as 0, so a row shows "赞0".
     */
    private Map<Integer, Integer> zanNums = new HashMap<>();
    /**
     * Maps a row position to the like status string from the server. Only "1" gives the
     * highlighted button style and sends the unlike request; any other value or a missing entry is
     * treated as not liked.
     */
    private Map<Integer, String> likedStatusMap = new HashMap<>();
    /**
     * Parsed from the detail and written to UserCache. The buy click reads the cached value back,
     * not this field.
     */
    private int remainBuyNum;

    private String shop = "";
    private String type = "";
    private String good_id = "";
    private String is_business = "";
    /**
     * token and user_id are filled in onCreate and re-read from UserCache when empty before each
     * write request. This lets a login done after the page opened take effect.
     */
    private String user_id = "";
    private String token = "";

    /**
     * The detail response sets it, and "0" there means not collected. A successful add replaces it
     * with the returned collectionId, which the delete request then sends.
     */
    private String collectionId = "";

    /**
     * Scratch copy of the id of the comment being liked or replied to. It is overwritten on each
     * call.
     */
    private String commentId = "";
    /**
     * Decides whether the collect button sends an add or a delete. Only the detail response and
     * the two collection callbacks change it.
     */
    private boolean isCollect;
    private boolean isZan;
    /**
     * Contact phone number from the detail. When it is empty, a tap on the phone row does nothing.
     */
    private String number = "";

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_act_tyw;
    }

    /**
     * Sets up three title-bar buttons: share on the right, the second one hidden, and the collect
     * toggle as the third.
     */
    @Override
    public boolean initTitleBar() {
        setTitleText("活动详情");
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays "" when the detail has no image, so the share call still goes through with
                // an empty image URL.
                String imgUrl = "";
               if(actDtailData!=null) {
                    if(actDtailData.getImages()!=null&&actDtailData.getImages().getImgUrl()!=null) {
                        imgUrl = actDtailData.getImages().getImgUrl();
                    }
                   // When the detail text is empty, a fixed promotional sentence is used as the
                   // share text.
                   String text = actDtailData.getDetail();
                   if(TextUtils.isEmpty(text)) {
                       text = "我在学加加看到了一个很棒的活动，你也快来看看吧~";
                   }
                    shareAction(actDtailData.getGoodsName(), text, imgUrl,actDtailData.getShareUrl());
                }else{
                    // Reached when the share button is tapped before a detail response has set
                    // actDtailData, or when loading the detail failed.
                    Tools.showToast("分享失败！");
                }
            }
        });
        setRightButtonSecondVisible(false);
        setRightButtonThirdly(R.mipmap.icon_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is re-read on every tap, so a login made on another screen counts. An
                // empty token goes to doTokenInvalid instead of the network.
                token = UserCache.getInstance(ActDetailTYWActivity.this).getToken();
                if (StringUtils.isEmpty(token)) {
                    //token为空,未登录
                    doTokenInvalid();
                } else {
                    // isCollect chooses the request; the delete request sends the collectionId
                    // taken from the detail or the add response.
                    if (!isCollect) {
                        postAddCollect(good_id);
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
        // Binds the @ViewInject fields and the @OnClick handler. It must run before the lines
        // below, which use linear_buy and divider.
        ViewUtils.inject(this);
        // Lets onEventMainThread receive posted strings. onDestroy unregisters it to balance this
        // call.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        shop = intent.getStringExtra("shop");
        type = intent.getStringExtra(CODE_TYPE);
        good_id = intent.getStringExtra(CODE_ACT_ID);
        is_business = intent.getStringExtra(CODE_FROM_BUSINESS);
        // Null-safe check, because the extra is absent when the caller did not set it.
        if (is_business != null && is_business.equals(IS_BUSINESS)) {
            linear_buy.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        // The adapter must exist before the comment response arrives, because that callback calls
        // commentAdapter.notifyDataSetChanged without a null check.
        initListView();
        // Both requests are started without waiting for each other, so their responses can arrive
        // in either order. The detail callback refreshes the adapter as well, because rows read
        // actDtailData to decide whether to show reply buttons.
        getActDetailData(good_id);
        getCommentData();
    }

    private void initListView() {
        commentAdapter = new CommentAdapter();
        listview_comment.setAdapter(commentAdapter);
        imageAdapter = new ImageAdapter();
        listview_comment.setFocusable(false);//当前listview设置为不获得焦点，不让它弹出键盘
        listview_comment.setFocusableInTouchMode(false);
    }

    /**
     * Loads the item detail. It re-reads user_id and token from UserCache first, so the server can
     * return this user's collection state.
     */
    private void getActDetailData(String goods_id) {
        showProgressDialog();
        user_id = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        ApiClient.getActDetail(this, shop, type, goods_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response ActDetail====================" + response.toString());
                ActDetailModel actDetailModel = JsonUtil.getObject(response.toString(), ActDetailModel.class);
                String code = actDetailModel.getCode();
                // Only code "1200" with non-null data reaches initActData. Code "1504" shows a
                // resource string, and any other code shows a generic failure toast.
                if (code != null && code.equals("1200")) {
                    actDtailData = actDetailModel.getData();
                    if (actDtailData != null) {
                        initActData();
                        // Rebinds the comment rows now that actDtailData holds the base id, which
                        // the reply-permission check compares against.
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取活动详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取活动详情数据失败");
                Log.i("log", "error ActDetail====================" + error);
            }
        });
    }

    /**
     * Adds the item to the user's collection. Empty token or user_id values are first filled from
     * UserCache.
     */
    private void postAddCollect(String goods_id) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        ApiClient.postAddCollect(this, type, shop, goods_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response postAddCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // The collectionId comes from the response's data object and is kept for a
                        // later delete. If data is missing, the previous id stays.
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            collectionId = data.optString("collectionId");
                        }
                        isCollect = true;
                        Tools.showToast("收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
                        // Broadcasts "activity" on EventBus. This page's own onEventMainThread has
                        // no case for it, so only other subscribers react.
                        EventBus.getDefault().post("activity");
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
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
     * Removes the collection identified by collection_id. It does not send good_id, type or shop.
     */
    private void postDeleteCollect(String collection_id) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        ApiClient.postDeleteCollect(this, collection_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response postDeleteCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // collectionId is left as it was, but with isCollect false the next tap
                        // sends an add request anyway.
                        isCollect = false;
                        Tools.showToast("取消收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_collect);
                        EventBus.getDefault().post("activity");

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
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
     * Fetches the comment list for good_id. The four fixed string arguments are passed unchanged
     * on every call.
     */
    private void getCommentData() {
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
                                if (commentData.getComment() != null) {
                                    // Replaces the list and rebuilds both maps by index. For
                                    // example, a comment at index 2 with likedQuantity "12" gives
                                    // zanNums 2→12, and an empty quantity gives 0. The maps are
                                    // not cleared first, so entries for higher indexes from an
                                    // older, longer list stay in them.
                                    commentList = commentData.getComment();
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
                        }
                    } else if (code == null || !code.equals("1504")) {
                        Tools.showToast("获取评论数据失败");
                    }
                    // The comment section is shown or hidden for every non-null response, whatever
                    // its code, based on the list size at that moment.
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

    //status:1点赞，0取消点赞
    private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // The commentId is read when the request starts, from the list as it is at that moment.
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
                        // The toggle follows the locally stored status, not the status argument.
                        // "1" becomes "0", and any other value, including a missing entry, becomes
                        // "1".
                        if (!"1".equals(likedStatusMap.get(position))) {
                            likedStatusMap.put(position, "1");
                            Tools.showToast("点赞成功");
                            // Starts a full reload that rebuilds likedStatusMap from the server.
                            // Meanwhile the button is restyled at once, so the row looks right
                            // before the reload finishes.
                            getCommentData();
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                            btnZan.setTextColor(getResources().getColor(R.color.home_color));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
                        } else {
                            likedStatusMap.put(position, "0");
                            Tools.showToast("取消点赞成功");
                            // Same order as the like branch: a local status flip, then a reload,
                            // then the un-highlighted style is applied right away.
                            getCommentData();
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                            btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        dismissProgressDialog();
                    } else {
                        // Only the status argument decides which failure wording is shown: "1"
                        // gives the like message, and anything else gives the unlike message.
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
     * Sends the text in edit_content as a reply to the comment at position. Empty text only shows
     * a prompt and sends nothing.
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
            // The reply carries the comment id plus good_id, shop and type, so the server can
            // attach it to this item's comment.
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
                            // A successful reply reloads the whole comment list, so the new reply
                            // appears through initReply.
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
     * Runs only with a non-null actDtailData. It fills every header view, the collection state and
     * the detail image list.
     */
    private void initActData() {
        if (!TextUtils.isEmpty(actDtailData.getRemainBuyNum())) {
            // Parsed only when present, so an empty value leaves the previously cached count in
            // UserCache. The value must be a decimal integer string.
            remainBuyNum = Integer.parseInt(actDtailData.getRemainBuyNum());//剩余购买数
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }
        //轮播图片,详情课程图片
        if (actDtailData.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, actDtailData.getImages().getImgUrl(), iv_detail_img);
        }
        tv_detail_name.setText(actDtailData.getGoodsName());
        // The same prices go to both the header pair and the bottom-bar pair, each with a "¥"
        // prefix.
        current_price.setText("¥" + actDtailData.getCurrentPrice());
        old_price.setText("¥" + actDtailData.getOldPrice());
        // OR-ing the flag keeps the paint's existing flags and adds strike-through to the old
        // price.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
        tv_detail_sells.setText("已有" + actDtailData.getJoinNum() + "人参加");
        tv_detail_reason.setText(actDtailData.getDetail());
        tv_act_time.setText("活动时间：" + actDtailData.getActivityTime());
        tv_recommend_age.setText("推荐年龄：" + actDtailData.getRecommendAge());
        // If the number is null, the phone text keeps its layout value; number stays null and the
        // call dialog never opens.
        number = actDtailData.getPhone();
        if (number != null) {
            tv_act_tell.setText("联系电话：" + number);
        }

        tv_current_price.setText("¥" + actDtailData.getCurrentPrice());
        tv_old_price.setText("¥" + actDtailData.getOldPrice());
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
        //是否收藏
        collectionId = actDtailData.getCollectionId();
        Log.i("log", "collectionId====================" + collectionId);
        // An empty collectionId leaves isCollect and the icon unchanged. "0" means not collected,
        // and any other value is treated as a collection id to delete later.
        if (!TextUtils.isEmpty(collectionId)) {
            if (collectionId.equals("0")) {
                //未收藏
                isCollect = false;
                setRightButtonThirdResourse(R.mipmap.icon_collect);
            } else {
                isCollect = true;
                setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
            }
        }
        //课程详情界面信息
        if (goodsDetails != null) {
            // Clearing before addAll keeps repeated detail loads from doubling the images. A
            // missing detail list still calls initKnowDetail, which then removes all old rows.
            goodsDetails.clear();
            if (actDtailData.getGoodsDetail() != null) {
                goodsDetails.addAll(actDtailData.getGoodsDetail());
            }
            initKnowDetail();
        }
    }

    /**
     * Rebuilds linear_list from goodsDetails, one inflated row per entry. Each row shows its text
     * if present and its image, sized to the screen width.
     */
    private void initKnowDetail() {
        if (linear_list != null) {
            linear_list.removeAllViews();
        }
        for (int i = 0; i < goodsDetails.size(); i++) {
            // Inflated without a parent. The image's LayoutParams are set later, once the bitmap
            // size is known.
            View child = getLayoutInflater().inflate(R.layout.item_detail_images, null);
            final ImageView mImg = (ImageView) child.findViewById(R.id.item_iv_detail);
            TextView mCotent = (TextView) child.findViewById(R.id.item_tv_detail_course);
            GoodsDetail goodsDetail = goodsDetails.get(i);
            if (!TextUtils.isEmpty(goodsDetail.getDetail())) {
                mCotent.setVisibility(View.VISIBLE);
                mCotent.setText(goodsDetail.getDetail());
            } else {
                mCotent.setVisibility(View.GONE);
            }
            if (goodsDetail.getDetailImages() != null) {
                // The first load fetches the bitmap only to measure it, and the second load below
                // does the display. The height is the screen width times height/width; for
                // example, an 800×400 bitmap on a 1080-pixel-wide screen gives 0.5 × 1080 = 540.
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A zero width or height skips resizing, so the image keeps its inflated
                        // layout size.
                        if (resource != null && resource.getWidth() != 0 && resource.getHeight() != 0) {
                            int heightImage;
                            float hwScale = (float) resource.getHeight() / (float) resource.getWidth();
                            heightImage = (int) (hwScale * Tools.getScreenWidth(ActDetailTYWActivity.this));
                            mImg.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightImage);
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

    @OnClick({R.id.relative_tell, R.id.tv_detail_buy, R.id.linear_more_comment})
    public void onUiClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relative_tell:
                // Only a non-empty number opens the confirm dialog. Confirming starts ACTION_CALL
                // with a tel: URI, and that platform action needs the CALL_PHONE permission.
                if (!TextUtils.isEmpty(number)) {//联系电话不为空
                    showTipDialogNotitle(number, "呼叫", -1, "取消", -1, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                }
                break;
            case R.id.tv_detail_buy:
                //购买按钮
                //校验是否登录
                token = UserCache.getInstance(this).getToken();
                // An empty token goes to doTokenInvalid and opens no order screen.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                    break;
                }
                //判断购买次数
                remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                // Uses the count cached by initActData. For example, a cached 0 shows the
                // over-limit tip, and no order screen opens.
                if (remainBuyNum < 1) {
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    break;
                }
                // Before the detail has loaded, the buy tap does nothing past the checks above.
                if (actDtailData != null) {
                    intent.setClass(this, SubmitOrderActivity.class);
                    intent.putExtra("shop", shop);
                    if (actDtailData.getImages() != null) {
                        intent.putExtra("product_image", actDtailData.getImages().getImgUrl());
                    }
                    intent.putExtra("product_name", actDtailData.getGoodsName());
                    intent.putExtra("product_id", actDtailData.getGoodsId());
                    intent.putExtra("good_type", actDtailData.getType());
                    intent.putExtra("product_price", actDtailData.getCurrentPrice());
                    intent.putExtra("product_oldprice", actDtailData.getOldPrice());
                    //跳转到提交订单（购买页面），将商品数据传递过去
                    startActivity(intent);
                }
                break;
            case R.id.linear_more_comment:
                //评价更多记录界面
                intent.setClass(this, CommentMoreListActivity.class);
                intent.putExtra("shop", shop);
                intent.putExtra("type", type);
                intent.putExtra("good_id", good_id);
                if (actDtailData != null) {
                    intent.putExtra("base_id", actDtailData.getBaseId());
                }
                // The result comes back to onActivityResult, which rebinds the comment rows.
                startActivityForResult(intent,REQUEST_COMMENT_MORE);
                break;
        }
    }

    /**
     * Rebinds the rows for any request and result code. The switch on RESULT_OK has no cases, so
     * the result itself is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK) {
           switch (requestCode) {
               default:
                   break;
           }
        }
    }

    /**
     * Binds one row per commentList entry. It reads like counts and statuses by position from
     * zanNums and likedStatusMap, and it starts the like and reply actions.
     */
    class CommentAdapter extends BaseAdapter {
        /**
         * Created once, on the first reply dialog. Because of that, its listener is only
         * registered once, for the life of the adapter.
         */
        private SoftKeyboardStateHelper softKeyboardStateHelper;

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their holder. Everything below is set again on every bind, so no
            // old row state leaks through.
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
                holder.mImgsGrid = (NoScrollGridView) convertView.findViewById(R.id.gridview_comment_img);//评论照片
                holder.viewDivider = (View) convertView.findViewById(R.id.view_divider);
                holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Comment comment = commentList.get(position);

            String baseId = UserCache.getInstance(ActDetailTYWActivity.this).getBaseId();//当前用户是否为商家
            // The reply button shows when the current user wrote the comment, or when the cached
            // base id equals the item's base id. initReply uses the same rule for tapping existing
            // replies.
            if ((comment.getUser() != null && user_id.equals(comment.getUser().getUserId()))||(actDtailData!=null&&baseId.equals(actDtailData.getBaseId()))) {
                holder.mBtnComment.setVisibility(View.VISIBLE);
            } else {
                holder.mBtnComment.setVisibility(View.GONE);
            }
            if (comment.getUser() != null) {
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(ActDetailTYWActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }
            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());
            // Reads the count stored when the list was loaded. For example, 12 is shown as "赞12".
            holder.mZan.setText("赞" + zanNums.get(position));
            // A null score becomes "" and a trailing "分" is removed before parsing. "4.5分" becomes
            // "4.5", is shown as "4.5分", and rates 4.5; an empty score shows just "分" and leaves
            // the rating bar unchanged.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");
            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }
            // Each grid is given its own ImageAdapter holding this comment's list.
            images = comment.getImages();
            if (images != null && images.size() > 0) {
                holder.mImgsGrid.setVisibility(View.VISIBLE);
                holder.mImgsGrid.setAdapter(new ImageAdapter(images));
            } else {
                holder.mImgsGrid.setVisibility(View.GONE);
            }
            // The button style comes from the stored status, so recycled rows take the style of
            // their current position.
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
            } else {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
            }
            // Called on every bind because a recycled row's reply container still holds the
            // previous comment's replies.
            initReply(holder.linear_reply, position);
            holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or unrecognised status sends "1", the like request.
                    if (!"1".equals(likedStatusMap.get(position))) {
                        //点赞
                        zanCollect("1", position, holder.mBtnZan, holder.mZan);
                    } else {
                        //取消点赞
                        zanCollect("0", position, holder.mBtnZan, holder.mZan);
                    }
                }
            });
            // Tapping opens the reply dialog for this row's position. The button is only visible
            // when the permission check above passes.
            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(position);
                }
            });

            return convertView;
        }

        /**
         * Fills the reply container for the comment at postion, one inflated row per reply. It
         * clears the container first so replies are not added twice.
         */
        public void initReply(LinearLayout linear_reply, final int postion) {
            if (linear_reply != null) {
                linear_reply.removeAllViews();
            }
            Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();
            View child;
            if (commentReplys != null) {
                List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
                if (commentReply != null && commentReply.size() > 0) {
                    for (int i = 0; i < commentReply.size(); i++) {
                        child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                        TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);
                        String userName;
                        // A reply written by the comment's own author is prefixed with that
                        // author's nickname. Every other reply gets the fixed label.
                        if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())) {
                            userName = comment.getUser().getNickname() + "：";
                        } else {
                            userName = "商家回应：";
                        }
                        String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                        // The formatter is given the full text, the name prefix and a colour
                        // resource, and its result becomes the reply text.
                        StringFormatUtils spanStr = new StringFormatUtils(ActDetailTYWActivity.this, wholeStr, userName, R.color.color_66afff).fillColor();
                        mCotent.setText(spanStr.getResult());
                        String baseId = UserCache.getInstance(ActDetailTYWActivity.this).getBaseId();//当前用户是否为商家
                        // Tapping a reply opens the dialog for the parent comment's position, so
                        // the answer goes to the comment rather than to the reply. The same
                        // permission rule as the row's reply button applies.
                        if ((comment.getUser() != null && user_id.equals(comment.getUser().getUserId()))||(actDtailData!=null&&baseId.equals(actDtailData.getBaseId()))) {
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
         * Builds a new dialog on every call and stores it in the shared dialog field. It also
         * points edit_content at the dialog's own EditText, which addCommentReply reads.
         */
        public void showCommentDialog(final int position) {
            dialog = new Dialog(ActDetailTYWActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);
            edit_content.requestFocus();
            // The keyboard toggle is delayed by 300 ms, so it runs after dialog.show at the end of
            // this method has put the EditText on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
            if (softKeyboardStateHelper == null) {
                // Watches the linear_main root. When the keyboard closes, the current dialog is
                // dismissed and the rows are rebound.
                softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.linear_main));
                softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {//软键盘打开

                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {//软键盘关闭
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
                    // Send, Done, or an Enter key-down submits, but only when the text is not
                    // empty. Returning false leaves the default editor handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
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
            // The commit button has no empty check of its own; addCommentReply catches empty text
            // and shows a prompt.
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });
            // Anchors the dialog to the bottom and makes it as wide as DisplayUtil reports for the
            // display.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mTime;
            TextView mScore;
            RatingBar mRatingBar;
            TextView mCotent;
            TextView mNum, mZan;
            NoScrollGridView mImgsGrid;
            TextView mBtnZan, mBtnComment;
            View viewDivider;
            LinearLayout linear_reply;
        }

    }

    /**
     * getCount and getView follow the list given to this adapter, which belongs to one comment.
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * Assigned once in the constructor, so each grid stays bound to the comment list it was
         * created with.
         */
        private final List<Comment.Image> images;

        /**
         * Gives an adapter with no images.
         */
        ImageAdapter() {
            this(new ArrayList<Comment.Image>());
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty URL hides the cell's image, but the grid cell itself is still counted.
            if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(ActDetailTYWActivity.this, images.get(position).getImgUrl(), holder.mImg);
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
     * Called by EventBus on the main thread for posted String events, because of the method's
     * name. Only "type_comment" causes an action, a comment reload; "activity", which this class
     * posts itself, matches no case.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          actdetailactivity");
        switch (type) {
            case "type_comment":
                Log.i("log", "收到EventBus 刷新tyw活动评论列表");
                getCommentData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any open reply dialog before the activity finishes.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Matches the register call in onCreate, so this destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        if (iv_detail_img != null) {
            iv_detail_img=null;
        }
        if (goodsDetails != null) {
            goodsDetails = null;
        }
    }
}
