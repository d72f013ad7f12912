/*
 * Builds a two-column area picker. init prepends an all-areas group with one child to the Area
 * list, flattens it into group name and id lists plus per-group child name and id lists keyed by
 * group index, and binds groups and the current child lists to two adapters. A group tap refills
 * the live child lists in place and refreshes the child adapter; only a child tap reports to the
 * OnSelectListener, together with the group last tapped. updateShowText re-selects both columns
 * from display names, and setDefaultSelect scrolls both lists to the stored positions.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syderel.educate.R;
import com.syderel.educate.firstpage.adapter.ChildTypeAdapter;
import com.syderel.educate.firstpage.adapter.GroupTypeAdapter;
import com.syderel.educate.firstpage.model.Area;
import com.syderel.educate.firstpage.model.Road;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QyView extends LinearLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;
	private ChildTypeAdapter plateListViewAdapter;
	private GroupTypeAdapter earaListViewAdapter;
	private ListView regionListView;
	private ListView plateListView;

	/**
	 * Parallel lists: index i holds the name and id of the same group.
	 */
	private ArrayList<String> groupNames = new ArrayList<String>();
    private ArrayList<String> groupIds = new ArrayList<String>();
	/**
	 * The child adapter is given childrenNames itself, so these lists are cleared and refilled in
	 * place; assigning new lists would leave the adapter showing the old one.
	 */
	private LinkedList<String> childrenNames = new LinkedList<String>();
	private LinkedList<String> childrenIds = new LinkedList<String>();

	/**
	 * Keyed 0 to n-1 by group index, so size() equals the group count and position < size() means
	 * the index names a group.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<>();
	private SparseArray<LinkedList<String>> children_id = new SparseArray<>();
	
	/**
	 * Positions that setDefaultSelect scrolls to; only updateShowText moves them from 0, group and
	 * child taps do not.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private String groupName;
	private String groupId;
	/**
	 * Text returned by getShowText: after init or updateShowText it holds a child name with "不限"
	 * removed, after a child tap the raw name.
	 */
	private String childName ="不限";
	private String childId;
	private List<Area> typeLst;

	public interface OnSelectListener {
		public void getValue(String showGroup,String groupId, String showChild,String childId, int position);

	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
	
	public QyView(Context context,AttributeSet attrs ,List<Area> typeLst) {
		super(context,attrs);
		this.typeLst = typeLst;
		init(context);
	}

	public QyView(Context context, List<Area> typeLst) {
		super(context);
		this.typeLst = typeLst;
		init(context);
	}

	/**
	 * 根据选择的条件更新列表的选中项
	 */
	public void updateShowText(String area, String block) {
		// Both names are needed; a null leaves every selection unchanged.
		if (area == null || block == null) {
			return;
		}
		for (int i = 0; i < groupNames.size(); i++) {
			if (groupNames.get(i).equals(area)) {
				earaListViewAdapter.setSelectedPosition(i);
				// The child lists are refilled for the matched group before the child search
				// below, so block is looked up among that group's children.
				childrenNames.clear();
				childrenIds.clear();
				if (i < children.size()) {
					childrenNames.addAll(children.get(i));
					childrenIds.addAll(children_id.get(i));
				}
				tEaraPosition = i;
				groupName = groupNames.get(i);
				groupId = groupIds.get(i);
				break;
			}
		}
		// 有可能找不到
		for (int i = 0; i < childrenNames.size(); i++) {
			// Compares after removing "不限" from the stored name and trimming block, so a block of
			// "" matches a child named "不限". If area was not found, the previously loaded group's
			// children are searched.
			if (childrenNames.get(i).replace("不限","") .equals(block.trim())) {
				plateListViewAdapter.setSelectedPosition(i);
				tBlockPosition = i;
				childName = childrenNames.get(i).replace("不限", "");
				childId = childrenIds.get(i);
				break;
			}
		}
		setDefaultSelect();
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		if(typeLst == null){
			typeLst = new ArrayList<>();
		}
		//不限
		List<Area> newLst = new ArrayList<>();
		Area data = new Area();
		data.setAreaId("");
		data.setLeaf(false);
		data.setAreaName("全部区域");
		Road childData = new Road();
		childData.setRoadId("");
		childData.setLeaf(true);
		childData.setRoadName("全部");
		List<Road> mdatas = new ArrayList<>();
		mdatas.add(childData);
		data.setRoad(mdatas);
		newLst.add(data);
		// Copies into a new list, so the caller's list is not modified.
		for (int i = 0; i < typeLst.size(); i++) {
			newLst.add(typeLst.get(i));
		}

		for (int i = 0; i < newLst.size(); i++) {//一级地区
			// Group 0, the synthetic group, is the starting group, matching tEaraPosition 0.
			if (i ==0 ) {
				groupName = newLst.get(i).getAreaName();
				groupId = newLst.get(i).getAreaId();
			}

			groupNames.add(newLst.get(i).getAreaName());
			groupIds.add(newLst.get(i).getAreaId());

			LinkedList<String> item = new LinkedList<String>();
			LinkedList<String> itemId = new LinkedList<String>();
			List<Road> roads = newLst.get(i).getRoad();
			// A group with null or empty roads still gets empty child lists, so every group index
			// has an entry in both SparseArrays.
			if(roads!=null&&roads.size()>0){
				for(int j=0;j<roads.size();j++){//二级地区
					item.add(roads.get(j).getRoadName());
					itemId.add(roads.get(j).getRoadId());
				}
			}
			children.put(i, item);
			children_id.put(i,itemId);
		}

		earaListViewAdapter = new GroupTypeAdapter(context, groupNames,R.mipmap.choose_item_selected,R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);

		earaListViewAdapter.setOnItemClickListener(new GroupTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 更新二级列表数据
				if (position < children.size()) {
					groupName = groupNames.get(position);
					groupId=groupIds.get(position);
					childrenNames.clear();
					childrenNames.addAll(children.get(position));
					childrenIds.clear();
					childrenIds.addAll(children_id.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});

		if (tEaraPosition < children.size()) {
			childrenNames.addAll(children.get(tEaraPosition));
		}
		// Here tEaraPosition and tBlockPosition are 0 and group 0 is the synthetic group with one
		// child, so this read and the childrenIds read below are in range.
		childrenIds.addAll(children_id.get(tEaraPosition));

		plateListViewAdapter = new ChildTypeAdapter(context, childrenNames,R.mipmap.choose_item_right,R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(14);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);

		plateListViewAdapter
				.setOnItemClickListener(new ChildTypeAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// 更新item值
						childName = childrenNames.get(position);
						childId=childrenIds.get(position);

						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(groupName,groupId, childName,childId, position);
						}
					}
				});
		if (tBlockPosition < childrenNames.size()) {
			childName = childrenNames.get(tBlockPosition);

		}
		childId = childrenIds.get(tBlockPosition);


		// Strips "不限" from the starting child name; the synthetic group's child name has none and
		// passes unchanged.
		if(childName.contains("不限")){
			childName = childName.replace("不限", "");
		}
		setDefaultSelect();
	}

	/*设置默认的选择项
	 */
	public void setDefaultSelect() {
		// Only scrolls the lists; the highlighted rows are set on the adapters separately.
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return childName;
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}
}
