// Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh, the app's fork of it):
// the fork's variant around a MyScrollView; children given in XML go into it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshNewScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshNewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		MyScrollView view = new MyScrollView(context, attrs);
		view.setId(View.generateViewId());
		return view;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		MyScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
	}
}
