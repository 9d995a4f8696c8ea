/*
 * Measures adapter rows outside any layout pass and sums their heights plus dividers, so a list
 * can be sized to show all of its content at once. Every row view is inflated fresh from the
 * adapter with no recycled view or parent. expandListView writes the total into the list's layout
 * params, while measuerHeight only returns it; the ExpandableListView variant counts groups and
 * children together.
 */
package com.torvolio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewExpandUtil
{

	public static void expandListView(ListView lv)
	{
		ListAdapter adapter = lv.getAdapter();
		// Example: 4 rows of 50px with 2px dividers give 4 * 50 + 3 * 2 = 206px as the new list
		// height.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, null);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
			// no width limit.
			item.measure(0, 0);
			int height = item.getMeasuredHeight();
			totalHeight += height;
		}

		int dividerHeight = lv.getDividerHeight();
		totalHeight += (adapter.getCount() - 1) * dividerHeight;

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight;
		lv.setLayoutParams(params);
		lv.invalidate();

	}
	
	public static int measuerHeight(ListView lv){
		// Same sum as expandListView but returned without touching the list's layout params.
		ListAdapter adapter = lv.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, null);
			item.measure(0, 0);
			int height = item.getMeasuredHeight();
			totalHeight += height;
		}

		int dividerHeight = lv.getDividerHeight();
		totalHeight += (adapter.getCount() - 1) * dividerHeight;
		
		return totalHeight;
	}

	public static int getItemHeight(BaseAdapter adapter, int position)
	{
		View item = adapter.getView(position, null, null);
		// ListView增加的时候都是竖着增加，所以listview的宽度是确定的，任意
		LinearLayout parent = new LinearLayout(item.getContext());
		parent.addView(item);
		// Adding the row to a throwaway LinearLayout gives it parent layout params before that
		// parent is measured unconstrained.
		parent.measure(0, 0);
		return parent.getMeasuredHeight();
	}

	/**
	 * 求出 ExpandableListView 的总高度
	 */
	public static void expandListView(ExpandableListView lv, BaseExpandableListAdapter adapter)
	{
		int totalHeight = 0;
		int itemCount = 0;
		// Every group and all of its children are counted whether or not the group is expanded, so
		// the result is the height of a fully expanded list.
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			itemCount++;
			View groupItem = adapter.getGroupView(i, true, null, null);
			groupItem.measure(0, 0);
			int groupHeight = groupItem.getMeasuredHeight();
			totalHeight += groupHeight;
			
			for(int j = 0; j < adapter.getChildrenCount(i); j++){
				itemCount++;
				
				View childItem = null;
				// isLastChild is true only for each group's final child, so the adapter can draw
				// that row differently.
				if(j < adapter.getChildrenCount(i) - 1){
					childItem = adapter.getChildView(i, j, false, null, null);
				}else{
					childItem = adapter.getChildView(i, j, true, null, null);
				}
				childItem.measure(0, 0);
				int childHeight = childItem.getMeasuredHeight();
				totalHeight += childHeight;
			}
		}

		int dividerHeight = lv.getDividerHeight();
		// One divider is counted between each pair of adjacent rows, groups and children alike.
		totalHeight += (itemCount - 1) * dividerHeight;

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight;
		lv.setLayoutParams(params);
	}
}
