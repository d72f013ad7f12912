/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager builds one tab per adapter
 * page and installs a PageListener; from then on the listener writes the swipe position, offset
 * and selected page into the strip's fields. onDraw reads those fields to place the indicator,
 * updateTabStyles reads them to colour the tabs, and scrollToChild reads them to scroll the strip.
 * Until setViewPager runs, tabCount is 0, so nothing is drawn and every scroll request is ignored.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one TextView tab per page titled with the adapter's getPageTitle, an
 * indicator line under the current tab that follows the swipe, a thin underline across the strip
 * and dividers between tabs. A tap on a tab turns the pager to that page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of this scroll view; child index i is always the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * currentPosition is the page at the left of an ongoing swipe, and currentPositionOffset is
     * how far (0 to under 1) the swipe has moved toward the next page, as ViewPager reports them.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * selectedPosition only decides which tab gets the highlight text colour.
     */
    private int selectedPosition = 0;
    /**
     * Last scroll this strip requested, kept so repeated identical requests skip scrollTo.
     */
    private int lastScrollX = 0;

    private final int indicatorColor = Color.parseColor("#ff8a00");
    private final int underlineColor = Color.parseColor("#1a000000");
    private final int dividerColor = Color.parseColor("#1a000000");
    private final int tabTextColor = Color.parseColor("#666666");
    private final int selectedTabTextColor = Color.parseColor("#ff8a00");
    /**
     * Gap left of the target tab when scrolling, so the previous tab stays partly visible.
     */
    private final int scrollOffset;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;
    private final int dividerWidth = 1;
    private final int tabTextSize;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the viewport, so tabs of width 0 and weight 1 share the full
        // width when they fit.
        setFillViewport(true);
        // Without this the view group skips onDraw, and the indicator, underline and dividers
        // would never appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        scrollOffset = dp(52);
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        // Already in pixels; updateTabStyles applies it as COMPLEX_UNIT_PX so it is not scaled a
        // second time.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * Builds the tabs from pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // -1 is never a valid index, so the pager's current page is kept.
        setViewPager(pager, -1);
    }

    /**
     * Same, and selects tab position (and its page) when it is a valid index; otherwise the
     * pager's current page stays selected.
     */
    public void setViewPager(ViewPager pager, int position) {
        this.pager = pager;
        // The listener goes in before setCurrentItem below, so that change reaches PageListener
        // too.
        pager.setOnPageChangeListener(new PageListener());
        // The pager must already have an adapter: buildTabs calls getCount on it directly.
        buildTabs();
        if (position >= 0 && position < tabCount) {
            pager.setCurrentItem(position);
        }
        // Read back from the pager, so the state is right whether or not position was used.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        scrollToChild(currentPosition, 0);
    }

    private void buildTabs() {
        // Clearing first lets setViewPager be called again without duplicating tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Equal weights give all tabs the same width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f);
            // The explicit index keeps child order equal to page order, which onDraw and
            // scrollToChild rely on.
            tabsContainer.addView(tab, i, params);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setAllCaps(false);
            // Only the selected page is highlighted; a swipe in progress does not change colours.
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        // Example: tab 2 with left 300px, offset 0 and scrollOffset 104px (52dp at density 2)
        // gives scrollX 196. Tab 0 at offset 0 skips the subtraction and scrolls to 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and before any tabs exist.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // indicator under the current tab, moved toward the next tab by the swipe offset
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Linear blend toward the next tab. Example: the current tab spans 0–200 and the next
            // spans 200–400; at offset 0.25 the line spans 50–250.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // The underline is drawn after the indicator and over the bottom underlineHeight of it,
        // across the full container width, including parts scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between the tabs
        dividerPaint.setColor(dividerColor);
        // Makes tabCount - 1 lines, one at the right edge of every tab except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private int dp(int value) {
        // The cast truncates, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores pages that have no tab, for example if the adapter grew after the tabs were
            // built.
            if (position >= tabCount) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls by the same share of the tab's width as the swipe: offset 0.5 on a 300px
                // tab adds 150px.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, lands exactly on the final page's tab with no partial
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // During a swipe onPageScrolled owns currentPosition; it is only taken from the
            // selection when no swipe offset is pending.
            if (currentPositionOffset == 0f) {
                currentPosition = position;
            }
            updateTabStyles();
            invalidate();
        }
    }
}
