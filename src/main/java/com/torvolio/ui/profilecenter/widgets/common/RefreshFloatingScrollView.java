/*
 * Plugs a SimpleFloatingScrollView into the pull-to-refresh scroll container, so the refreshable
 * inner view supports a floating child.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;

public class RefreshFloatingScrollView extends PullToRefreshScrollView {

	public RefreshFloatingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		SimpleFloatingScrollView scrollView = new SimpleFloatingScrollView(context, attrs);
		// The fixed id lets callers find the inner scroll view through findViewById.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
