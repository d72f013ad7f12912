/*
 * Shows one kind of the user's collected items (schools, courses, activities or group buys, picked
 * by the status string) in a pull-to-refresh list and opens a detail screen when an item is
 * tapped. Pages come from ApiClient.getCollectionList. onRefresh resets to page 1 and replaces the
 * list, while onLoadMore moves to the next page and appends to it. Each reply is parsed into the
 * model for the current type, copied into that type's list and shown through that type's adapter.
 * The handler then ends the list's loading state and shows any toast. Setup runs lazily in init1,
 * only once the fragment is visible and the list view is still unset, and it must happen before
 * any refresh or load-more call.
 */
package com.syderel.educate.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.mine.adapter.CollectionActAdapter;
import com.syderel.educate.mine.adapter.CollectionCourseAdapter;
import com.syderel.educate.mine.adapter.CollectionGroupAdapter;
import com.syderel.educate.mine.adapter.CollectionSchoolAdapter;
import com.syderel.educate.mine.model.CollectionActModel;
import com.syderel.educate.mine.model.CollectionCourseModel;
import com.syderel.educate.mine.model.CollectionGroupModel;
import com.syderel.educate.mine.model.CollectionSchoolModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CollectionFragment extends BaseFragment implements MListView.IXListViewListener {

    /**
     * What codes getDataResultHandler receives; the response callback also sends 1001, which no
     * case matches.
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002, NO_MORE_DATA = 2003;
    /**
     * Total item count from the last successful reply that carried data; onLoadMore compares the
     * loaded list size with it to decide whether another page is worth requesting.
     */
    private int totalNum;
    /**
     * The value held in status picks which list, adapter, model class and detail screen are used,
     * and it is also sent to the server as the collection type.
     */
    public static final String TYPE_SCHOOL = "school", TYPE_COURSE = "course",
            TYPE_ACTIVITY = "activity", TYPE_GROUP = "tuan";//取值 ①school：学校；②course：课程 ；③activity：活动；④tuan：拼团

    /**
     * Size of the active list, written by onLoadMore just before it is compared with totalNum.
     */
    private int listSum;
    /**
     * Each list is handed to its adapter in init1 and then only cleared or appended in place, so
     * the adapter keeps seeing the same object and shows changes after notifyDataSetChanged; only
     * the list matching status is ever filled.
     */
    private List<CollectionSchoolModel.CollectSchoolData.Collection> collectSchools = new ArrayList<>();
    private List<CollectionCourseModel.CollectCourseData.CollectionCourse> collectCourses = new ArrayList<>();
    private List<CollectionActModel.CollectActData.CollectionAct> collectActs = new ArrayList<>();

    private List<CollectionGroupModel.CollectGroupData.CollectionGroup> collectGroups = new ArrayList<>();

    /**
     * Stays null until init1 runs, and both visibility callbacks use that null as the "not yet
     * initialised" test.
     */
    public MListView orderList;
    private CollectionSchoolAdapter collectSchoolAdapter;
    private CollectionCourseAdapter collectCourseAdapter;
    private CollectionActAdapter collectActAdapter;
    private CollectionGroupAdapter collectGroupAdapter;
    HashMap<Integer, Boolean> isDeletes = new HashMap<Integer, Boolean>();
    /**
     * Empty until the constructor or the fragment arguments set it.
     */
    public String status = "";//收藏的类型

    /**
     * Credentials cached from UserCache in init1; onRefresh and onLoadMore read them again only
     * when they are empty.
     */
    private String token = "";
    private String user_id = "";


    /**
     * 1-based page number, sent to the server as a string together with pageSize.
     */
    public int currentPage = 1;//列表加载的页数
    /**
     * Page size sent with each request; the reply handling also compares the whole list size with
     * it to decide whether load-more stays enabled.
     */
    private int pageSize = 10;

    /**
     * True means the next reply replaces the list and false means it is appended; onLoadMore sets
     * it to false and a successful append sets it back to true.
     */
    public boolean isRefresh = true;


    /**
     * Used when the fragment is recreated; status is then taken from the saved arguments in
     * onActivityCreated.
     */
    public CollectionFragment() {
    }

    /**
     * This constructor sets the type and keeps it in the arguments, which the system hands back
     * when it recreates the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public CollectionFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    /**
     * Every message, including the unmatched 1001, first stops both the load-more and refresh
     * indicators, so any reply path that sends a message ends the list's loading state. It is
     * bound to the looper of the thread that creates the fragment.
     */
    private Handler getDataResultHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            orderList.stopLoadMore();
            orderList.stopRefresh();
            switch (msg.what) {
                case GET_DATA_SUCCESS://成功的结果没有提示
                    break;
                case GET_DATA_FAIL:
                    Tools.showToast("获取收藏数据失败！");
                    break;
                case NO_MORE_DATA:
                    // No-more-data is only reached from onLoadMore, when the list already holds
                    // totalNum or more items.
                    Tools.showToast(getActivity().getResources().getString(R.string.no_more_data));
                    break;
            }
        }
    };


    @Override
    public int getLayout() {
        // init1 looks up lv_orderList in this layout, so the layout must contain that list view.
        return R.layout.fragment_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments take priority over the field, so a fragment restored through the empty
        // constructor gets back the type it was built with.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        // Covers a fragment that is already visible when its activity is created; the orderList
        // null check keeps init1 from running a second time if setUserVisibleHint also fires.
        if (getUserVisibleHint() && orderList == null) {
            init1();

            Log.i("log", "收藏初始化数据，进来了1");
        }

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view is attached, so a visibility hint that arrives that
        // early is ignored here and left to onActivityCreated.
        if (isVisibleToUser && isVisible() && orderList == null) {
            init1();

            Log.i("log", "收藏初始化数据，进来了2");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Finds the list view, enables pull-to-refresh and load-more, binds the adapter for the
     * current type to its list, installs the click handler and then loads the first page or treats
     * the session as invalid.
     */
    public void init1() {

        orderList = (MListView) rootView.findViewById(R.id.lv_orderList);
        orderList.setXListViewListener(this);
        orderList.setPullLoadEnable(true);
        orderList.setPullRefreshEnable(true);

        // status must be non-null here, because a switch on a null String throws
        // NullPointerException; a value matching none of the types binds no adapter.
        switch (status) {
            case TYPE_SCHOOL:
                collectSchoolAdapter = new CollectionSchoolAdapter(getActivity(), collectSchools);
                orderList.setAdapter(collectSchoolAdapter);
                break;
            case TYPE_COURSE:
                collectCourseAdapter = new CollectionCourseAdapter(getActivity(), collectCourses);
                orderList.setAdapter(collectCourseAdapter);
                break;
            case TYPE_ACTIVITY:
                collectActAdapter = new CollectionActAdapter(getActivity(), collectActs);
                orderList.setAdapter(collectActAdapter);
                break;
            case TYPE_GROUP:
                collectGroupAdapter = new CollectionGroupAdapter(getActivity(), collectGroups);
                orderList.setAdapter(collectGroupAdapter);
                break;

        }

        // 列表首项是下拉刷新的头部，所以位置要减一
        orderList.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each detail screen gets the item's id under a screen-specific key, plus its type
                // and shop values.
                Intent intent = new Intent();
                switch (status) {
                    case TYPE_SCHOOL:
                        intent.setClass(getActivity(), SchoolDetailActivity.class);
                        intent.putExtra("school_id", collectSchools.get(position - 1).getSchoolId());
                        intent.putExtra("type", collectSchools.get(position - 1).getType());
                        intent.putExtra("shop", collectSchools.get(position - 1).getShop());
                        getActivity().startActivity(intent);
                        break;
                    case TYPE_COURSE:
                        intent.setClass(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("course_id", collectCourses.get(position - 1).getGoodsId());
                        intent.putExtra("type", collectCourses.get(position - 1).getType());
                        intent.putExtra("shop", collectCourses.get(position - 1).getShop());
                        getActivity().startActivity(intent);
                        break;
                    case TYPE_ACTIVITY:
                        // Activity items choose their screen by isTicket: "1" opens the ticket
                        // detail, "0" opens the activity detail, and null or any other value opens
                        // nothing.
                        String isTicket = collectActs.get(position - 1).getIsTicket();
                        if (isTicket != null && isTicket.equals("1")) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", collectActs.get(position - 1).getGoodsId());
                            intent.putExtra("type", collectActs.get(position - 1).getType());
                            intent.putExtra("shop", collectActs.get(position - 1).getShop());
                            startActivity(intent);
                        } else if (isTicket != null && isTicket.equals("0")) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", collectActs.get(position - 1).getGoodsId());
                            intent.putExtra("type", collectActs.get(position - 1).getType());
                            intent.putExtra("shop", collectActs.get(position - 1).getShop());
                            startActivity(intent);
                        }
                        break;
                    case TYPE_GROUP:
                        intent.setClass(getActivity(), GroupDetailActivity.class);
                        intent.putExtra("group_id", collectGroups.get(position - 1).getGoodsId());
                        intent.putExtra("type", collectGroups.get(position - 1).getType());
                        intent.putExtra("shop", collectGroups.get(position - 1).getShop());
                        getActivity().startActivity(intent);
                        break;

                }
            }
        });


        // With no token, doTokenInvalid(true) runs and no request is sent; otherwise the first
        // page is loaded with whatever currentPage and isRefresh hold, which start at 1 and true.
        token = UserCache.getInstance(getActivity()).getToken();
        user_id = UserCache.getInstance(getActivity()).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid(true);
        } else {
            getCollectionData(status, false);
        }
    }


    //收藏列表
    public void getCollectionData(final String status, final boolean isChangeStateRefresh) {
        // Shows the loading dialog and requests page currentPage of size pageSize. The callback
        // branches on the final status parameter, which shadows the field, so the reply is handled
        // as the type that was requested.
        this.showLoadDialog();
        ApiClient.getCollectionList(getActivity(), user_id, status, currentPage + "", pageSize + "", token,
                new MyJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissLoadDialog();
                        Log.i("log", "response CollectionList  " + status + "====================" + response.toString());
                        // A load-more reply whose code is not "1200" rolls the page back: page 2
                        // moves to 3 in onLoadMore, the reply fails, currentPage returns to 2, and
                        // the next load-more asks for page 3 again.
                        if (!isRefresh && !"1200".equals(response.optString("code"))) {
                            currentPage--;
                        }
                        switch (status) {
                            case TYPE_SCHOOL://学校
                                // The reply JSON is parsed into the school model; only the code
                                // "1200" fills the list, "1504" empties it, and "1701", "1702" and
                                // "1703" go to doTokenInvalid.
                                CollectionSchoolModel collectSchoolModel = JsonUtil.getObject(response.toString(), CollectionSchoolModel.class);
                                String code1 = collectSchoolModel.getCode();
                                if (code1 != null && code1.equals("1200")) {
                                    CollectionSchoolModel.CollectSchoolData collectionData = collectSchoolModel.getData();
                                    if (collectionData != null) {
                                        // totalNum is updated only when data is present, so a
                                        // reply without data leaves the previous total in place.
                                        totalNum = collectionData.getTotalNum();
                                        // In refresh mode the list is cleared before filling; in
                                        // append mode new items go after the existing ones and
                                        // isRefresh is set back to true, so later replies replace
                                        // by default.
                                        if (isRefresh) {
                                            collectSchools.clear();
                                            if (collectionData.getCollection() != null) {
                                                collectSchools.addAll(collectionData.getCollection());
                                            }
                                        } else {
                                            isRefresh = true;
                                            if (collectionData.getCollection() != null) {
                                                collectSchools.addAll(collectionData.getCollection());
                                            }
                                            Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                                        }
                                    }
                                    // Notified even when data was null, which leaves the list
                                    // unchanged.
                                    collectSchoolAdapter.notifyDataSetChanged();
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                                } else if (code1 != null && code1.equals("1504")) {
                                    // Empties the list; the no-data toast is shown unless
                                    // isChangeStateRefresh is true, and every call in this class
                                    // passes false.
                                    if (collectSchools != null) {
                                        collectSchools.clear();
                                    }
                                    collectSchoolAdapter.notifyDataSetChanged();
                                    if (!isChangeStateRefresh) {
                                        Tools.showToast(getResources().getString(R.string.no_data2));
                                    }
                                    // 1001 matches no handler case, so it only stops the list's
                                    // refresh and load-more indicators.
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else if (code1 != null && (code1.equals("1701") || code1.equals("1703") || code1.equals("1702"))) {
                                    doTokenInvalid(true);
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else {
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                                }

                                // The footer state comes from the whole list size, not the page
                                // just received. For example, 0 items disables load-more and
                                // clears the background; 7 items with pageSize 10 hides the tip
                                // and disables load-more; 20 items keeps it enabled.
                                if (collectSchools.size() == 0) {
                                    orderList.setPullLoadEnable(false);
                                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                                } else if (collectSchools.size() < pageSize) {
                                    //证明加载完了
                                    orderList.setLoadTipVisible(false);
                                    orderList.setPullLoadEnable(false);
                                } else {
                                    orderList.setLoadTipVisible(true);
                                    orderList.setPullLoadEnable(true);
                                }
                                break;
                            // Same flow as the school branch, using the course model, list and
                            // adapter.
                            case TYPE_COURSE://课程
                                CollectionCourseModel collectCourseModel = JsonUtil.getObject(response.toString(), CollectionCourseModel.class);
                                String code2 = collectCourseModel.getCode();
                                if (code2 != null && code2.equals("1200")) {
                                    CollectionCourseModel.CollectCourseData collectCourseData = collectCourseModel.getData();
                                    if (collectCourseData != null) {
                                        totalNum = collectCourseData.getTotalNum();
                                        if (isRefresh) {
                                            collectCourses.clear();
                                            if (collectCourseData.getCollection() != null) {
                                                collectCourses.addAll(collectCourseData.getCollection());
                                            }
                                        } else {
                                            isRefresh = true;
                                            if (collectCourseData.getCollection() != null) {
                                                collectCourses.addAll(collectCourseData.getCollection());
                                            }
                                            Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                                        }
                                    }
                                    collectCourseAdapter.notifyDataSetChanged();
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                                } else if (code2 != null && code2.equals("1504")) {
                                    if (collectCourses != null) {
                                        collectCourses.clear();
                                    }
                                    collectCourseAdapter.notifyDataSetChanged();
                                    if (!isChangeStateRefresh) {
                                        Tools.showToast(getResources().getString(R.string.no_data2));
                                    }
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else if (code2 != null && (code2.equals("1701") || code2.equals("1703") || code2.equals("1702"))) {
                                    doTokenInvalid(true);
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else {
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                                }

                                if (collectCourses.size() == 0) {
                                    orderList.setPullLoadEnable(false);
                                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                                } else if (collectCourses.size() < pageSize) {
                                    //证明加载完了
                                    orderList.setLoadTipVisible(false);
                                    orderList.setPullLoadEnable(false);
                                } else {
                                    orderList.setLoadTipVisible(true);
                                    orderList.setPullLoadEnable(true);
                                }
                                break;
                            // Same flow as the school branch, using the activity model, list and
                            // adapter.
                            case TYPE_ACTIVITY://活动
                                CollectionActModel collectionActModel = JsonUtil.getObject(response.toString(), CollectionActModel.class);
                                String code3 = collectionActModel.getCode();
                                if (code3 != null && code3.equals("1200")) {
                                    CollectionActModel.CollectActData collectActData = collectionActModel.getData();
                                    if (collectActData != null) {
                                        totalNum = collectActData.getTotalNum();
                                        if (isRefresh) {
                                            collectActs.clear();
                                            if (collectActData.getCollection() != null) {
                                                collectActs.addAll(collectActData.getCollection());
                                            }
                                        } else {
                                            isRefresh = true;
                                            if (collectActData.getCollection() != null) {
                                                collectActs.addAll(collectActData.getCollection());
                                            }
                                            Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                                        }
                                    }
                                    collectActAdapter.notifyDataSetChanged();
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                                } else if (code3 != null && code3.equals("1504")) {
                                    if (collectActs != null) {
                                        collectActs.clear();
                                    }
                                    collectActAdapter.notifyDataSetChanged();
                                    if (!isChangeStateRefresh) {
                                        Tools.showToast(getResources().getString(R.string.no_data2));
                                    }
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else if (code3 != null && (code3.equals("1701") || code3.equals("1703") || code3.equals("1702"))) {
                                    doTokenInvalid(true);
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else {
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                                }

                                if (collectActs.size() == 0) {
                                    orderList.setPullLoadEnable(false);
                                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                                } else if (collectActs.size() < pageSize) {
                                    //证明加载完了
                                    orderList.setLoadTipVisible(false);
                                    orderList.setPullLoadEnable(false);
                                } else {
                                    orderList.setLoadTipVisible(true);
                                    orderList.setPullLoadEnable(true);
                                }
                                break;
                            // Same flow as the school branch, using the group model, list and
                            // adapter.
                            case TYPE_GROUP://拼团
                                CollectionGroupModel collectionGroupModel = JsonUtil.getObject(response.toString(), CollectionGroupModel.class);
                                String code4 = collectionGroupModel.getCode();
                                if (code4 != null && code4.equals("1200")) {
                                    CollectionGroupModel.CollectGroupData collectGroupData = collectionGroupModel.getData();
                                    if (collectGroupData != null) {
                                        totalNum = collectGroupData.getTotalNum();
                                        if (isRefresh) {
                                            collectGroups.clear();
                                            if (collectGroupData.getCollection() != null) {
                                                collectGroups.addAll(collectGroupData.getCollection());
                                            }
                                        } else {
                                            isRefresh = true;
                                            if (collectGroupData.getCollection() != null) {
                                                collectGroups.addAll(collectGroupData.getCollection());
                                            }
                                            Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                                        }
                                    }
                                    collectGroupAdapter.notifyDataSetChanged();
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                                } else if (code4 != null && code4.equals("1504")) {
                                    if (collectGroups != null) {
                                        collectGroups.clear();
                                    }
                                    collectGroupAdapter.notifyDataSetChanged();
                                    if (!isChangeStateRefresh) {
                                        Tools.showToast(getResources().getString(R.string.no_data2));
                                    }
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else if (code4 != null && (code4.equals("1701") || code4.equals("1703") || code4.equals("1702"))) {
                                    doTokenInvalid(true);
                                    getDataResultHandler.sendEmptyMessage(1001);
                                } else {
                                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                                }

                                if (collectGroups.size() == 0) {
                                    orderList.setPullLoadEnable(false);
                                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                                } else if (collectGroups.size() < pageSize) {
                                    //证明加载完了
                                    orderList.setLoadTipVisible(false);
                                    orderList.setPullLoadEnable(false);
                                } else {
                                    orderList.setLoadTipVisible(true);
                                    orderList.setPullLoadEnable(true);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissLoadDialog();
                        orderList.setPullLoadEnable(false);
                        orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                        Log.i("log", "error CollectionList  " + status + "====================" + error);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Goes back to page 1 in replace mode, so the reply clears the list before adding items.
        // Token and user id are read from UserCache again only when empty, and an empty token
        // stops the request and calls doTokenInvalid(true).
        isRefresh = true;
        currentPage = 1;
        showLoadDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid(true);
        } else {
            getCollectionData(status, false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the check, and listSum is taken from the list of the current
        // type. For example, with 10 loaded and totalNum 25, page 2 is requested; with 25 loaded
        // and totalNum 25, only the no-more-data message is sent and no request is made.
        isRefresh = false;
        currentPage++;
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        switch (status) {
            case TYPE_SCHOOL://学校
                listSum = collectSchools.size();
                break;
            case TYPE_COURSE://课程
                listSum = collectCourses.size();
                break;
            case TYPE_ACTIVITY://活动
                listSum = collectActs.size();
                break;
            case TYPE_GROUP://拼团
                listSum = collectGroups.size();
                break;
        }

        // totalNum starts at 0, so before any reply with data every load-more ends in the
        // no-more-data message.
        if (listSum < totalNum) {
            getCollectionData(status, false);
        } else {
            getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
        }

    }


}
