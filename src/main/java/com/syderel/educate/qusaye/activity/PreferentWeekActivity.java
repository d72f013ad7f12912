/*
 * Shows a paged list of weekly discount goods fetched from the server, with pull-to-refresh and
 * load-more on scroll. A delayed auto-refresh after setup runs the same refresh handler that a
 * user pull uses, so it performs the first load. Both paths call getListData, which reads the
 * shared page number, the page size and the isRefresh flag to decide whether a response replaces
 * the list or is appended to it. The adapter renders goodList directly, and both a row tap and its
 * buy button open the goods detail screen for that good.
 */
package com.syderel.educate.qusaye.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.PreferenceListModel;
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

public class PreferentWeekActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.group_loadmorelistview)
    private ListView mLoadListView;
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Backing list of the adapter: a refresh replaces its contents and a load-more appends to it.
     */
    private List<PreferenceListModel.PreferenceData.PreferenceGood> goodList = new ArrayList<>();
    private ListAdapter listAdapter;
    /**
     * Default title, replaced in initTitleBar when the intent carries a non-empty title extra.
     */
    private String title = "每周特惠";
    public static final String CODE_TITLE = "title";

    /**
     * One-based page number sent to the server. A refresh resets it to 1, a load-more raises it
     * first, and a failed load-more lowers it again.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total number of goods reported by the server, compared with goodList size to decide whether
     * another page exists.
     */
    private int totalSize = 0;
    /**
     * Stops a second load-more from starting while one is in flight; every response clears it.
     */
    private boolean isBeingLoadMore = false;
    /**
     * When true the next successful response replaces goodList, and when false it is appended.
     */
    private boolean isRefresh = false;

    @Override
    public int setContentContainer() {
        return R.layout.activity_group;
    }

    @Override
    public boolean initTitleBar() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(CODE_TITLE))) {
            title = getIntent().getStringExtra(CODE_TITLE);
        }
        setTitleText(title);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initListView and initPtrFrame, because both use the annotated
        // view fields.
        ViewUtils.inject(this);
        initListView();
        initPtrFrame();
    }

    private void initListView() {
        listAdapter = new ListAdapter();
        mLoadListView.setAdapter(listAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PreferentWeekActivity.this, GoodsDetailActivity.class);

                // The position indexes goodList directly. If the list is empty or the id is null,
                // the detail screen still opens, but with no extras.
                if (goodList.size() > 0) {
                    if (goodList.get(position).getGoodsId() != null) {
                        intent.putExtra("good_id", goodList.get(position).getGoodsId());
                        intent.putExtra("type", goodList.get(position).getType());
                        intent.putExtra("shop", goodList.get(position).getShop());
                    }
                }
                startActivity(intent);
            }
        });
    }

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list itself is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1 and drops any load-more state, so its
                // response replaces the list.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getListData();
            }
        });

        // autoRefresh ends in onRefreshBegin, so this posted call performs the first data load 200
        // ms after setup.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到最底部
            if (scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {

                // A list shorter than one page means the first page already held everything, so
                // only the pull header is finished.
                if (goodList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    // Marks the coming response as an append rather than a replace.
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        isBeingLoadMore = true;
                        // Example: with totalSize 23 and 20 goods loaded, page 3 is requested;
                        // with 23 loaded, the no-more-data toast is shown instead.
                        if (goodList.size() < totalSize) {
                            mCurrPosition++;
                            getListData();
                        } else {
                            Tools.showToast(getResources().getString(R.string.no_more_data));
                        }
                    }

                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };


    private void getListData() {
        showProgressDialog();
        ApiClient.getWeekGood(PreferentWeekActivity.this, mCurrPosition+"", pageSize+"", new MyJsonHttpResponseHandler(PreferentWeekActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Ends the pull-to-refresh animation, whether the call was a refresh or a
                // load-more.
                mPtrFrame.refreshComplete();
                if (response != null) {

                    PreferenceListModel preferenceListModel = JsonUtil.getObject(response.toString(), PreferenceListModel.class);

                    String code = preferenceListModel.getCode();

                    // Code 1200 is the only success case that reads data.
                    if (code != null && code.equals("1200")) {

                        PreferenceListModel.PreferenceData preferenceData = preferenceListModel.getData();

                        if (preferenceData != null) {
                            // totalSize keeps its previous value when the response leaves out the
                            // total.
                            if (null != preferenceData.getTotalNum()) {
                                totalSize = preferenceData.getTotalNum();
                            }

                            // An append sets isRefresh back to true, and the scroll listener
                            // clears it again before the next load-more.
                            if (!isRefresh) {
                                isRefresh = true;
                                goodList.addAll(preferenceData.getGoods());
                                Tools.showToast(getResources().getString(R.string.load_more_success));
                            } else {
                                goodList.clear();
                                goodList.addAll(preferenceData.getGoods());
                                Tools.showToast(getResources().getString(R.string.refresh_success));
                            }

                            listAdapter.notifyDataSetChanged();
                        }
                    } else if (code != null && code.equals("1504")) {
                        if (goodList != null) {
                            goodList.clear();
                        }
                        listAdapter.notifyDataSetChanged();
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        // A failed load-more rolls the page number back, so the next scroll to the
                        // bottom asks for the same page again.
                        if (!isRefresh) {
                            mCurrPosition--;
                        }
                        Tools.showToast("获取每周特惠数据失败");
                    }
                } else {
                    if (!isRefresh) {
                        mCurrPosition--;
                    }
                    Tools.showToast("获取每周特惠数据失败");
                }
                // Reset after every success outcome, so the next load-more can start.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Same page rollback as on an unsuccessful code, here for request failures.
                if (!isRefresh) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取每周特惠数据失败");
                Log.i("log", "error WeekGood====================" + error);
            }
        });
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodList.size();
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
            // A recycled row reuses the ViewHolder stored in its tag, so the child views are
            // looked up only once for each inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_preferent_week, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_group);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_group_name);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_old_price);
                holder.mNum = (TextView) convertView.findViewById(R.id.item_tv_group_count);
                holder.mBtnBuy = (TextView) convertView.findViewById(R.id.item_tv_to_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PreferenceListModel.PreferenceData.PreferenceGood preferenceGood = goodList.get(position);
            holder.mName.setText(preferenceGood.getGoodsName());
            holder.mPrice.setText("\u00a5" + preferenceGood.getCurrentPrice());
            holder.mOldPrice.setText("\u00a5" + preferenceGood.getOldPrice());
            // ORs the strike-through bit into the existing paint flags. It keeps the other flags,
            // and setting it again on a recycled row changes nothing.
            holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mNum.setText("库存：" + preferenceGood.getInventory());
            // Expects every good to carry an images object for its picture URL.
            GlideUtils.showImgSimple(PreferentWeekActivity.this, preferenceGood.getImages().getImgUrl(), holder.mImg);
            // A new listener is set on every bind, so the captured position matches the good now
            // shown in this recycled row.
            holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PreferentWeekActivity.this, GoodsDetailActivity.class);

                    if (goodList.size() > 0) {
                        if (goodList.get(position).getGoodsId() != null) {
                            intent.putExtra("good_id", goodList.get(position).getGoodsId());
                            intent.putExtra("type", goodList.get(position).getType());
                            intent.putExtra("shop", goodList.get(position).getShop());
                        }
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mPrice;
            TextView mOldPrice;
            TextView mNum;
            TextView mBtnBuy;
        }
    }
}
