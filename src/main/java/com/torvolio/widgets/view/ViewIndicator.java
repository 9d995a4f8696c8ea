/*
 * A tab strip with a sliding underline that can drive a ViewPager. setTabs stores the labels and
 * posts a rebuild, and onMeasure triggers one on the first measure that yields a width.
 * contentInit then adds one TextView per label and an underline sized to a share of that width.
 * setCurrentIndex animates the underline with a TranslateAnimation measured from lineLeftX,
 * switches the highlighted text, and moves the pager when the animation starts. setContentPager
 * swaps the pager's internal scroller for one with an overshoot interpolator.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.support.Log;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ViewIndicator extends LinearLayout {

	private static final String tag = ViewIndicator.class.getSimpleName();
	private Context context;
	private ArrayList<String> tabs;

	private int lineHeight;
	private int colorNormal;
	private int colorFocus;

	private int tabPadding;
	private int horizontalPadding;

	private int currentIndex;
	private int lineWidth;
	/**
	 * Pixel offset the underline was last sent to; the line's layout position stays at the left,
	 * and only its drawn translation moves.
	 */
	private float lineLeftX;
	private int tabsNum;
	private LinearLayout tabLayer;
	private View bottomLine;

	private int rootViewWidth;
	private TranslateAnimation moveAnim;
	private ArrayList<TextView> tabViews;

	private ViewPager contentPager;
	private OnTabclickListener listener;

	public ViewIndicator(Context context) {
		this(context, null);
	}

	public ViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lazyInit();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		XL.d(tag, "onMeasure");
		// Content is built only on the first measure, while rootViewWidth is still 0; later layout
		// passes skip this.
		if (rootViewWidth == 0) {
			rootViewWidth = getMeasuredWidth();
			contentInit();
		}
	}

	private void lazyInit() {
		lineHeight = DensityUtils.dp2px(3);
		colorNormal = Color.parseColor("#959595");
		colorFocus = Color.parseColor("#049FF1");
		// The left padding from XML is reused for both sides and for the tabs' top and bottom
		// padding, and this view's own top and bottom padding is cleared.
		horizontalPadding = this.getPaddingLeft();
		tabPadding = horizontalPadding;
		this.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		tabLayer = new LinearLayout(context);
		tabLayer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tabLayerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(tabLayer, tabLayerParams);
	}

	public void setTabs(ArrayList<String> tabs) {
		Log.d("ViewIndicator", "settabs");
		this.tabs = tabs;
		tabsNum = tabs.size();
		tabLayer.removeAllViews();
		// The old line goes with the old tabs, so the next contentInit sizes a new one for this count.
		if (bottomLine != null) {
			removeView(bottomLine);
			bottomLine = null;
		}
		// Posted so the width is read after layout; if it is still 0, onMeasure later sees
		// rootViewWidth at 0 and builds the tabs there instead.
		post(new Runnable() {
			@Override
			public void run() {
				rootViewWidth = ViewIndicator.this.getMeasuredWidth();
				if (rootViewWidth > 0) {
					contentInit();
				}
			}
		});
	}

	public void setContentPager(ViewPager pager) {
		this.contentPager = pager;

		try {
			// Replaces the private ViewPager field by reflection; if that fails, the stack trace
			// is printed and the default scroller stays.
			Field mscroller = ViewPager.class.getDeclaredField("mScroller");
			final OvershootInterpolator interpolator = new OvershootInterpolator();
			final MyScroller scroller = new MyScroller(context, interpolator);
			mscroller.setAccessible(true);
			mscroller.set(contentPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Compares against the pager's child views, not its adapter count, and falls back to page
		// 0.
		if (currentIndex < contentPager.getChildCount()) {
			contentPager.setCurrentItem(currentIndex);
		} else {
			contentPager.setCurrentItem(0);
		}
	}

	private void contentInit() {
		Log.d(tag, "contentInit");

		this.setOrientation(LinearLayout.VERTICAL);

		if (tabs != null && tabs.size() > 0) {
			// Tabs are built only when the layer is empty, which setTabs ensures by clearing it.
			if (tabLayer.getChildCount() == 0) {
				tabViews = new ArrayList<TextView>();
				LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				tabParams.weight = 1;
				if (tabs != null) {
					if (tabsNum == 1) {
						tabLayer.setGravity(Gravity.CENTER);
					}
					for (String tabName : tabs) {
						final TextView tabTitle = new TextView(context);
						tabTitle.setText(tabName);
						tabTitle.setGravity(Gravity.CENTER);
						tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						tabTitle.setTextColor(colorNormal);
						tabTitle.setPadding(0, tabPadding, 0, tabPadding);
						tabLayer.addView(tabTitle, tabParams);
						tabViews.add(tabTitle);
						tabTitle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Finds the tab by its label text, so duplicate labels resolve to
								// the first match.
								int index = tabs.indexOf(tabTitle.getText().toString());
								// Without a pager and adapter, the underline is moved directly.
								// Otherwise only the page is changed, and an index beyond the
								// adapter count is ignored. The listener is told in both cases.
								if (contentPager == null || contentPager.getAdapter() == null) {
									setCurrentIndex(index);
								} else {
									if (index < contentPager.getAdapter().getCount()) {
										contentPager.setCurrentItem(index);
									}
								}

								if (listener != null) {
									listener.onTabClicked(index, tabTitle.getText().toString());
								}
							}
						});
					}

				}
			}

			// The line is built once per setTabs, so its width follows the tab count and first width.
			if (bottomLine == null) {
				if (tabsNum == 1) {
					// A single tab gets a centered line a quarter of the inner width: 400 px wide
					// with 20 px padding gives 360 / 4 = 90 px, while three tabs would get 120 px
					// each.
					lineWidth = (rootViewWidth - horizontalPadding * 2) / 4;
					this.setGravity(Gravity.CENTER);
				} else {
					lineWidth = (rootViewWidth - horizontalPadding * 2) / tabsNum;
				}
				bottomLine = new View(context);
				bottomLine.setBackgroundColor(colorFocus);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
				bottomLine.setLayoutParams(lineParams);
				this.addView(bottomLine);

				// Each rebuild returns the selection to the first tab, with the line at offset 0.
				currentIndex = 0;
				tabViews.get(currentIndex).setTextColor(colorFocus);
				lineLeftX = 0;
			}
		}
	}

	public void slideNext() {
		// Stops at the last tab and does not wrap around.
		int index = currentIndex + 1;
		if (index < tabsNum) {
			setCurrentIndex(index);
		}
	}

	public void slidePre() {
		int index = currentIndex - 1;
		if (index >= 0) {
			setCurrentIndex(index);
		}
	}

	public void setCurrentIndex(final int index) {
		XL.i(tag, "setCurrentIndex -> " + index + " currentIndex -> " + currentIndex);

		// The line may still be on its way to another tab when index equals currentIndex.
		if (index != currentIndex || lineWidth * index != lineLeftX) {
			// Measured from where the line was last sent, which can be ahead of currentIndex; moving
			// from tab 1 to tab 3 with a 100px line gives a delta of 200px.
			float moveDelta = lineWidth * index - lineLeftX;
			// Uses absolute from and to offsets, with fill-after holding the end position, since
			// the view itself never moves.
			moveAnim = new TranslateAnimation(lineLeftX, lineLeftX + moveDelta, 0, 0);

			lineLeftX += moveDelta;
			// 200 ms per tab moved, capped at 550 ms once it would exceed 600 ms
			moveAnim.setDuration(Math.abs(index - currentIndex) * 200 > 600 ? 550 : Math.abs(index - currentIndex) * 200);
			moveAnim.setFillAfter(true);
			moveAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// currentIndex changes only when the animation starts, so calls made before
					// that still see the old index.
					tabViews.get(currentIndex).setTextColor(colorNormal);
					currentIndex = index;
					if (contentPager != null && contentPager.getAdapter() != null
							&& currentIndex < contentPager.getAdapter().getCount()) {
						contentPager.setCurrentItem(currentIndex);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The target tab turns to the focus color only when the slide finishes.
					tabViews.get(index).setTextColor(colorFocus);
				}
			});
			bottomLine.startAnimation(moveAnim);
		}
	}

	public void setListener(OnTabclickListener listener) {
		this.listener = listener;
	}

	public interface OnTabclickListener {
		void onTabClicked(int index, String text);
	}
}
