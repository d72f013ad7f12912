/*
 * Lists the items the user still has to review, loaded page by page from the server into an
 * MListView with pull-to-refresh and pull-to-load-more. init sets up the adapter and row clicks,
 * then asks for page 1 when a cached token exists and calls doTokenInvalid otherwise. onRefresh
 * and onLoadMore set isRefresh and currentPage before getWaitCommentList runs; its callback
 * replaces or appends rows, decides whether loading more stays enabled, and posts a message to
 * getDataResultHandler, which stops the list's indicators and shows any toast. The static instance
 * lets other screens reach this activity while it lives.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.mine.model.WaitComment;
import com.syderel.educate.mine.model.WaitCommentData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentWaitListActivity extends TitleBarBaseActivity implements MListView.IXListViewListener {

    /**
     * Message codes for getDataResultHandler; any other value, such as the 1001 sent below, only
     * stops the list indicators.
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    public static final int NO_MORE_DATA = 2003;
    private List<WaitComment> waitCommentList = new ArrayList<>();
    private CommentListAdapter commentListAdapter;
    private int totalNum;
    private String token = "";
    private String user_id = "";
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Set in onCreate and cleared in onDestroy; CommentSuccessActivity uses it to finish this
     * screen.
     */
    public static CommentWaitListActivity instance;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler getDataResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stopping both indicators on every message ends whichever gesture started the
            // request.
            if (orderList != null) {
                orderList.stopLoadMore();
                orderList.stopRefresh();
            }
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    break;
                case GET_DATA_FAIL:
                    Tools.showToast("获取订单数据失败！");
                    break;
                case NO_MORE_DATA:
                    Tools.showToast(getResources().getString(R.string.no_more_data));
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * True makes the next success replace the rows, false makes it append; onLoadMore sets false
     * and the append branch sets it back to true.
     */
    public boolean isRefresh = true;

    @ViewInject(R.id.lv_orderList)
    public MListView orderList;

    @Override
    public int setContentContainer() {
        return R.layout.activity_comment_list;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("待点评");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        instance = this;
        AppManager.getInstance().addActivity(this);
        init();
    }

    public void init() {
        orderList.setXListViewListener(this);
        orderList.setPullLoadEnable(true);
        orderList.setPullRefreshEnable(true);
        commentListAdapter = new CommentListAdapter();
        orderList.setAdapter(commentListAdapter);
        orderList.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in waitCommentList are indexed by the clicked position minus one.
                final WaitComment waitComment = waitCommentList.get(position - 1);
                if (waitComment != null) {
                    Intent intent = new Intent(CommentWaitListActivity.this, CommentActivity.class);
                    intent.putExtra("comment", waitComment);
                    startActivity(intent);
                }
            }
        });
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        // Without a cached token no request is sent; doTokenInvalid handles it instead.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            getWaitCommentList();
        }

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

            if (waitComment.getImages() != null) {
                GlideUtils.showImgSimple(CommentWaitListActivity.this, waitComment.getImages().getImgUrl(), holder.mImg);
            }

            // Unlike the success screen, this opens the review screen without finishing this list.
            holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommentWaitListActivity.this, CommentActivity.class);
                    intent.putExtra("comment", waitComment);
                    startActivity(intent);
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
        showProgressDialog();

        // Re-reads credentials still empty when the request is built.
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
                Log.i("log", "response getWaitCommentList====================" + response.toString());
                if (response == null) {
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                } else {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            WaitCommentData waitCommentData = JsonUtil.getObject(data.toString(), WaitCommentData.class);
                            if (waitCommentData != null) {
                                totalNum = waitCommentData.getTotalNum();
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
                        // Posted for any 1200 response, even when data is missing or does not
                        // parse.
                        getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                    } else if (code != null && code.equals("1504")) {
                        // On a load-more, rows already shown are kept.
                        if (isRefresh && waitCommentList != null) {
                            waitCommentList.clear();
                        }
                        Tools.showToast(getResources().getString(R.string.no_data2));
                        getDataResultHandler.sendEmptyMessage(1001);

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        getDataResultHandler.sendEmptyMessage(1001);
                    } else {
                        getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                    }

                    // Uses the whole list size: 0 rows disables loading more, 7 rows hides the tip
                    // and disables it, 20 rows enables it. At 23 of 23 it stays enabled, and
                    // onLoadMore then posts NO_MORE_DATA.
                    if (waitCommentList.size() == 0) {
                        orderList.setPullLoadEnable(false);
                        orderList.setBackgroundColor(getResources().getColor(R.color.transparent));
                    } else if (waitCommentList.size() < pageSize) {
                        orderList.setLoadTipVisible(false);
                        orderList.setPullLoadEnable(false);
                    } else {
                        orderList.setLoadTipVisible(true);
                        orderList.setPullLoadEnable(true);
                    }
                    if (commentListAdapter != null) {
                        commentListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                // A failed load-more steps currentPage back so the same page is asked for again; a
                // failed refresh leaves it at 1.
                if (!isRefresh) {
                    currentPage--;
                }
                orderList.setPullLoadEnable(false);
                orderList.setBackgroundColor(getResources().getColor(R.color.transparent));
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                Log.i("log", "error orderlist====================" + error);
            }
        });
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh always restarts from page 1 and replaces the rows.
        currentPage = 1;
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // Re-checked after the cache read, so a still-missing token goes to doTokenInvalid rather
        // than sending a request.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            getWaitCommentList();
        }
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        currentPage++;
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // The increment is undone when nothing is left: with totalNum 15 and 15 rows held,
        // currentPage returns to 2 and NO_MORE_DATA stops the indicator.
        if (waitCommentList.size() < totalNum) {
            getWaitCommentList();
        } else {
            currentPage--;
            getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
        }
    }

    /**
     * EventBus calls this on the main thread for each BaseJsonEvent while registered; the body
     * does nothing with it.
     */
    public void onEventMainThread(BaseJsonEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // Clears the reference only if it still points here, so destroying an older instance does
        // not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
