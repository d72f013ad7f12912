package com.syderel.educate.qusaye.activity;

import android.content.Context;

import com.syderel.educate.qusaye.model.AttrDetail;
import com.syderel.educate.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * Keeps its own list of attributes besides the one handed to the base adapter.
 */
public class ActTicketAdapter extends SuperAdapter<AttrDetail> {

    protected List<AttrDetail> mDatas = new ArrayList<AttrDetail>();


    public ActTicketAdapter(Context context, List<AttrDetail> items, int layoutResId) {
        super(context, items, layoutResId);
        mDatas.clear();
        mDatas.addAll(items);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, AttrDetail item) {

    }


    /**
     * The parameter shadows the field. It clears this adapter's list, copies the given items into
     * it and into the list the rows are drawn from, then redraws.
     */
    public void notifySetChange(List<AttrDetail> mDatas) {
        this.mDatas.clear();
        Logger.e("" + this.mDatas.size());
        Logger.e("" + mDatas.size());
        this.mDatas.addAll(mDatas);
        Logger.e("" + this.mDatas.size());
        Logger.e("" + mDatas.size());
        replaceAll(this.mDatas);
    }

}
