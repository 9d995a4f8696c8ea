/*
 * Scroll view that pins one chosen child at a fixed offset below the viewport top once scrolling
 * would carry it past that point, and reports progress toward it. A floating view and an offset
 * are set first. onScrollChanged then records the view's original top on the first scroll, moves
 * the view by calling layout directly, and passes a 0 to 1 fraction to the listener.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.common.scrollviews.PinnedScrollView;

/**
 * 
 * <p>
 * Description: support floating view on the scrollview. view property is same as
 * bringToFront()
 */
public class SimpleFloatingScrollView extends PinnedScrollView {

	View mFloatingView;
	int mFloatingOriginY;
	int mPositionY = -1;
	OnFloatDistanceChangedListener listener;

	public SimpleFloatingScrollView(Context context) {
		this(context, null);
	}

	public SimpleFloatingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatingViewId(int id) {
		mFloatingView = findViewById(id);
		mFloatingView.bringToFront();
		// -1 marks the original top as unknown; it is read on the next scroll, so a newly chosen
		// floating view gets its own origin.
		mFloatingOriginY = -1;
	}

	public void setFloatingView(View view) {
		mFloatingView = view;
		mFloatingView.bringToFront();
		mFloatingOriginY = -1;
	}

	public void setFloatingPosition(int positionY) {
		mPositionY = positionY;
	}

	public void setListener(OnFloatDistanceChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mFloatingView != null) {
			if (mFloatingOriginY == -1) {
				mFloatingOriginY = mFloatingView.getTop();
			}
			// Example: origin 400 and offset 100 give percent t/300, so t = 150 reports 0.5. From
			// t = 300 on, newT reaches 400 and the view follows the scroll 100 px below the
			// viewport top; before that it stays at its origin.
			int newT = t + mPositionY;
			float percent = (float) t
					/ (mFloatingOriginY - mPositionY);
			if (percent > 1) {
				percent = 1f;
			}
			if (percent <= 0) {
				percent = 0f;
			}
			if (listener != null) {
				listener.onDistanceChanged(percent);
			}
			if (t <= 0) {
				mFloatingView.layout(l, mFloatingOriginY, l
						+ mFloatingView.getMeasuredWidth(), mFloatingOriginY
						+ mFloatingView.getMeasuredHeight());
			} else if (newT >= mFloatingOriginY) {
				mFloatingView.layout(l, newT, l
						+ mFloatingView.getMeasuredWidth(), newT
						+ mFloatingView.getMeasuredHeight());
			} else if (t > 0) {
				mFloatingView.layout(l, mFloatingOriginY, l
						+ mFloatingView.getMeasuredWidth(), mFloatingOriginY
						+ mFloatingView.getMeasuredHeight());
			}
		}
	}

	public static interface OnFloatDistanceChangedListener {
		void onDistanceChanged(float distance);
	}
}
