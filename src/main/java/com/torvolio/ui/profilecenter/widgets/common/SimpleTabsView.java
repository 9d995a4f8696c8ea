/*
 * Tab bar built from a horizontal row of tab views with a thin colored cursor line beneath it.
 * addView reroutes children added from XML or code into the inner row, and initTabClickListeners
 * gives each tab the shared click handler. onMeasure sizes the cursor from the row width and tab
 * count. onTabClicked slides the cursor with a ValueAnimator while isAnimRun blocks further
 * clicks. The listener hears of a selection when the slide starts, or at once if the tabs are not
 * measured yet.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvolio.utils.DensityUtils;

/**
 * <p>Description: support any view-tabs, controller for child view  visibility of the tabs show.
 * and do the animation on the cursor view(tabend view).
 */
public class SimpleTabsView extends LinearLayout{
	/** The linear_tabs is you add controller view,must be to add LayoutParams. */
	private LinearLayout linear_tabs;
	/** The cursor_view is tabs tips  view with drawable. */
	private View cursor_view;

	private int tab_width;
	private int cursor_width;
	private int cursor_left_x;
	private int CursorColor = Color.parseColor("#00ade7");
	private float cursor_width_scale = 1;

	private long AnimDuration = 300;
	/**
	 * Both the click handler and onTabClicked ignore tab changes while this is true.
	 */
	public boolean isAnimRun = false;
	
	private OnTabClickedListener tabClickedListener;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML exist only once inflation finishes, so click handlers are
		// attached here rather than in the constructor.
		initTabClickListeners();
	}
	
	protected void initTabClickListeners() {
		for (int i = 0; i < linear_tabs.getChildCount(); i++) {
			View child = linear_tabs.getChildAt(i);
			child.setOnClickListener(tab_onclicklistner);
		}
	}
	
	/**
	 * 子控件的点击事件,如果要重写，必须保证OnClick.getParent() == linear_tabs
	 */
	private View.OnClickListener tab_onclicklistner = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (!isAnimRun) {
				int index = ((ViewGroup) view.getParent()).indexOfChild(view);
				onTabClicked(index);
			}
		}
	};
	
	/**
	 * 当前选中的tab的序号
	 */
	protected int currenTabIndex = 0;
	
	/**
	 * This constructor is used when the view is created in code, and it builds the same inner
	 * widgets as the XML constructor.
	 */
	public SimpleTabsView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		initWidgets();
	}

	public SimpleTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initWidgets();
	}

	private void initWidgets() {
		linear_tabs = new LinearLayout(getContext());
		linear_tabs.setOrientation(HORIZONTAL);
		// super.addView makes the row and the cursor this view's own children instead of being
		// rerouted into the row by the overridden addView.
		super.addView(linear_tabs);

		cursor_view = new View(getContext());
		LayoutParams cursor_params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				DensityUtils.dp2px(1));
		cursor_view.setBackgroundColor(CursorColor);
		super.addView(cursor_view, cursor_params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// An empty row counts as one tab to avoid dividing by zero. Example: a 900 px row with 3
		// tabs gives tab_width 300; with scale 0.5 the cursor is 150 px wide with a 75 px left
		// margin, centered under its tab, and shifted by 300 times the current index.
		int tabsCount = linear_tabs.getChildCount();
		tabsCount = tabsCount == 0? 1 : tabsCount;
		tab_width = linear_tabs.getMeasuredWidth() / tabsCount;
		cursor_width = (int) (tab_width * cursor_width_scale);
		final LayoutParams cursor_params = (LayoutParams) cursor_view.getLayoutParams();
		if (cursor_params.width != cursor_width) {
			cursor_params.width = cursor_width;
			cursor_params.leftMargin = (tab_width - cursor_width) / 2;
			cursor_width = cursor_params.width;
			cursor_left_x = tab_width * currenTabIndex;
			// The new params are applied in a post rather than during this measure pass; the
			// update only runs when the width changed, so repeated measures do not move the
			// cursor.
			cursor_view.post(new Runnable() {
				@Override
				public void run() {
					cursor_view.setTranslationX(cursor_left_x);
					cursor_view.setLayoutParams(cursor_params);
				}
			});
		}
	}

	/**
	 * 重写本父类方法，如果是自己的控件，调用父类方法。不要调用父类的方法如果放的是另外自定义的布局高级View类
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == linear_tabs || child == cursor_view) {
			super.addView(child, index, params);
		} else {
			// The index is dropped, so each new tab is appended to the end of the row.
			linear_tabs.addView(child, params);
		}
	}

	@Override
	public void removeViewAt(int index) {
		linear_tabs.removeViewAt(index);
	}

	@Override
	public void removeView(View view) {
		linear_tabs.removeView(view);
	}

	protected void onTabClicked(final int index) {
		/**requestLayout() getWidth() 直接setTranslationX(View) 顺序错乱。所在在没有完成测量之前是没有去位移合适的位置*/
		if (currenTabIndex != index && !isAnimRun) {
			// Before the first measure tab_width is 0 and no slide is possible, so only the index
			// changes; onMeasure later places the cursor at tab_width times this index.
			if (tab_width == 0 ) {
				currenTabIndex = index;
				if (tabClickedListener != null) {
					tabClickedListener.onTabClicked(linear_tabs.getChildAt(index), index);
				}
			}else {
				// 需要平移的tab的数量
				int deltaTabs = index - currenTabIndex;
				// 动画时间
				long durations = AnimDuration * Math.abs(deltaTabs);
					// Each tab crossed adds AnimDuration; for example, tab 0 to tab 2 with 300 px
					// tabs slides the cursor from 0 to 600 px over 600 ms.
					final int toDeltaX = cursor_left_x + (tab_width * deltaTabs);
					ValueAnimator va = ValueAnimator.ofInt(cursor_left_x, toDeltaX);
					va.setDuration(durations);
					currenTabIndex = index;
					va.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							isAnimRun = true;
							if (tabClickedListener != null) {
								tabClickedListener.onTabClicked(linear_tabs.getChildAt(index), index);
							}
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							cursor_left_x = toDeltaX;
							currenTabIndex = index;
							isAnimRun = false;
						}
					});
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int anmi  = (Integer) valueAnimator.getAnimatedValue();
							cursor_view.setTranslationX(anmi);
							cursor_left_x = anmi;
						}
					});
					va.start();
			}
		}
	}

	/**
	 * <p>Description: 内部定义的tab点击的监听接口
	 */
	public static interface OnTabClickedListener {
		/**
		 * onTabClicked: 当前点击的<br/>参数：<br/>
		 * @param view 当前点击的view
		 * @param tabIndex 当前点击的view的序号
		 */
		void onTabClicked(View view, int tabIndex);  
	}

	//----------------------------------------------set&get----------------------------------------------------

	public final void setCursorViewVisibility(int visibility) {
		cursor_view.setVisibility(visibility);
	}

	public final int getCursorViewVisibility() {
		return cursor_view.getVisibility();
	}

	public final int getTabsCount() {
		return linear_tabs.getChildCount();
	}

	public final void setOnTabClickedListener(OnTabClickedListener listener) {
		tabClickedListener = listener;
	}

	/**
	 * <p>Description: the cursor view width scale, valid range is 0 < scale < 1, any other value becomes 1 </p>
	 */
	public final void setCursorWidthScale(float scale) {
		cursor_width_scale = scale<=0 || scale >=1 ? 1 : scale;
	}

	public final void setCursorColor(int color) {
		CursorColor = color;
		if (cursor_view != null) {
			cursor_view.setBackgroundColor(color);
		}
	}

	public final void notifyDatasChanged() {
		// requestLayout lets onMeasure recompute tab widths for the new count, and the listeners
		// are reattached so tabs added in code respond to clicks.
		requestLayout();
		initTabClickListeners();
	}
	
	public final void setCurrentTabIndex(int index) {
		// Takes the same path as a click, so it does nothing for the current index or while the
		// cursor is moving, and it notifies the listener.
		onTabClicked(index);
	}
	
	public final int getCurrenTabIndex() {
		return currenTabIndex;
	}
}
