/*
 * Builds a single-column sort picker. init copies the Sort list into name and id arrays shifted by
 * one, with a fixed default entry with an empty id at index 0, and shows the names through a
 * TextAdapter with the default row selected. A tapped row, while a listener is registered, becomes
 * the show text, and its id, name and index go to the OnSelectListener.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syderel.educate.R;
import com.syderel.educate.firstpage.adapter.TextAdapter;
import com.syderel.educate.firstpage.model.Sort;

import java.util.ArrayList;
import java.util.List;

public class PxView extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private ListView mListView;
	private String[] items;
	private String[] itemsId;
	private OnSelectListener mOnSelectListener;
	private TextAdapter adapter;
	private String sortName = "item1";

	private String mDistance;
	private List<Sort> sortList;

	public interface OnSelectListener {
		public void getValue(String distance, String showText, int position);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Constructors without a list leave sortList null, so init swaps in an empty list and only the
	 * default entry is shown.
	 */
	public PxView(Context context) {
		super(context);
		init(context);
	}

	public PxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PxView(Context context, List<Sort> sortList) {
		super(context);
		this.sortList = sortList;
		init(context);
	}

	public String getShowText() {
		return sortName;
	}

	private void init(final Context context) {

		mContext = context;

		if (sortList == null) {
			sortList = new ArrayList<>();
		}
		// One slot more than the list for the default entry: three sorts give arrays of length
		// four with sort i at index i + 1. Unlike the caller's list in LxView, sortList itself is
		// left unchanged.
		items = new String[sortList.size() + 1];
		itemsId = new String[sortList.size() + 1];
		//添加默认
		items[0] = "智能排序";
		itemsId[0] = "";
		for (int i = 0; i < sortList.size(); i++) {
			items[i+1] = sortList.get(i).getSortName();
			itemsId[i+1] = sortList.get(i).getSortId();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_distance, this, true);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context, items,R.mipmap.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		// The default entry at row 0 is preselected.
		adapter.setSelectedPositionNoNotify(0);

		if (mDistance != null) {
			for (int i = 0; i < itemsId.length; i++) {
				if (itemsId[i].equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					sortName = items[i];
					break;
				}
			}
		}
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// sortName, read through getShowText, only changes when a listener is registered.
				if (mOnSelectListener != null) {
					sortName = items[position];
					mOnSelectListener.getValue(itemsId[position],
							items[position], position);
				}
			}
		});
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}
}
