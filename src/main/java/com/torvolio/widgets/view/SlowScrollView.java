package com.torvolio.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * ScrollView that can scroll to a point over a given duration.
 */
public class SlowScrollView extends ScrollView {

	private Scroller mScroller;

	public SlowScrollView(Context context) {
		this(context, null);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void smoothScrollToSlow(int x, int y, int duration) {
		mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
