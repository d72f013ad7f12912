/*
 * Runs a landing screen that resolves the user's city and loads four things for it: a news
 * marquee, up to four hot items, a paged course list and a bonus offer. Taps on any of these open
 * detail screens. init wires the views, starts the version check and a location lookup, and arms
 * delayed fallbacks to the default city 厦门 for when no location arrives. Each reload resets num,
 * mCurrentPage, isRefresh and isBeingLoadMore before firing the requests, and getDataResultHandler
 * counts the replies to stop the spinners. EventBus events re-query the bonus or reload for a new
 * city, and a first login starts a sex, birthday and interest questionnaire chained through server
 * callbacks.
 */
package com.syderel.educate.firstpage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.Constant;
import com.syderel.educate.R;
import com.syderel.educate.baidumap.util.BaiduLocationHelper;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.base.MyApplication;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.citpiker.CityPickerActivity;
import com.syderel.educate.citpiker.utils.StringUtils;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.entity.LocationModel;
import com.syderel.educate.eventbus.BaseEvent;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.CouponActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.LearnArtActivity;
import com.syderel.educate.firstpage.activity.MotherSpecActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.model.AboutBonusModel;
import com.syderel.educate.firstpage.model.CityListData;
import com.syderel.educate.firstpage.model.Good;
import com.syderel.educate.firstpage.model.HomeCategoryModel;
import com.syderel.educate.firstpage.model.HomeQualityCourseModel;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MyCouponActivity;
import com.syderel.educate.mine.model.UpdateInfoModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.qusaye.model.Data;
import com.syderel.educate.qusaye.model.NewsModel;
import com.syderel.educate.qusaye.model.QsyHotPlaceData;
import com.syderel.educate.service.DownloadService;
import com.syderel.educate.utils.BaiduUtils;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.SPUtils;
import com.syderel.educate.utils.SharedPreferencesHelper;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.MarqueeView;
import com.syderel.educate.view.MySwipeRefreshLayout;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.BirthdaySelectDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Pull-down refresh (onRefresh), pull-up paging (onLoad) and the birthday picker callback
 * (SaveData) all share the paging, flag and list fields declared below. Any change to one of those
 * flows has to keep the others' assumptions about those fields intact.
 */
public class SyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MySwipeRefreshLayout.OnLoadListener, BirthdaySelectDialog.PopDataPickerWindow {
    @ViewInject(R.id.liear_titlebar)
    private LinearLayout linear_titlebar;
    @ViewInject(R.id.tv_home_city)
    private TextView tv_home_city;
    @ViewInject(R.id.btn_go_top)
    private ImageView goTop;
    @ViewInject(R.id.btn_get_coupon)
    private ImageView btn_get_coupon;
    @ViewInject(R.id.refresh_first)
    private MySwipeRefreshLayout refresh_swipe;
    /**
     * Gets the inflated head view as its first row, so list position 0 is the header and course
     * rows start at position 1.
     */
    @ViewInject(R.id.lv_tuijian)
    private NoScrollListView listView;
    /**
     * These header widgets are found in initHeadView rather than injected, so they stay null until
     * init has called initHeadView. Code that touches them before that point would fail.
     */
    private FrameLayout frame_xqts, frame_mmzx;
    private MarqueeView marqueeView;
    private LinearLayout first_hot2, first_hot4, linear_cat_xcy, linear_cat_qzj, linear_cat_ztg, linear_cat_hwy, linear_rmyh, linear_rmyh1, linear_rmyh2, linear04,
            linear_hot1, linear_hot2, linear_hot3, linear_hot4;
    private ImageView item_iv_hot1, item_iv_hot2, item_iv_hot3, item_iv_hot4;
    private TextView item_tv_hot1_name, item_tv_hot2_name, item_tv_hot3_name, item_tv_hot4_name,
            item_tv_hot1_price, item_tv_hot2_price, item_tv_hot3_price, item_tv_hot4_price,
            item_tv_hot1_address, item_tv_hot2_address, item_tv_hot3_address, item_tv_hot4_address;
    private UpdateInfoModel updateInfoModel;
    private BaiduLocationHelper locationHelper;
    /**
     * Set by the login and exit events just before they call getAboutBonus. While it is set, the
     * automatic coupon pop-up in getAboutBonus is replaced by clearing this flag, so one pop-up
     * that would otherwise appear is suppressed.
     */
    private boolean isLoginOrExit;
    // 城市列表
    private ArrayList<CityListData> cityListDatas = new ArrayList<CityListData>();
    // 新闻
    private List<Data> newsDatas = new ArrayList<Data>();
    // 课程分类
    private List<HomeCategoryModel.Datum> categoryDatas = new ArrayList<HomeCategoryModel.Datum>();
    // 优品课程
    private List<Good> courseGoods = new ArrayList<Good>();
    // 热门活动
    private List<QsyHotPlaceData.Data.Good> hotList = new ArrayList<QsyHotPlaceData.Data.Good>();
    ;
    /**
     * Starts as the default city and is overwritten by a location fix or a LocationModel event. It
     * is matched by exact string against CityListData names to find cityId.
     */
    private String cityName = "厦门";
    /**
     * Stays empty until a city name matches an entry in the city list. It is passed as an extra to
     * the free-course, mother and art screens.
     */
    private String cityId = "";
    // 已返回的请求结果次数，成功达到3次后结束刷新
    private int num = 0;
    /**
     * The page number getQualtyCourse requests, starting at 1. onLoad bumps it, and a failed
     * load-more rolls it back by one, so the same page is requested again next time.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as text with every course request. onLoad's paging arithmetic assumes pages of this
     * size.
     */
    private int pageSize = 10;
    // 后台总共的数据数
    private int totalSize = 0;
    /**
     * True for a reload round, where the course reply replaces courseGoods. False for load-more,
     * where the reply appends and a failure rolls mCurrentPage back.
     */
    private boolean isRefresh = false;
    // 是否允许加载更多
    private boolean isBeingLoadMore = true;
    /**
     * Set true when the bonus query answers 1701, 1702 or 1703, and set false on 1200. When it is
     * true, the coupon button clears the cached login and asks the user to sign in again.
     */
    private boolean isTokenValid = false;
    private String userId = "";
    private String token = "";
    // 是否有红包，没有就不要显示红包按钮了
    private boolean isHaveBonus = false;
    /**
     * Holds the last parsed bonus state. It is null until the first 1200 bonus reply carrying
     * data, which is why the coupon button checks it before use.
     */
    private AboutBonusModel aboutBonusData;
    private CatAdapter catAdapter;
    /**
     * The points figure from the interest submission reply, shown in the title of showIntegral.
     */
    private String integral = "";
    private QualityCourseAdapter courseAdapter;
    /**
     * Holds one marquee line per non-null news entry, rebuilt by initTip on each successful news
     * reply.
     */
    private List<String> notices = new ArrayList<String>();
    /**
     * Created lazily by showSelectBirthday and dismissed in SaveData once a birthday has been
     * chosen.
     */
    private BirthdaySelectDialog birthdaySelectDialog;
    // 获取网络数据失败
    public static final int GET_DATA_FAIL = 2002;
    // 获取网络数据成功
    public static final int GET_DATA_SUCCESS = 2001;
    /**
     * Counts the replies of one reload round to decide when to stop both swipe indicators and the
     * load dialog. Each message bumps num. A 2001 (GET_DATA_SUCCESS) stops loading only from the
     * third message of the round, while 2002 (GET_DATA_FAIL) and 1001 stop it at once. Example:
     * news, hot data and courses all succeed, num goes 1, 2, 3 and the third reply ends loading.
     * If hot data fails first, num is 1 and loading ends immediately.
     */
    private Handler getDataResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Failures are counted too, so an early failure also moves a later success closer to
            // the threshold of three.
            num++;
            switch (msg.what) {
                case 2001:
                    if (num >= 3) {
                        refresh_swipe.setLoading(false);
                        refresh_swipe.setRefreshing(false);
                        dismissLoadDialog();
                    }
                    break;
                case 2002:
                    refresh_swipe.setLoading(false);
                    refresh_swipe.setRefreshing(false);
                    dismissLoadDialog();
                    break;
                // 1001 is sent by the 1504 branches of the news, hot and course replies and by
                // failed version, bonus and claim calls. It is treated exactly like a failure.
                case 1001:
                    refresh_swipe.setLoading(false);
                    refresh_swipe.setRefreshing(false);
                    dismissLoadDialog();
                    break;
            }
        }

        ;
    };
    /**
     * Set by checkOp for every permission result except 1. The delayed 1002 and 1003 fallbacks act
     * only while it is true.
     */
    private boolean noLocation = false;
    /**
     * Location fallbacks posted by checkOp. 1001 switches to the default city at once, starts a
     * reload round and explains the denied permission in a dialog. 1002 and 1003 arrive ten
     * seconds later and switch cities only if the city label is still empty and a usable network
     * type is reported, so a location result that arrived in the meantime cancels them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    tv_home_city.setText("厦门");
                    // Same resets as onRefresh, minus the load dialog. The course reply therefore
                    // replaces the list and paging restarts at page 1.
                    num = 0;
                    isBeingLoadMore = true;
                    isRefresh = true;
                    mCurrentPage = 1;
                    getAboutBonus();
                    getNews();
                    getHotData();
                    getQualtyCourse();
                    DialogUtils.showTipDialogOneBtn(getActivity(), "您禁止了定位权限，请在手机设置中允许学加加的定位权限或重新安装应用以获取定位权限！（当前默认城市为厦门）", "知道了", -1, true);
                    break;
                case 1002:
                    // The empty-label test is what makes this fallback give way to a location
                    // result. initBaiduLocation writes either the city name or 定位失败 into
                    // tv_home_city, and either makes the label non-empty.
                    if (noLocation && TextUtils.isEmpty(tv_home_city.getText().toString())) {
                        // Any value from MyUtils.getCurrentNetType other than wifi, 2g, 3g or 4g
                        // skips the fallback entirely, so nothing is loaded in that case.
                        String netType = MyUtils.getCurrentNetType();
                        boolean hasNet = false;
                        if ("wifi".equals(netType) || "2g".equals(netType) || "3g".equals(netType) || "4g".equals(netType)) {
                            hasNet = true;
                        }
                        if (hasNet) {
                            tv_home_city.setText("厦门");
                            num = 0;
                            isBeingLoadMore = true;
                            isRefresh = true;
                            mCurrentPage = 1;
                            getAboutBonus();
                            getNews();
                            getHotData();
                            getQualtyCourse();
                            DialogUtils.showTipDialogOneBtn(getActivity(), "您是否禁止定位权限，若禁止，请在手机设置中允许学加加的定位权限或重新安装应用以获取定位权限！（当前默认城市为厦门）", "知道了", -1, true);
                        }
                    }
                    break;
                // Behaves like 1002, except that the user is told through a long toast instead of
                // a dialog.
                case 1003:
                    if (noLocation && TextUtils.isEmpty(tv_home_city.getText().toString())) {
                        String netType = MyUtils.getCurrentNetType();
                        boolean hasNet = false;
                        if ("wifi".equals(netType) || "2g".equals(netType) || "3g".equals(netType) || "4g".equals(netType)) {
                            hasNet = true;
                        }
                        if (hasNet) {
                            tv_home_city.setText("厦门");
                            num = 0;
                            isBeingLoadMore = true;
                            isRefresh = true;
                            mCurrentPage = 1;
                            getAboutBonus();
                            getNews();
                            getHotData();
                            getQualtyCourse();
                            Tools.showToastLong("定位失败，当前默认城市为厦门");
                        }
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Used by the forced-update dialog. A first back press closes the dialog and forwards the back
     * press to the host activity. Repeated key events and all other keys return false and get the
     * default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                getActivity().onBackPressed();
                return true;
            }
            return false;
        }
    };
    /**
     * Stays 0 until a choice is made in showSexChoiseDialog, which stores 2 for the relative_boy
     * row and 1 for the relative_girl row. The value is sent as-is by selectBabySex and also picks
     * the birthday dialog title.
     */
    private int selectSex = 0;
    /**
     * Holds the slash-joined names of the ticked categories, built on the confirm tap in
     * showSelectCats. For example, ticked categories A and B give A/B.
     */
    private String likeCats = "";
    /**
     * Holds one flag per offered category, all appended as false by getCourseCats and flipped by
     * taps in CatAdapter.
     */
    private List<Boolean> isSelectCat = new ArrayList<>();
    private String title = "";
    /**
     * Holds the integer age computed from the picked birthday in SaveData, kept as text for
     * selectBabyBirthday to post.
     */
    private String babyAge = "";

    @Override
    public int getLayout() {
        return R.layout.fragment_first_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPUtils is initialised here, before init starts the location callback and events that
        // call SPUtils.saveString.
        SPUtils.initSp(getActivity());
        // The city list may arrive with the host activity's intent under bundle and citylist. When
        // it is absent or empty, the location and event handlers fall back to MyApplication's
        // list.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            cityListDatas = (ArrayList<CityListData>) bundle.getSerializable("citylist");
        }
    }

    @Override
    public void init() {
        // Registering with EventBus comes first so that login, exit and city events reach this
        // fragment. That includes the type_exit events this class posts to itself.
        super.init();
        EventBus.getDefault().register(this);
        checkUpdate();
        showLoadDialog();
        // The location request starts before checkOp arms its delayed fallbacks. A fix or a
        // failure within ten seconds writes the city label, and the fallbacks then skip.
        initBaiduLocation();
        checkOp();
        // initHeadView must run before initList, because the header is added before the adapter is
        // set. It must also run before setOnclickListener, which dereferences the header's frames
        // and category rows.
        initHeadView();
        initList();
        refresh_swipe.setOnRefreshListener(this);
        refresh_swipe.setOnLoadListener(this);
        refresh_swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Item and header click listeners are attached last, after every view they reference has
        // been assigned.
        setOnclickListener();
    }

    // 检查定位权限，未授权时延时检查是否需要使用默认城市
    private void checkOp() {
        // The path depends only on MyUtils.checkOp's result. 1 switches to the default city
        // immediately, 0 arms the toast fallback 1003, and -1 or any other value arms the dialog
        // fallback 1002.
        int checkOp = MyUtils.checkOp(getActivity(), "android.permission.ACCESS_COARSE_LOCATION");
        Log.i("log", "checkOp===============" + checkOp);
        switch (checkOp) {
            case -1:
                noLocation = true;
                // The 10000 ms delay gives the location lookup started in init time to fill the
                // city label before the fallback checks it.
                handler.sendEmptyMessageDelayed(1002, 10000);
                break;
            case 0:
                noLocation = true;
                handler.sendEmptyMessageDelayed(1003, 10000);
                break;
            case 1:
                handler.sendEmptyMessage(1001);
                break;
            default:
                noLocation = true;
                handler.sendEmptyMessageDelayed(1002, 10000);
                break;
        }
    }

    // OnRefreshListener接口
    @Override
    public void onRefresh() {
        // Resetting num makes getDataResultHandler count this round's replies from zero.
        num = 0;
        showLoadDialog();
        isBeingLoadMore = true;
        // isRefresh together with page 1 makes the course reply replace courseGoods instead of
        // appending to it.
        isRefresh = true;
        mCurrentPage = 1;
        // Four requests go out together. The bonus query sends no success message, so only news,
        // hot data and courses count toward the threshold of three.
        getAboutBonus();
        getNews();
        getHotData();
        getQualtyCourse();
    }

    // OnLoadListener接口
    @Override
    public void onLoad() {
        // The flag blocks a second pull-up while a page is in flight. It is restored by
        // getQualtyCourse's callbacks or by onRefresh.
        if (isBeingLoadMore) {
            showLoadDialog();
            isRefresh = false;
            isBeingLoadMore = false;
            // Runs after 500 ms. Paging continues while fewer items are held than the server's
            // total. Example: with totalSize 25 and pageSize 10, pages 2 and 3 load (10, then 20,
            // then 25), and the next pull-up shows the no-more-data toast.
            refresh_swipe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (courseGoods.size() < totalSize) {
                        mCurrentPage++;
                        getQualtyCourse();
                    } else {
                        // 没有更多数据
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                        // This branch leaves isBeingLoadMore false, so further pull-ups are
                        // ignored until onRefresh or a course reply sets it again.
                        refresh_swipe.setLoading(false);
                        dismissLoadDialog();
                    }
                }
            }, 500);
        }
    }

    private void initHeadView() {
        // Inflates the header once. Every header widget below is looked up from this view and kept
        // in a field for initHotData, initTip and the click handlers.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.head_first_page, null);
        marqueeView = (MarqueeView) headView.findViewById(R.id.tv_wenxin);
        frame_xqts = (FrameLayout) headView.findViewById(R.id.frame_jiajiapin);
        frame_mmzx = (FrameLayout) headView.findViewById(R.id.frame_zsfl);
        linear04 = (LinearLayout) headView.findViewById(R.id.linear04);
        linear_rmyh = (LinearLayout) headView.findViewById(R.id.linear_rmyh);
        linear_rmyh1 = (LinearLayout) headView.findViewById(R.id.linear_rmyh1);
        linear_rmyh2 = (LinearLayout) headView.findViewById(R.id.linear_rmyh2);
        // first_hot2 and first_hot4 are looked up by the same ids as linear_hot2 and linear_hot4
        // below, so each pair refers to the same view.
        first_hot2 = (LinearLayout) headView.findViewById(R.id.first_hot2);
        first_hot4 = (LinearLayout) headView.findViewById(R.id.first_hot4);
        item_iv_hot1 = (ImageView) headView.findViewById(R.id.item_iv_hot1);
        item_tv_hot1_name = (TextView) headView.findViewById(R.id.item_tv_hot1_name);
        item_tv_hot1_price = (TextView) headView.findViewById(R.id.item_tv_hot1_price);
        item_tv_hot1_address = (TextView) headView.findViewById(R.id.item_tv_hot1_address);
        item_iv_hot2 = (ImageView) headView.findViewById(R.id.item_iv_hot2);
        item_tv_hot2_name = (TextView) headView.findViewById(R.id.item_tv_hot2_name);
        item_tv_hot2_price = (TextView) headView.findViewById(R.id.item_tv_hot2_price);
        item_tv_hot2_address = (TextView) headView.findViewById(R.id.item_tv_hot2_address);
        item_iv_hot3 = (ImageView) headView.findViewById(R.id.item_iv_hot3);
        item_tv_hot3_name = (TextView) headView.findViewById(R.id.item_tv_hot3_name);
        item_tv_hot3_price = (TextView) headView.findViewById(R.id.item_tv_hot3_price);
        item_tv_hot3_address = (TextView) headView.findViewById(R.id.item_tv_hot3_address);
        item_iv_hot4 = (ImageView) headView.findViewById(R.id.item_iv_hot4);
        item_tv_hot4_name = (TextView) headView.findViewById(R.id.item_tv_hot4_name);
        item_tv_hot4_price = (TextView) headView.findViewById(R.id.item_tv_hot4_price);
        item_tv_hot4_address = (TextView) headView.findViewById(R.id.item_tv_hot4_address);
        linear_hot1 = (LinearLayout) headView.findViewById(R.id.first_hot1);
        linear_hot2 = (LinearLayout) headView.findViewById(R.id.first_hot2);
        linear_hot3 = (LinearLayout) headView.findViewById(R.id.first_hot3);
        linear_hot4 = (LinearLayout) headView.findViewById(R.id.first_hot4);
        // The four baby_ages rows serve as shortcuts to the art and family-time screens wired in
        // setOnclickListener.
        linear_cat_xcy = (LinearLayout) headView.findViewById(R.id.linear_baby_ages1);
        linear_cat_qzj = (LinearLayout) headView.findViewById(R.id.linear_baby_ages2);
        linear_cat_ztg = (LinearLayout) headView.findViewById(R.id.linear_baby_ages3);
        linear_cat_hwy = (LinearLayout) headView.findViewById(R.id.linear_baby_ages4);

        // Each of the four slot handlers opens hotList entry 0 to 3 and does nothing when the list
        // is shorter. Type 2 opens the course page with course_id. Any other type goes by
        // isTicket: 0 opens the activity page and 1 the ticket page, both with act_id, and any
        // other isTicket value opens nothing.
        linear_hot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick filters rapid repeat taps, so one tap starts one screen.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotList != null && hotList.size() > 0) {
                        if ("2".equals(hotList.get(0).getType())) {
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            intent.putExtra("course_id", hotList.get(0).getGoodsId());
                            intent.putExtra("type", hotList.get(0).getType());
                            intent.putExtra("shop", hotList.get(0).getShop());
                            getActivity().startActivity(intent);
                        } else {
                            String isTicket = hotList.get(0).getIsTicket();
                            if (isTicket != null && isTicket.equals("0")) {
                                intent.setClass(getActivity(), ActDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(0).getGoodsId());
                                intent.putExtra("type", hotList.get(0).getType());
                                intent.putExtra("shop", hotList.get(0).getShop());
                                getActivity().startActivity(intent);
                            } else if (isTicket != null && isTicket.equals("1")) {
                                intent.setClass(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(0).getGoodsId());
                                intent.putExtra("type", hotList.get(0).getType());
                                intent.putExtra("shop", hotList.get(0).getShop());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // Same routing as the first slot, applied to hotList index 1.
        linear_hot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotList != null && hotList.size() > 1) {
                        if ("2".equals(hotList.get(1).getType())) {
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            intent.putExtra("course_id", hotList.get(1).getGoodsId());
                            intent.putExtra("type", hotList.get(1).getType());
                            intent.putExtra("shop", hotList.get(1).getShop());
                            getActivity().startActivity(intent);
                        } else {
                            String isTicket = hotList.get(1).getIsTicket();
                            if (isTicket != null && isTicket.equals("0")) {
                                intent.setClass(getActivity(), ActDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(1).getGoodsId());
                                intent.putExtra("type", hotList.get(1).getType());
                                intent.putExtra("shop", hotList.get(1).getShop());
                                getActivity().startActivity(intent);
                            } else if (isTicket != null && isTicket.equals("1")) {
                                intent.setClass(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(1).getGoodsId());
                                intent.putExtra("type", hotList.get(1).getType());
                                intent.putExtra("shop", hotList.get(1).getShop());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // Same routing as the first slot, applied to hotList index 2.
        linear_hot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotList != null && hotList.size() > 2) {
                        if ("2".equals(hotList.get(2).getType())) {
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            intent.putExtra("course_id", hotList.get(2).getGoodsId());
                            intent.putExtra("type", hotList.get(2).getType());
                            intent.putExtra("shop", hotList.get(2).getShop());
                            getActivity().startActivity(intent);
                        } else {
                            String isTicket = hotList.get(2).getIsTicket();
                            if (isTicket != null && isTicket.equals("0")) {
                                intent.setClass(getActivity(), ActDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(2).getGoodsId());
                                intent.putExtra("type", hotList.get(2).getType());
                                intent.putExtra("shop", hotList.get(2).getShop());
                                getActivity().startActivity(intent);
                            } else if (isTicket != null && isTicket.equals("1")) {
                                intent.setClass(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(2).getGoodsId());
                                intent.putExtra("type", hotList.get(2).getType());
                                intent.putExtra("shop", hotList.get(2).getShop());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // Same routing as the first slot, applied to hotList index 3.
        linear_hot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotList != null && hotList.size() > 3) {
                        if ("2".equals(hotList.get(3).getType())) {
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            intent.putExtra("course_id", hotList.get(3).getGoodsId());
                            intent.putExtra("type", hotList.get(3).getType());
                            intent.putExtra("shop", hotList.get(3).getShop());
                            getActivity().startActivity(intent);
                        } else {
                            String isTicket = hotList.get(3).getIsTicket();
                            if (isTicket != null && isTicket.equals("0")) {
                                intent.setClass(getActivity(), ActDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(3).getGoodsId());
                                intent.putExtra("type", hotList.get(3).getType());
                                intent.putExtra("shop", hotList.get(3).getShop());
                                getActivity().startActivity(intent);
                            } else if (isTicket != null && isTicket.equals("1")) {
                                intent.setClass(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("act_id", hotList.get(3).getGoodsId());
                                intent.putExtra("type", hotList.get(3).getType());
                                intent.putExtra("shop", hotList.get(3).getShop());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // The header is added before initList sets the adapter. From here on, list position 0 is
        // this header.
        listView.addHeaderView(headView);
    }

    private void initList() {
        // The adapter reads courseGoods directly, so list changes show up once the course reply
        // calls notifyDataSetChanged.
        courseAdapter = new QualityCourseAdapter();
        listView.setAdapter(courseAdapter);
    }

    private void setOnclickListener() {
        // Positions count the header: position 0 is the header, and position p maps to courseGoods
        // index p - 1. For example, the first course row is position 1 and index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseDetailActivity.class);
                // A header tap only toggles clickable and focusable and opens nothing.
                if (position == 0) {
                    listView.setClickable(false);
                    listView.setFocusable(false);
                } else {
                    listView.setClickable(true);
                    listView.setFocusable(true);
                    // The size check guards index p - 1 against a list that has shrunk or been
                    // cleared since the row was drawn.
                    if (courseGoods != null && courseGoods.size() > position - 1) {
                        intent.putExtra("course_id", courseGoods.get(position - 1).getGoodsId());
                        intent.putExtra("type", courseGoods.get(position - 1).getType());
                        intent.putExtra("shop", courseGoods.get(position - 1).getShop());
                        startActivity(intent);
                    }
                }
            }
        });
        frame_xqts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    // Passes the current cityId, which is empty until a city has matched the city
                    // list.
                    Intent intent = new Intent(getActivity(), FreeCourseActivity.class);
                    intent.putExtra("title", "兴趣探索");
                    intent.putExtra("city_id", cityId);
                    getActivity().startActivity(intent);
                }
            }
        });

        frame_mmzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    // The cityId extra here uses the key cityId, while the free-course screen
                    // above receives it as city_id.
                    Intent intent = new Intent(getActivity(), MotherSpecActivity.class);
                    intent.putExtra("cityId", cityId);
                    getActivity().startActivity(intent);
                }
            }
        });

        linear_cat_xcy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LearnArtActivity.class);
                    intent.putExtra("cityId", cityId);
                    getActivity().startActivity(intent);
                }
            }
        });
        // The three family-time shortcuts differ only in their title, isTicket and catId extras,
        // which are passed through unchanged.
        linear_cat_qzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FamilyTimeActivity.class);
                    intent.putExtra("title", "亲子剧");
                    intent.putExtra("isTicket", "1");
                    intent.putExtra("catId", "65");
                    getActivity().startActivity(intent);
                }
            }
        });
        linear_cat_ztg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FamilyTimeActivity.class);
                    intent.putExtra("title", "主题馆");
                    intent.putExtra("isTicket", "0");
                    intent.putExtra("catId", "66");
                    getActivity().startActivity(intent);
                }
            }
        });
        linear_cat_hwy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FamilyTimeActivity.class);
                    intent.putExtra("title", "户外游");
                    intent.putExtra("isTicket", "0");
                    intent.putExtra("catId", "67");
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    // 新闻
    private void getNews() {
        // Fetches the marquee news. A 1200 code replaces newsDatas and rebuilds the marquee, and
        // 1504 empties the marquee lines. Other codes and transport failures count as failures for
        // getDataResultHandler.
        ApiClient.getNews(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("log", "response News====================" + response.toString());
                NewsModel newsModel = JsonUtil.getObject(response.toString(), NewsModel.class);
                String code = newsModel.getCode();
                // The old list is cleared before the code is checked. On 1200 the field is then
                // pointed at the reply's own list.
                if (newsDatas != null) {
                    newsDatas.clear();
                }
                if (code != null && code.equals("1200")) {
                    newsDatas = newsModel.getData();
                    // initTip is skipped when the reply has no list, which leaves the previous
                    // marquee lines in place.
                    if (newsDatas != null) {
                        initTip();
                    }
                    getDataResultHandler.sendEmptyMessage(2001);
                } else if (code != null && code.equals("1504")) {
                    notices.clear();
                    marqueeView.startWithList(notices);
                    getDataResultHandler.sendEmptyMessage(1001);
                } else {
                    getDataResultHandler.sendEmptyMessage(2002);
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                getDataResultHandler.sendEmptyMessage(2002);
                Log.i("log", "error news====================" + error);
            }

            ;
        });
    }


    // 热门活动
    private void getHotData() {
        // Loads the hot items into hotList and fills the four header slots. On 1504 the whole hot
        // section is hidden, but hotList keeps its previous contents.
        ApiClient.getHotData(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getHotData====================" + response.toString());
                QsyHotPlaceData qsyHotPlaceData = JsonUtil.getObject(response.toString(), QsyHotPlaceData.class);
                String code = qsyHotPlaceData.getCode();
                if (code != null && code.equals("1200")) {
                    QsyHotPlaceData.Data data = qsyHotPlaceData.getData();
                    if (data != null) {
                        // The reply's list replaces hotList. A missing list leaves hotList null,
                        // and the slot handlers' null checks then make them inert.
                        hotList = data.getGoods();
                        if (hotList != null) {
                            initHotData();
                        }
                    }
                    getDataResultHandler.sendEmptyMessage(2001);
                } else if (code != null && code.equals("1504")) {
                    getDataResultHandler.sendEmptyMessage(1001);
                    linear_rmyh.setVisibility(View.GONE);
                } else {
                    getDataResultHandler.sendEmptyMessage(2002);
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                getDataResultHandler.sendEmptyMessage(2002);
                Log.i("log", "error getHotData====================" + error);
            }

        });
    }

    // 精品课程
    private void getQualtyCourse() {
        // Requests one page of courses, sending mCurrentPage and pageSize as strings. On 1200 the
        // page replaces or extends courseGoods depending on isRefresh. On 1504 the list and its
        // section are cleared, and on other codes or a failure a load-more rolls mCurrentPage
        // back. Both callbacks restore isBeingLoadMore.
        ApiClient.getQualtyCourse(getActivity(), mCurrentPage + "", pageSize + "", new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The indicators are stopped here directly rather than through the reply counter,
                // so a course reply ends the refresh spinner even if news and hot data have not
                // returned yet.
                refresh_swipe.setLoading(false);
                refresh_swipe.setRefreshing(false);
                dismissLoadDialog();
                HomeQualityCourseModel qualityCourseModel = JsonUtil.getObject(response.toString(), HomeQualityCourseModel.class);
                String code = qualityCourseModel.getCode();
                if (code != null && code.equals("1200")) {
                    HomeQualityCourseModel.Data courseData = qualityCourseModel.getData();
                    if (courseData != null) {
                        // totalSize is refreshed from every page, so onLoad always compares
                        // against the server's latest count.
                        totalSize = courseData.getTotalNum();
                        if (isRefresh) {
                            courseGoods.clear();
                            if (courseData.getGoods() != null) {
                                courseGoods.addAll(courseData.getGoods());
                            }
                        } else {
                            if (courseData.getGoods() != null) {
                                courseGoods.addAll(courseData.getGoods());
                            }
                            // The load-more toast appears only when the appended page actually
                            // contained items.
                            if (courseData.getGoods() != null && courseData.getGoods().size() > 0) {
                                Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                            }
                        }
                    }
                    linear04.setVisibility(View.VISIBLE);
                    getDataResultHandler.sendEmptyMessage(2001);
                } else if (code != null && code.equals("1504")) {
                    if (courseGoods != null) {
                        courseGoods.clear();
                    }
                    getDataResultHandler.sendEmptyMessage(1001);
                    Tools.showToast("暂无品质课程数据！");
                    // Hides the course section while the list is empty. The 1200 branch makes it
                    // visible again.
                    linear04.setVisibility(View.GONE);
                } else {
                    if (!isRefresh) {
                        // Rolling back undoes onLoad's increment. For example, a failed page 3
                        // leaves mCurrentPage at 2, so the next pull-up asks for page 3 again.
                        mCurrentPage--;
                    }
                    getDataResultHandler.sendEmptyMessage(2002);
                }
                if (courseGoods != null) {
                    // Redraws the list after any code, so a cleared or extended courseGoods shows
                    // at once.
                    courseAdapter.notifyDataSetChanged();
                }
                refresh_swipe.setRefreshing(false);
                isBeingLoadMore = true;
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                if (!isRefresh) {
                    mCurrentPage--;
                }
                getDataResultHandler.sendEmptyMessage(2002);
                isBeingLoadMore = true;
            }

            ;
        });
    }

    // 检查更新
    private void checkUpdate() {
        // Compares the server's versionOrder with the installed version code. A newer version with
        // needUpdate 1 shows the forced update dialog, and otherwise the optional update dialog
        // appears at most once, tracked by the firstCheck preference. In both cases a newer
        // version is recorded in UserCache and announced with BaseEvent(6), while an equal or
        // older one clears the record.
        ApiClient.checkVersion(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response checkVersion====================" + response.toString());
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        updateInfoModel = JsonUtil.getObject(data.toString(), UpdateInfoModel.class);
                        if (!TextUtils.isEmpty(updateInfoModel.getVersionOrder())) {
                            // versionOrder must be an integer string, because Integer.parseInt
                            // throws NumberFormatException on anything else.
                            int versionNum = Integer.parseInt(updateInfoModel.getVersionOrder());
                            Log.i("log", "versionNum====================" + versionNum);
                            if (versionNum > MyUtils.getVersionCode(getActivity())) {
                                if ("1".equals(updateInfoModel.getNeedUpdate())) {
                                    // 强制更新
                                    Log.i("log", "强制更新");
                                    showTipDialogUpdate(getActivity(),
                                            updateInfoModel.getNeedMessage(), "去更新", -1,
                                            true, new ITipDialogListener() {

                                                @Override
                                                public void okDialog() {
                                                    if (!ClickUtils.isFastClick()) {
                                                        String url = updateInfoModel.getFileUrl();
                                                        // DownloadService receives the file URL as its url
                                                        // extra.
                                                        Intent intent = new Intent(getActivity(), DownloadService.class);
                                                        Log.i("log", "updateBean.getFileUrl()================" + updateInfoModel.getFileUrl());
                                                        Log.i("log", "url================" + url);
                                                        if (TextUtils.isEmpty(url)) {
                                                            Tools.showToast("下载地址错误,更新失败!");
                                                        } else {
                                                            intent.putExtra("url", url);
                                                        }
                                                        getActivity().startService(intent);
                                                    }
                                                }

                                                @Override
                                                public void cancelDialog() {

                                                }

                                            });
                                } else {
                                    SharedPreferencesHelper spfHelper = new SharedPreferencesHelper(getActivity());
                                    // firstCheck goes from empty to 1, and to 2 once the optional
                                    // dialog has shown. With 2 stored, later checks skip the
                                    // optional dialog but still set the new-version flag.
                                    if (spfHelper.getString("firstCheck").equals("")) {
                                        spfHelper.putString("firstCheck", "1");
                                    }
                                    String firstCheck = spfHelper.getString("firstCheck");
                                    System.out.println("firstCheck========" + firstCheck);
                                    if (firstCheck.equals("1")) {
                                        spfHelper.putString("firstCheck", "2");
                                        DialogUtils.showUpdateDialog(getActivity(), updateInfoModel);
                                    }
                                }
                                Log.i("log", "发送显示红点消息成功");
                                UserCache.getInstance(getActivity()).putHasNewVeision(true);
                                EventBus.getDefault().post(new BaseEvent(6));
                            } else {
                                UserCache.getInstance(getActivity()).putHasNewVeision(false);
                            }
                        }
                    }
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                // A failed version check sends 1001, which also stops the swipe indicators and the
                // load dialog of the current round.
                getDataResultHandler.sendEmptyMessage(1001);
                Log.i("log", "error checkVersion====================" + error);
            }

            ;
        });
    }

    // 首页是否有红包
    private void getAboutBonus() {
        // Token and user id are re-read from UserCache on every call, so a login or logout between
        // calls is reflected in the request.
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        ApiClient.getAboutBonus(getActivity(), userId, token, new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getAboutBonus====================" + response.toString());
                String code = response.optString("code");
                // On 1200 the bonus state drives the coupon button: newBonus 1 shows it, and any
                // other value hides it and resets isHaveBonus.
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        aboutBonusData = JsonUtil.getObject(data.toString(), AboutBonusModel.class);
                        if (aboutBonusData.getNewBonus().equals("1")) {
                            btn_get_coupon.setVisibility(View.VISIBLE);
                            // The coupon dialog opens by itself only for the first reply reporting
                            // a new bonus with receivedBonusStatus other than 1. The isHaveBonus
                            // assignment below stops repeats on later refreshes.
                            if (!isHaveBonus && !aboutBonusData.getReceivedBonusStatus().equals("1")) {
                                // A reply triggered by a login or exit event skips this pop-up
                                // once and clears isLoginOrExit instead.
                                if (!isLoginOrExit) {
                                    showCouponDialog(getActivity(), aboutBonusData.getBonusLogoImgUrl(),
                                            aboutBonusData.getBonusLogoName(), aboutBonusData.getDescribe(),
                                            aboutBonusData.getDetail(), new ITipDialogListener() {

                                                @Override
                                                public void okDialog() {
                                                    getHomePageBonus();
                                                }

                                                @Override
                                                public void cancelDialog() {

                                                }
                                            });
                                } else {
                                    isLoginOrExit = false;
                                }
                            }
                            isHaveBonus = true;
                        } else {
                            isHaveBonus = false;
                            btn_get_coupon.setVisibility(View.GONE);
                        }
                    }
                    // A 1200 reply clears the re-login mark, while 1701, 1702 and 1703 set it for
                    // the coupon button to act on. Failures only send 1001.
                    isTokenValid = false;
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    isTokenValid = true;
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                getDataResultHandler.sendEmptyMessage(1001);
                Log.i("log", "error getAboutBonus====================" + error);
            }

            ;
        });
    }

    // 领取首页红包
    private void getHomePageBonus() {
        // Claims the bonus after two local checks. With no token it clears the cached login, posts
        // type_exit and offers the login screen. With a stored newBonus of 0 it only shows a tip.
        // Otherwise the claim request is sent.
        showLoadDialog();
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        if (TextUtils.isEmpty(token)) {
            UserCache.getInstance(getActivity()).putToken("");
            UserCache.getInstance(getActivity()).putUserId("");
            // type_exit also reaches this fragment's own onEventMainThread(String), which sets
            // isLoginOrExit and re-queries the bonus state.
            EventBus.getDefault().post("type_exit");
            DialogUtils.showTipDialogTitle(getActivity(), "您还未登录，请先登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                @Override
                public void okDialog() {
                    if (!ClickUtils.isFastClick()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }

                @Override
                public void cancelDialog() {

                }
            });
            dismissLoadDialog();
        } else if (aboutBonusData.getNewBonus().equals("0")) {
            DialogUtils.showTipDialogOneBtn(getActivity(), "当前无可领红包！", "知道了", -1, true);
            dismissLoadDialog();
        } else {
            ApiClient.getHomePageBonus(getActivity(), userId, token, new MyJsonHttpResponseHandler(getActivity()) {

                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    Log.i("log", "response getHomePageBonus====================" + response.toString());
                    dismissLoadDialog();
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // Re-querying after a claim refreshes receivedBonusStatus, so the
                            // coupon button then offers the view-coupons tip.
                            getAboutBonus();
                            String bonusMoney = data.optString("bonusAmount");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), CouponActivity.class);
                            intent.putExtra("bonus_money", bonusMoney);
                            getActivity().startActivity(intent);
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        // 1701, 1702 and 1703 get the same handling throughout this class: the
                        // cached token and user id are emptied, type_exit is posted and a re-login
                        // dialog is shown.
                        UserCache.getInstance(getActivity()).putToken("");
                        UserCache.getInstance(getActivity()).putUserId("");
                        EventBus.getDefault().post("type_exit");
                        DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                            @Override
                            public void okDialog() {
                                if (!ClickUtils.isFastClick()) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }

                            @Override
                            public void cancelDialog() {

                            }
                        });
                    } else if (code != null && code.equals("1522")) {
                        Tools.showToast("你来晚了，红包已被领完了！");
                    } else if (code != null && code.equals("1520")) {
                        // 1520 opens the coupon screen without a bonus_money extra.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CouponActivity.class);
                        getActivity().startActivity(intent);
                    }
                }

                ;

                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissLoadDialog();
                    getDataResultHandler.sendEmptyMessage(1001);
                    Log.i("log", "error getHomePageBonus====================" + error);
                }

                ;
            });
        }
    }

    // 提交宝宝性别
    private void selectBabySex() {
        // First step of the first-login questionnaire. It posts selectSex and, on 1200, moves on
        // to the birthday picker. Other codes and failures only show a toast, which ends the
        // chain.
        showLoadDialog();
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        ApiClient.selectBabySex(getActivity(), userId, token, selectSex + "", new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response selectBabySex====================" + response.toString());
                dismissLoadDialog();
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    showSelectBirthday();
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    UserCache.getInstance(getActivity()).putToken("");
                    UserCache.getInstance(getActivity()).putUserId("");
                    EventBus.getDefault().post("type_exit");
                    DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            if (!ClickUtils.isFastClick()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                } else {
                    Tools.showToast("提交失败！");
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                Tools.showToast("提交失败！");
                dismissLoadDialog();
                Log.i("log", "error selectBabySex====================" + error);
            }

            ;
        });
    }

    // 提交生日
    private void selectBabyBirthday() {
        // Second step of the questionnaire. It posts babyAge, and on 1200 fetches the category
        // list for the interest step.
        showLoadDialog();
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        ApiClient.postUpdateAge(getActivity(), userId, babyAge, token, new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response selectBabyBirthday====================" + response.toString());
                dismissLoadDialog();
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    getCourseCats();
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    UserCache.getInstance(getActivity()).putToken("");
                    UserCache.getInstance(getActivity()).putUserId("");
                    EventBus.getDefault().post("type_exit");
                    DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            if (!ClickUtils.isFastClick()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                } else {
                    Tools.showToast("提交失败！");
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                Tools.showToast("提交失败！");
                dismissLoadDialog();
                Log.i("log", "error selectBabyBirthday====================" + error);
            }

            ;
        });
    }

    // 提交兴趣
    private void selectCats() {
        // Last step of the questionnaire. It posts likeCats, and a 1200 reply decides between the
        // points dialog and a plain success toast.
        showLoadDialog();
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        ApiClient.selectCats(getActivity(), userId, token, likeCats, new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response selectCats====================" + response.toString());
                dismissLoadDialog();
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    // On 1200 the reply's data object supplies addIntegralRes, and integral is
                    // stored for showIntegral.
                    String addIntegralRes = data.optString("addIntegralRes");
                    integral = data.optString("integral");
                    if (!TextUtils.isEmpty(addIntegralRes) && "1".equals(addIntegralRes)) {
                        showIntegral();
                    } else {
                        Tools.showToast("提交成功！");
                    }
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    UserCache.getInstance(getActivity()).putToken("");
                    UserCache.getInstance(getActivity()).putUserId("");
                    EventBus.getDefault().post("type_exit");
                    DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            if (!ClickUtils.isFastClick()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                } else {
                    Tools.showToast("提交失败！");
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                Tools.showToast("提交失败！");
                dismissLoadDialog();
                Log.i("log", "error selectCats====================" + error);
            }

            ;
        });
    }

    /**
     * Loads the interest categories for the questionnaire. On 1200 the last category is dropped,
     * the selection flags are appended and the selection dialog opens. Other codes and failures
     * end the chain after closing the load dialog.
     */
    private void getCourseCats() {
        showLoadDialog();
        ApiClient.getCategory(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getCourseCats====================" + response.toString());
                dismissLoadDialog();
                HomeCategoryModel categoryModel = JsonUtil.getObject(response.toString(), HomeCategoryModel.class);
                String code = categoryModel.getCode();
                if (code != null && code.equals("1200")) {
                    categoryDatas = categoryModel.getData();
                    if (categoryDatas != null) {
                        // With n categories returned, n - 1 are offered, and isSelectCat gains n -
                        // 1 flags that match them by index.
                        categoryDatas.remove(categoryDatas.size() - 1);
                        for (int i = 0; i < categoryDatas.size(); i++) {
                            isSelectCat.add(false);
                        }
                        showSelectCats();
                    }
                }
            }

            ;

            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                Log.i("log", "error getCourseCats====================" + error);
            }

            ;
        });
    }

    // 签到
    private void signIn() {
        // Daily check-in from the title-bar icon. 1200 and 1523 get confirmation dialogs, and the
        // three login codes force a re-login. Any other code, a null response or a transport
        // failure shows 签到失败.
        userId = UserCache.getInstance(getActivity()).getUserId();
        token = UserCache.getInstance(getActivity()).getToken();
        showLoadDialog();
        ApiClient.signIn(getActivity(), userId, token, new MyJsonHttpResponseHandler(getActivity()) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                Log.i("log", "response signIn====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // 签到成功
                        DialogUtils.showTipDialogOneBtn(getActivity(), "签到成功，获得3学分", "知道了", -1, true);
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        UserCache.getInstance(getActivity()).putToken("");
                        UserCache.getInstance(getActivity()).putUserId("");
                        EventBus.getDefault().post("type_exit");
                        DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                            @Override
                            public void okDialog() {
                                if (!ClickUtils.isFastClick()) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }

                            @Override
                            public void cancelDialog() {

                            }
                        });
                    } else if (code != null && code.equals("1523")) {
                        // 已经签过到
                        DialogUtils.showTipDialogOneBtn(getActivity(), "您今日已签到", "确认", -1, true);
                    } else {
                        Tools.showToast("签到失败");
                    }
                } else {
                    Tools.showToast("签到失败");
                }
            }

            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                Tools.showToast("签到失败");
                Log.i("log", "error signIn====================" + error);
            }

            ;
        });
    }

    /**
     * Rebuilds the marquee lines from newsDatas and installs a click handler that routes taps by
     * entry type.
     */
    private void initTip() {
        notices.clear();
        for (int i = 0; i < newsDatas.size(); i++) {
            // Null entries add no line, so the marquee can be shorter than newsDatas.
            if (newsDatas.get(i) != null) {
                notices.add(newsDatas.get(i).getMessage());
            }
        }
        marqueeView.startWithList(notices);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                if (newsDatas != null && newsDatas.size() > position) {
                    Intent intent = new Intent();
                    // Types 1 to 5 open the school, course, activity, group and goods screens,
                    // each with its own id extra key. Entries without a goodsId, or with any other
                    // type, open nothing.
                    switch (newsDatas.get(position).getType()) {
                        case "1":
                            // 机构详情
                            intent.setClass(getActivity(), SchoolDetailActivity.class);
                            if (newsDatas.get(position).getGoodsId() != null) {
                                intent.putExtra("school_id", newsDatas.get(position).getGoodsId());
                                intent.putExtra("type", newsDatas.get(position).getType());
                                intent.putExtra("shop", newsDatas.get(position).getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "2":
                            // 课程详情
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            if (newsDatas.get(position).getGoodsId() != null) {
                                intent.putExtra("course_id", newsDatas.get(position).getGoodsId());
                                intent.putExtra("type", newsDatas.get(position).getType());
                                intent.putExtra("shop", newsDatas.get(position).getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "3":
                            // 活动详情
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            if (newsDatas.get(position).getGoodsId() != null) {
                                intent.putExtra("act_id", newsDatas.get(position).getGoodsId());
                                intent.putExtra("type", newsDatas.get(position).getType());
                                intent.putExtra("shop", newsDatas.get(position).getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "4":
                            // 团购详情
                            intent.setClass(getActivity(), GroupDetailActivity.class);
                            if (newsDatas.get(position).getGoodsId() != null) {
                                intent.putExtra("group_id", newsDatas.get(position).getGoodsId());
                                intent.putExtra("type", newsDatas.get(position).getType());
                                intent.putExtra("shop", newsDatas.get(position).getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "5":
                            // 商品详情
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            if (newsDatas.get(position).getGoodsId() != null) {
                                intent.putExtra("good_id", newsDatas.get(position).getGoodsId());
                                intent.putExtra("type", newsDatas.get(position).getType());
                                intent.putExtra("shop", newsDatas.get(position).getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fills the four fixed header slots from hotList and hides slots that have no data.
     * linear_rmyh1 shows for one or more items, first_hot2 for more than one, linear_rmyh2 for
     * more than two and first_hot4 for more than three. Example: with three items, first_hot4
     * alone is hidden.
     */
    private void initHotData() {
        if (hotList != null && hotList.size() > 0) {
            linear_rmyh.setVisibility(View.VISIBLE);
            linear_rmyh1.setVisibility(View.VISIBLE);
            // Each price is shown with a ¥ prefix in front of the item's low price.
            item_tv_hot1_price.setText("¥" + hotList.get(0).getLowPrice());
            item_tv_hot1_name.setText(hotList.get(0).getGoodsName());
            item_tv_hot1_address.setText(hotList.get(0).getGoodsFrom());
            GlideUtils.showImgSimple(getActivity(), hotList.get(0).getImage(), item_iv_hot1, 8);
            if (hotList.size() > 1) {
                first_hot2.setVisibility(View.VISIBLE);
                item_tv_hot2_price.setText("¥" + hotList.get(1).getLowPrice());
                item_tv_hot2_name.setText(hotList.get(1).getGoodsName());
                item_tv_hot2_address.setText(hotList.get(1).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotList.get(1).getImage(), item_iv_hot2, 8);
            } else {
                first_hot2.setVisibility(View.GONE);
            }
            if (hotList.size() > 2) {
                linear_rmyh2.setVisibility(View.VISIBLE);
                item_tv_hot3_price.setText("¥" + hotList.get(2).getLowPrice());
                item_tv_hot3_name.setText(hotList.get(2).getGoodsName());
                item_tv_hot3_address.setText(hotList.get(2).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotList.get(2).getImage(), item_iv_hot3, 8);
            } else {
                linear_rmyh2.setVisibility(View.GONE);
            }
            if (hotList.size() > 3) {
                first_hot4.setVisibility(View.VISIBLE);
                item_tv_hot4_price.setText("¥" + hotList.get(3).getLowPrice());
                item_tv_hot4_name.setText(hotList.get(3).getGoodsName());
                item_tv_hot4_address.setText(hotList.get(3).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotList.get(3).getImage(), item_iv_hot4, 8);
            } else {
                first_hot4.setVisibility(View.GONE);
            }
        } else {
            // An empty or null list hides the whole hot section and its first row.
            linear_rmyh.setVisibility(View.GONE);
            linear_rmyh1.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_home_city, R.id.filter_edit, R.id.btn_go_top, R.id.frame_jiajiapin, R.id.frame_zsfl, R.id.btn_get_coupon, R.id.iv_home_right})
    public void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_go_top:
                // Scrolls the course list back to position 0, which is the header.
                listView.smoothScrollToPosition(0);
                break;
            case R.id.iv_home_right:
                signIn();
                break;
            case R.id.tv_home_city:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(getActivity(), CityPickerActivity.class);
                    // The xjj value sent here is the same one onEventMainThread(LocationModel)
                    // checks before it updates the city label.
                    intent.putExtra("type", "xjj");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.filter_edit:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(getActivity(), SearchActivity.class);
                    intent.putExtra("searchType", "请输入机构名称");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_get_coupon:
                token = UserCache.getInstance(getActivity()).getToken();
                // A logged-in user whose bonus is already received only gets the view-coupons tip.
                // The break inside this branch leaves the switch, so nothing below runs.
                if (!TextUtils.isEmpty(token) && aboutBonusData != null) {
                    if ("1".equals(aboutBonusData.getReceivedBonusStatus())) {
                        DialogUtils.showTipDialogTitle(getActivity(), "您已抢过该礼券，点击查看", "确定", -1, "取消", -1, true, new ITipDialogListener() {

                            @Override
                            public void okDialog() {
                                if (!ClickUtils.isFastClick()) {
                                    intent.setClass(getActivity(), MyCouponActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }

                            @Override
                            public void cancelDialog() {

                            }
                        });
                        break;
                    }
                }
                // Otherwise the coupon dialog opens whenever bonus data exists. After that, a
                // pending re-login mark from the last bonus query clears the cached login and
                // prompts sign-in, so both dialogs can come from the same tap.
                if (aboutBonusData != null) {
                    showCouponDialog(getActivity(), aboutBonusData.getBonusLogoImgUrl(),
                            aboutBonusData.getBonusLogoName(), aboutBonusData.getDescribe(),
                            aboutBonusData.getDetail(), new ITipDialogListener() {

                                @Override
                                public void okDialog() {
                                    getHomePageBonus();
                                }

                                @Override
                                public void cancelDialog() {

                                }
                            });
                }
                if (isTokenValid) {
                    isTokenValid = false;
                    UserCache.getInstance(getActivity()).putToken("");
                    UserCache.getInstance(getActivity()).putUserId("");
                    EventBus.getDefault().post("type_exit");
                    DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消", -1, true, false, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            if (!ClickUtils.isFastClick()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Row i of this adapter shows courseGoods entry i. Because of the header, the list's click
     * handler reaches that row as position i + 1.
     */
    private class QualityCourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseGoods.size();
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
            ViewHolder holder;
            // Standard holder reuse: rows are inflated only when no recycled view is given, and
            // the holder travels in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_first_page_course, null);
                holder = new ViewHolder();
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
                holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
                holder.mCourseType = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Good course = courseGoods.get(position);
            holder.mTitle.setText(course.getGoodsName());
            holder.mSchool.setText(course.getSchool().getSchoolName());
            // Prices are written only when the course supplies them.
            if (!TextUtils.isEmpty(course.getCurrentPrice())) {
                holder.mPrice.setText("¥" + course.getCurrentPrice());
            }
            if (!TextUtils.isEmpty(course.getOldPrice())) {
                holder.mOldPrice.setText("¥" + course.getOldPrice());
                // The strike-through flag is OR-ed into the existing paint flags so the other
                // flags stay set.
                holder.mOldPrice.getPaint()
                        .setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            GlideUtils.showImgSimple(getActivity(), course.getImages().getImgUrl(), holder.mImg);
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mPrice, mOldPrice, mTitle, mCourseType, mSchool;
        }

    }

    ;

    /**
     * Grid adapter for the interest categories shown by showSelectCats. The tick image in each
     * cell mirrors isSelectCat at the same index.
     */
    private class CatAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return categoryDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return categoryDatas.size();
        }

        /**
         * One holder field is shared by all cells, and each getView call reassigns it before use.
         */
        private CatViewHolder holder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_course, null);
                holder = new CatViewHolder();
                holder.linearCat = (LinearLayout) convertView.findViewById(R.id.item_linear_course);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_course);
                holder.mSelect = (ImageView) convertView.findViewById(R.id.item_select);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_course_name);
                convertView.setTag(holder);
            } else {
                holder = (CatViewHolder) convertView.getTag();
            }

            HomeCategoryModel.Datum content = categoryDatas.get(position);
            holder.mTitle.setText(content.getCatName());
            GlideUtils.showImgSimple(getActivity(), content.getCatIcoUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
            if (isSelectCat.get(position)) {
                holder.mSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mSelect.setVisibility(View.GONE);
            }
            // A tap flips the cell's flag and redraws the whole grid through catAdapter, which
            // showSelectCats assigns before the grid is shown.
            holder.linearCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectCat.get(position)) {
                        isSelectCat.set(position, false);
                    } else {
                        isSelectCat.set(position, true);
                    }
                    if (catAdapter != null) {
                        catAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        class CatViewHolder {
            ImageView mImg;
            ImageView mSelect;
            TextView mTitle;
            LinearLayout linearCat;
        }
    }

    ;

    /**
     * On a fix, stores the coordinates in Constant and a LocationModel in UserCache, derives the
     * display city, matches it against the city list for cityId, and starts a reload round with
     * the spinner shown. On failure the label reads 定位失败, and because the label is then non-empty
     * the delayed fallbacks skip.
     */
    public void initBaiduLocation() {
        BaiduUtils.getInstance().initBaidu(getActivity(), new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                String city = location.getCity();
                String district = location.getDistrict();
                String locationStr = StringUtils.extractLocation(city,district);
                LocationModel model = new LocationModel();
                model.setCityName(locationStr);
                model.setLat(com.syderel.educate.utils.StringUtils.getStrForNum("" + location.getLatitude(), 6));
                model.setLon(com.syderel.educate.utils.StringUtils.getStrForNum("" + location.getLongitude(), 6));
                // cityName starts from StringUtils.extractLocation and is replaced by the bare
                // city name whenever the fix carries one.
                cityName = locationStr;
                if (!MyUtils.isNull(city)) {
                    // A trailing 市 is cut off before the name is matched against the city list.
                    // For example, 厦门市 becomes 厦门.
                    String substring = city.substring(city.length() - 1, city.length());
                    if ("市".equals(substring)) {
                        cityName = city.substring(0, city.length() - 1);
                        UserCache.getInstance(getActivity()).putLocationCity(cityName);
                        tv_home_city.setText(cityName);
                        tv_home_city.setTextSize(16);
                    } else {
                        cityName = city;
                        tv_home_city.setText(city);
                        tv_home_city.setTextSize(16);
                    }
                    UserCache.getInstance(getActivity()).putSelectCity(cityName);
                    Log.i("log", "cityName========================" + cityName);
                } else {
                    UserCache.getInstance(getActivity()).putSelectCity("");
                }
                boolean isHave = false;
                // Falls back to MyApplication's list when the activity passed none.
                if (cityListDatas == null || cityListDatas.size() <= 0) {
                    cityListDatas = MyApplication.getInstance().getCityList();
                }
                // The stored cityId is blanked first, so an unmatched city leaves no old
                // preference. The cityId field itself keeps its previous value in that case.
                SPUtils.saveString("cityId", "");
                if (cityListDatas != null) {
                    // The loop has no break, so if several entries share the name the last one
                    // wins.
                    for (int i = 0; i < cityListDatas.size(); i++) {
                        if (cityName.equals(cityListDatas.get(i).getCityName())) {
                            cityId = cityListDatas.get(i).getCityId();
                            SPUtils.saveString("cityId", cityListDatas.get(i).getCityId());
                            UserCache.getInstance(getActivity()).putSelectCityId(cityId);
                            isHave = true;
                        }
                    }
                }
                if (!isHave) {
                    DialogUtils.showTipDialogOneBtn(getActivity(), "当前城市暂未开通哦~", "知道了", -1, true);
                }
                UserCache.getInstance(getActivity()).putCity(model);

                // setRefreshing is posted to the layout's queue instead of being called directly,
                // while onRefresh below starts the requests right away.
                refresh_swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh_swipe.setRefreshing(true);
                    }
                });
                onRefresh();
            }

            @Override
            public void onFail() {
                tv_home_city.setText("定位失败");
                tv_home_city.setTextSize(14);
                showToast("定位失败！");
            }
        });
    }

    /**
     * Handles a city chosen elsewhere. It adopts the city's name, updates the label only for
     * intent_type xjj, stores the city in UserCache, looks up cityId the same way a location fix
     * does, and reloads. A null model is ignored, and an unmatched city shows no dialog.
     */
    public void onEventMainThread(LocationModel model) {
        Log.i("log", "接收到EventBus         location first ");
        SPUtils.saveString("cityId", "");
        if (model != null) {
            cityName = model.getCityName();
            if (model.getIntent_type() != null && model.getIntent_type().equals("xjj")) {
                tv_home_city.setText("" + cityName);
                tv_home_city.setTextSize(16);
            }
            UserCache.getInstance(getActivity()).putSelectCity(cityName);
            UserCache.getInstance(getActivity()).putCity(model);
            if (cityListDatas == null || cityListDatas.size() <= 0) {
                cityListDatas = MyApplication.getInstance().getCityList();
            }
            if (cityListDatas != null) {
                for (int i = 0; i < cityListDatas.size(); i++) {
                    if (cityName.equals(cityListDatas.get(i).getCityName())) {
                        cityId = cityListDatas.get(i).getCityId();
                        SPUtils.saveString("cityId", cityListDatas.get(i).getCityId());
                        UserCache.getInstance(getActivity()).putSelectCityId(cityId);
                    }
                }
            }
            onRefresh();
        }
    }

    /**
     * Both login and exit set isLoginOrExit before re-querying the bonus, so the automatic coupon
     * pop-up is skipped for that reply. A login with getFirstLogin 1 also starts the
     * questionnaire. Other strings are ignored.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus         login or exit first ");
        switch (type) {
            case "tell_first_login":
                // 登录成功，刷新红包信息
                isLoginOrExit = true;
                getAboutBonus();
                if ("1".equals(UserCache.getInstance(getActivity()).getFirstLogin())) {
                    // 首登，弹出宝宝性别选择框
                    showSexChoiseDialog();
                }
                break;
            case "type_exit":
                // 退出成功，刷新红包信息
                isLoginOrExit = true;
                getAboutBonus();
                break;
        }
    }

    /**
     * Single-button dialog used for the forced update. Cancel is hidden, outside touches don't
     * close it and the OK handler leaves it open, so the back key, through keylistener, is what
     * closes it. Its width is three quarters of the display's x size, e.g. 1080 gives 810.
     */
    public void showTipDialogUpdate(Context context, String content,
                                    String okContent, int okColor, boolean isShowTitle, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_cancel.setVisibility(View.GONE);
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(content);
        if (!TextUtils.isEmpty(okContent)) {
            tv_ok.setText(okContent);
        }
        // Passing -1 keeps the layout's own colour for the OK text.
        if (okColor != -1) {
            tv_ok.setTextColor(okColor);
        }

        tv_ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                tipDialogListener.okDialog();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
    }

    /**
     * Shows the bonus offer. The grab button runs okDialog before dismissing, and the close icon
     * only dismisses. Its width is 6/7 of the display's x size after integer division, e.g. 1080 *
     * 6 / 7 = 925.
     */
    public void showCouponDialog(Context context, String logoImg,
                                 String logoName, String content1, String content2, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_get_coupon, null);
        ImageView iv_logoimg = (ImageView) view.findViewById(R.id.iv_logoimg);
        TextView tv_logoname = (TextView) view.findViewById(R.id.tv_logoname);
        TextView tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
        TextView tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView get_coupon = (ImageView) view.findViewById(R.id.iv_get_coupon);

        tv_content1.setText(content1);
        tv_content2.setText(content2);
        tv_logoname.setText(logoName);
        GlideUtils.showImgSimple(getActivity(), logoImg, iv_logoimg);

        get_coupon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 6 / 7,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each of the two rows sets selectSex and shows only its own tick image. OK proceeds only when
     * 1 or 2 has been chosen; otherwise a toast asks for a choice and the dialog stays open.
     */
    private void showSexChoiseDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog_dim_enabled);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choise_sex, null);
        final ImageView iv_select_boy = (ImageView) view.findViewById(R.id.iv_select_boy);
        final ImageView iv_select_girl = (ImageView) view.findViewById(R.id.iv_select_girl);
        view.findViewById(R.id.relative_boy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex = 2;
                iv_select_boy.setVisibility(View.VISIBLE);
                iv_select_girl.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.relative_girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex = 1;
                iv_select_girl.setVisibility(View.VISIBLE);
                iv_select_boy.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSex == 1 || selectSex == 2) {
                    selectBabySex();
                    dialog.dismiss();
                } else {
                    Tools.showToast("请先选择性别！");
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The confirm tap appends each ticked name plus a slash and then trims the final slash. For
     * example, ticks on A and C give A/C/, then A/C. With nothing ticked, a toast asks for a
     * choice and the dialog stays open.
     */
    private void showSelectCats() {
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog_dim_enabled);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choise_cats, null);
        GridView gridCats = (GridView) view.findViewById(R.id.grid_cats);
        catAdapter = new CatAdapter();
        gridCats.setAdapter(catAdapter);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < categoryDatas.size(); i++) {
                    if (isSelectCat.get(i)) {
                        likeCats += (categoryDatas.get(i).getCatName() + "/");
                    }
                }
                if (TextUtils.isEmpty(likeCats)) {
                    Tools.showToast("请先选择兴趣！");
                } else {
                    likeCats = likeCats.substring(0, likeCats.length() - 1);
                    Log.i("log", "likeCats====" + likeCats);

                    selectCats();
                    dialog.dismiss();
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Puts the points from the interest submission into the title. OK simply closes the dialog.
     */
    private void showIntegral() {
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog_dim_enabled);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_integral, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText("恭喜！获得" + integral + "学分");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSelectBirthday() {

        // Today's year, month and day seed the picker. Calendar.MONTH is zero-based, so June is 5.
        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);

        // The title follows selectSex. Any value other than 1 or 2 leaves the previous title in
        // place.
        switch (selectSex) {
            case 1:
                title = "小女神破蛋日";
                break;
            case 2:
                title = "小男神破蛋日";
                break;
        }
        // The dialog is built, initialised and given this fragment as its birthday listener only
        // when no instance exists yet. The title chosen above is therefore passed only on that
        // first build.
        if (birthdaySelectDialog == null) {
            birthdaySelectDialog = new BirthdaySelectDialog(getActivity(), R.style.custom_dialog_dim_enabled);
            birthdaySelectDialog.init(year, month, day, 1990, title);
            birthdaySelectDialog.setOnBirthdayListener(this);
        }
    }

    /**
     * Dashes in the picked date become slashes before the string goes to the Date(String)
     * constructor, e.g. 2015-06-01 becomes 2015/06/01. Tools.getAgeByBirthday turns the date into
     * an integer age, which is stored as text and posted before the picker closes.
     */
    @Override
    public void SaveData(String birthday) {
        String t = birthday.replace('-', '/');
        Log.i("log", "t==============" + t);
        Date date = new Date(t);
        int ageByBirthday = Tools.getAgeByBirthday(date);
        babyAge = ageByBirthday + "";
        selectBabyBirthday();
        birthdaySelectDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus deliveries to a destroyed fragment. Removing the handler's
        // callbacks drops any pending 1002 or 1003 fallback, which would otherwise touch views
        // after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        dismissLoadDialog();
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper = null;
        }
    }
}
