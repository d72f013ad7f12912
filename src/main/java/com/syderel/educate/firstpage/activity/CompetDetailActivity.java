/*
 * Shows one competition's detail page and drives sign-up, sharing, buying and comment replies for
 * it. onCreate reads the shop, type, city and goods id extras plus the cached token and user id,
 * sets up the list adapters and requests the detail. A successful detail response fills the
 * header, price, time and contact views, the package list and the image-and-text blocks, and only
 * then starts the comment request. Comments feed position-keyed like counts and like states that
 * CommentAdapter reads when binding rows; like and reply actions call the server and then refetch
 * the comments. Sign-up goes through an input dialog, then either a payment screen for a priced
 * competition or a confirmation dialog whose confirm button posts the application.
 */
package com.syderel.educate.firstpage.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.qusaye.model.GoodsDetail;
import com.syderel.educate.qusaye.model.GroupDetail;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.RegexUtils;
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
 * 比赛详情页
 */
public class CompetDetailActivity extends TitleBarBaseActivity {
    /**
     * Keys for intent extras. onCreate reads the city id through CODE_CITY_ID but reads "type" and
     * "good_id" as literals with the same text, so changing a constant's value does not change
     * what onCreate reads.
     */
    public static final String CODE_FROM_BUSINESS = "from_business";
    public static final String CODE_CITY_ID = "city_id";
    public static final String CODE_GOOD_ID = "good_id";
    public static final String CODE_TYPE = "type";

    /**
     * Request code used when opening the full comment list; onActivityResult refreshes the comment
     * adapter for any returning result, whatever its code.
     */
    public static final int REQUEST_COMMENT_MORE = 1001;

    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;      //商品缩略图
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;      //商品名称
    @ViewInject(R.id.tv_category)
    private TextView tv_category;      //商品类型
    @ViewInject(R.id.tv_school)
    private TextView tv_school;      //学校

    /**
     * Header price pair; initCompetData writes the same current and old price values into the
     * lower tv_detail_price and tv_detail_old_price pair, and strikes through both old prices.
     */
    @ViewInject(R.id.tv_price)
    private TextView current_price;        //当前上边栏价格
    @ViewInject(R.id.tv_old_price)
    private TextView old_price;        //当前上边栏原价

    @ViewInject(R.id.tv_detail_price)
    private TextView tv_current_price;        //当前现价
    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_old_price;        //当前原价

    @ViewInject(R.id.tv_detail_sells)
    private TextView tv_detail_sells;      //参加人数

    @ViewInject(R.id.tv_award_detail)
    private TextView tv_award_detail;      //奖励

    @ViewInject(R.id.tv_award_price)
    private TextView tv_award_price;      //报名价格

    @ViewInject(R.id.tv_apply_time)
    private TextView tv_apply_time;      //报名时间

    @ViewInject(R.id.tv_act_time)
    private TextView tv_act_time;      //比赛时间

    @ViewInject(R.id.tv_act_recommend_age)
    private TextView tv_compet_age;      //推荐年龄

    @ViewInject(R.id.tv_act_tell)
    private TextView tv_act_tell;      //活动联系方式

    @ViewInject(R.id.relative_tell)
    private RelativeLayout relative_tell;
    @ViewInject(R.id.view_divider_tell)
    private View view_divider_tell;

    @ViewInject(R.id.tv_act_address)
    private TextView tv_act_address;      //活动地址

    @ViewInject(R.id.tv_apply_require)
    private TextView tv_apply_require;      //报名要求

    @ViewInject(R.id.tv_detail_all_price)
    private TextView tv_detail_all_price;        //总价值
    @ViewInject(R.id.tv_detail_dicount)
    private TextView tv_detail_dicount;        //优惠价

    @ViewInject(R.id.list_detail_product)
    private NoScrollListView list_detail_act;
    @ViewInject(R.id.item_tv_introduce_course)
    private TextView item_tv_introduce_course;

    @ViewInject(R.id.list_detail_comment)
    private NoScrollListView listview_comment;
    private CompetDetailActivity.ActAdapter actAdapter;
    private CompetDetailActivity.CommentAdapter commentAdapter;
    /**
     * imageAdapter is built here while the images field is still an empty list, so it has no
     * cells; comment rows do not use it and get their own ImageAdapter from CommentAdapter.getView
     * instead.
     */
    private CompetDetailActivity.ImageAdapter imageAdapter;

    @ViewInject(R.id.linear_list)
    private LinearLayout linear_list;
    @ViewInject(R.id.linear_comment)
    private LinearLayout linear_comment;

    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;

    /**
     * Backing lists for the adapters and the detail block: initCompetData clears and refills
     * groupDetails and goodsDetails from each detail response, and getCommentData swaps
     * commentList for the server list when one is returned.
     */
    private List<GroupDetail> groupDetails = new ArrayList<>();      //套餐列表
    private List<GoodsDetail> goodsDetails = new ArrayList<>();      //图文信息列表
    private List<Comment> commentList = new ArrayList<>();              //评论列表
    /**
     * Scratch slot shared with ImageAdapter: CommentAdapter.getView assigns one comment's images
     * here right before creating that row's ImageAdapter, which copies the reference at
     * construction, so the order of those two steps decides which images a grid shows.
     */
    private List<Comment.Image> images = new ArrayList<>();
    /**
     * Like counts and like states keyed by row position in commentList, filled by getCommentData
     * and read by CommentAdapter; an empty count string is stored as 0, and a state of "1" is
     * drawn as liked.
     */
    private Map<Integer, Integer> zanNums = new HashMap<>();
    private Map<Integer, String> likedStatusMap = new HashMap<>();

    /**
     * Last detail payload from the server; it stays null until the detail request succeeds, which
     * is why the share, address, buy and sign-up paths check it before reading from it.
     */
    private ActDetailModel.ActDetailData competDetailData;
    private Dialog applyDialog;
    private Dialog checkInfoDialog;

    /**
     * Collect state; the add-collect success handler sets isCollect and stores the server's
     * collectionId, and the delete success handler clears isCollect, alongside swapping the third
     * title-bar icon.
     */
    private boolean isCollect;
    private boolean isZan;
    private String shop = "";
    private String type = "";
    private String cityId = "";
    /**
     * Remaining purchase count; initCompetData parses it from the detail and stores it in
     * UserCache, and the buy click reads it back from the cache rather than trusting this field.
     */
    private int remainBuyNum;
    /**
     * Contact phone from the detail; when empty, the phone row and its divider are hidden and the
     * phone click does nothing.
     */
    private String number = "";

    /**
     * user_id and token come from UserCache in onCreate and are reloaded from the cache when empty
     * before most requests; the apply fields hold the text last entered in the sign-up dialog, are
     * sent by competitionApply and are passed on to the next screen.
     */
    private String user_id = "";
    private String token = "";
    private String good_id = "";
    private String collectionId = "";
    private String commentId = "";
    private String applicationId = "";
    private String applyName = "";
    private String applyAge = "";
    private String applyPhone = "";
    private String applyAddress = "";

    /**
     * The reply dialog and its input are replaced each time showCommentDialog runs;
     * addCommentReply reads the text from edit_content, so it depends on that dialog having been
     * created first.
     */
    public Dialog dialog;
    private EditText edit_content;

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_compet;
    }

    @Override
    public boolean initTitleBar() {
        // Share uses the detail's goods name, text, image URL and share URL; missing text falls
        // back to a fixed invitation line, a missing image leaves the URL empty, and before the
        // detail loads the click only shows a failure toast.
        setTitleText("参赛详情");
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgUrl = "";
                if (competDetailData != null) {
                    if ((competDetailData.getImages() != null) && (competDetailData.getImages().getImgUrl() != null)) {
                        imgUrl = competDetailData.getImages().getImgUrl();
                    }
                    String text = competDetailData.getDetail();
                    if (TextUtils.isEmpty(text)) {
                        text = "我在优课星看到了一场很棒的赛事，你也快来看看吧~";
                    }
                    Log.i("log", "actDtailData.getShareUrl()===============" + competDetailData.getShareUrl());
                    shareAction(competDetailData.getGoodsName(), text, imgUrl, competDetailData.getShareUrl());

                } else {
                    Tools.showToast("分享失败！");
                }
            }
        });
        // Only the share button is set up here; the third right button's icon is swapped later by
        // the collect success handlers.
        setRightButtonSecondVisible(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so it has
        // to run before initListView touches any of those views.
        ViewUtils.inject(this);
        // Registering makes onEventMainThread receive String events; onDestroy unregisters, so the
        // two calls stay paired across the activity's lifetime.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // These extras are stored as given and may be null; they are forwarded unchanged in the
        // requests and intents built later in this class.
        shop = intent.getStringExtra("shop");
        Log.i("log", "shop   actdetail===============" + shop);
        cityId = getIntent().getStringExtra(CODE_CITY_ID);
        type = getIntent().getStringExtra("type");
        good_id = intent.getStringExtra("good_id");
        token = UserCache.getInstance(CompetDetailActivity.this).getToken();
        user_id = UserCache.getInstance(CompetDetailActivity.this).getUserId();

        initListView();
        // The detail request starts the whole load; comments are only fetched from inside its
        // success path.
        getCompetitionDetail(good_id);
    }


    private void initListView() {
        actAdapter = new CompetDetailActivity.ActAdapter();
        list_detail_act.setAdapter(actAdapter);
        // Tapping a package row does nothing; the comment list is made non-focusable in both touch
        // and key modes so it does not take focus from the rest of the page.
        list_detail_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        commentAdapter = new CompetDetailActivity.CommentAdapter();
        listview_comment.setAdapter(commentAdapter);

        imageAdapter = new CompetDetailActivity.ImageAdapter();
        listview_comment.setFocusable(false);
        listview_comment.setFocusableInTouchMode(false);
    }

    /**
     * 获取参赛详情
     */
    private void getCompetitionDetail(final String goods_id) {
        showProgressDialog();
        // Sends user id, token, goods id, shop and type; both callbacks dismiss the progress
        // dialog before doing anything else.
        ApiClient.getCompetitionDetail(this, user_id, token, goods_id, shop, type, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getCompetitionDetail====================" + response.toString());
                // The response is parsed into ActDetailModel; code "1200" takes the fill path,
                // "1701", "1702" and "1703" go to doTokenInvalid, "1504" shows the no-data string
                // and any other code a generic failure toast.
                ActDetailModel competDetailModel = JsonUtil.getObject(response.toString(), ActDetailModel.class);
                String code = competDetailModel.getCode();
                if (code != null && code.equals("1200")) {
                    competDetailData = competDetailModel.getData();
                    if (competDetailData != null) {
                        // initCompetData runs before getCommentData so the base id that
                        // CommentAdapter compares against is already in competDetailData when
                        // comment rows are bound.
                        initCompetData();
                        getCommentData();
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (code != null && (code.equals("1701") || code.equals("1703")
                        || code.equals("1702"))) {    //token过期
                    doTokenInvalid();
                } else if (code != null && code.equals("1504")) {    //无数据
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取参赛详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取参赛详情数据失败");
                Log.i("log", "error getCompetitionDetail====================" + error);
            }
        });
    }

    /**
     * 比赛报名
     */
    private void competitionApply() {
        showProgressDialog();
        // Sends the text from the sign-up dialog together with the goods id, shop and type, and
        // the same session values as the other requests.
        ApiClient.competitionApply(this, user_id, token, good_id, shop, type, applyName, applyAge, applyPhone,
                applyAddress, "0", "", new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Log.i("log", "response competitionApply====================" + response.toString());
                        if (response == null) {
                            Tools.showToast("报名失败");
                        } else {
                            // On "1200" the dialogs are closed and the server's applicationId, the
                            // detail payload and the entered fields go to the success screen;
                            // "1531", "1403" and "1504" each show a one-button tip matching their
                            // inline notes, and other codes a toast.
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                if (applyDialog != null) {
                                    checkInfoDialog.dismiss();
                                }
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    // If the response has no data object, applicationId keeps
                                    // whatever value it held before and that is what the success
                                    // screen receives.
                                    applicationId = data.optString("applicationId");
                                }
                                Intent intent = new Intent(CompetDetailActivity.this, CompetSuccessActivity.class);
                                intent.putExtra("applicationId", applicationId);
                                intent.putExtra("good_type", type);
                                intent.putExtra("shop", shop);
                                intent.putExtra(CODE_CITY_ID, cityId);
                                if (competDetailData != null) {
                                    intent.putExtra("compet_data", competDetailData);
                                }

                                intent.putExtra("apply_name", applyName);
                                intent.putExtra("apply_age", applyAge);
                                intent.putExtra("apply_phone", applyPhone);
                                intent.putExtra("apply_address", applyAddress);
                                startActivity(intent);
                            } else if (code != null && (code.equals("1701") || code.equals("1703")
                                    || code.equals("1702"))) {    //token过期
                                doTokenInvalid();
                            } else if (code != null && code.equals("1531")) {    //已报名
                                DialogUtils.showTipDialogOneBtn(CompetDetailActivity.this,
                                        "您已报名该比赛！", "知道了", -1, false);
                            } else if (code != null && code.equals("1403")) {    //年龄不满足要求
                                DialogUtils.showTipDialogOneBtn(CompetDetailActivity.this,
                                        "报名年龄不满足该比赛的年龄要求！", "知道了", -1, false);
                            } else if (code != null && code.equals("1504")) {    //报名已结束
                                DialogUtils.showTipDialogOneBtn(CompetDetailActivity.this,
                                        "报名已结束！", "知道了", -1, false);
                            } else {
                                Tools.showToast("报名失败");
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissProgressDialog();
                        Tools.showToast("报名失败");
                        Log.i("log", "error competitionApply====================" + error);
                    }
                });
    }

    /**
     * 收藏商品或活动
     */
    private void postAddCollect(String goods_id) {
        showProgressDialog();
        // Token and user id are reloaded from UserCache only when empty, so values set in onCreate
        // are reused as they are.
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
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            collectionId = data.optString("collectionId");
                        }
                        // On success the flag, the third title-bar icon and an "activity" EventBus
                        // string are updated; subscribers to String events receive that post,
                        // including this activity, whose handler ignores it.
                        isCollect = true;
                        Tools.showToast("收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
                        EventBus.getDefault().post("activity");
                    } else if (code != null && (code.equals("1701") || code.equals("1703")
                            || code.equals("1702"))) {    //token过期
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
                        // Mirrors the add path: the flag is cleared, the icon is reset to the
                        // plain collect icon and the same "activity" string is posted.
                        isCollect = false;
                        Tools.showToast("取消收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_collect);
                        EventBus.getDefault().post("activity");
                    } else if (code != null && (code.equals("1701") || code.equals("1703")
                            || code.equals("1702"))) {    //token过期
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
     * 获取评论列表
     */
    private void getCommentData() {
        showProgressDialog();
        // user_id is reread from the cache on every call here, unlike the other requests, which
        // reload it only when empty.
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
                                    // The server list replaces commentList only when present;
                                    // otherwise the previous list stays and its counts and states
                                    // are rebuilt from it.
                                    commentList = commentData.getComment();
                                }
                                // Counts and states are keyed by index, so adapter row i reads
                                // entry i. Example: a likedQuantity of "12" stores 12 at that
                                // index, and an empty string stores 0.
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
                    } else if (code == null || !code.equals("1504")) {    //无数据时不提示
                        Tools.showToast("获取评论数据失败");
                    }
                    // The comment section is hidden while the list is empty, including when no
                    // list has been received yet, and shown as soon as it holds at least one
                    // comment.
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
     * 点赞评论
     */
    private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // The comment id is looked up by row position at call time, so commentList must still hold
        // the list the row was bound from.
        commentId = commentList.get(position).getCommentId();
        ApiClient.laudComment(this, user_id, token, commentId, shop, type, status, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response laudComment====================" + response.toString());
                if (response == null) {
                    // On a null response, a non-success code or a failure, the toast wording comes
                    // from status: "1" reports a failed like, any other value a failed cancel.
                    if ("1".equals(status)) {
                        Tools.showToast("点赞失败");
                    } else {
                        Tools.showToast("取消点赞失败");
                    }
                    dismissProgressDialog();
                } else {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // On success the local state for the position flips, the comments are
                        // refetched, and the button is restyled right away instead of waiting; the
                        // refetch later rebinds the row from the server's states. Example: a
                        // stored "1" becomes "0" with the grey style and plain icon.
                        if (!"1".equals(likedStatusMap.get(position))) {
                            likedStatusMap.put(position, "1");
                            Tools.showToast("点赞成功");
                            getCommentData();
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                            btnZan.setTextColor(getResources().getColor(R.color.home_color));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
                        } else {
                            likedStatusMap.put(position, "0");
                            Tools.showToast("取消点赞成功");
                            getCommentData();
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                            btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703")
                            || code.equals("1702"))) {    //token过期
                        doTokenInvalid();
                        dismissProgressDialog();
                    } else {
                        if ("1".equals(status)) {
                            Tools.showToast("点赞失败");
                        } else {
                            Tools.showToast("取消点赞失败");
                        }
                        dismissProgressDialog();
                    }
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
     * 追加评论回复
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
        // The commit button calls this even with empty text, so this check is what blocks a blank
        // reply; the keyboard send action already checks for text before calling.
        if (TextUtils.isEmpty(editContent)) {
            Tools.showToast("请输入回复内容！");
            return;
        }
        // The reply is attached to the comment at the given row position, looked up in the current
        // commentList.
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
                        // After a reply succeeds the comment list is refetched so the new reply
                        // appears under its comment.
                        getCommentData();
                    } else if (code != null && (code.equals("1701") || code.equals("1703")
                            || code.equals("1702"))) {    //token过期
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

    private void initCompetData() {
        // A non-empty remainBuyNum is parsed and written to UserCache, where the buy click reads
        // it; an empty value leaves both the field and the cache unchanged.
        if (!TextUtils.isEmpty(competDetailData.getRemainBuyNum())) {
            remainBuyNum = Integer.parseInt(competDetailData.getRemainBuyNum());
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }
        // The main image is loaded only when the detail has an images object and the view is still
        // attached to this field.
        if (competDetailData.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, competDetailData.getImages().getImgUrl(), iv_detail_img);
        }
        tv_detail_name.setText(competDetailData.getGoodsName());
        tv_category.setText(competDetailData.getCategory());
        if(competDetailData.getSchool() != null) {
            tv_school.setText(competDetailData.getSchool().getSchoolName());
        }

        current_price.setText("¥" + competDetailData.getCurrentPrice());
        old_price.setText("¥" + competDetailData.getOldPrice());
        // setFlags adds strike-through to the paint's existing flags. The same is done
        // for the lower price pair.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_detail_sells.setText("已有" + competDetailData.getJoinNum() + "人参加");

        tv_award_detail.setText("最高奖励：" + competDetailData.getAwardDetail());
        // A current price of "0", "0.0", "0.00" or empty shows as free; any other string is shown
        // after the currency sign, e.g. "30" becomes ¥30. The same test picks the sign-up path in
        // showApplyDialog and the price in the confirmation dialog.
        if(!TextUtils.isEmpty(competDetailData.getCurrentPrice()) && !"0".equals(competDetailData.getCurrentPrice()) &&
                !"0.0".equals(competDetailData.getCurrentPrice()) && !"0.00".equals(competDetailData.getCurrentPrice())) {
            tv_award_price.setText("¥" + competDetailData.getCurrentPrice());
        }else {
            tv_award_price.setText("免费");
        }

        // A time of "0" or empty leaves only the label, e.g. "0" shows 报名时间： alone; any other
        // value is appended to the label.
        if (!TextUtils.isEmpty(competDetailData.getApplyTime()) && !competDetailData.getApplyTime().equals("0")) {
            tv_apply_time.setText("报名时间：" + competDetailData.getApplyTime());
        } else {
            tv_apply_time.setText("报名时间：");
        }
        if (!TextUtils.isEmpty(competDetailData.getCompetTime()) && !competDetailData.getCompetTime().equals("0")) {
            tv_act_time.setText("比赛时间：" + competDetailData.getCompetTime());
        } else {
            tv_act_time.setText("比赛时间：");
        }
        tv_compet_age.setText(competDetailData.getAge());
        number = competDetailData.getPhone();
        // With no phone, the whole phone row and its divider are hidden rather than showing an
        // empty label.
        if (!TextUtils.isEmpty(number)) {
            tv_act_tell.setText("联系电话：" + number);
        } else {
            relative_tell.setVisibility(View.GONE);
            view_divider_tell.setVisibility(View.GONE);
        }
        if(competDetailData.getAddress() != null) {
            tv_act_address.setText(competDetailData.getAddress());
        }
        tv_apply_require.setText(competDetailData.getEligibility());

        tv_detail_all_price.setText("总价值 " + competDetailData.getOldPrice() + "元");
        tv_detail_dicount.setText("优课星优惠价 " + competDetailData.getCurrentPrice() + "元");
        tv_current_price.setText("¥" + competDetailData.getCurrentPrice());
        tv_old_price.setText("¥" + competDetailData.getOldPrice());
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // groupDetails is cleared first so a repeated load does not append to the old entries; the
        // adapter is notified after the new list is copied in.
        groupDetails.clear();
        if (competDetailData.getGroupDetail() != null) {
            groupDetails.addAll(competDetailData.getGroupDetail());
            actAdapter.notifyDataSetChanged();
        }
        // goodsDetails is set to null in onDestroy, so a call after that skips this block and does
        // not rebuild the image-and-text rows.
        if (goodsDetails != null) {
            goodsDetails.clear();
            if (competDetailData.getGoodsDetail() != null) {
                goodsDetails.addAll(competDetailData.getGoodsDetail());
            }
            initKnowDetail();
        }
    }


    /**
     * Rebuilds the image-and-text blocks from goodsDetails: existing children are removed, then
     * one inflated row per entry is added in list order, with text and image each hidden when that
     * entry lacks them.
     */
    private void initKnowDetail() {
        if (linear_list != null) {
            linear_list.removeAllViews();
        }
        for (int i = 0; i < goodsDetails.size(); i++) {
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
                // 按图片宽高比和屏幕宽度设置图片高度
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            if (resource.getWidth() != 0 && resource.getHeight() != 0) {
                                // Height follows the bitmap's aspect ratio at full screen width: a
                                // 600×400 bitmap on a 1080-pixel-wide screen gives 400/600 × 1080
                                // = 720. A zero width or height skips the resize.
                                float hwScale = (float) resource.getHeight() / resource.getWidth();
                                int heightImage = (int) (hwScale * Tools.getScreenWidth(CompetDetailActivity.this));
                                mImg.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightImage);
                                mImg.setLayoutParams(params);
                            }
                        }
                    }
                });
                // This second Glide load puts the picture itself into the view; the first load
                // only reads the bitmap to size it.
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).into(mImg);

            } else {
                mImg.setVisibility(View.GONE);
            }
            linear_list.addView(child);
        }
    }

    @OnClick({R.id.relative_tell, R.id.linear_act_address, R.id.tv_detail_buy, R.id.tv_apply, R.id.linear_more_comment})
    public void onUiClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relative_tell:    //联系方式
                if (!TextUtils.isEmpty(number)) {
                    // Confirming the no-title dialog starts ACTION_CALL with a tel: URI built from
                    // the stored number.
                    showTipDialogNotitle(number, "呼叫", -1, "取消", -1, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + number));
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });

                }
                break;
            case R.id.linear_act_address:    //活动地址
                // The map screen opens only when both coordinates are non-empty; they are parsed
                // as doubles and passed as "lat" and "lon" with a fixed title.
                intent.setClass(this, BaiduMapActivity.class);
                if (competDetailData != null && competDetailData.getLocation() != null) {
                    if (!TextUtils.isEmpty(competDetailData.getLocation().getLat()) && !TextUtils.isEmpty(competDetailData.getLocation().getLng())) {
                        double latitude = Double.parseDouble(competDetailData.getLocation().getLat());
                        double longitude = Double.parseDouble(competDetailData.getLocation().getLng());
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lon", longitude);
                        intent.putExtra("title", "活动位置");
                        startActivity(intent);
                    }
                }

                break;
            case R.id.tv_detail_buy:    //购买
                // A missing token goes to doTokenInvalid; otherwise the cached remaining count
                // must be at least 1, and the order screen opens with the product fields only once
                // the detail has loaded.
                token = UserCache.getInstance(this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                    if (remainBuyNum < 1) {
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy),
                                "知道了", -1, false);
                        return;
                    }
                    if (competDetailData != null) {
                        intent.setClass(this, SubmitOrderActivity.class);
                        intent.putExtra("shop", shop);
                        Log.i("log", "shop   actdetail2===============" + shop);
                        if (competDetailData.getImages() != null) {
                            intent.putExtra("product_image", competDetailData.getImages().getImgUrl());
                        }
                        intent.putExtra("product_name", competDetailData.getGoodsName());
                        intent.putExtra("product_id", competDetailData.getGoodsId());
                        intent.putExtra("good_type", competDetailData.getType());
                        intent.putExtra("product_price", competDetailData.getCurrentPrice());
                        intent.putExtra("product_oldprice", competDetailData.getOldPrice());
                        intent.putExtra("isrefundable", competDetailData.getIsRefundable());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_apply:    //参赛报名
                showApplyDialog();
                break;
            case R.id.linear_more_comment:    //更多评论
                intent.setClass(this, CommentMoreListActivity.class);
                intent.putExtra("shop", shop);
                intent.putExtra("type", type);
                intent.putExtra("good_id", good_id);
                if (competDetailData != null) {
                    intent.putExtra("base_id", competDetailData.getBaseId());
                }
                // Opened for a result so onActivityResult can refresh the comment rows when that
                // screen returns.
                startActivityForResult(intent, REQUEST_COMMENT_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示报名输入信息弹窗
     */
    private void showApplyDialog() {
        // The token is reread from the cache; without one the dialog is not shown and
        // doTokenInvalid runs instead.
        token = UserCache.getInstance(this).getToken();
        if (TextUtils.isEmpty(token)) {
            doTokenInvalid();
            return;
        }
        // The Dialog object is created once and reused, but its content view is inflated fresh on
        // each call, so earlier input is not kept in the fields.
        if (applyDialog == null) {
            applyDialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_compet_apply_edit, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        final EditText et_age = (EditText) view.findViewById(R.id.et_age);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        final EditText et_address = (EditText) view.findViewById(R.id.et_address);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text is copied into the apply fields before validation, so
                // judgeEditInfo checks those fields and uses the EditTexts only to shake the
                // failing one.
                applyName = et_name.getText().toString();
                applyAge = et_age.getText().toString();
                applyPhone = et_phone.getText().toString();
                applyAddress = et_address.getText().toString();
                if (judgeEditInfo(et_name, et_age, et_phone, et_address) && competDetailData != null) {
                    // A priced competition closes this dialog and goes to the payment screen with
                    // the entered fields and the detail; a free one keeps it open and shows the
                    // confirmation dialog.
                    if(!TextUtils.isEmpty(competDetailData.getCurrentPrice()) && !"0".equals(competDetailData.getCurrentPrice()) &&
                            !"0.0".equals(competDetailData.getCurrentPrice()) && !"0.00".equals(competDetailData.getCurrentPrice())) {
                        applyDialog.dismiss();
                        Intent intent = new Intent(CompetDetailActivity.this, PayCompetActivity.class);
                        intent.putExtra("apply_name", applyName);
                        intent.putExtra("apply_age", applyAge);
                        intent.putExtra("apply_phone", applyPhone);
                        intent.putExtra("apply_address", applyAddress);
                        intent.putExtra("compet_info", competDetailData);
                        startActivity(intent);
                    }else {
                        showCheckInfoDialog();
                    }

                }
            }
        });
        // Width is three quarters of the x value from DisplayUtil.getDisplayMetrics(), multiplied
        // before dividing, e.g. 1080 gives 810; height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        applyDialog.setContentView(view, params);
        // Touches outside do not close the dialog; only the cancel button or a successful
        // application does.
        applyDialog.setCanceledOnTouchOutside(false);
        applyDialog.show();
    }

    /**
     * 显示信息确认弹窗
     */
    private void showCheckInfoDialog() {
        // A new Dialog is built on every call and replaces checkInfoDialog, which
        // competitionApply's success path dismisses.
        checkInfoDialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_compet_apply_check, null);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        final TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
        final TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_compet_name = (TextView) view.findViewById(R.id.tv_compet_name);
        TextView tv_category = (TextView) view.findViewById(R.id.tv_category);
        TextView tv_compet_school = (TextView) view.findViewById(R.id.tv_compet_school);
        TextView tv_compet_joinnum = (TextView) view.findViewById(R.id.tv_compet_joinnum);
        TextView tv_compet_price = (TextView) view.findViewById(R.id.tv_compet_price);
        ImageView image = (ImageView) view.findViewById(R.id.iv_compet_image);

        // Shows the values already validated in the sign-up dialog next to a summary of the
        // competition for a last check.
        tv_name.setText("参赛者：" + applyName);
        tv_phone.setText(applyPhone);
        tv_age.setText("年龄：" + applyAge);
        tv_address.setText(applyAddress);
        if (competDetailData != null) {
            tv_compet_name.setText(competDetailData.getGoodsName());
            tv_category.setText(competDetailData.getCategory());
            if(competDetailData.getSchool() != null) {
                tv_compet_school.setText(competDetailData.getSchool().getSchoolName());
            }

            tv_compet_joinnum.setText("已有" + competDetailData.getJoinNum() + "人参加");
            if(!TextUtils.isEmpty(competDetailData.getCurrentPrice()) && !"0".equals(competDetailData.getCurrentPrice()) &&
                    !"0.0".equals(competDetailData.getCurrentPrice()) && !"0.00".equals(competDetailData.getCurrentPrice())) {
                tv_compet_price.setText("¥" + competDetailData.getCurrentPrice());
            }else {
                tv_compet_price.setText("免费");
            }
            if (competDetailData.getImages() != null) {
                GlideUtils.showImgSimple(this, competDetailData.getImages().getImgUrl(), image);
            }
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfoDialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm posts the application; this dialog is closed by competitionApply's
                // success path, not here.
                competitionApply();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkInfoDialog.setContentView(view, params);
        checkInfoDialog.setCanceledOnTouchOutside(false);
        checkInfoDialog.show();
    }

    /**
     * 判断用户输入参赛信息
     */
    private boolean judgeEditInfo(EditText et_name, EditText et_age, EditText et_phone, EditText et_address) {
        // Checks run in order and stop at the first failure, shaking that field and showing its
        // toast; true only when every check passes. Example: a filled name and age with an empty
        // phone shakes et_phone and returns false without looking at the address.
        boolean mboolean = false;
        if (TextUtils.isEmpty(applyName)) {
            AnimShakeUtil.shake(et_name);
            Tools.showToast("请先填写参赛姓名！");
        } else if (TextUtils.isEmpty(applyAge)) {
            AnimShakeUtil.shake(et_age);
            Tools.showToast("请先填写年龄！");
        } else if (TextUtils.isEmpty(applyPhone)) {
            AnimShakeUtil.shake(et_phone);
            Tools.showToast("请先填写手机号码！");
        } else if (!RegexUtils.isMobilePhoneNumber(applyPhone)) {
            AnimShakeUtil.shake(et_phone);
            Tools.showToast("请填写正确的手机号码！");
        } else if (TextUtils.isEmpty(applyAddress)) {
            AnimShakeUtil.shake(et_address);
            Tools.showToast("请先填写现住地址！");
        } else {
            mboolean = true;
        }
        return mboolean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment rows are redrawn for any result, before the result code is even checked.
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
     * EventBus
     */
    public void onEventMainThread(String type) {
        // EventBus calls this on the main thread for String events posted while registered. Only
        // "type_comment" triggers a comment refetch; other strings, including the "activity" this
        // class posts after a collect change, pass through the switch with no effect.
        Log.i("log", "接收到EventBus          actdetailactivity");
        switch (type) {
            case "type_comment":    //刷新活动评论列表
                Log.i("log", "收到EventBus 刷新活动评论列表");
                getCommentData();
                break;
        }
    }

    /**
     * Rows for the package list, one per groupDetails entry, showing the name, the count with a 份
     * suffix and the price with ¥; views are reused through a ViewHolder stored as the row tag.
     */
    class ActAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupDetails.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so row data is read from groupDetails by
            // position inside getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompetDetailActivity.ActAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new CompetDetailActivity.ActAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_group_product, null);
                holder.mproductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.mNum = (TextView) convertView.findViewById(R.id.tv_product_num);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_product_price);

                convertView.setTag(holder);
            } else {
                holder = (CompetDetailActivity.ActAdapter.ViewHolder) convertView.getTag();
            }

            GroupDetail groupDetail = groupDetails.get(position);
            holder.mproductName.setText(groupDetail.getItemName());
            holder.mNum.setText(groupDetail.getItemNum() + "份");
            holder.mPrice.setText("¥" + groupDetail.getItemprice());
            return convertView;
        }

        class ViewHolder {
            TextView mproductName;            //商品名称
            TextView mNum;            //商品份数
            TextView mPrice;            //商品价格
        }
    }

    /**
     * Rows for the comment list, one per commentList entry, with like and reply controls that call
     * back into the activity's request methods.
     */
    class CommentAdapter extends BaseAdapter {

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
            CompetDetailActivity.CommentAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new CompetDetailActivity.CommentAdapter.ViewHolder();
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
            } else {
                holder = (CompetDetailActivity.CommentAdapter.ViewHolder) convertView.getTag();
            }

            Comment comment = commentList.get(position);
            // The reply button shows when the signed-in user wrote the comment or the cached base
            // id equals the detail's base id; otherwise it is hidden.
            String baseId = UserCache.getInstance(CompetDetailActivity.this).getBaseId();
            if ((comment.getUser() != null && user_id.equals(comment.getUser().getUserId()))
                    || (competDetailData != null && baseId.equals(competDetailData.getBaseId()))) {
                holder.mBtnComment.setVisibility(View.VISIBLE);
            } else {
                holder.mBtnComment.setVisibility(View.GONE);
            }

            if (comment.getUser() != null) {
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(CompetDetailActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }
            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());
            // The like count comes from zanNums by position, not from the comment object, so it
            // shows the value getCommentData stored.
            holder.mZan.setText("赞" + String.valueOf(zanNums.get(position)));
            // A score such as "4.5分" is stripped to "4.5", shown as "4.5分" and set as a rating of
            // 4.5; a null score shows just "分" and the rating bar is not touched.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");
            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }

            // Assigning images before constructing the grid's ImageAdapter is required because the
            // adapter copies the images field when created; a null or empty list hides the grid.
            images = comment.getImages();
            holder.mImgsGrid.setAdapter(new CompetDetailActivity.ImageAdapter());
            if (images != null && images.size() > 0) {
                holder.mImgsGrid.setVisibility(View.VISIBLE);
            } else {
                holder.mImgsGrid.setVisibility(View.GONE);
            }

            // Only a stored state of "1" draws the liked style; any other value, or no entry,
            // draws the plain style.
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
            } else {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
            }

            // Replies are rebuilt on every bind because the row may be a recycled view still
            // holding another comment's reply lines.
            initReply(holder.linear_reply, position);

            // A final copy of the holder lets the click listener reach this row's like button and
            // count.
            final CompetDetailActivity.CommentAdapter.ViewHolder holder1 = holder;
            holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored status of "1" sends "0" (cancel). Any other value, including a
                    // missing entry, sends "1" (like).
                    if (!"1".equals(likedStatusMap.get(position))) {
                        zanCollect("1", position, holder1.mBtnZan, holder1.mZan);
                    } else {
                        zanCollect("0", position, holder1.mBtnZan, holder1.mZan);
                    }
                }
            });

            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mScore;
            TextView mTime;
            RatingBar mRatingBar;
            TextView mCotent;
            TextView mZan;
            TextView mBtnZan;
            TextView mBtnComment;
            TextView mNum;
            NoScrollGridView mImgsGrid;
            View viewDivider;
            LinearLayout linear_reply;
        }

        /**
         * Clears the row's reply container and adds one line per reply; a reply by the comment's
         * author is prefixed with that author's nickname, any other with 商家回应：. The full text, the
         * prefix and a color resource go to StringFormatUtils, and its result becomes the line's
         * text.
         */
        public void initReply(LinearLayout linear_reply, final int postion) {
            if (linear_reply != null) {
                linear_reply.removeAllViews();
            }

            Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();
            if (commentReplys == null) {
                return;
            }
            List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
            if (commentReply != null && commentReply.size() > 0) {
                for (int i = 0; i < commentReply.size(); i++) {
                    View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                    TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);
                    String userName;
                    if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())) {
                        userName = comment.getUser().getNickname() + "：";
                    } else {
                        userName = "商家回应：";
                    }
                    String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                    StringFormatUtils spanStr = new StringFormatUtils(CompetDetailActivity.this, wholeStr,
                            userName, R.color.color_66afff).fillColor();
                    mCotent.setText(spanStr.getResult());
                    String baseId = UserCache.getInstance(CompetDetailActivity.this).getBaseId();
                    // Tapping a reply line opens the reply dialog for the parent comment, under
                    // the same author-or-base-id rule used for the reply button.
                    if ((comment.getUser() != null && user_id.equals(comment.getUser().getUserId())) ||
                            (competDetailData != null && baseId.equals(competDetailData.getBaseId()))) {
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

        /**
         * Created once per adapter, the first time showCommentDialog runs, and kept for later
         * dialogs.
         */
        private SoftKeyboardStateHelper softKeyboardStateHelper;

        /**
         * Opens a bottom, full-width input dialog for replying to the comment at position; the
         * keyboard toggle is posted 300 ms ahead, so it runs after show() at the end of this
         * method.
         */
        public void showCommentDialog(final int position) {
            dialog = new Dialog(CompetDetailActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);
            edit_content.requestFocus();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
            // A helper and listener are attached to linear_main once, the first time the reply
            // dialog opens.
            if (softKeyboardStateHelper == null) {
                softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.linear_main));
                softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                        // Opening the keyboard redraws the comment rows.
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        // Closing the keyboard dismisses the reply dialog, so hiding the keyboard
                        // also abandons the reply.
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
                    // Send, done or an Enter key-down with non-empty text dismisses the dialog and
                    // posts the reply; returning false leaves the editor's default handling in
                    // place.
                    if ((actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN))
                            && !StringUtils.isEmpty((edit_content.getText().toString()))) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        addCommentReply(position);
                    }
                    return false;
                }
            });

            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The commit button dismisses and posts without its own text check;
                    // addCommentReply rejects empty text.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });
            // The dialog sits at the bottom, spans the full x value from DisplayUtil, and is
            // cancelled by touches outside it.
            dialog.getWindow().setGravity(Gravity.BOTTOM); // dialog显示在底部
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Cells for a comment's images. The count and URLs are read from the images list held when
     * the adapter is made.
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * A null images list becomes an empty list, giving zero cells.
         */
        private final List<Comment.Image> rowImages = images != null ? images : new ArrayList<Comment.Image>();

        @Override
        public int getCount() {
            return rowImages.size();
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
            CompetDetailActivity.ImageAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new CompetDetailActivity.ImageAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);

                convertView.setTag(holder);
            } else {
                holder = (CompetDetailActivity.ImageAdapter.ViewHolder) convertView.getTag();
            }

            // An empty URL hides the cell's image instead of loading it; otherwise the URL is
            // loaded through GlideUtils.
            if (!TextUtils.isEmpty(rowImages.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(CompetDetailActivity.this, rowImages.get(position).getImgUrl(), holder.mImg);
            } else {
                holder.mImg.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog and unregisters from EventBus to match the register in
        // onCreate; the image view and goodsDetails references are dropped, and initCompetData's
        // null check on goodsDetails then skips that block.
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
}
