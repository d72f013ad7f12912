/*
 * Shows a merchant center screen: a head view with the merchant's name, logo and settlement amount
 * plus entry points to other screens, above a paged list of the merchant's activity goods filtered
 * by a status tab. onCreate injects the views, builds the head and list, then fires two
 * independent requests: merchant info fills the head through initData, and the activity request
 * fills actList, which MyAdapter renders. Tab clicks, scrolling to the list end, on/off-sale
 * actions and edit screens returning all reset or advance the shared paging fields and the status
 * string before calling getBusinessAct again. Child screens report back through onActivityResult,
 * keyed by the request code constants.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.immedia.pinnedheaderlistviewexample.PinnedHeaderAdapter;
import com.immedia.pinnedheaderlistviewexample.PinnedHeaderListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.BusinessActData;
import com.syderel.educate.mine.model.BusinessInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘员外 商家中心页面
 *
 */
public class TYWCenterActivity extends TitleBarBaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate and null before it, so initHead and initListView must
     * run after the injection.
     */
    @ViewInject(R.id.list_tyw_center)
    private PinnedHeaderListView listview;
    /**
     * Pull-to-refresh container around the list; initPtrFrame makes pulling impossible, so it is
     * mainly closed through refreshComplete after requests.
     */
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Head view widgets, assigned in initHead from the inflated head layout; initData writes into
     * them once merchant info arrives.
     */
    private ImageView iv_logo;
    private TextView tv_business_name, tv_detail, tv_commit;
    public static final int REQUEST_CODE1 = 2001;
    /**
     * Request codes matched in onActivityResult; REQUEST_CODE_ORDER is shared by three head
     * entries, and every one of them reloads merchant info on return.
     */
    public static final int REQUEST_CODE_ACTEDIT = 1001;
    public static final int REQUEST_CODE_ORDER = 1002;
    public static final int REQUEST_CODE_INFOEDIT = 1003;
    private MyAdapter myAdapter;
    /**
     * Backing data for the adapter's single section; an adapter position indexes it directly. It
     * is cleared before a tab switch or reload and appended to on each load-more page.
     */
    private List<BusinessActData.Good> actList = new ArrayList<>();
    /**
     * Null until the first successful merchant-info response; the head click passes it to the edit
     * screen only once it is set.
     */
    private BusinessInfoData businessInfoData;

    private String token = "";
    private String userId = "";
    private String baseId = "";
    /**
     * Extra key the activity edit screen uses to return the status tab that should be shown next.
     */
    public static final String CODE_STATUS = "status";
    /**
     * Current tab filter, sent with every list request and read by getSectionHeaderView to
     * highlight a tab; "1" matches the first getBusinessAct("1") call in onCreate.
     */
    private String status = "1";

    /**
     * 1-based page number sent as a string; the scroll listener increments it before a load-more
     * and onFaile steps it back when that load fails.
     */
    private int mCurrPosition = 1;
    /**
     * Page size sent to the server and also the threshold below which the end of the list never
     * triggers a load-more.
     */
    private int pageSize = 10;
    /**
     * Total item count reported by the server, compared with actList.size() to decide whether
     * another page exists.
     */
    private int totleSize = 0;
    /**
     * Blocks a second load-more while one is in flight; getBusinetAct's success and failure
     * callbacks both clear it.
     */
    private boolean isBeingLoadMore = false;
    /**
     * Chooses between replacing and appending rows when a page arrives; onRefreshBegin sets it and
     * the scroll load-more clears it.
     */
    private boolean isRefresh = false;
    /**
     * Raw response text from the form upload, written by commitData and parsed by the handler
     * after message 1001.
     */
    private String ret = "";
    /**
     * Form fields for commitData, copied from one actList entry right before the upload.
     */
    private String goodsId = "";
    private String goodsName = "";
    private String recommendAge = "";
    private String detail = "";
    private String phone = "";
    private String oldPrice = "";
    private String currentPrice = "";
    private String baseStatus = "";
    private String imgUrl1 = "";
    private String imgUrl2 = "";
    private String imgUrl3 = "";
    private String imgUrl4 = "";
    private List<BusinessActData.Good.Banner> banners = new ArrayList<>();

    @Override
    public int setContentContainer() {
        return R.layout.activity_tyw_center;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("淘员外商户中心");
        return true;
    }

    /**
     * Injection must come before initHead because initHead adds the head to the injected list;
     * both requests start without waiting for each other, each showing the progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initHead();
        getBusinessInfo();
        getBusinessAct("1");
    }

    /**
     * Inflates the head view with no parent, wires its click targets, adds it to the list, then
     * sets up the list and refresh frame in that order.
     */
    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_tyw_center, null);
        iv_logo = (ImageView) viewHead.findViewById(R.id.iv_logo);
        tv_business_name = (TextView) viewHead.findViewById(R.id.tv_business_name);
        tv_detail = (TextView) viewHead.findViewById(R.id.tv_detail);
        tv_commit = (TextView) viewHead.findViewById(R.id.tv_commit);

        // 点击事件
        final Intent intent = new Intent();
        viewHead.findViewById(R.id.relative_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(TYWCenterActivity.this, TYWBusinessInfoEditActivity.class);
                if (businessInfoData != null) {
                    intent.putExtra("businessData", businessInfoData);
                }
                startActivityForResult(intent, REQUEST_CODE_INFOEDIT);
            }
        });
        viewHead.findViewById(R.id.relative_fbhd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(TYWCenterActivity.this, TYWActEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ACTEDIT);
            }
        });
        viewHead.findViewById(R.id.relative_jsgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(TYWCenterActivity.this, GoodCancelActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ORDER);
            }
        });
        viewHead.findViewById(R.id.relative_ddgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(TYWCenterActivity.this, TYWOrderActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ORDER);
            }
        });
        // Opens the same order screen with the same request code as the order entry, so its return
        // also reloads merchant info.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(TYWCenterActivity.this, TYWOrderActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ORDER);
            }
        });

        // The head is added before initListView calls setAdapter, the order ListView needs on
        // older platform versions.
        listview.addHeaderView(viewHead);

        initListView();
        initPtrFrame();
    }

    private void initListView() {
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);

        // Pinning is off, so the status tab header scrolls away with the list rather than sticking
        // to the top.
        listview.setPinHeaders(false);

        listview.setOnScrollListener(mLoadmoreListener);

        // Row clicks are routed by each good's status, read from actList through position
        // arithmetic, because the adapter's getItem always returns null.
        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 条目点击事件
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    Intent intent = new Intent();
                    // The list counts the head view at position 0 and the section's tab header at
                    // position 1, so activities start at position 2. For example, position 5 reads
                    // actList index 3. The tab header itself opens nothing.
                    if (position >= 2 && actList != null && actList.size() > (position - 2)) {
                        BusinessActData.Good good = actList.get((position - 2));
                        if (good != null) {
                            // Statuses 1 and 5 open the editor in editable mode with different
                            // "from" tags, 4 opens it with the success tag, 2 opens the detail
                            // screen, and 3 does nothing.
                            switch (good.getBaseStatus()) {
                                case "1":
                                    intent.setClass(TYWCenterActivity.this, TYWActEditActivity.class);
                                    intent.putExtra("from", "from_act_edit_list");
                                    intent.putExtra("act_info_data", good);
                                    intent.putExtra("title", "活动编辑");
                                    startActivityForResult(intent, REQUEST_CODE_ACTEDIT);
                                    break;
                                case "2":
                                    // 已上架
                                    intent.setClass(TYWCenterActivity.this, ActDetailActivity.class);
                                    intent.putExtra("act_id", good.getGoodsId());
                                    intent.putExtra("from_business", "is_business");
                                    intent.putExtra("type", "3");
                                    intent.putExtra("shop", "qsy");
                                    // Started without a request code, so coming back from the
                                    // detail screen does not reload the list.
                                    startActivity(intent);
                                    break;
                                case "3":
                                    // 审核中
                                    break;
                                case "4":
                                    // 已审核
                                    intent.setClass(TYWCenterActivity.this, TYWActEditActivity.class);
                                    intent.putExtra("from", "from_act_success_list");
                                    intent.putExtra("act_info_data", good);
                                    intent.putExtra("title", "活动内容");
                                    startActivityForResult(intent, REQUEST_CODE_ACTEDIT);
                                    break;
                                case "5":
                                    // 未通过
                                    intent.setClass(TYWCenterActivity.this, TYWActEditActivity.class);
                                    intent.putExtra("from", "from_act_fail_list");
                                    intent.putExtra("act_info_data", good);
                                    intent.putExtra("title", "活动编辑");
                                    startActivityForResult(intent, REQUEST_CODE_ACTEDIT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * checkCanDoRefresh always returns false, so a pull never starts; onRefreshBegin only resets
     * the paging fields and sends no request.
     */
    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 设置页面不可下拉刷新
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
            }
        });
    }

    /**
     * 获取商户信息
     */
    private void getBusinessInfo() {
        // Credentials are read again from UserCache on every call and kept in the shared fields
        // that the other request methods also overwrite.
        showProgressDialog();
        userId = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        baseId = UserCache.getInstance(this).getBaseId();
        ApiClient.getBusinessInfo(this, userId, token, baseId, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getBusinessInfo====================" + response.toString());
                if (response != null) {
                    // A "1200" code with a data object is parsed into BusinessInfoData and shown;
                    // codes 1701, 1702 and 1703 go to doTokenInvalid; every other code, "1504"
                    // included, shows the same no-data toast.
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // success
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            businessInfoData = JsonUtil.getObject(data.toString(), BusinessInfoData.class);
                            if (businessInfoData != null) {
                                initData();// 初始化显示数据
                            }
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else if (code != null && code.equals("1504")) {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                } else {
                    Tools.showToast("获取商户资料失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取商户资料失败！");
                Log.i("log", "error getBusinessInfo====================" + error);
            }
        });
    }

    /**
     * 获取活动列表
     * @param status 活动状态
     */
    private void getBusinessAct(String status) {
        showProgressDialog();
        userId = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        baseId = UserCache.getInstance(this).getBaseId();
        Log.i("log", "baseId============" + baseId);
        ApiClient.getBusinessAct(this, userId, token, baseId, status, mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // The frame is closed in both callbacks so a refresh indicator never stays open
                // after a response.
                mPtrFrame.refreshComplete();
                Log.i("log", "response getBusinessAct====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // success
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            BusinessActData businessActData = JsonUtil.getObject(data.toString(), BusinessActData.class);
                            if (businessActData != null) {
                                // With isRefresh false the page is appended; tab switches and
                                // reloads clear actList beforehand, so appending to an empty list
                                // acts as a replace.
                                totleSize = businessActData.getTotalNum();
                                if (!isRefresh) {
                                    if (businessActData.getGoods() != null) {
                                        actList.addAll(businessActData.getGoods());
                                    }
                                } else {
                                    actList.clear();
                                    if (businessActData.getGoods() != null) {
                                        actList.addAll(businessActData.getGoods());
                                    }
                                }
                            }
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else if (code != null && code.equals("1504")) {
                    }
                } else {
                    Tools.showToast("获取活动列表数据失败！");
                }
                // The adapter is notified after every success outcome, including error codes, so
                // rows and the tab header repaint from the current actList and status.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Rolls back only a load-more page: if page 2 fails, mCurrPosition goes from 2
                // back to 1, so the next scroll to the end asks for page 2 again.
                if (isBeingLoadMore) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取活动列表数据失败！");
                Log.i("log", "error getBusinessAct====================" + error);
            }
        });
    }

    /**
     * 上下架活动商品
     * isOnSale：是否上架，1：上架，0：下架
     */
    private void postUpDelete(final String isOnSale, final int position) {
        showProgressDialog();
        userId = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        baseId = UserCache.getInstance(this).getBaseId();
        String goodsId = "";
        if (actList != null) {
            goodsId = actList.get(position).getGoodsId();
        }
        Log.i("log", "baseId============" + baseId);
        ApiClient.postUpDelete(this, userId, token, baseId, goodsId, isOnSale, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response postUpDelete====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    // On success the list is cleared and the on-sale tab ("2") is reloaded whether
                    // the good was put on or taken off sale.
                    if (code != null && code.equals("1200")) {
                        if (actList != null) {
                            actList.clear();
                            mCurrPosition = 1;
                        }
                        if ("1".equals(isOnSale)) {
                            Tools.showToast("上架成功");
                        } else {
                            Tools.showToast("下架成功");
                        }
                        status = "2";
                        getBusinessAct(status);
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        if ("1".equals(isOnSale)) {
                            Tools.showToast("上架失败！");
                        } else {
                            Tools.showToast("下架失败！");
                        }
                    }
                } else {
                    if ("1".equals(isOnSale)) {
                        Tools.showToast("上架失败！");
                    } else {
                        Tools.showToast("下架失败！");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                if ("1".equals(isOnSale)) {
                    Tools.showToast("上架失败！");
                } else {
                    Tools.showToast("下架失败！");
                }
                Log.i("log", "error postUpDelete====================" + error);
            }
        });
    }

    /**
     * Builds a multipart form from the good at the given position plus the shared credential and
     * image fields, stores the raw reply in ret and hands off to the main-thread handler with
     * message 1001.
     */
    private void commitData(int position) {
        String urlStr = "https://api.example/xjjapi5_6/api.php?f=xjj_update_yuanwai_activity";
        userId = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        baseId = UserCache.getInstance(this).getBaseId();
        // The values stay in fields, so a later upload reuses them if no good is copied first.
        if (actList != null) {
            goodsId = actList.get(position).getGoodsId();
            goodsName = actList.get(position).getGoodsName();
            recommendAge = actList.get(position).getRecommendAge();
            detail = actList.get(position).getDetail();
            phone = actList.get(position).getPhone();
            oldPrice = actList.get(position).getOldPrice();
            currentPrice = actList.get(position).getCurrentPrice();
        }

        // 输入文本内容
        Map<String, String> textMap = new HashMap<String, String>();
        textMap.put("userId", userId);
        textMap.put("token", token);
        textMap.put("goodsId", goodsId);
        textMap.put("goodsName", goodsName);
        textMap.put("recommendAge", recommendAge);
        textMap.put("detail", detail);
        textMap.put("phone", phone);
        textMap.put("oldPrice", oldPrice);
        textMap.put("currentPrice", currentPrice);
        textMap.put("baseId", baseId);
        textMap.put("baseStatus", baseStatus);
        textMap.put("user", "API_USER_PLACEHOLDER");
        textMap.put("pwd", "API_PASSWORD_PLACEHOLDER");

        // 输入图片内容
        Map<String, String> fileMap = new HashMap<String, String>();
        // imgUrl1 always goes under key "0"; the other non-empty images take the next keys in
        // order with no gaps, e.g. imgUrl2 empty while imgUrl3 and imgUrl4 are set gives "1" =
        // imgUrl3 and "2" = imgUrl4.
        fileMap.put("0", imgUrl1);
        if (!TextUtils.isEmpty(imgUrl2)) {
            fileMap.put("1", imgUrl2);
            if (!TextUtils.isEmpty(imgUrl3)) {
                fileMap.put("2", imgUrl3);
                if (!TextUtils.isEmpty(imgUrl4)) {
                    fileMap.put("3", imgUrl4);
                }
            } else {
                if (!TextUtils.isEmpty(imgUrl4)) {
                    fileMap.put("2", imgUrl4);
                }
            }
        } else {
            if (!TextUtils.isEmpty(imgUrl3)) {
                fileMap.put("1", imgUrl3);
                if (!TextUtils.isEmpty(imgUrl4)) {
                    fileMap.put("2", imgUrl4);
                }
            } else {
                if (!TextUtils.isEmpty(imgUrl4)) {
                    fileMap.put("1", imgUrl4);
                }
            }
        }
        // The reply is read only through the handler, which treats an empty ret as a failed
        // submit.
        ret = ApiClient.formUpload(urlStr, textMap, fileMap);
        Log.i("log", "ret==============" + ret);
        handler.sendEmptyMessage(1001);
    }

    /**
     * 动态改变 项 显示内容
     */
    private void initData() {

        if (businessInfoData.getBaseName() != null) {
            tv_business_name.setText(businessInfoData.getBaseName());
        }
        if (!TextUtils.isEmpty(businessInfoData.getUsableAccountFee())) {
            // Only the exact strings "0", "0.0" and "0.00" count as nothing to settle; e.g. "12.5"
            // shows the amount sentence and reveals the settle button.
            if ("0".equals(businessInfoData.getUsableAccountFee()) || "0.0".equals(businessInfoData.getUsableAccountFee()) || "0.00".equals(businessInfoData.getUsableAccountFee())) {
                tv_detail.setText("暂无可结算金额");
                tv_commit.setVisibility(View.GONE);
            } else {
                tv_detail.setText("您有¥" + businessInfoData.getUsableAccountFee() + "可结算");
                tv_commit.setVisibility(View.VISIBLE);
            }
        } else {
            tv_detail.setText("暂无可结算金额");
            tv_commit.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(businessInfoData.getBaseLogo())) {
            GlideUtils.showImgSimple(this, businessInfoData.getBaseLogo(), iv_logo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing when the screen is destroyed with a request
        // pending.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results returned with RESULT_OK trigger a reload; a cancelled child screen leaves
        // the list and head as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ACTEDIT:
                    // 编辑活动返回
                    if (data != null) {
                        // The status returned by the editor becomes the current tab, and drives
                        // both the reloaded list and the highlighted header tab.
                        status = data.getStringExtra(CODE_STATUS);
                        if (actList != null) {
                            actList.clear();
                            mCurrPosition = 1;
                        }
                        getBusinessAct(status);
                    }
                    break;
                case REQUEST_CODE_ORDER:
                    getBusinessInfo();
                    break;
                case REQUEST_CODE_INFOEDIT:
                    // 编辑商户信息返回
                    getBusinessInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a String event on the main thread, following the EventBus naming convention; every
     * type only logs, and nothing reloads.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          business");
        switch (type) {
            case "type_business":
                Log.i("log", "收到EventBus business refresh！");
                break;
            default:
                break;
        }
    }

    /**
     * Loads the next page when scrolling stops with the last row visible; getCount() includes the
     * head view and the tab header, so the check is against the very last list entry.
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 判断如果当前所展示的数量小于分页值，则不执行加载更多操作
                    if (actList.size() < pageSize) {
                        mPtrFrame.refreshComplete();
                    } else {
                        isRefresh = false;
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            // With pageSize 10 and totleSize 25, list sizes 10 and 20 each request
                            // another page, and at 25 the no-more-data toast is shown instead.
                            if (actList.size() < totleSize) {
                                mCurrPosition++;
                                getBusinessAct(status);
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));// 没有更多
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Caches the widgets of one activity row in the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView mImg;
        TextView mTitle;
        TextView mPrice;
        ImageView iv_right;
        TextView mOldPrice;
        TextView mStatus;
        TextView mBtnEdit;
        TextView mBtnUp;
        TextView mBtnDelete;
        TextView mBtnGoEdit;
    }

    /**
     * Caches the four tab labels and their underlines of the tab header view.
     */
    class ViewHolder2 {
        TextView tv_edit;
        TextView tv_ysj;
        TextView tv_shz;
        TextView tv_ysh;
        View underLine1;
        View underLine2;
        View underLine3;
        View underLine4;
    }

    /**
     * Presents actList as a single section under the status tab header.
     */
    public class MyAdapter extends PinnedHeaderAdapter {

        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            return actList.size();
        }

        /**
         * Recycled rows are reset for statuses 1 to 5 only; for any other or a null status,
         * buttons, arrow and background keep whatever the recycled row last showed.
         */
        @Override
        public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tyw_act, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.mTitle.setMinLines(2);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                holder.mStatus = (TextView) convertView.findViewById(R.id.item_tv_status);
                holder.mBtnEdit = (TextView) convertView.findViewById(R.id.item_btn_edit);
                holder.mBtnUp = (TextView) convertView.findViewById(R.id.item_btn_up);
                holder.mBtnDelete = (TextView) convertView.findViewById(R.id.item_btn_delete);
                holder.mBtnGoEdit = (TextView) convertView.findViewById(R.id.item_btn_go_edit);
                holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);

                View topLineTV = convertView.findViewById(R.id.view01);
                topLineTV.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusinessActData.Good good = actList.get(position);
            holder.mTitle.setText(good.getGoodsName());
            holder.mPrice.setText("¥" + good.getCurrentPrice());
            GlideUtils.showImgSimple(TYWCenterActivity.this, good.getImages().getImgUrl(), holder.mImg);
            if (good.getBaseStatus() != null) {
                switch (good.getBaseStatus()) {
                    // Each status shows at most one action button: off-sale for 2, on-sale for 4,
                    // go-edit for 5, none for 1 and 3.
                    case "1":
                        holder.mStatus.setText("已编辑");
                        holder.mStatus.setTextColor(getResources().getColor(R.color.font_color_9));
                        holder.mBtnDelete.setVisibility(View.GONE);
                        holder.mBtnUp.setVisibility(View.GONE);
                        holder.mBtnGoEdit.setVisibility(View.GONE);
                        holder.iv_right.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(R.drawable.background_press2);
                        break;
                    case "2":
                        holder.mStatus.setText("已上架");
                        holder.mStatus.setTextColor(getResources().getColor(R.color.color_66afff));
                        holder.mBtnDelete.setVisibility(View.VISIBLE);
                        holder.mBtnUp.setVisibility(View.GONE);
                        holder.mBtnGoEdit.setVisibility(View.GONE);
                        holder.iv_right.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(R.drawable.background_press2);
                        break;
                    case "3":
                        holder.mStatus.setText("审核中...");
                        holder.mStatus.setTextColor(getResources().getColor(R.color.font_color_9));
                        holder.mBtnDelete.setVisibility(View.GONE);
                        holder.mBtnUp.setVisibility(View.GONE);
                        holder.mBtnGoEdit.setVisibility(View.GONE);
                        holder.iv_right.setVisibility(View.GONE);
                        convertView.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case "4":
                        holder.mStatus.setText("审核成功");
                        holder.mStatus.setTextColor(getResources().getColor(R.color.color_66afff));
                        holder.mBtnDelete.setVisibility(View.GONE);
                        holder.mBtnUp.setVisibility(View.VISIBLE);
                        holder.mBtnGoEdit.setVisibility(View.GONE);
                        holder.iv_right.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(R.drawable.background_press2);
                        break;
                    case "5":
                        holder.mStatus.setText("审核失败");
                        holder.mStatus.setTextColor(getResources().getColor(R.color.font_color_9));
                        holder.mBtnDelete.setVisibility(View.GONE);
                        holder.mBtnUp.setVisibility(View.GONE);
                        holder.mBtnGoEdit.setVisibility(View.VISIBLE);
                        holder.iv_right.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(R.drawable.background_press2);
                        break;
                    default:
                        break;
                }
            }

            // 事件处理
            holder.mBtnUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialogTitle("是否上架销售？", "立即上架", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // 上架
                            postUpDelete("1", position);
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
            });
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialogTitle("下架后，该商品将保存到已审核列表中，是否下架？", "立即下架", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            postUpDelete("0", position);
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
            });
            holder.mBtnGoEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialogTitle("是否前往编辑页调整活动信息？", "去编辑", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // 跳转到编辑页面，编辑完成后跳转并改变活动状态
                            showProgressDialog();
                            // The good is read from actList when the dialog is confirmed, not when
                            // the row was bound.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(TYWCenterActivity.this, TYWActEditActivity.class);
                                    intent.putExtra("from", "from_act_fail_list");
                                    if (actList != null && actList.get(position) != null) {
                                        intent.putExtra("act_info_data", actList.get(position));
                                    }
                                    intent.putExtra("title", "活动编辑");
                                    startActivityForResult(intent, REQUEST_CODE_ACTEDIT);
                                    dismissProgressDialog();
                                }
                            }).start();
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
            });

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.head_tyw_center_pinnedheader, null);
                viewHolder2.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
                viewHolder2.tv_ysj = (TextView) convertView.findViewById(R.id.tv_ysj);
                viewHolder2.tv_shz = (TextView) convertView.findViewById(R.id.tv_shz);
                viewHolder2.tv_ysh = (TextView) convertView.findViewById(R.id.tv_ysh);
                viewHolder2.underLine1 = convertView.findViewById(R.id.view1);
                viewHolder2.underLine2 = convertView.findViewById(R.id.view2);
                viewHolder2.underLine3 = convertView.findViewById(R.id.view3);
                viewHolder2.underLine4 = convertView.findViewById(R.id.view4);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            // 恢复默认显示
            viewHolder2.tv_edit.setTextColor(getResources().getColor(R.color.font_color_6));
            viewHolder2.tv_ysj.setTextColor(getResources().getColor(R.color.font_color_6));
            viewHolder2.tv_shz.setTextColor(getResources().getColor(R.color.font_color_6));
            viewHolder2.tv_ysh.setTextColor(getResources().getColor(R.color.font_color_6));
            viewHolder2.underLine1.setBackgroundColor(getResources().getColor(R.color.color_e2e2e2));
            viewHolder2.underLine2.setBackgroundColor(getResources().getColor(R.color.color_e2e2e2));
            viewHolder2.underLine3.setBackgroundColor(getResources().getColor(R.color.color_e2e2e2));
            viewHolder2.underLine4.setBackgroundColor(getResources().getColor(R.color.color_e2e2e2));
            // 根据status主动改变显示
            switch (status) {
                case "1":
                    viewHolder2.tv_edit.setTextColor(getResources().getColor(R.color.home_color));
                    viewHolder2.underLine1.setBackgroundColor(getResources().getColor(R.color.home_color));
                    break;
                case "2":
                    viewHolder2.tv_ysj.setTextColor(getResources().getColor(R.color.home_color));
                    viewHolder2.underLine2.setBackgroundColor(getResources().getColor(R.color.home_color));
                    break;
                case "3":
                    viewHolder2.tv_shz.setTextColor(getResources().getColor(R.color.home_color));
                    viewHolder2.underLine3.setBackgroundColor(getResources().getColor(R.color.home_color));
                    break;
                case "4":
                    viewHolder2.tv_ysh.setTextColor(getResources().getColor(R.color.home_color));
                    viewHolder2.underLine4.setBackgroundColor(getResources().getColor(R.color.home_color));
                    break;
                default:
                    break;
            }
            // 事件处理
            viewHolder2.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actList != null) {
                        actList.clear();
                        mCurrPosition = 1;
                    }
                    status = "1";
                    getBusinessAct(status);
                }
            });
            viewHolder2.tv_ysj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actList != null) {
                        actList.clear();
                        mCurrPosition = 1;
                    }
                    status = "2";
                    getBusinessAct(status);
                }
            });
            viewHolder2.tv_shz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actList != null) {
                        actList.clear();
                        mCurrPosition = 1;
                    }
                    status = "3";
                    getBusinessAct(status);
                }
            });
            viewHolder2.tv_ysh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actList != null) {
                        actList.clear();
                        mCurrPosition = 1;
                    }
                    status = "4";
                    getBusinessAct(status);
                }
            });
            return convertView;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs commitData's result
     * there; only message 1001 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            // "1200" shows success and reloads the under-review tab ("3"); "1802"
                            // asks for a smaller image; a JSON parse error is only printed, with
                            // no toast.
                            if ("1200".equals(code)) {
                                Tools.showToastLong("提交申请成功！");
                                if (actList != null) {
                                    actList.clear();
                                    mCurrPosition = 1;
                                }
                                status = "3";
                                getBusinessAct(status);
                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                doTokenInvalid();
                            } else if ("1802".equals(code)) {
                                Tools.showToastLong("您上传的图片太大，请重新选择！");
                            } else {
                                Tools.showToastLong("提交申请失败！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Tools.showToastLong("提交申请失败！");
                }
            }
        }
    };
}
