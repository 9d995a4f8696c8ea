package com.torvolio.ui.jobchoosor.widgts.flowlayout.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.base.FlowBaseAdapter;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.callback.OnFlowItemClickedListener;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.mode.FlowChoiceMode;

/**
 * Flow layout: children wrap into rows, columnmargin apart, rows linemargin apart, with optional
 * maxLines/maxColumns (0 = no limit); children past maxLines are not shown. With an adapter, its
 * views become the children, and clicks check them by the choice mode and reach the
 * OnFlowItemClickedListener.
 */
public class LabelLayout extends ViewGroup {

	private int maxLines;
	private int maxColumns;
	private int columnMargin;
	private int lineMargin;

	private FlowBaseAdapter adapter;
	private FlowChoiceMode choiceMode = FlowChoiceMode.None;
	private SparseBooleanArray checkedItems = new SparseBooleanArray();
	private OnFlowItemClickedListener onFlowItemClickedListener;

	private int[] childLefts = new int[0];
	private int[] childTops = new int[0];

	public LabelLayout(Context context) {
		this(context, null);
	}

	public LabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.flowLayout);
		maxLines = array.getInt(R.styleable.flowLayout_maxLines, 0);
		maxColumns = array.getInt(R.styleable.flowLayout_maxColumns, 0);
		columnMargin = array.getDimensionPixelSize(R.styleable.flowLayout_columnmargin, dp2px(8));
		lineMargin = array.getDimensionPixelSize(R.styleable.flowLayout_linemargin, dp2px(8));
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		if (childLefts.length < count) {
			childLefts = new int[count];
			childTops = new int[count];
		}
		int x = 0, y = 0, lineHeight = 0, lines = 0, columns = 0, maxWidth = 0;
		boolean full = false;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			childLefts[i] = -1;
			if (child.getVisibility() == View.GONE || full) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST), 0, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
			int cw = child.getMeasuredWidth();
			if (columns > 0 && (x + columnMargin + cw > available || (maxColumns > 0 && columns >= maxColumns))) {
				if (maxLines > 0 && lines + 1 >= maxLines) {
					full = true;
					continue;
				}
				lines++;
				y += lineHeight + lineMargin;
				x = 0;
				lineHeight = 0;
				columns = 0;
			}
			if (columns > 0) {
				x += columnMargin;
			}
			childLefts[i] = x;
			childTops[i] = y;
			x += cw;
			columns++;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			maxWidth = Math.max(maxWidth, x);
		}
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = Math.min(getChildCount(), childLefts.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (childLefts[i] < 0) {
				child.layout(0, 0, 0, 0);
				continue;
			}
			int left = getPaddingLeft() + childLefts[i];
			int top = getPaddingTop() + childTops[i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	public void setAdapter(FlowBaseAdapter adapter) {
		this.adapter = adapter;
		checkedItems.clear();
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (choiceMode == FlowChoiceMode.MultieChoice) {
						setItemChecked(position, !checkedItems.get(position));
					} else if (choiceMode == FlowChoiceMode.SingleChoice) {
						setItemChecked(position, true);
					} else {
						applyChecked(position);
					}
					if (onFlowItemClickedListener != null) {
						onFlowItemClickedListener.onItemClicked(position, v);
					}
				}
			});
			addView(child);
		}
	}

	public void setChoiceMode(FlowChoiceMode choiceMode) {
		this.choiceMode = choiceMode;
	}

	public void setItemChecked(int position, boolean checked) {
		if (checked && choiceMode == FlowChoiceMode.SingleChoice) {
			for (int i = 0; i < checkedItems.size(); i++) {
				int key = checkedItems.keyAt(i);
				if (key != position && checkedItems.valueAt(i)) {
					checkedItems.put(key, false);
					applyChecked(key);
				}
			}
		}
		checkedItems.put(position, checked);
		applyChecked(position);
	}

	private void applyChecked(int position) {
		if (adapter == null || position < 0 || position >= getChildCount()) {
			return;
		}
		View child = getChildAt(position);
		if (child instanceof Checkable) {
			((Checkable) child).setChecked(checkedItems.get(position));
		}
	}

	public void setOnFlowItemClickedListener(OnFlowItemClickedListener listener) {
		onFlowItemClickedListener = listener;
	}

	private int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
