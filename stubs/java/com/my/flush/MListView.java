// Stand-in for the com.my.flush MListView library, written for this project (not the real library).
package com.my.flush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is one leading row
 * of the list (so item clicks arrive shifted by one); pulling it down past its full height and
 * releasing calls {@link IXListViewListener#onRefresh()}. The footer, shown while loading more is
 * enabled, calls {@link IXListViewListener#onLoadMore()} when tapped or when the user scrolls to
 * the end of the list. Header and footer rows are not clickable items.
 */
public class MListView extends ListView {

    /** Callbacks for a refresh pulled from the header and a load-more asked by the footer. */
    public interface IXListViewListener {

        void onRefresh();

        void onLoadMore();
    }

    /** Finger distance per pixel of header height, so the header follows the finger slowly. */
    private static final float PULL_RATIO = 1.8f;
    /** Full height of the header content (xlistview_header.xml), also the release threshold. */
    private static final int HEADER_HEIGHT_DP = 60;

    private IXListViewListener listener;

    private View headerView;
    private View headerContent;
    private View headerProgress;
    private TextView headerHint;
    private int headerFullHeight;

    private View footerView;
    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    private boolean footerAdded;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private boolean userScrolled;

    public MListView(Context context) {
        super(context);
        init(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerFullHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        setHeaderHeight(0);
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll the user made counts, so a short list does not load more by itself.
                if (scrollState != SCROLL_STATE_IDLE) {
                    userScrolled = true;
                } else if (userScrolled) {
                    userScrolled = false;
                    if (getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it always follows the items.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Sets who is told about refreshes and load-mores. */
    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /** Turns pulling the header down to refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /** Shows (true) or hides (false) the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerContent.setVisibility(View.VISIBLE);
            if (!loading) {
                showFooterNormal();
            }
        } else {
            loading = false;
            footerContent.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the footer's hint text ("查看更多"). */
    public void setLoadTipVisible(boolean visible) {
        footerHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Ends a refresh: the header closes again. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(View.GONE);
            headerHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    /** Ends a load-more: the footer shows its normal hint again. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            showFooterNormal();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() > headerFullHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnable
                            && getHeaderHeight() > headerFullHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerFullHeight);
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showFooterNormal() {
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    /** The height goes on the content: ListView measures a header row of height 0 at its full height. */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }
}
