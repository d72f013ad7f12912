// Stand-in for the PinnedHeaderListView example's list view, written for this project (not the real library).
package com.immedia.pinnedheaderlistviewexample;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a {@link PinnedHeaderAdapter}: while pinning is on, the header of the section at
 * the top is drawn over the top edge, pushed up by the next section's header as it arrives.
 * Positions in item clicks are plain list positions (added header views, then each section's
 * header row and items).
 */
public class PinnedHeaderListView extends ListView {

    private boolean pinHeaders = true;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Turns drawing the current section header pinned at the top on or off. */
    public void setPinHeaders(boolean pin) {
        pinHeaders = pin;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedHeaderAdapter adapter = sectionAdapter();
        if (!pinHeaders || adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int count = adapter.getCount();
        if (first < 0 || first >= count) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
        measurePinned(pinnedHeader);
        int height = pinnedHeader.getMeasuredHeight();

        // The next section's header row, once it reaches the pinned one, pushes it up.
        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < count; i++) {
            if (adapter.isSectionHeader(first + i)) {
                int top = getChildAt(i).getTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(), height);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    private PinnedHeaderAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    private void measurePinned(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
