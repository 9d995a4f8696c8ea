/*
 * Pull-to-refresh list whose inner list is a SwipeListView, combining swipe menus with refresh.
 */
package com.torvolio.widgets.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SwipeRefreshListView extends PullToRefreshListView {

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Overrides the library's list factory, so the base uses this list as its refreshable view.
	 */
	@Override
	protected SwipeListView createListView(Context context, AttributeSet attrs){
		return new SwipeListView(context, attrs);
	}

}
