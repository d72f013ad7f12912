/*
 * Shows a confirmation screen after a review is sent, with a header that leads back and, below it,
 * the user's other items still awaiting review, fetched from the server page by page. onCreate
 * reads the cached user id and token, then initHead adds the header, sets up the list and its
 * scroll listener, and sends the first request. getWaitCommentList posts currentPage and pageSize,
 * and its callback replaces or appends rows in waitCommentList according to isRefresh before
 * telling the adapter to redraw. Tapping a row or its button opens CommentActivity with that item
 * and closes this screen.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.WaitComment;
import com.syderel.educate.mine.model.WaitCommentData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentSuccessActivity extends TitleBarBaseActivity {


    /**
     * Intent extra keys; only CODE_SHOP and CODE_GOOD_TYPE are read in this class.
     */
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_GOOD_TYPE = "good_type";

    private List<WaitComment> waitCommentList = new ArrayList<>();
    private CommentListAdapter commentListAdapter;
    /**
     * Page number sent with each request; raised before a load-more and lowered again in onFaile
     * when that load fails.
     */
    private int currentPage = 1;
    /**
     * Rows per request; the scroll listener also treats fewer loaded rows than this as one
     * complete page and loads nothing more.
     */
    private int pageSize = 10;
    /**
     * Row total reported by the server, compared with waitCommentList.size() to decide whether
     * another page exists.
     */
    private int totalNum = 0;

    /**
     * True while a load-more request is pending.
     */
    private boolean isBeingLoadMore = false;
    /**
     * Decides how the next successful response is applied: true replaces waitCommentList, false
     * appends to it. It starts false, so the first page goes through the append branch, which also
     * shows the load-more toast and then sets it to true.
     */
    private boolean isRefresh = false;

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    private String goodType = "";
    public static final String CODE_GOOD_NAME = "good_name";
    public static final String CODE_SHOP = "shop";
    private String user_id = "";
    private String token = "";
    private String shop = "";
    /**
     * Made visible once at least one row is loaded; nothing in this class hides it again.
     */
    private TextView tvLikeComment;

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_school;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("点评成功");
        setRightButtonSecond("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setRightButtonSecondTextColor(getResources().getColor(R.color.home_color));
        return true;
    }

    @ViewInject(R.id.list_detail_course)
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields mPtrFrame and listview, so it must run before initHead
        // touches them.
        ViewUtils.inject(this);

        setLeftButtonVisible(false);
        shop = getIntent().getStringExtra(CODE_SHOP);
        goodType = getIntent().getStringExtra(CODE_GOOD_TYPE);
        goodType = "4";
        Log.i("log", "goodType===========================" + goodType);

        // getWaitCommentList reads the cache again if either value is still empty at request time.
        user_id = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        initHead();
    }

    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_comment_success, null);
        tvLikeComment = (TextView) viewHead.findViewById(R.id.tv_like_comment);
        // Finishes the waiting-list screen through AppManager as well as this one, so leaving does
        // not return to that list.
        viewHead.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(CommentWaitListActivity.instance);
                finish();
            }
        });
        // The header takes list position 0, so data rows start at position 1. It is added before
        // setAdapter in initListView, which older Android versions require.
        listview.addHeaderView(viewHead);
        initListView();
        initPtrFrame();

        getWaitCommentList();
    }

    private void initListView() {
        commentListAdapter = new CommentListAdapter();
        listview.setAdapter(commentListAdapter);
        listview.setOnScrollListener(mLoadmoreListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    // Subtracts the header's slot: position 3, for example, opens waitCommentList
                    // entry 2.
                    final WaitComment waitComment = waitCommentList.get(position - 1);
                    if(waitComment != null) {
                        Intent intent = new Intent(CommentSuccessActivity.this, CommentActivity.class);
                        intent.putExtra("comment", waitComment);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // getCount includes the header, so this fires when scrolling stops with the last data
            // row on screen.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (waitCommentList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                    return;
                }
                isRefresh = false;
                // Set before the request so further idle events at the bottom do not start another
                // one. The request callbacks and onRefreshBegin clear it again.
                if (!isBeingLoadMore) {
                    isBeingLoadMore = true;
                    // Example with pageSize 10 and totalNum 23: the first stop at the bottom asks
                    // for page 2, the next for page 3, and once 23 rows are held the no-more-data
                    // toast is shown instead.
                    if (waitCommentList.size() < totalNum) {
                        currentPage++;
                        getWaitCommentList();
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                isBeingLoadMore = false;
                currentPage = 1;
                getWaitCommentList();
            }

            // Pull-to-refresh is disabled on this screen
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
    }

    class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return waitCommentList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final  ViewHolder holder;

            // Views are looked up only for a newly inflated row; recycled rows reuse the holder
            // kept in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_comment, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.mTime = (TextView) convertView.findViewById(R.id.item_tv_time);
                holder.mType = (TextView) convertView.findViewById(R.id.item_tv_type);
                holder.mBtnComment = (TextView) convertView.findViewById(R.id.item_tv_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WaitComment waitComment = waitCommentList.get(position);
            holder.mName.setText(waitComment.getGoodsName());
            holder.mTime.setText(waitComment.getCreateTime());

            // The image load is skipped when the item has no images object.
            if (waitComment.getImages() != null) {
                GlideUtils.showImgSimple(CommentSuccessActivity.this, waitComment.getImages().getImgUrl(), holder.mImg);
            }

            // Set again on every bind so a recycled row opens the item it currently shows.
            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommentSuccessActivity.this, CommentActivity.class);
                    intent.putExtra("comment", waitComment);
                    startActivity(intent);
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mTime;
            TextView mType;
            TextView mBtnComment;
        }

    }

    public void getWaitCommentList() {
        // Dismissed in both callbacks and again in onDestroy.
        showProgressDialog();

        // Re-reads credentials that were empty when onCreate ran.
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        ApiClient.getWaitCommentList(this, user_id, token, currentPage + "", pageSize + "", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Cleared before the response code is checked, so the next stop at the bottom can
                // start another request whatever the server answered.
                isBeingLoadMore = false;
                mPtrFrame.refreshComplete();
                Log.i("log", "response getWaitCommentList====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    // Code 1200 is parsed as a page, 1504 empties the list, and 1701, 1702 or 1703
                    // go to doTokenInvalid.
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            WaitCommentData waitCommentData = JsonUtil.getObject(data.toString(), WaitCommentData.class);
                            if (waitCommentData != null) {
                                totalNum = waitCommentData.getTotalNum();
                                // After an append, isRefresh becomes true; the scroll listener
                                // sets it back to false before the next load-more.
                                if (isRefresh) {
                                    if (waitCommentList != null && waitCommentData.getWaitComments() != null) {
                                        waitCommentList.clear();
                                        waitCommentList.addAll(waitCommentData.getWaitComments());
                                    }
                                } else {
                                    isRefresh = true;
                                    if (waitCommentList != null && waitCommentData.getWaitComments() != null) {
                                        waitCommentList.addAll(waitCommentData.getWaitComments());
                                    }
                                    Tools.showToast(getResources().getString(R.string.load_more_success));
                                }
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        if (waitCommentList != null) {
                            waitCommentList.clear();
                        }
                        Tools.showToast(getResources().getString(R.string.no_data2));

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        Tools.showToast("");
                    }
                    if (waitCommentList != null && waitCommentList.size() > 0) {
                        tvLikeComment.setVisibility(View.VISIBLE);
                    }

                    // Runs for every response code, so a 1504 clear is also redrawn.
                    if (commentListAdapter != null) {
                        commentListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                // Only a failed load-more steps currentPage back, so the next stop at the bottom
                // asks for the same page again.
                if (isBeingLoadMore) {
                    currentPage--;
                }
                isBeingLoadMore = false;
                mPtrFrame.refreshComplete();
                Log.i("log", "error orderlist====================" + error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing from an unfinished request when the screen goes away.
        dismissProgressDialog();
    }

}
