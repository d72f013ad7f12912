/*
 * Lays out a row of equal-width tabs, each tied to a drop-down view, and shows at most one of
 * those views at a time inside a single shared PopupWindow anchored under the bar. setValue builds
 * the tabs and the panel list. A tab click either closes the open tab or calls open, which hides
 * the previous panel, moves the new one into the popup's container and recolours every tab. Every
 * close ends in closed(), reached directly from onPressBack or through the popup's dismiss
 * listener, so selectedPosition and the tab colours are reset in one place. The popup and its
 * container are made on the first open and reused afterwards.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar of drop-down filters. Each tab shows a title; a tap opens that tab's view (QyView,
 * LxView, PxView...) in a pop-up right under the bar, and a second tap, another tab or
 * onPressBack() closes it. Views that implement ViewBaseAction get show()/hide() calls.
 */
public class ExpandTabView extends LinearLayout {

    /**
     * Both colours tint the tab text and the arrow that markTab draws beside it.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#ff8a00");

    /**
     * tabs and panels are parallel: index i of each belongs to the same tab, and panels may hold
     * null where views was shorter than texts.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<View> panels = new ArrayList<View>();
    /**
     * Null until the first open of a tab with a panel; onPressBack treats null as nothing showing.
     */
    private PopupWindow popupWindow;
    private FrameLayout panelContainer;
    /** Index of the open tab, or -1 when no drop-down is showing. */
    private int selectedPosition = -1;

    public ExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one tab per title; views.get(i) is the drop-down of tab i. Earlier tabs are removed.
     */
    public void setValue(List<String> texts, List<View> views) {
        // Closing first gives the old panel its hide() call and resets selectedPosition while
        // panels still holds the entry it indexes, before both lists are cleared.
        onPressBack();
        removeAllViews();
        tabs.clear();
        panels.clear();
        for (int i = 0; i < texts.size(); i++) {
            // Dividers go only between tabs, so n titles give n-1 dividers.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#e2e2e2"));
                LayoutParams dividerParams = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dp(10);
                dividerParams.bottomMargin = dp(10);
                addView(divider, dividerParams);
            }
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(texts.get(i));
            tab.setCompoundDrawablePadding(dp(4));
            tab.setPadding(dp(4), dp(12), dp(4), dp(12));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab again closes it; tapping any other tab switches the
                    // drop-down.
                    if (selectedPosition == position) {
                        onPressBack();
                    } else {
                        open(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the tabs after the 1 px dividers.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            // A title without a matching view gets null, and open() then ignores taps on that tab.
            panels.add(i < views.size() ? views.get(i) : null);
            markTab(tab, false);
        }
    }

    /**
     * Shows title on tab position.
     */
    public void setTitle(String title, int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    /**
     * Closes the open drop-down, if any.
     */
    public void onPressBack() {
        // Dismissing fires the OnDismissListener, which calls closed(); when nothing is showing,
        // closed() runs directly so the state is still reset.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            closed();
        }
    }

    private void open(int position) {
        View panel = panels.get(position);
        // Returning before any state change leaves the currently open drop-down as it is.
        if (panel == null) {
            return;
        }
        // When switching tabs the popup stays on screen; only the old panel is hidden and the
        // container's contents are swapped.
        if (selectedPosition >= 0) {
            hidePanel(selectedPosition);
        }
        if (popupWindow == null) {
            panelContainer = new CappedFrameLayout(getContext());
            panelContainer.setBackgroundColor(Color.WHITE);
            // A focusable popup with a background drawable and outside touches allowed is
            // dismissed by a tap outside it or by the back key, and both paths end in closed().
            popupWindow = new PopupWindow(panelContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closed();
                }
            });
        }
        panelContainer.removeAllViews();
        // A view can have only one parent, and addView throws for a child that already has one, so
        // the panel is detached from wherever it sits.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            markTab(tabs.get(i), i == position);
        }
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).show();
        }
        // An already showing popup is not shown again. Without a window token (bar not attached)
        // the state still changes but nothing appears.
        if (!popupWindow.isShowing() && getWindowToken() != null) {
            popupWindow.showAsDropDown(this);
        }
    }

    /**
     * With nothing open this only repaints every tab as closed.
     */
    private void closed() {
        if (selectedPosition >= 0) {
            hidePanel(selectedPosition);
        }
        selectedPosition = -1;
        for (TextView tab : tabs) {
            markTab(tab, false);
        }
    }

    private void hidePanel(int position) {
        View panel = panels.get(position);
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).hide();
        }
    }

    private void markTab(TextView tab, boolean selected) {
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        tab.setTextColor(color);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow(color, selected), null);
    }

    /** A small triangle pointing down, or up while the tab is open. */
    private ShapeDrawable arrow(int color, boolean up) {
        // The triangle is drawn in an 8 by 5 unit box, which PathShape scales to the drawable's
        // bounds of 8 by 5 dp.
        Path path = new Path();
        if (up) {
            path.moveTo(0, 5);
            path.lineTo(8, 5);
            path.lineTo(4, 0);
        } else {
            path.moveTo(0, 0);
            path.lineTo(8, 0);
            path.lineTo(4, 5);
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 8, 5));
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(dp(8));
        drawable.setIntrinsicHeight(dp(5));
        return drawable;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Holds the open drop-down, at most 60% of the screen high. */
    private static class CappedFrameLayout extends FrameLayout {

        CappedFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST lets a shorter panel keep its own height; on a 1920 px high screen the cap
            // is 1152 px.
            int max = getResources().getDisplayMetrics().heightPixels * 3 / 5;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
        }
    }
}
