// Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh, the app's fork of it):
// a ScrollView that reports every scroll offset and keeps a "floating" view pinned at the top, unless a
// scroll listener is set: that caller shows its own pinned copy (CompanyActivity's rl_fllow2,
// HrJobFairDetailNewActivity's tabs_view2).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int t);
	}

	private OnScrollListener mListener;
	private View mFloatingView;
	private int mFloatingOriginY = -1;
	private int mPositionY = -1;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	public void setFlootView(View view) {
		mFloatingView = view;
		mFloatingView.bringToFront();
		mFloatingOriginY = -1;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mFloatingView != null && mListener == null) {
			if (mFloatingOriginY == -1) {
				mFloatingOriginY = mFloatingView.getTop();
			}
			int newT = t + mPositionY;
			int top = t > 0 && newT >= mFloatingOriginY ? newT : mFloatingOriginY;
			mFloatingView.layout(mFloatingView.getLeft(), top, mFloatingView.getLeft()
					+ mFloatingView.getMeasuredWidth(), top + mFloatingView.getMeasuredHeight());
		}
		if (mListener != null) {
			mListener.onScroll(t);
		}
	}
}
