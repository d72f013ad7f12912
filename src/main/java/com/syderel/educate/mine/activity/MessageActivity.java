/*
 * Shows the signed-in user's messages in a list that supports pull-to-refresh and
 * pull-to-load-more, with a delete button on each row. Pages are fetched from the server into
 * newsList, and unreadMaps keeps each row's read status by list index. Every list-fetch callback
 * ends by posting to getDataResultHandler, which closes the progress dialog and stops the list's
 * refresh and load-more states. Tapping a row marks it read on the server and opens a screen
 * chosen from the message's newsType, type and status strings. A successful delete reloads the
 * list from page one, and an empty token leads to doTokenInvalid instead of a fetch.
 */
package com.syderel.educate.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseEvent;
import com.syderel.educate.mine.model.Images;
import com.syderel.educate.mine.model.MessageListData;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.mine.model.WaitComment;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.SlideCutListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements SlideCutListView.IXListViewListener {
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.lv_messageList)
    private SlideCutListView messageList;
    @ViewInject(R.id.linear_no_data_tip)
    private LinearLayout linear_no_data_tip;
    /**
     * Created on the first getView call from the parent's context, then reused for every later
     * row.
     */
    private LayoutInflater inflater;
    /**
     * Total message count as reported by the server, refreshed with each page; onLoadMore compares
     * it against newsList.size() to decide whether to request another page.
     */
    private int totalNum;
    /**
     * Holds the messages of every page loaded so far. A refresh replaces the contents and a
     * load-more appends to them, so a list index is also the adapter position.
     */
    private List<MessageListData.News> newsList = new ArrayList<MessageListData.News>();
    /**
     * Holds the read status by row index and is rebuilt from newsList after each successful page.
     * getView hides the unread marker only when the value is "1", so "0" or a missing entry shows
     * it.
     */
    private Map<Integer, String> unreadMaps = new HashMap<Integer, String>();
    private String token = "";
    private String user_id = "";
    /**
     * shop and newsId are scratch values that each update or delete call overwrites with the
     * tapped row's values before sending its request.
     */
    private String shop = "";
    private String newsId = "";
    /**
     * Page numbers start at 1. onRefresh resets this to 1, onLoadMore increments it before the
     * request, and a failed load-more decrements it again.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * When true, the next successful page replaces newsList; when false, the page is appended.
     * After an append it is set back to true, so each load-more affects a single response.
     */
    private boolean isRefresh = true;
    /**
     * Codes that getDataResultHandler handles. Any other code, such as the 1001 sent by several
     * branches below, only stops the loading state and shows no toast.
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    public static final int NO_MORE_DATA = 2003;
    private MessageListAdapter messageListAdapter;

    /**
     * Calls run in a fixed order: setContentView comes before ViewUtils.inject so the annotated
     * fields can find their views, and init comes after injection because it uses title and
     * messageList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init() {
        title.setText("消息中心");
        messageList.setXListViewListener(this);
        // Both pull directions start enabled. Once a response leaves fewer than pageSize messages,
        // getMessageList turns load-more off.
        messageList.setPullLoadEnable(true);
        messageList.setPullRefreshEnable(true);
        messageList.setHeaderContentBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        messageList.setFooterContentBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        messageListAdapter = new MessageListAdapter();
        messageList.setAdapter(messageListAdapter);
        messageList.setClickable(true);
        messageList.setFocusable(true);
        // The adapter returns null and 0 from getItem and getItemId, so this listener reads
        // newsList directly and ignores the other arguments.
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The click position runs two ahead of the newsList index, so two is subtracted to
                // map it back. The check below tests both ends of the range.
                position -= 2;
                if (newsList != null && position >= 0 && newsList.size() > position) {
                    Log.i("log", "newsList.get(position).getType()==============" + newsList.get(position).getType());
                    Log.i("log", "newsList.get(position).getTeamStatus()==============" + newsList.get(position).getTeamStatus());
                    // The status update is sent before navigation and does not block it. Its
                    // callback later marks this index read in unreadMaps.
                    updateNewsStatus(position); // 更新消息状态
                    Intent intent = new Intent();
                    MessageListData.News news = newsList.get(position);
                    if (news != null) {
                        // newsType "4" opens CommentActivity with a WaitComment built from the
                        // message, and the message id is used as the wait-comment id.
                        if ("4".equals(news.getNewsType())) {
                            WaitComment waitComment = new WaitComment();
                            waitComment.setGoodsId(news.getGoodsId());
                            waitComment.setGoodsName(news.getGoodsName());
                            waitComment.setType(news.getType());
                            waitComment.setShop(news.getShop());
                            waitComment.setWaitCommentId(news.getNewsId());
                            intent.setClass(MessageActivity.this, CommentActivity.class);
                            intent.putExtra("comment", waitComment);
                            startActivity(intent);
                        } else if ("3".equals(news.getNewsType())) {
                            // For newsType "3", type "4" builds a Mytuan from the message and
                            // picks a group screen from teamStatus. Every other type falls to the
                            // pay-status branch.
                            switch (news.getType()) {
                                case "4": { // 拼团订单
                                    Mytuan orderGroup = new Mytuan();
                                    orderGroup.setGoodsName(news.getGoodsName());
                                    orderGroup.setGoodsId(news.getGoodsId());
                                    orderGroup.setTeamNum(news.getTeamNum());
                                    orderGroup.setTeamPrice(news.getPayPrice());
                                    // Both the team price and the current price are set from the
                                    // message's pay price.
                                    orderGroup.setCurrentPrice(news.getPayPrice());
                                    orderGroup.setTeamStatus(news.getTeamStatus());
                                    orderGroup.setShop(news.getShop());
                                    // teamLackNum is parsed only when it is non-empty, so an empty
                                    // value leaves the Mytuan default unchanged. A non-numeric
                                    // value would make parseInt throw NumberFormatException.
                                    if (!TextUtils.isEmpty(news.getTeamLackNum())) {
                                        orderGroup.setTeamLackNum(Integer.parseInt(news.getTeamLackNum()));
                                    }
                                    orderGroup.setOrderSn(news.getOrderSn());
                                    // getImages() is dereferenced without a check here, so a
                                    // message of this type needs its image object to be present.
                                    Images images = new Images();
                                    images.setImgUrl(news.getImages().getImgUrl());
                                    orderGroup.setImages(images);
                                    // Statuses "3" and "4" both open GroupFailActivity, while "0"
                                    // or any unlisted status opens nothing. The same three extras
                                    // go to each screen that is opened.
                                    switch (news.getTeamStatus()) {
                                        case "0":
                                            break;
                                        case "1":// 待成团
                                            intent.setClass(MessageActivity.this, GroupWaitingActivity.class);
                                            intent.putExtra("order_sn", news.getOrderSn());
                                            intent.putExtra("orders", orderGroup);
                                            startActivity(intent);
                                            break;
                                        case "2":// 已成团
                                            intent.setClass(MessageActivity.this, GroupSuccessActivity.class);
                                            intent.putExtra("order_sn", news.getOrderSn());
                                            intent.putExtra("orders", orderGroup);
                                            startActivity(intent);
                                            break;
                                        case "3":// 成团失败
                                            intent.setClass(MessageActivity.this, GroupFailActivity.class);
                                            intent.putExtra("order_sn", news.getOrderSn());
                                            intent.putExtra("orders", orderGroup);
                                            startActivity(intent);
                                            break;
                                        case "4":
                                            intent.setClass(MessageActivity.this, GroupFailActivity.class);
                                            intent.putExtra("order_sn", news.getOrderSn());
                                            intent.putExtra("orders", orderGroup);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                                break;
                                default:
                                    // Only pay status "2" opens a screen:
                                    // OrderDetailCourseActivity when type is "2", and
                                    // OrderDetailActivity for any other type. All other pay
                                    // statuses do nothing.
                                    switch (news.getPayStatus()) {
                                        case "0":
                                            break;
                                        case "2":
                                            if ("2".equals(news.getType())) {
                                                intent.setClass(MessageActivity.this, OrderDetailCourseActivity.class);
                                            } else {
                                                intent.setClass(MessageActivity.this, OrderDetailActivity.class);
                                            }
                                            intent.putExtra("order_sn", news.getOrderSn());
                                            intent.putExtra("good_type", news.getType());
                                            intent.putExtra("order_name", news.getGoodsName());
                                            intent.putExtra("order_status", news.getPayStatus());
                                            intent.putExtra("shop", news.getShop());
                                            startActivity(intent);
                                            break;
                                    }
                                    break;
                            }
                        } else if ("6".equals(news.getNewsType())) {
                            // newsType "6" opens the application detail only when the message
                            // carries an application id.
                            if (!TextUtils.isEmpty(news.getApplicationId())) {
                                intent.setClass(MessageActivity.this, CompetApplyDetailActivity.class);
                                intent.putExtra("application_id", news.getApplicationId());
                                startActivity(intent);
                            }
                        } else if ("7".equals(news.getNewsType())) {
                            // newsType "7" passes goodsId as the act_id extra and opens nothing
                            // when that id is empty.
                            if (!TextUtils.isEmpty(news.getGoodsId())) {
                                intent.setClass(MessageActivity.this, ActDetailActivity.class);
                                intent.putExtra("act_id", news.getGoodsId());
                                intent.putExtra("type", news.getType());
                                intent.putExtra("shop", news.getShop());
                                startActivity(intent);
                            }
                        }
                    }

                }
            }
        });
        // The token and user id are read once here; onRefresh and onLoadMore read them again only
        // if they are still empty. The first fetch uses currentPage 1.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            showProgressDialog();
            getMessageList();
        }
    }

    /**
     * 获取消息列表
     */
    private void getMessageList() {
        // The page number and page size are sent as strings. The result is applied to newsList
        // according to isRefresh at the time the response arrives.
        ApiClient.getMsgList(this, user_id, currentPage + "", pageSize + "",
                token, new MyJsonHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null) {

                            // optString returns an empty string for a missing key, so a response
                            // without a code reaches the final else and is reported as
                            // GET_DATA_FAIL.
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response
                                        .optJSONObject("data");
                                // A present data object whose text is "null" is treated the same
                                // as no data.
                                if (data != null && !TextUtils.isEmpty(data.toString())
                                        && !data.toString().equals("null")) {
                                    MessageListData msgData = JsonUtil.getObject(
                                            data.toString(),
                                            MessageListData.class);
                                    if (msgData != null) {
                                        totalNum = msgData.getTotalNum();
                                        // Example with pageSize 10: a refresh leaves 10 messages;
                                        // a load-more sets isRefresh false and appends page 2 for
                                        // 20, then resets the flag here.
                                        if (isRefresh == true) {
                                            newsList.clear();
                                            newsList.addAll(msgData.getNews());
                                        } else {
                                            isRefresh = true;
                                            newsList.addAll(msgData.getNews());
                                            Tools.showToast(getResources().getString(R.string.load_more_success));
                                        }
                                        boolean hasUnreadNews = false;// 是否存在未读的消息
                                        // The map is rebuilt from the server's read statuses for
                                        // the whole list. This replaces any "1" entries set
                                        // locally by updateNewsStatus with what the fetched data
                                        // reports.
                                        unreadMaps.clear();
                                        for (int i = 0; i < newsList.size(); i++) {
                                            unreadMaps.put(i, (newsList.get(i)).getReadStatus());
                                            if ("0".equals((newsList.get(i)).getReadStatus())) {
                                                hasUnreadNews = true;
                                            }
                                        }
                                        // Only when no loaded message has read status "0" is the
                                        // cached unread flag cleared and BaseEvent(6) posted on
                                        // the default EventBus. Unread messages do not set the
                                        // flag back to true here.
                                        if (!hasUnreadNews) {// 全部已读
                                            Log.i("log", "发送消息不显示红点");
                                            UserCache.getInstance(MessageActivity.this).putHasUnreadNews(false);
                                            // 全部消息已读 通知隐藏消息红点
                                            EventBus.getDefault().post(new BaseEvent(6));
                                        }
                                    }
                                    // This is sent even when the JSON could not be mapped to
                                    // MessageListData, so the loading state always ends on this
                                    // branch.
                                    getDataResultHandler
                                            .sendEmptyMessage(GET_DATA_SUCCESS);
                                } else {
                                    getDataResultHandler
                                            .sendEmptyMessage(1001);
                                    Tools.showToast("暂无数据！");
                                }
                            } else if (code != null && code.equals("1504")) {
                                // Clearing the list lets the visibility step below show the empty
                                // tip.
                                if (newsList != null) {
                                    newsList.clear();
                                }
                                Tools.showToast(getResources().getString(R.string.no_data2));
                                getDataResultHandler.sendEmptyMessage(1001);
                            } else if (code != null
                                    && (code.equals("1701")
                                    || code.equals("1703") || code
                                    .equals("1702"))) {
                                // Codes 1701, 1702 and 1703 all go to doTokenInvalid, and 1001
                                // still stops the loading state.
                                doTokenInvalid();
                                getDataResultHandler.sendEmptyMessage(1001);
                            } else {
                                getDataResultHandler
                                        .sendEmptyMessage(GET_DATA_FAIL);
                            }
                            // This runs after every non-null response. It uses the size of the
                            // whole list, not of the last page: 15 messages after two pages is not
                            // below 10, so load-more stays on and onLoadMore then checks totalNum.
                            if (newsList.size() == 0) {
                                linear_no_data_tip.setVisibility(View.VISIBLE);
                                messageList.setVisibility(View.INVISIBLE);
                            } else if (newsList.size() < pageSize) {
                                messageList.setLoadTipVisible(false);
                                messageList.setPullLoadEnable(false);
                                linear_no_data_tip.setVisibility(View.GONE);
                                messageList.setVisibility(View.VISIBLE);
                            } else {
                                messageList.setLoadTipVisible(true);
                                messageList.setPullLoadEnable(true);
                                linear_no_data_tip.setVisibility(View.GONE);
                                messageList.setVisibility(View.VISIBLE);
                            }
                            // Redraws the rows from newsList and the rebuilt unreadMaps.
                            messageListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // On failure, the toast is shown here and the handler then shows its own
                        // GET_DATA_FAIL toast as well.
                        dismissProgressDialog();
                        Tools.showToast("获取商品详情数据失败");
                        // On a network failure newsList is kept, and the list is hidden only when
                        // it holds no messages. A failed load-more gives back its page.
                        if (newsList.size() == 0) {
                            messageList.setVisibility(View.INVISIBLE);
                        }
                        if (!isRefresh) {
                            currentPage--;
                        }
                        getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                        Log.i("log", "error MessageList====================" + error);
                    }
                });
    }

    /**
     * 跟新消息状态
     */
    private void updateNewsStatus(final int position) {
        // The request is sent with the values of the tapped row. The callback uses the captured
        // position, so it marks whatever row sits at that index when the response arrives.
        newsId = newsList.get(position).getNewsId();
        shop = newsList.get(position).getShop();
        ApiClient.updateNewsStatus(this, user_id, newsId, shop, token, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response updateNewsStatus====================" + response);
                if (response != null) {
                    // Other codes leave the row unread; a network failure is only logged.
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        // 将消息设置为已读状态
                        unreadMaps.put(position, "1");
                        // 更新数据
                        messageListAdapter.notifyDataSetChanged();
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error updateNewsStatus====================" + error);
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteNews(final int position) {
        // After a successful delete the progress dialog stays open, because the reload ends
        // through getDataResultHandler, which dismisses it. Every other outcome dismisses the
        // dialog directly.
        showProgressDialog();
        newsId = newsList.get(position).getNewsId();
        shop = newsList.get(position).getShop();
        ApiClient.deleteNews(this, shop, newsId, user_id, token, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response deleteNews====================" + response);
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        Tools.showToast("删除成功！");
                        // The slid-open row is reset before the reload from page 1, which rebuilds
                        // newsList and unreadMaps so indexes match the server list again.
                        messageList.resetItemView();
                        isRefresh = true;
                        currentPage = 1;
                        getMessageList();
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        dismissProgressDialog();
                        doTokenInvalid();
                    } else {
                        dismissProgressDialog();
                        Tools.showToast("删除消息失败！");
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("删除消息失败！");
                Log.i("log", "error MessageList====================" + error);
            }
        });
    }

    @OnClick({R.id.title_bar_left_iv})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv://返回
                finish();
                break;
        }
    }

    /**
     * Created in a field initializer, this Handler uses the looper of the thread that builds the
     * activity, so handleMessage runs there. Each message stops both list animations before the
     * code-specific toast is shown.
     */
    private Handler getDataResultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            messageList.stopLoadMore();
            messageList.stopRefresh();
            switch (msg.what) {
                case NO_MORE_DATA:
                    Tools.showToast(getResources().getString(R.string.no_more_data));
                    break;
                case GET_DATA_FAIL://获取数据失败
                    Tools.showToast("获取数据失败！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets to the first page in replace mode. The cached token and user id are reloaded only
     * when the fields are empty, so a value already set is kept.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        showProgressDialog();
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            showProgressDialog();
            getMessageList();
        }
    }

    /**
     * Example: with totalNum 23 and 20 messages loaded, page 3 is requested. With 23 loaded,
     * NO_MORE_DATA shows a toast and no request is sent.
     */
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
        if (newsList.size() < totalNum) {
            showProgressDialog();
            getMessageList();
        } else {
            getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
        }
    }

    /**
     * Rows are built in code rather than from one layout, and the data comes from newsList and
     * unreadMaps by position.
     */
    class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsList.size();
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
         * A new row is a vertical container holding the time label above a horizontal row made of
         * the inflated item and the delete button.
         */
        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            viewHolder holder = null;
            if (convertView == null) {
                holder = new viewHolder();
                Context context = parent.getContext();
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int width = dm.widthPixels;
                // Example: on a 1080-pixel-wide screen delWidth is 216, so each row is 1296 wide
                // and the 216-wide delete button starts at the screen's right edge.
                int delWidth = width / 5;

                LinearLayout layout0 = new LinearLayout(context);
                AbsListView.LayoutParams layoutParams0 = new AbsListView.LayoutParams(
                        width + delWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout0.setLayoutParams(layoutParams0);
                layout0.setOrientation(LinearLayout.VERTICAL);

                LinearLayout layout = new LinearLayout(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        width + delWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                holder.itemView = inflater.inflate(R.layout.item_message, null,
                        false);
                holder.linear_message = (LinearLayout) holder.itemView.findViewById(R.id.linear_message);
                holder.image = (ImageView) holder.itemView
                        .findViewById(R.id.item_message_image);
                holder.tv_content = (TextView) holder.itemView.findViewById(R.id.item_message_content);
                holder.tv_unread = (TextView) holder.itemView.findViewById(R.id.tv_unread);

                holder.tv_time = new TextView(context);
                holder.tv_time.setTextSize(12);
                holder.tv_time.setGravity(Gravity.CENTER);
                // The right padding equal to delWidth keeps the centered time text within the
                // first screen width. In the example that is 1296 minus 216, which is 1080.
                holder.tv_time.setPadding(0, 0, delWidth, 6);
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_time.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.tv_time.setLayoutParams(params1);

                holder.btnDelete = new TextView(context);
                holder.btnDelete.setTextSize(14);
                holder.btnDelete.setGravity(Gravity.CENTER);
                holder.btnDelete.setText("删除");
                holder.btnDelete.setTextColor(Color.parseColor("#ffffff"));
                holder.btnDelete.setBackgroundResource(R.drawable.bg_btn_delete_up_down);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        delWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.btnDelete.setLayoutParams(params);

                // The item is inflated without a root, so its layout params are normally null and
                // this fallback gives it the screen width.
                AbsListView.LayoutParams layoutParams2 = (AbsListView.LayoutParams) holder.itemView
                        .getLayoutParams();
                if (layoutParams2 == null) {
                    layoutParams2 = new AbsListView.LayoutParams(width,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                holder.itemView.setLayoutParams(layoutParams2);

                layout.addView(holder.itemView);
                layout.addView(holder.btnDelete);
                layout0.addView(holder.tv_time);
                layout0.addView(layout);
                convertView = layout0;
                // The holder is stored on the outer container so recycled rows skip the
                // construction above.
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // Every field is rewritten on each call, because a recycled row still shows the
            // previous message's values.
            MessageListData.News message = newsList.get(position);
            if (!TextUtils.isEmpty(message.getNewsTime())) {
                holder.tv_time.setText(message.getNewsTime());
            } else {
                holder.tv_time.setText("");
            }
            // A missing map entry counts as unread and shows the marker.
            if ("1".equals(unreadMaps.get(position))) {
                holder.tv_unread.setVisibility(View.GONE);
            } else {
                holder.tv_unread.setVisibility(View.VISIBLE);
            }
            holder.tv_content.setText(message.getNews());
            // getImages() is dereferenced without a check, so each listed message needs an image
            // object.
            GlideUtils.showImgSimple(MessageActivity.this, message.getImages().getImgUrl(), holder.image);
            // 删除
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNews(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the views built once for each row, so getView on a recycled row only rebinds data.
     */
    class viewHolder {
        LinearLayout linear_message;
        View itemView;
        ImageView image;
        TextView tv_content;
        TextView tv_unread;
        TextView tv_time;
        TextView btnDelete;
    }
}
