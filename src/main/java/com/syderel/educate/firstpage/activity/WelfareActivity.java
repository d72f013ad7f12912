/*
 * Shows a pull-to-refresh list of welfare goods, one image per row, fetched page by page through
 * ApiClient.getWelfareList; tapping a row opens CourseDetailActivity with that good's id, type and
 * shop. onCreate injects the views before initListView and initPtrFrame use them, and the frame
 * then auto-refreshes after 200 ms, which loads page 1. The pull handler, the scroll listener and
 * the response handler share mCurrPosition, totleSize, isRefresh and isBeingLoadMore. A refresh
 * replaces welfareList, a bottom scroll appends the next page, and the adapter always reads
 * welfareList directly.
 */
package com.syderel.educate.firstpage.activity;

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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.firstpage.model.WelfareListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.welfare_loadmorelistview)
    private ListView mLoadListView;

    private WelfareListAdapter welfareListAdapter;
    /**
     * Backing list for the adapter and the item click. It is cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the same object.
     */
    private List<WelfareListModel.Data.Good> welfareList = new ArrayList();

    /**
     * Page number, starting at 1, sent to the server as a string. It is reset to 1 on refresh,
     * advanced by the scroll listener and stepped back when a load-more request fails.
     */
    private int mCurrPosition = 1;   //加载页首
    private int pageSize = 10; //加载页尺
    /**
     * Total row count reported by the server. A bottom scroll fetches another page only while
     * welfareList holds fewer rows than this.
     */
    private int totleSize = 0; //总条数
    /**
     * Set while a load-more request is in flight, so repeated idle events at the bottom do not
     * advance the page twice. Each success or failure clears it.
     */
    private boolean isBeingLoadMore = false;
    /**
     * Tells onSuccess whether the response replaces welfareList (true) or is appended to it
     * (false).
     */
    private boolean isRefresh = false;
    @Override
    public int setContentContainer() {
        return R.layout.activity_welfare;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("专属福利");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initListView();
        initPtrFrame();
    }

    private void initListView() {
        welfareListAdapter =new WelfareListAdapter();
        mLoadListView.setAdapter(welfareListAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WelfareActivity.this, CourseDetailActivity.class);
                if (welfareList != null) {
                    // position indexes welfareList directly, since the list view has no header
                    // rows.
                    intent.putExtra("course_id", welfareList.get(position).getGoodsId());
                    intent.putExtra("type", welfareList.get(position).getType());
                    intent.putExtra("shop", welfareList.get(position).getShop());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 初始化下拉刷新
     */
    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh starts over at page 1 in replace mode, and any pending load-more flag
                // is dropped so scrolling can page again afterwards.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition =1;
                getWelfareListData();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull gesture only when the list can no longer scroll up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }
        });
        // The short delay lets the layout settle before autoRefresh, which calls onRefreshBegin
        // and so performs the first load.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    /**
     * 滑动监听
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging is checked only when scrolling stops and only when the last adapter row is
            // visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //已经滑到了最底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载的数据比一页少
                    if (welfareList.size() < pageSize) {
                        // Fewer rows than one page means no further page is requested, so only the
                        // refresh indicator is closed. For example, 7 rows with pageSize 10 stop
                        // here.
                        mPtrFrame.refreshComplete();
                    } else {
                        // Switches to append mode before fetching. With pageSize 10 and totleSize
                        // 25, scrolls load page 2 (20 rows) and then page 3 (25 rows). At 25 rows
                        // the next scroll shows the no-more-data toast instead.
                        isRefresh = false;
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            if (welfareList.size() < totleSize) {
                                mCurrPosition++;
                                getWelfareListData();
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));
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
     * Requests page mCurrPosition of pageSize rows and shows the progress dialog until either
     * callback runs. Both callbacks also end the pull-to-refresh animation.
     */
    private void getWelfareListData() {
        showProgressDialog();
        ApiClient.getWelfareList(this, mCurrPosition+"", pageSize+"", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                Log.i("log", "response WelfareList====================" + response.toString());
                if (response != null) {
                    // Only a "1200" code reads data. An empty totalNum keeps the previous
                    // totleSize.
                    WelfareListModel welfareListModel = JsonUtil .getObject(response.toString(), WelfareListModel.class);
                    String code = welfareListModel.getCode();
                    if (code != null && code.equals("1200")) {
                        WelfareListModel.Data data = welfareListModel.getData();
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getTotalNum())) {
                                totleSize = Integer.parseInt(data.getTotalNum());
                            }
                            // In append mode the page is added after the existing rows. The flag
                            // is then set back, so later responses replace again unless the scroll
                            // listener clears it.
                            if (!isRefresh) {
                                isRefresh = true;
                                if (data.getGoods() != null && data.getGoods().size() > 0) {
                                    welfareList.addAll(data.getGoods());
                                }
                            } else {
                                // Replace mode clears first, so a refresh that returns no goods
                                // leaves the list empty.
                                welfareList.clear();
                                if (data.getGoods() != null && data.getGoods().size() > 0) {
                                    welfareList.addAll(data.getGoods());
                                }
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        // "1504" empties the list before showing the no-data message. Any other
                        // code keeps the rows and shows the same message.
                        if (welfareList != null) {
                            welfareList.clear();
                        }
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }
                // Runs on every success path, so the view reflects clears as well as additions and
                // the next bottom scroll may page again.
                welfareListAdapter.notifyDataSetChanged();
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // A failed load-more steps the page back so the next scroll asks for the same page
                // again. A failure on page 3 leaves mCurrPosition at 2, and the scroll listener
                // raises it to 3 once more. A failed refresh stays on page 1.
                if (!isRefresh && mCurrPosition > 1) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取专属福利数据失败");
                Log.i("log", "error WelfareList====================" + error);
            }
        });
    }


    /**
     * Adapter over welfareList. Its count follows the list size, and each row shows only the
     * good's image.
     */
    class WelfareListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return welfareList.size();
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
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder stored as the view's tag, so the image view
            // is looked up once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_welfare, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The URL is read from the good's images object on every bind, so a recycled row shows
            // the image for its current position.
            GlideUtils.showImgSimple(WelfareActivity.this, welfareList.get(pos).getImages().getImgUrl(), holder.mImg);

            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
        }
    }
}
