package com.syderel.educate.firstpage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderel.educate.R;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of texts for the filter lists (type and sort in view/LxView and PxView; GroupTypeAdapter
 * and ChildTypeAdapter show the area filter's two levels the same way). The chosen row is
 * highlighted: its background drawable is in the selected state, its text is orange and it shows
 * the selected icon on the right. A tap on a row chooses it and tells the listener.
 */
public class TextAdapter extends BaseAdapter {

    /**
     * Told when a row is tapped, after the row has been chosen.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<String> names;
    private final int itemLayout;
    private final int selectedIconRes;
    private final int backgroundRes;
    private int selectedPosition = -1;
    private float textSizeSp = 14;
    private OnItemClickListener onItemClickListener;

    /**
     * @param names           the rows' texts
     * @param selectedIconRes drawable shown on the right of the chosen row
     * @param backgroundRes   background of every row, a selector with a selected state
     */
    public TextAdapter(Context context, String[] names, int selectedIconRes, int backgroundRes) {
        this(context, names == null ? null : Arrays.asList(names), R.layout.choose_item, selectedIconRes, backgroundRes);
    }

    /**
     * @param names the rows' texts; the caller's list itself, so its changes show after
     *              notifyDataSetChanged
     */
    protected TextAdapter(Context context, List<String> names, int itemLayout, int selectedIconRes, int backgroundRes) {
        this.context = context;
        this.names = names;
        this.itemLayout = itemLayout;
        this.selectedIconRes = selectedIconRes;
        this.backgroundRes = backgroundRes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Chooses the row at position and redraws the list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Chooses the row at position without redrawing (for use before the list is shown).
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
    }

    /**
     * Text size of the rows, in sp.
     */
    public void setTextSize(int sp) {
        textSizeSp = sp;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.title_tv);
        text.setText((String) getItem(position));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        convertView.setBackgroundResource(backgroundRes);
        boolean selected = position == selectedPosition;
        convertView.setSelected(selected);
        text.setTextColor(selected ? context.getResources().getColor(R.color.home_color) : 0xff333333);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? selectedIconRes : 0, 0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        return convertView;
    }
}
