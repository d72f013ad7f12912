/*
 * Builds a single-column category picker. init turns the Cat list into parallel name and id arrays
 * headed by an all-types entry, inflates a list layout and hands the names to a TextAdapter. A
 * tapped row, while a listener is registered, becomes the show text, and its id, name and index go
 * to the OnSelectListener.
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
import com.syderel.educate.firstpage.model.Cat;
import com.syderel.educate.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现类似城市选择，类型选择的效果
 */
public class LxView extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private ListView mListView;
	private String[] items;
	private OnSelectListener mOnSelectListener;
	private TextAdapter adapter;
	/**
	 * Stays at this placeholder until a row is tapped while a listener is registered; getShowText
	 * returns it as is.
	 */
	private String showText = "item1";
	/**
	 * Index of the row preselected in the adapter; it stays 0, the all-types row, when no entry's
	 * id matches cat_id.
	 */
	private int checkPos = 0;
	private String mDistance;
	private String[] itemsVaule;
	private String cat_id;
	private List<Cat> list;

	/**
	 * Receives the tapped row's id string, its display name and its index; index 0 with an empty
	 * id is the all-types row.
	 */
	public interface OnSelectListener {
		public void getValue(String distance, String showText, int position);

	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Each constructor keeps cat_id only when MyUtils.isNull rejects it and stores the list before
	 * running init, because init reads both.
	 */
	public LxView(Context context, AttributeSet attrs,int defStyle, List<Cat> typeLst, String cat_id) {
		super(context,attrs,defStyle);
		if (!MyUtils.isNull(cat_id)) {
			this.cat_id = cat_id;
		}
		this.list = typeLst;
		init(context);
	}

	public LxView(Context context, AttributeSet attrs, List<Cat> typeLst, String cat_id) {
		super(context,attrs);
		if (!MyUtils.isNull(cat_id)) {
			this.cat_id = cat_id;
		}
		this.list = typeLst;
		init(context);
	}
	public LxView(Context context,List<Cat> typeLst, String cat_id) {
		super(context);
		if (!MyUtils.isNull(cat_id)) {
			this.cat_id = cat_id;
		}
		this.list = typeLst;
		init(context);
	}


	public String getShowText() {
		return showText;
	}

	private void init(final Context context) {

		if(list== null){
			list = new ArrayList<>();
		}
		//添加不限
		Cat datas = new Cat();
		datas.setCatId("");
		datas.setCatName("全部类型");
		// Inserted into the caller's own list, not a copy, so the caller sees one extra first
		// element each time a view is built from the same list, and every later index shifts by
		// one.
		list.add(0, datas);
		items = new String[list.size()];
		itemsVaule = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getCatName();
			itemsVaule[i] = list.get(i).getCatId()+"";
			// With cat_id "5" and incoming ids ["2","5"], the ids become ["","2","5"] and checkPos
			// is 2; if several ids match, the last one wins.
			if (list.get(i).getCatId().equals(cat_id)) {
				checkPos = i;
			}
		}
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_distance, this, true);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter gets the items array, so row order equals the order of items and itemsVaule.
		adapter = new TextAdapter(context, items,R.mipmap.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		adapter.setSelectedPositionNoNotify(checkPos);

		if (mDistance != null) {
			for (int i = 0; i < itemsVaule.length; i++) {
				if (itemsVaule[i].equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items[i];
					break;
				}
			}
		}
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Without a listener the tap does not update showText or report anything.
				if (mOnSelectListener != null) {
					showText = items[position];
					mOnSelectListener.getValue(itemsVaule[position],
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
