/*
 * Grid container that lays out its visible children as equal squares, three per row, each a third
 * of this view's width, and sets its height to fit the rows.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleTagsFlowView extends ViewGroup{

	private int columns = 3;
	
	public SimpleTagsFlowView(Context context) {
		this(context, null);
	}
	
	public SimpleTagsFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Children are measured exactly to square cells; GONE children are skipped and do not
		// count toward rows. Example: width 300 with 7 visible children gives 100 px cells, 2 full
		// rows plus one partial, so 3 rows and a height of 300 px.
		final int childWidth = width / 3;
		final int childHeight = width / 3;
		int childCount = getChildCount();
		int viewsNum = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				viewsNum++;
				childView.measure(MeasureSpec.makeMeasureSpec(childWidth,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						childHeight, MeasureSpec.EXACTLY));
			}
		}
		int totalLinesNum = viewsNum / 3;
		if (viewsNum % 3 != 0) {
			totalLinesNum += 1;
		}
		int rootHeight = totalLinesNum * childHeight;

		// The height is the row total, whatever height spec the parent passed.
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rootHeight, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		if (childCount >= 0) {
			int width = getMeasuredWidth();
			final int childWidth = width / 3;
			final int childHeight = width / 3;

			int xIndex = 0;
			int yIndex = 0;
			int visibleIndex = 0;
			for (int j = 0; j < childCount; j++) {
				View childView = getChildAt(j);
				if (childView.getVisibility() != View.GONE) {
					int rd = xIndex + childWidth;
					int bm = yIndex + childHeight;
					// Cells fill left to right, then move down one row, starting at this view's
					// top-left corner, matching the grid used in onMeasure.
					childView.layout(xIndex, yIndex, rd, bm);
					xIndex = rd;
					visibleIndex++;
					// Wraps rows by counting visible children only, so GONE children do not
					// shift where a row breaks.
					if (visibleIndex % columns == 0) {
						xIndex = 0;
						yIndex += childHeight;
					}
				}
			}
		}
	}
}
