/*
 * Pull-to-refresh scroll view whose scrolling child is a TrendDetailActivity.FloatingScrollView
 * instead of the library's plain ScrollView.
 */
package com.torvolio.widgets.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.trends.uis.TrendDetailActivity;

public class RefreshFloatScrollView extends PullToRefreshScrollView{

	public RefreshFloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The pull-to-refresh base calls this to build its inner scrolling child. R.id.scrollview is
	 * set so the child can be found by id.
	 */
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs){
		TrendDetailActivity.FloatingScrollView floatView = new TrendDetailActivity.FloatingScrollView(context, attrs);
		floatView.setId(R.id.scrollview);
		return floatView;
	}
}
