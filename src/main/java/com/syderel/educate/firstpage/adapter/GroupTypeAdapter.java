package com.syderel.educate.firstpage.adapter;

import android.content.Context;

import com.syderel.educate.R;

import java.util.ArrayList;

/**
 * Rows of the first level of the area filter (areas, left list of view/QyView), shown as
 * TextAdapter shows its rows.
 */
public class GroupTypeAdapter extends TextAdapter {

    public GroupTypeAdapter(Context context, ArrayList<String> names, int selectedIconRes, int backgroundRes) {
        super(context, names, R.layout.choose_item, selectedIconRes, backgroundRes);
    }
}
