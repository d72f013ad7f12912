// Stand-in for SuperAdapter's SuperAdapter class, written for this project (not the real library).
package org.byteam.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter with one item layout. It works on the list it is given (not a copy), so changes
 * made to that list show after notifyDataSetChanged(). Each row's views are looked up through a
 * {@link SuperViewHolder} kept with the row and bound in {@link #onBind}.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> items;
    private final int layoutResId;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Fills the row of item.
     *
     * @param viewType       always 0 (one layout)
     * @param layoutPosition the row's position in this adapter
     */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    /** Puts these items in place of the adapter's list's contents, then redraws. */
    public void replaceAll(List<T> newItems) {
        if (newItems != items) {
            items.clear();
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuperViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SuperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        onBind(holder, getItemViewType(position), position, getItem(position));
        return convertView;
    }
}
