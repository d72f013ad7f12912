package com.syderel.educate.firstpage.adapter;

import android.content.Context;

import com.syderel.educate.R;

import java.util.LinkedList;

/**
 * Rows of the second level of the area filter (roads of the chosen area, right list of
 * view/QyView), shown as TextAdapter shows its rows, a little further indented.
 */
public class ChildTypeAdapter extends TextAdapter {

    public ChildTypeAdapter(Context context, LinkedList<String> names, int selectedIconRes, int backgroundRes) {
        super(context, names, R.layout.child_choose_item, selectedIconRes, backgroundRes);
    }
}
