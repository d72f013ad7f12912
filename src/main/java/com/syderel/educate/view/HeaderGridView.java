/*
 * Wraps whatever adapter is set in a HeaderAdapter whenever headers exist, so the grid sees header
 * cells first and the real items after them, shifted by headers times columns positions. The
 * column count is only known after measuring, so onMeasure notifies the wrapper when that count
 * changes. addHeaderView re-runs setAdapter to rebuild the wrapper, and each rebuild unregisters
 * the old wrapper's observer on the raw adapter. Each header sits in a FullWidthLayout that spans
 * the row, and the row's other cells are invisible FillerViews as high as that header.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header fills a whole row: it takes the row's
 * first position and the rest of the row is padded with empty cells, so with 2 columns one header
 * takes positions 0 and 1 and the first item is position 2.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FullWidthLayout holders, not the caller's views.
     */
    private final List<View> headerViews = new ArrayList<View>();
    /**
     * Kept as the caller passed it so addHeaderView can wrap it again.
     */
    private ListAdapter rawAdapter;
    private HeaderAdapter headerAdapter;
    /**
     * -1 never equals columns(), which is at least 1, so the first measure with a wrapper always
     * notifies it.
     */
    private int lastNumColumns = -1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a full-width row above the items.
     */
    public void addHeaderView(View v) {
        FullWidthLayout holder = new FullWidthLayout(getContext());
        // A header without layout params is given full width and its own height; otherwise
        // addView(v) keeps the params it already has.
        if (v.getLayoutParams() == null) {
            holder.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder.addView(v);
        }
        headerViews.add(holder);
        // Re-wrapping lets a header added after setAdapter show up at once.
        if (rawAdapter != null) {
            setAdapter(rawAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without release the old wrapper would stay registered on the raw adapter and keep
        // forwarding its changes.
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        rawAdapter = adapter;
        // With no headers the raw adapter is set unwrapped; adding a header later calls setAdapter
        // again and wraps it.
        if (headerViews.isEmpty() || adapter == null) {
            headerAdapter = null;
            super.setAdapter(adapter);
        } else {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header rows depend on the column count, which is only known after measuring.
        if (headerAdapter != null && columns() != lastNumColumns) {
            // With 2 headers and 3 columns the items start at position 6; at 2 columns they start
            // at 4, so every position has to be recomputed.
            lastNumColumns = columns();
            headerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // Counts of 0 or below are read as one column, so headerCells and the division and
        // remainder in getView never use zero.
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Measures its header at the grid's full inner width instead of one column's width. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its padding; before the grid is measured this is not
            // above 0 and the given spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Empty cell beside a header, as high as that header. */
    private static class FillerView extends View {
        private View header;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Zero until a header is set, so a filler never makes its row taller than its header.
            int height = header != null ? header.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /** Puts the header rows in front of the wrapped adapter's items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Forwards the raw adapter's changes as changes of the wrapper, so the grid refreshes when
         * the items do.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // One whole row per header: 2 headers with 3 columns take 6 cells.
            return headerViews.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells stand for no item: null here and -1 as their id.
            if (position < headerCells()) {
                return null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // No extra view type is needed for headers because their cells report
            // ITEM_VIEW_TYPE_IGNORE, which keeps them out of view recycling.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // With 3 columns, position 3 returns the second header itself, and positions 4 and
                // 5 (4/3 = 1, 4%3 = 1) become fillers beside it.
                View header = headerViews.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                // A new filler is made on each call and kept invisible, so the row looks like one
                // header.
                FillerView filler = new FillerView(parent.getContext());
                filler.header = header;
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            // Shifts back past the header cells: with 6 header cells, position 6 is raw item 0.
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
