/*
 * Shows one course's detail page. onCreate reads the shop, type and course id from the launching
 * Intent, then starts two ApiClient requests: one for the course detail, which initCourseData
 * spreads over the views, and one for the comment list, which CommentAdapter draws. Title-bar
 * buttons share the course and add or remove it from the user's collection. Comment rows can like,
 * unlike and reply; a successful reply reloads the comments. The buy button opens one of two order
 * screens, chosen by the course's isXFGood flag. String events arriving through EventBus reload
 * the comments or the detail. When a detail reload follows a bonus change, the new balances are
 * copied into UserCache and another event is posted.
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
import android.webkit.WebView;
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
import com.syderel.educate.firstpage.model.CourseDetailModel;
import com.syderel.educate.firstpage.model.GoodsDetail;
import com.syderel.educate.firstpage.model.GroupDetail;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.utils.ClickUtils;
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
 * The three CODE_ constants are the Intent extra keys a caller uses to pick the course. Most
 * request callbacks share the progress dialog, so each of their paths dismisses it. Token and user
 * id are kept in fields and read again from UserCache before a request whenever they are empty.
 */
public class CourseDetailActivity extends TitleBarBaseActivity {

    /**
     * All three keys are read once in onCreate. CODE_SHOP is also forwarded unchanged to the order
     * screen in onUiClick.
     */
    public static final String CODE_COURSE_ID = "course_id";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_TYPE = "type";
    /**
     * Request code for CommentMoreListActivity. onActivityResult refreshes the comment adapter on
     * every return, so this case needs no work of its own.
     */
    public static final int REQUEST_COMMENT_MORE = 1001; //跳转到全部评论

    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.linear_time_course)
    private LinearLayout linear_time_course;
    @ViewInject(R.id.linear_limit_time)
    private LinearLayout linear_limit_time;
    @ViewInject(R.id.linear_market_price)
    private LinearLayout linear_market_price;
    @ViewInject(R.id.linear_use_way)
    private LinearLayout linear_use_way;
    @ViewInject(R.id.list_detail_comment)
    private NoScrollListView listview_comment;
    @ViewInject(R.id.linear_list)
    private LinearLayout linear_list;
    @ViewInject(R.id.list_detail_product)
    private NoScrollListView list_detail_product;
    @ViewInject(R.id.linear_comment)
    private LinearLayout linear_comment;
    @ViewInject(R.id.rating_detail)
    private RatingBar ratingBar;
    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.tv_use_way)
    private TextView tv_use_way;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_school)
    private TextView tv_detail_school;
    @ViewInject(R.id.tv_detail_type)
    private TextView tv_detail_type;
    @ViewInject(R.id.tv_detail_all_price)
    private TextView tv_detail_all_price;
    @ViewInject(R.id.tv_detail_dicount)
    private TextView tv_detail_dicount;
    @ViewInject(R.id.tv_detail_price)
    private TextView tv_current_price;
    @ViewInject(R.id.tv_current_price2)
    private TextView tv_current_price2;

    @ViewInject(R.id.tv_detail_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_time_limit)
    private TextView tv_time_limit;
    @ViewInject(R.id.tv_time_course)
    private TextView tv_time_course;
    @ViewInject(R.id.tv_detail_count)
    private TextView tv_detail_count;
    @ViewInject(R.id.tv_course_type)
    private TextView tv_course_type;
    @ViewInject(R.id.tv_course_ages)
    private TextView tv_course_ages;
    @ViewInject(R.id.tv_course_times)
    private TextView tv_course_times;
    @ViewInject(R.id.tv_course_listen)
    private TextView tv_course_listen;
    @ViewInject(R.id.tv_course_count)
    private TextView tv_course_count;
    @ViewInject(R.id.tv_course_shichang)
    private TextView tv_course_shichang;
    @ViewInject(R.id.wv_info)
    private WebView wv_info;
    @ViewInject(R.id.tv_detail_buy)
    private TextView tv_detail_buy;
    /**
     * Shown only when the balance that fits the course kind (jiabi or credit) is non-empty and not
     * "0". Nothing in this class sets it back to hidden.
     */
    @ViewInject(R.id.tv_coupon_money)
    private TextView tv_coupon_money;//我的加币或学分
    @ViewInject(R.id.tv_tell)
    private TextView tv_tell;
    @ViewInject(R.id.item_tv_introduce_course)
    private TextView item_tv_introduce_course;//课程简介
    @ViewInject(R.id.scrollView03)
    private ScrollView scrollView;
    @ViewInject(R.id.tv_detail_coupon)
    private TextView tv_detail_coupon;//优惠券
    @ViewInject(R.id.tv_people_range)
    private TextView tv_people_range;//适合人群
    @ViewInject(R.id.tv_course_special)
    private TextView tv_course_special;//课程特色
    @ViewInject(R.id.tv_jb_xf_detail)
    private TextView tv_jb_xf_detail;//加币购买介绍
    @ViewInject(R.id.tv_jb_xf_price)
    private TextView tv_jb_xf_price;//加币或者学分价格

    /**
     * Both adapters are created in initListView before any request starts, because the success
     * callbacks call notifyDataSetChanged on them.
     */
    private CommentAdapter commentAdapter;
    private ProductAdapter productAdapter;

    /**
     * Backs ProductAdapter. initCourseData refills it with clear plus addAll, so the adapter keeps
     * the same list object.
     */
    private List<GroupDetail> groupDetails = new ArrayList<GroupDetail>();//套餐明细
    /**
     * Not used by an adapter. initKnowDetail inflates one child view per entry into linear_list by
     * hand.
     */
    private List<GoodsDetail> goodsDetails = new ArrayList<GoodsDetail>();//了解详情
    /**
     * getCommentData replaces this reference with the parsed list rather than copying into it.
     * That still works because every CommentAdapter method reads the field at call time.
     */
    private List<Comment> commentList = new ArrayList<Comment>();
    /**
     * Overwritten with the current comment's images each time CommentAdapter.getView binds a row.
     * Each row's grid gets its own ImageAdapter over that list.
     */
    private List<Comment.Image> images = new ArrayList<Comment.Image>();
    /**
     * Created anew by every showCommentDialog call. addCommentReply reads its text, so a reply can
     * only be sent after the dialog has been built.
     */
    private EditText edit_content;
    private CourseDetailModel.Data courseData;

    public Dialog dialog;
    /**
     * Like counts keyed by list position, not by comment id. getCommentData rebuilds them after
     * each load, and zanCollect changes them by one after a successful like or unlike.
     */
    private Map<Integer, Integer> zanNums = new HashMap<Integer, Integer>();
    /**
     * Also keyed by position. "1" means liked by this user; any other value, including a missing
     * key, is drawn and handled as not liked.
     */
    private Map<Integer, String> likedStatusMap = new HashMap<Integer, String>();//喜欢状态
    private String imgUrl = "";
    private String isXFGood = "";//是否 可以学分购买
    private String isDiscountByJB = "";//是否 可以加币折扣
    /**
     * Cached into UserCache by initCourseData. The buy click reads it back from UserCache rather
     * than trusting this field.
     */
    private int remainBuyNum;

    private String shop = "";
    private String type = "";
    private String course_id = "";
    private String user_id = "";
    private String token = "";
    /**
     * Decides whether the collect button adds or deletes. collectionId is the handle passed to the
     * delete request; "0" from the detail response means not collected.
     */
    private boolean isCollect;
    private String collectionId = "";
    private String commentId = "";
    private ImageAdapter imageAdapter;
    /**
     * Phone number from the detail. The call row does nothing while it is empty.
     */
    private String number = "";
    /**
     * Set by the "type_bonus_change" event and cleared by the next successful detail load. The
     * balance sync therefore runs once per event.
     */
    private boolean isJbOrXfChange = false;//加币或学分发生变化

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_course;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("课程详情");
        // Share button. Without detail data it only shows a failure toast. If the course has no
        // image URL, imgUrl keeps its previous value, which starts as "".
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseData != null) {
                    if (courseData.getImages() != null && courseData.getImages().getImgUrl() != null) {
                        imgUrl = courseData.getImages().getImgUrl();
                    }

                    String text = "我在学加加看到了一个很棒的才艺课程，你也快来看看吧~";

                    // When a school name exists it is put on its own line above the fixed share
                    // text.
                    if (courseData.getSchool() != null && !TextUtils.isEmpty(courseData.getSchool().getSchoolName())) {
                        text = courseData.getSchool().getSchoolName() + "\n" + text;
                    }

                    shareAction(courseData.getGoodsName(), text, imgUrl, courseData.getShareUrl());
                } else {
                    Tools.showToast("分享失败！");
                }
            }
        });
        setRightButtonSecondVisible(false);
        // Collect button. It reads the token again on every click, and an empty token goes to
        // doTokenInvalid. isCollect picks the request: add takes the course id, delete takes
        // collectionId.
        setRightButtonThirdly(R.mipmap.icon_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏 或者 取消收藏
                token = UserCache.getInstance(CourseDetailActivity.this).getToken();
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    if (!isCollect) {
                        postAddCollect(course_id);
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
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive posted strings. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Any of these may be null when the caller leaves an extra out. The request methods
        // default type to "2" when it is empty.
        shop = getIntent().getStringExtra(CODE_SHOP);
        type = getIntent().getStringExtra(CODE_TYPE);
        course_id = getIntent().getStringExtra(CODE_COURSE_ID);
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();

        // JavaScript is enabled for the description page that initCourseData loads into wv_info.
        wv_info.getSettings().setJavaScriptEnabled(true);

        initListView();
        // Order matters: getCourseDetailData sets the default type synchronously, before
        // getCommentData passes type in its own request. The two network calls then run at the
        // same time.
        getCourseDetailData(course_id);//获取课程详情数据
        getCommentData();//获取课程的评论列表

    }

    private void initListView() {
        productAdapter = new ProductAdapter();//套餐明细
        list_detail_product.setAdapter(productAdapter);

        commentAdapter = new CommentAdapter();//评论列表
        listview_comment.setAdapter(commentAdapter);

        imageAdapter = new ImageAdapter();

        listview_comment.setFocusable(false);
        listview_comment.setFocusableInTouchMode(false);
    }

    /*
    获取课程详情数据
     */
    private void getCourseDetailData(String goods_id) {
        showProgressDialog();
        // The default is written back to the field, so the comment, collect, like and reply
        // requests reuse it.
        if (TextUtils.isEmpty(type)) {
            type = "2";
        }

        // Read again from UserCache on every call, so a detail reload after a login sends the new
        // credentials.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();

        ApiClient.getCourseDetail(this, shop, type, goods_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Code "1200" fills the page. "1504" shows the no_data2 string resource. Any other
                // code, or a null one, shows a generic failure toast.
                CourseDetailModel courseDetailModel = JsonUtil.getObject(response.toString(), CourseDetailModel.class);
                String code = courseDetailModel.getCode();
                if (code != null && code.equals("1200")) {
                    courseData = courseDetailModel.getData();
                    if (courseData != null) {
                        initCourseData();//初始化大部分控件信息
                        // The flag is cleared before the cache writes so the sync happens once.
                        // The posted "type_submit_bonus_change" string is not one of the values
                        // this class handles.
                        if (isJbOrXfChange) {
                            isJbOrXfChange = false;
                            UserCache.getInstance(CourseDetailActivity.this).putTotalJiabi(courseData.getTotalJB());
                            UserCache.getInstance(CourseDetailActivity.this).putTotalIntegral(courseData.getMyIntegral());
                            EventBus.getDefault().post("type_submit_bonus_change");
                        }
                    }
                } else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取课程详情数据失败");
                }
                // Runs after every branch, so the dialog closes whether the data was used or not.
                dismissProgressDialog();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取课程详情数据失败");
                Log.i("log", "error CourseDetail====================" + error);
            }
        });
    }

    //收藏 课程
    private void postAddCollect(String goods_id) {
        showProgressDialog();

        // Unlike getCourseDetailData, the cached token and user id are only fetched again when the
        // fields are empty.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        if (TextUtils.isEmpty(type)) {
            type = "2";
        }

        ApiClient.postAddCollect(this, type, shop, goods_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response postAddCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    // On "1200" the returned collectionId is kept for a later delete. If "data" is
                    // absent, the previous id stays. The icon switches to the collected image and
                    // "course" is posted on EventBus.
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            collectionId = data.optString("collectionId");
                        }
                        isCollect = true;
                        Tools.showToast("收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
                        EventBus.getDefault().post("course");
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        Tools.showToast("收藏失败");
                    }
                }
                dismissProgressDialog();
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

    //取消收藏
    private void postDeleteCollect(String collection_id) {
        showProgressDialog();

        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        // Deletion sends collectionId, which came from the detail load or the last add, not the
        // course id.
        ApiClient.postDeleteCollect(this, collection_id, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response postDeleteCollect====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        isCollect = false;
                        Tools.showToast("取消收藏成功");
                        setRightButtonThirdResourse(R.mipmap.icon_collect);
                        EventBus.getDefault().post("course");
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        Tools.showToast("取消收藏失败");
                    }
                }
                dismissProgressDialog();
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

    //获取课程评论信息
    private void getCommentData() {
        // The user id is refreshed so the liked state in the response matches whoever is logged in
        // now. The other fixed arguments are passed to ApiClient as they are.
        user_id = UserCache.getInstance(this).getUserId();
        ApiClient.getComment(this, user_id, course_id, shop, type, "1", "2", "1", "10000",
                new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.i("log", "response getComment====================" + response.toString());
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    CommentData commentData = JsonUtil.getObject(data.toString(), CommentData.class);
                                    if (commentData != null) {
                                        if (commentData.getComment() != null) {
                                            // When the response has no comment array, the previous
                                            // list stays and the maps are rebuilt from it.
                                            commentList = commentData.getComment();//添加评论数据
                                        }

                                        // Rebuilds the per-position like data. For example,
                                        // likedQuantity "5" at position 0 stores zanNums(0)=5, and
                                        // an empty value stores 0. The maps are not cleared, but
                                        // the adapter only reads keys below commentList.size().
                                        for (int i = 0; i < commentList.size(); i++) {
                                            int zanNum = 0;//喜欢的数量
                                            if (!TextUtils.isEmpty(commentList.get(i).getLikedQuantity())) {
                                                zanNum = Integer.parseInt(commentList.get(i).getLikedQuantity());
                                            }
                                            zanNums.put(i, zanNum);
                                            likedStatusMap.put(i, commentList.get(i).getLikedStatus());
                                        }
                                    }
                                }
                            } else if (code == null || !code.equals("1504")) {
                                Tools.showToast("获取评论数据失败");
                            }

                            // The whole comment block is hidden when the list is empty. This runs
                            // for every non-null response, including failed ones.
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
                        Tools.showToast("获取评论数据失败");
                        Log.i("log", "error getComment====================" + error);
                    }
                });
    }

    //点赞
    private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
        showProgressDialog();

        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        //0表示取消点赞 1点赞
        commentId = commentList.get(position).getCommentId();

        ApiClient.laudComment(this, user_id, token, commentId, shop, type, status, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Dismissed first, so the dialog closes on every path. The repeated dismiss calls
                // in later branches do nothing more.
                dismissProgressDialog();
                Log.i("log", "response laudComment====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {//成功
                        // The local state is flipped from likedStatusMap, not from status.
                        // Example: count 5 and not liked becomes liked, zanNums 6 and text "赞6".
                        // Unliking that row returns it to 5.
                        if (!"1".equals(likedStatusMap.get(position))) {
                            likedStatusMap.put(position, "1");//点赞
                            Tools.showToast("点赞成功");
                            zanNums.put(position, zanNums.get(position) + 1);
                            zan.setText("赞" + zanNums.get(position));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                            btnZan.setTextColor(getResources().getColor(R.color.home_color));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
                        } else {
                            likedStatusMap.put(position, "0");//取消点赞
                            Tools.showToast("取消点赞成功");
                            zanNums.put(position, zanNums.get(position) - 1);
                            zan.setText("赞" + zanNums.get(position));
                            btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                            btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        dismissProgressDialog();
                    } else {
                        // The failure toast wording follows the status that was requested.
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

    //评论回复
    private void addCommentReply(int position) {
        showProgressDialog();

        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }

        // Text comes from the EditText of the latest showCommentDialog call. Empty text stops here
        // with a toast and sends no request.
        String editContent = edit_content.getText().toString();

        if (TextUtils.isEmpty(editContent)) {
            dismissProgressDialog();
            Tools.showToast("请输入回复内容！");
        } else {
            commentId = commentList.get(position).getCommentId();
            ApiClient.addCommentReply(this, user_id, token, commentId, shop, type, course_id, editContent, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log", "response addCommentReply====================" + response.toString());
                    if (response != null) {
                        String code = response.optString("code");
                        if (code != null && code.equals("1200")) {
                            Tools.showToast("回复成功");
                            // On success the whole comment list is fetched again, so the new reply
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
     * Fills the page from courseData; it runs on each successful detail load. isXFGood picks
     * credit redemption ("1") or jiabi purchase, and that choice drives the labels, the balance
     * line and the buy target.
     */
    private void initCourseData() {
        //课程基本数据
        isXFGood = courseData.getIsXFGood();//1是 0不是
        isDiscountByJB = courseData.getIsDiscountByJiabi();//1是 0不是

        // Credit redemption: the market-price row is hidden, the credit price is shown, the cash
        // price is struck through, and the button reads "立即兑换".
        if ("1".equals(isXFGood)) {
            //学分兑换
            linear_market_price.setVisibility(View.GONE);

            tv_jb_xf_detail.setText("所需学分");
            tv_jb_xf_price.setText(courseData.getIntegralPrice());

            tv_current_price2.setVisibility(View.VISIBLE);
            tv_current_price2.setText("¥" + courseData.getCurrentPrice());
            tv_current_price2.getPaint().setFlags(tv_current_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tv_detail_buy.setText("立即兑换");
        } else {
            // Jiabi purchase: the label wording depends on isDiscountByJB. The market-price row is
            // shown again in case an earlier load hid it.
            if ("1".equals(isDiscountByJB)) {
                tv_jb_xf_detail.setText("加币支付只需");//是否可以折扣消费加币
            } else {
                tv_jb_xf_detail.setText("加币支付需");
            }
            tv_jb_xf_price.setText(courseData.getJiabiPrice());
            linear_market_price.setVisibility(View.VISIBLE);
            tv_detail_buy.setText("立即购买");
        }

        // Stored in UserCache, where the buy click reads it. An empty value leaves the cached
        // number unchanged.
        if (!TextUtils.isEmpty(courseData.getRemainBuyNum())) {
            remainBuyNum = Integer.parseInt(courseData.getRemainBuyNum());
            UserCache.getInstance(CourseDetailActivity.this).putRemainBuyNum(remainBuyNum);
        }

        if (courseData.getImages() != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, courseData.getImages().getImgUrl(), iv_detail_img);
        }

        tv_detail_name.setText(courseData.getGoodsName());

        if (courseData.getSchool() != null) {
            tv_detail_school.setText(courseData.getSchool().getSchoolName());
            // The flag is OR-ed into the existing paint flags so other flags on the paint stay
            // set. Tapping this view opens the school page.
            tv_detail_school.getPaint().setFlags(tv_detail_school.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//设置下划线
        }

        if (courseData.getCat() != null) {
            tv_detail_type.setText(courseData.getCat().getCatName());
        }

        tv_detail_all_price.setText("总价值 " + courseData.getOldPrice() + "元");
        if (!TextUtils.isEmpty(courseData.getCurrentPrice())) {
            tv_detail_dicount.setText("学加加优惠价 " + courseData.getCurrentPrice() + "元");
            tv_current_price.setText("¥" + courseData.getCurrentPrice());
        }

        if (!TextUtils.isEmpty(courseData.getOldPrice())) {
            tv_old_price.setText("¥" + courseData.getOldPrice());
        }

        // Strike-through is applied even when no old price was given.
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 课程有效期限
        if (!TextUtils.isEmpty(courseData.getValidTime()) && !courseData.getValidTime().equals("0")) {
            tv_time_limit.setText(courseData.getValidTime());
        } else {
            linear_limit_time.setVisibility(View.GONE);
        }

        //官方建议上课时长
        if (!TextUtils.isEmpty(courseData.getStudyTime()) && !courseData.getStudyTime().equals("0")) {
            tv_time_course.setText(courseData.getStudyTime());
        } else {
            linear_time_course.setVisibility(View.GONE);
        }

        // An empty usage text hides its row. A value that is shown is not checked for "0".
        if (TextUtils.isEmpty(courseData.getUseWay())) {
            linear_use_way.setVisibility(View.GONE);
        } else {
            tv_use_way.setText(courseData.getUseWay());
        }

        // The score string is both the label and the rating. For example, "4.5" shows "4.5分" and
        // sets 4.5 stars.
        if (!TextUtils.isEmpty(courseData.getCommentScore())) {
            tv_detail_count.setText(courseData.getCommentScore() + "分");
            float rating = Float.parseFloat(courseData.getCommentScore());
            ratingBar.setRating(rating);
        }

        // "0" shows the not-collected icon and anything else the collected one. An empty id leaves
        // isCollect and the icon as they were.
        collectionId = courseData.getCollectionId();
        if (!TextUtils.isEmpty(collectionId)) {
            if (collectionId.equals("0")) {
                isCollect = false;
                setRightButtonThirdResourse(R.mipmap.icon_collect);//未收藏图标
            } else {
                isCollect = true;
                setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);//已收藏图标
            }
        }

        //课程基本信息
        if (courseData.getCat() != null) {
            tv_course_type.setText(courseData.getCat().getCatName());//课程分类
        }
        tv_course_ages.setText(courseData.getSuitableAge());
        tv_course_times.setText(courseData.getCourseService());
        // Units are added to the raw server strings. A null value is shown as "null节课", since
        // string concatenation does not skip it.
        tv_course_listen.setText(courseData.getTrialPeriod() + "节课");
        tv_course_count.setText(courseData.getHours() + "课时");
        tv_course_shichang.setText(courseData.getCourseDuration() + "分钟");

        tv_address.setText(courseData.getAddress());
        tv_tell.setText("联系电话：" + courseData.getPhone());

        // Kept for the call dialog in onUiClick.
        number = courseData.getPhone();
        tv_course_special.setText(courseData.getBrief());

        if (!"1".equals(isXFGood)) {
            if (!TextUtils.isEmpty(courseData.getTotalJB()) && !"0".equals(courseData.getTotalJB())) {
                tv_coupon_money.setVisibility(View.VISIBLE);
                tv_coupon_money.setText("您的加币：" + courseData.getTotalJB());
            }
        } else {
            if (!TextUtils.isEmpty(courseData.getMyIntegral()) && !"0".equals(courseData.getMyIntegral())) {
                tv_coupon_money.setVisibility(View.VISIBLE);
                tv_coupon_money.setText("您的学分：" + courseData.getMyIntegral());
            }
        }

        //套餐
        groupDetails.clear();
        if (courseData.getGroupDetail() != null) {
            groupDetails.addAll(courseData.getGroupDetail());
            productAdapter.notifyDataSetChanged();
        }

        // 了解更多
        if (goodsDetails != null) {
            goodsDetails.clear();
            if (courseData.getGoodsDetail() != null) {
                goodsDetails.addAll(courseData.getGoodsDetail());
            }
            initKnowDetail();
        }

        // 课程描述web loadData
        String wvUrl = courseData.describeUrl;
        if (!TextUtils.isEmpty(wvUrl)) {
            wv_info.loadUrl(wvUrl);
        } else {
            wv_info.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the views of any earlier load, then inflates one row per goods detail. Text and
     * image are each hidden when absent.
     */
    private void initKnowDetail() {
        if (linear_list != null) {
            linear_list.removeAllViews();
        }
        for (int i = 0; i < goodsDetails.size(); i++) {
            View child = getLayoutInflater().inflate(R.layout.item_detail_images, null);
            final ImageView mImg = (ImageView) child.findViewById(R.id.item_iv_detail);
            TextView mCotent = (TextView) child.findViewById(R.id.item_tv_detail_course);

            final GoodsDetail goodsDetail = goodsDetails.get(i);
            if (!TextUtils.isEmpty(goodsDetail.getDetail())) {
                mCotent.setVisibility(View.VISIBLE);
                mCotent.setText(goodsDetail.getDetail());
            } else {
                mCotent.setVisibility(View.GONE);
            }

            // The same URL is loaded twice. The bitmap load only sizes the ImageView to screen
            // width at the image's aspect ratio; the second load draws it. Example: a 600x400
            // bitmap gives hwScale 0.667, so on a 1080 px wide screen the height is 720. The zero
            // checks avoid dividing by zero.
            if (goodsDetail.getDetailImages() != null) {
                Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null && resource.getWidth() != 0 && resource.getHeight() != 0) {
                            float hwScale = (float) resource.getHeight() / resource.getWidth();
                            //图片高度按屏幕宽度等比适配
                            int heightImage = (int) (Tools.getScreenWidth(CourseDetailActivity.this) * hwScale);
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

    /**
     * xUtils binds these four view ids to this method through the annotation. The Intent is shared
     * and only configured in the cases that launch something.
     */
    @OnClick({R.id.tv_detail_buy, R.id.tv_detail_school, R.id.linear_more_comment, R.id.relative_tell})
    public void onUiClick(final View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Asks for confirmation with the number as the message, then places the call with
            // ACTION_CALL.
            case R.id.relative_tell:
                if (!TextUtils.isEmpty(number)) {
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
            // Checks in order: a token must exist, the cached remaining buy count must be at least
            // 1, detail data must be loaded, and the click must not be a fast repeat.
            case R.id.tv_detail_buy:
                //判断是否登录? 去提交订单页面 :跳到登录页面
                token = UserCache.getInstance(CourseDetailActivity.this).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    remainBuyNum = UserCache.getInstance(CourseDetailActivity.this).getRemainBuyNum();
                    if (remainBuyNum < 1) {
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    } else {
                        if (courseData != null && !ClickUtils.isFastClick()) {
                            // Credit goods go to SubmitOrderActivity2 with credit price and
                            // balance. Other goods go to SubmitOrderActivity with the jiabi flag,
                            // balance and price. The extras below are shared by both.
                            if ("1".equals(isXFGood)) {
                                intent.setClass(this, SubmitOrderActivity2.class);
                                intent.putExtra("integral_price", courseData.getIntegralPrice());//所需学分
                                intent.putExtra("myintegral", courseData.getMyIntegral());//我的学分
                                intent.putExtra("good_goodstype", "23");// 才艺课就 23
                            } else {
                                intent.setClass(this, SubmitOrderActivity.class);
                                intent.putExtra("isdiscount_by_jb", isDiscountByJB);//是否可以折扣消费加币
                                intent.putExtra("myjiabi", courseData.getTotalJB());//我的加币数目
                                intent.putExtra("jb_price", courseData.getJiabiPrice());
                            }
                            intent.putExtra(CODE_SHOP, shop);//课程的shop code
                            if (courseData.getImages() != null) {
                                intent.putExtra("product_image", courseData.getImages().getImgUrl());//课程图片
                            }
                            intent.putExtra("product_name", courseData.getGoodsName());//课程名称
                            intent.putExtra("product_id", courseData.getGoodsId());//课程id
                            intent.putExtra("good_type", courseData.getType());

                            intent.putExtra("product_price", courseData.getCurrentPrice());//课程价格
                            intent.putExtra("product_oldprice", courseData.getOldPrice());

                            intent.putExtra("isrefundable", courseData.getIsRefundable());//1：可以过期退款  0 不可以退款
                            if (courseData.getSchool() != null) {
                                intent.putExtra("product_school", courseData.getSchool().getSchoolName());//校区名称
                            }
                            intent.putExtra("product_times", courseData.getHours());//课时

                            intent.putExtra("isbonus", courseData.getIsBonusCourse());//是活动课程 1是，0不是
                            intent.putExtra("bonus_money", courseData.getRemainBonus());//奖励金
                            intent.putExtra("use_bonus", courseData.getMaxBonusSubstitute()); //最多抵用

                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.tv_detail_school:
                // Opens the school page with fixed type and shop values, whatever shop this course
                // was opened with.
                if (courseData != null && courseData.getSchool() != null && !ClickUtils.isFastClick()) {
                    intent.setClass(this, SchoolDetailActivity.class);
                    intent.putExtra("school_id", courseData.getSchool().getSchoolId());
                    intent.putExtra("type", "1");
                    intent.putExtra("shop", "xjj");
                    startActivity(intent);
                }
                break;
            case R.id.linear_more_comment:
                // Started for a result so that onActivityResult can redraw the comment list after
                // likes made on that screen.
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(this, CommentMoreListActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("type", type);
                    intent.putExtra("good_id", course_id);
                    startActivityForResult(intent, REQUEST_COMMENT_MORE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is redrawn on every return, whatever the result code, before the request
        // code is checked.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_COMMENT_MORE:

                    break;
            }
    }

    /**
     * Draws commentList. Each row's like count and liked state come from zanNums and
     * likedStatusMap at the same position. Row buttons call back into zanCollect and
     * showCommentDialog.
     */
    class CommentAdapter extends BaseAdapter {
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
            // Standard holder reuse. Because recycled rows keep old state, every field below is
            // set or hidden on each bind.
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

            final Comment comment = commentList.get(position);

            // The reply button is shown only on comments written by the logged-in user, matched by
            // user id.
            if (comment.getUser() != null  && user_id.equals(comment.getUser().getUserId())) {
                holder.mBtnComment.setVisibility(View.VISIBLE);
            }else {
                holder.mBtnComment.setVisibility(View.GONE);
            }

            if (comment.getUser()!= null) {
                holder.mUserName.setText(comment.getUser().getNickname());
                GlideUtils.showImgSimple(CourseDetailActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
            }

            holder.mTime.setText(comment.getCommentTime());
            holder.mCotent.setText(comment.getCommentContent());

            // The count comes from zanNums, not the comment object, so local like changes show
            // after a redraw.
            holder.mZan.setText("赞" + zanNums.get(position));

            // Strips any "分" before adding it back, so "4分" and "4" both show "4分". The rating bar
            // gets 4.0. A null score becomes "" and leaves the rating untouched.
            String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
            if (commentScore.contains("分")) {
                commentScore = commentScore.replace("分", "");
            }
            holder.mScore.setText(commentScore + "分");

            if (!TextUtils.isEmpty(commentScore)) {
                float rating = Float.parseFloat(commentScore);
                holder.mRatingBar.setRating(rating);
            }

            images = comment.getImages();
            if (images != null && images.size() > 0) {
                holder.mImgsGrid.setAdapter(new ImageAdapter(images));
                holder.mImgsGrid.setVisibility(View.VISIBLE);
            } else {
                holder.mImgsGrid.setVisibility(View.GONE);
            }

            //likedStatus: 是否喜欢 0不是1是
            if ("1".equals(likedStatusMap.get(position))) {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));//橘色
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
            } else {
                holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
                holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));//灰色
                holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
            }

            initReply(holder.linear_reply, position);

            holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is chosen at click time from the map. A row liked a moment ago
                    // therefore sends "0" on its next click.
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
                    showCommentDialog(position);
                }
            });


            return convertView;
        }

        class ViewHolder {
            CircleImageView mImg;
            TextView mUserName;
            TextView mTime;
            RatingBar mRatingBar;
            TextView mCotent;
            TextView mNum;
            TextView mZan;
            TextView mBtnZan;
            TextView mBtnComment;
            TextView mScore;
            NoScrollGridView mImgsGrid;
            View viewDivider;
            LinearLayout linear_reply;
        }

        //初始化下面商家回复
        public void initReply(LinearLayout linear_reply, final int postion) {
            if (linear_reply != null) {
                linear_reply.removeAllViews();
            }

            final Comment comment = commentList.get(postion);
            Comment.CommentReplys commentReplys = comment.getCommentReplys();

            if (commentReplys != null) {
                List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
                if (commentReply != null && commentReply.size() > 0) {//有回复数据
                    for (int i = 0; i < commentReply.size(); i++) {
                        View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
                        TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);

                        String userName;
                        if (comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())) {
                            userName = comment.getUser().getNickname() + "：";
                        }else {
                            userName = "商家回应：";
                        }

                        String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
                        StringFormatUtils spanStr = new StringFormatUtils(CourseDetailActivity.this,
                                wholeStr, userName, R.color.color_66afff).fillColor();
                        mCotent.setText(spanStr.getResult());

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
         * Builds a new bottom dialog on every call, replacing the dialog and edit_content fields.
         * The keyboard is opened after 300 ms instead of right away. The keyboard listener on
         * linear_main is added once per adapter; when the keyboard closes, it dismisses the
         * current dialog and redraws the list.
         */
        public void showCommentDialog(final int position) {
            dialog = new Dialog(CourseDetailActivity.this, R.style.PopupAnimation);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
            TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
            edit_content = (EditText) view.findViewById(R.id.et_content);

            edit_content.requestFocus();

            //延迟弹出软键盘------------------------------回复输入
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputmanger = (InputMethodManager) edit_content.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);

            //键盘隐藏/显示监听，linear_main 为页面根布局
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
                        //键盘被关闭
                        if (dialog != null) {
                            dialog.dismiss();
                            if (commentAdapter != null)
                                commentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            //实现监听:监听软键盘的提交事件 “无论是物理键盘还是软键盘都会触发此事件”
            edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Send, Done, or an Enter key-down submit only when the text is not empty. The
                    // return of false leaves the event to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                        if (!StringUtils.isEmpty(edit_content.getText().toString())) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //发送--提交监听
                            addCommentReply(position);
                        }
                    }
                    return false;
                }
            });

            // The commit button submits whatever is typed; addCommentReply then rejects empty text
            // with a toast.
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    addCommentReply(position);
                }
            });
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Full display width, from DisplayUtil, and content height, placed at the bottom by
            // the gravity above.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show(); //必须在设置dialog的布局后调用

        }
    }

    /**
     * Grid adapter for one comment's images. The no-argument constructor starts with an empty
     * list. Cells with an empty URL are hidden rather than removed, so they still count in
     * getCount.
     */
    class ImageAdapter extends BaseAdapter {
        private List<Comment.Image> images;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
                holder.mImg.setVisibility(View.VISIBLE);
                GlideUtils.showImgSimple(CourseDetailActivity.this, images.get(position).getImgUrl(), holder.mImg);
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
     * One row per package item from groupDetails, showing name, "N份" and "价值N元".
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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

    /**
     * EventBus delivers posted String events here on the main thread, because of the method name.
     * "type_comment" reloads the comments. "type_bonus_change" sets the sync flag before reloading
     * the detail, so the next successful response copies balances into UserCache. Other strings,
     * including the "course" this class posts, match no case and are ignored.
     */
    public void onEventMainThread(final String type) {
        Log.i("log", "接收到EventBus          coursedetailactivity");
        switch (type) {
            case "type_comment":
                Log.i("log", "收到EventBus 刷新课程评论列表");
                getCommentData();//获取课程的评论列表
                break;

            case "type_bonus_change":
                Log.i("log", "收到EventBus 刷新课程数据");
                isJbOrXfChange = true;
                getCourseDetailData(course_id);//获取课程详情数据
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Unregistering stops further event deliveries. The fields are nulled after it; a detail
        // response arriving later then skips the goods-detail section.
        EventBus.getDefault().unregister(this);

        if (iv_detail_img != null) {
            iv_detail_img = null;
        }

        if (goodsDetails != null) {
            goodsDetails = null;
        }
    }

}
