package com.syderel.educate.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderel.educate.R;

/**
 * One line of text per item, for the choice lists of bottom dialogs (call, log out, delete...).
 * One row can be given its own colours, e.g. the 取消 row.
 */
public class SimpleTextAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    private int markedPosition = -1;
    private int markedTextColor;
    private int markedBackgroundColor;

    public SimpleTextAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items == null ? new String[0] : items;
    }

    /**
     * Gives the row at position the text colour textColor on the background backgroundColor (both
     * colour values, not resource ids); the other rows keep the layout's colours.
     */
    public void setTextBackgroundColor(int position, int textColor, int backgroundColor) {
        this.markedPosition = position;
        this.markedTextColor = textColor;
        this.markedBackgroundColor = backgroundColor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_simple_text, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.contentTV);
            holder.defaultTextColor = holder.content.getCurrentTextColor();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(items[position]);
        if (position == markedPosition) {
            holder.content.setTextColor(markedTextColor);
            convertView.setBackgroundColor(markedBackgroundColor);
        } else {
            holder.content.setTextColor(holder.defaultTextColor);
            convertView.setBackgroundColor(0xffffffff);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView content;
        int defaultTextColor;
    }
}
