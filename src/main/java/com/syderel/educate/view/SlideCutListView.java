/*
 * Handles every touch in one of two modes, chosen early in the gesture. onDown records the start
 * point and the item row under it. A sideways drag on a row wider than the list turns into row
 * sliding, where slideRow moves the row's content and snaps it. Any other drag goes to the pull
 * handling: at the top it grows the header, and at the end it adds to the pull-up distance. On
 * release the thresholds decide whether startRefresh or startLoadMore runs. The refreshing and
 * loadingMore flags block repeat callbacks until stopRefresh or stopLoadMore clears them, and
 * openRow holds the one row left slid open.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView whose rows can be slid aside to show what lies beyond the list's right edge (rows wider
 * than the list, e.g. a delete button placed after the content), with pull-to-refresh and
 * load-more. A horizontal drag slides the touched row by at most its extra width and it snaps open
 * or shut; a touch elsewhere or resetItemView() shuts it. Two rows come before the items: the
 * pull-to-refresh header and a thin spacer, so item i is at list position i + 2. Pulling the top
 * down past the header's height calls onRefresh(); pulling up at the end, or a tap on the footer
 * tip, calls onLoadMore(). stopRefresh()/stopLoadMore() end them.
 */
public class SlideCutListView extends ListView {

    /**
     * The finger distance is divided by this. Example: a 108px pull grows the header by 60px.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Decided at most once per gesture. Once a drag counts as vertical (past slop),
     * isHorizontalDrag is no longer checked, so a later sideways move cannot slide a row.
     */
    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_HORIZONTAL = 1;
    private static final int SLIDE_VERTICAL = 2;

    private final int touchSlop;
    private IXListViewListener listener;

    // pull-to-refresh header
    private LinearLayout headerView;
    private LinearLayout headerContent;
    private TextView headerHint;
    private ProgressBar headerProgress;
    private View headerSpacer;
    /**
     * Release threshold for refresh (60dp), and the height the header is held at while refreshing.
     */
    private int headerHeight;
    /**
     * Current height of headerContent in pixels; setHeaderVisibleHeight keeps it at 0 or above.
     */
    private int headerVisibleHeight = 0;
    private boolean pullRefreshEnable = true;
    private boolean refreshing = false;

    // load-more footer
    private LinearLayout footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean pullLoadEnable = true;
    private boolean loadTipVisible = true;
    private boolean loadingMore = false;
    /**
     * Upward finger travel in pixels while the last row is visible; it is reset on each touch down
     * and on release.
     */
    private float pullUpDistance = 0;
    private int loadDistance;

    // touch state
    private float downX;
    private float downY;
    private float lastY;
    /**
     * ignoreGesture is set when the touch down only shut an open row; the rest of that gesture is
     * then swallowed.
     */
    private int slideMode = SLIDE_NONE;
    private boolean ignoreGesture = false;
    /** The current gesture is pulling the refresh header; the list itself no longer sees it. */
    private boolean headerPulling = false;
    /**
     * touchedRow is the item row under the touch down, or null for the header, spacer or footer.
     * startScrollX is its slide when the touch began, so dragging an open row continues from where
     * it sits.
     */
    private View touchedRow;
    private int startScrollX;
    private View openRow;

    public SlideCutListView(Context context) {
        super(context);
        // touchSlop is final, so each constructor sets it before init.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    private void init(Context context) {
        headerHeight = dp(60);
        loadDistance = dp(50);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.BOTTOM);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerHint = newHint(context, "下拉刷新");
        headerContent.addView(headerHint);
        // Starts at height 0, so the header is hidden until it is pulled.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Neither header row can be selected or clicked as an item. Because there are two of them,
        // getHeaderViewsCount() is 2.
        addHeaderView(headerView, null, false);

        headerSpacer = new View(context);
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        addHeaderView(headerSpacer, null, false);

        LinearLayout footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = newHint(context, "查看更多");
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);
    }

    private TextView newHint(Context context, String text) {
        TextView hint = new TextView(context);
        hint.setText(text);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setPadding(dp(8), 0, dp(8), 0);
        return hint;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // An active refresh keeps its header until stopRefresh.
        if (!enable && !refreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /**
     * Shows or hides the load-more tip under the last item.
     */
    public void setLoadTipVisible(boolean visible) {
        loadTipVisible = visible;
        updateFooter();
    }

    public void setHeaderContentBackgroundColor(int color) {
        headerContent.setBackgroundColor(color);
        // The spacer matches the header colour, so the two rows read as one block.
        headerSpacer.setBackgroundColor(color);
    }

    public void setFooterContentBackgroundColor(int color) {
        footerContent.setBackgroundColor(color);
    }

    /**
     * Ends a refresh: the header folds away.
     */
    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerHint.setText("下拉刷新");
        // It does not check whether a refresh was running, so calling it when idle just resets the
        // header.
        setHeaderVisibleHeight(0);
    }

    /**
     * Ends a load-more: the footer shows its tip again.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText("查看更多");
    }

    /**
     * Slides the open row, if any, back into place.
     */
    public void resetItemView() {
        if (openRow != null) {
            // The slide is the row view's own scrollX, so scrolling it back to 0 shuts it.
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private void updateFooter() {
        footerContent.setVisibility(pullLoadEnable && loadTipVisible ? VISIBLE : GONE);
    }

    /**
     * There is no guard here; both callers check refreshing first.
     */
    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText("正在刷新...");
        // Holds the header open. While refreshing, pulls are ignored, so it stays until
        // stopRefresh.
        setHeaderVisibleHeight(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // One onLoadMore per load: taps and pulls do nothing until stopLoadMore clears
        // loadingMore.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** The height goes on the content: ListView measures a header row of height 0 at its full height. */
    private void setHeaderVisibleHeight(int height) {
        // Example: pulling back up past the top can give a negative value, which is stored as 0.
        headerVisibleHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = headerVisibleHeight;
        headerContent.setLayoutParams(params);
    }

    /**
     * Excludes header and footer rows. With 2 headers, 10 items and 1 footer, getCount() is 13 and
     * items occupy positions 2–11.
     */
    private boolean isItemPosition(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    private int maxSlide(View row) {
        // Example: a 1200px row in a 1080px list with no padding can slide 120px. Rows no wider
        // than the list get 0 and never slide.
        return Math.max(0, row.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well, because onTouchEvent may never see the down if a child
                // consumes it.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // a sideways drag that started on a clickable part of a row (its delete button)
                if (slideMode == SLIDE_NONE && isHorizontalDrag(ev)) {
                    slideMode = SLIDE_HORIZONTAL;
                    // Taking over the gesture sends the child a cancel and routes later events to
                    // onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        slideMode = SLIDE_NONE;
        ignoreGesture = false;
        headerPulling = false;
        pullUpDistance = 0;
        touchedRow = null;
        // pointToPosition counts headers, while getChildAt takes an index among the visible
        // children, hence the subtraction.
        int position = pointToPosition((int) downX, (int) downY);
        if (isItemPosition(position)) {
            touchedRow = getChildAt(position - getFirstVisiblePosition());
        }
        if (touchedRow != null) {
            startScrollX = touchedRow.getScrollX();
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Example: with a slop of 16px, dx 20 and dy 5 counts as sideways, but only on a row that
        // can slide.
        return touchedRow != null && maxSlide(touchedRow) > 0 && dx > touchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            // a touch on the list while a row is open only shuts that row
            if (openRow != null) {
                resetItemView();
                // Swallowing the rest means the tap that shut the row cannot also click or scroll
                // the list.
                ignoreGesture = true;
                return true;
            }
        }
        if (ignoreGesture) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && slideMode == SLIDE_NONE && isHorizontalDrag(ev)) {
            slideMode = SLIDE_HORIZONTAL;
            // Cancels the list's press, click and long-press handling, so sliding a row never
            // triggers them.
            cancelListTouch(ev);
        }
        if (slideMode == SLIDE_HORIZONTAL) {
            slideRow(ev);
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // deltaY is the change since the previous event, not since the touch down.
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    slideMode = SLIDE_VERTICAL;
                }
                // Only when the list is at its top. An open header also follows upward moves,
                // which shrinks it.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight > 0 || deltaY > 0)) {
                    if (!headerPulling) {
                        headerPulling = true;
                        cancelListTouch(ev);
                    }
                    // Example: a move of 18px adds 10px. The int cast drops moves under 1.8px.
                    setHeaderVisibleHeight(headerVisibleHeight + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(headerVisibleHeight >= headerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the header row pinned at the top while it resizes.
                    setSelection(0);
                    return true;
                }
                // The last position is the footer row, so this needs the footer in view; deltaY <
                // 0 means the finger moves up.
                if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    pullUpDistance -= deltaY;
                    if (pullUpDistance > loadDistance) {
                        footerHint.setText("松开载入更多");
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && headerVisibleHeight > 0) {
                    // Refresh needs a real lift at or past the threshold; a cancel, or a pull that
                    // falls short, folds the header away.
                    if (action == MotionEvent.ACTION_UP && pullRefreshEnable && headerVisibleHeight >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        headerHint.setText("下拉刷新");
                    }
                }
                // Past the threshold, a lift loads more, while a cancel only restores the tip
                // text.
                if (pullUpDistance > loadDistance && !loadingMore) {
                    if (action == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        footerHint.setText("查看更多");
                    }
                }
                pullUpDistance = 0;
                if (headerPulling) {
                    headerPulling = false;
                    // Consumes the lift, so the list does not treat the end of a pull as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        if (headerPulling) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the list's own handling of the gesture (press state, click, long press). */
    private void cancelListTouch(MotionEvent ev) {
        // Sent to super.onTouchEvent directly, skipping this override. The copy is recycled after
        // use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void slideRow(MotionEvent ev) {
        if (touchedRow == null) {
            return;
        }
        int max = maxSlide(touchedRow);
        // Example: startScrollX 0, downX 500 and a current X of 440 give 60, which is then clamped
        // to 0..max.
        int x = (int) (startScrollX + downX - ev.getX());
        x = Math.max(0, Math.min(max, x));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At most one row stays open, so opening another row shuts the previous one.
                if (openRow != null && openRow != touchedRow) {
                    resetItemView();
                }
                // Snaps at the halfway point: with max 120, x of 61 or more opens the row and 60
                // or less shuts it.
                if (x > max / 2) {
                    touchedRow.scrollTo(max, 0);
                    openRow = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                slideMode = SLIDE_NONE;
                break;
            default:
                break;
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. Example: 5dp at density 1.5 gives 7.5 + 0.5, which is 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pull-to-refresh and load-more callbacks.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
