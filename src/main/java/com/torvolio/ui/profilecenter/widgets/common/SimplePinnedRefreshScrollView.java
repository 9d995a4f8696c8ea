/*
 * Adds a header that stretches while the user drags down at the top and springs back on release,
 * plus two refresh triggers. Each move event feeds pinHeaderView, which scales the pinned view,
 * and an optional second view, up to 1.5 times the resting height. On release, actionUp animates
 * the size back and starts a start-refresh if the stretch passed 1.2. Reaching the bottom starts
 * an end-refresh from onOverScrolled. While mState is Refreshing no new refresh starts, so callers
 * must call refreshComplete when loading finishes.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 
 * <p>
 * Description: support pinned view on the header view + pull refresh
 */
public class SimplePinnedRefreshScrollView extends SimpleFloatingScrollView {

	/**
	 * PULL_FROM_START allows only the header-release refresh, PULL_FROM_END only the bottom
	 * overscroll, and BOTH allows either.
	 */
	public PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;

	View mPinnedView;
	/**
	 * Scaled by the same factor as the pinned view; it must be assigned before setPinnedView's
	 * layout listener removes itself, or its resting height stays 0.
	 */
	public View mPinnedView_2;
	int mPinnedHeight;
	int mPinnedHeight_2;
	float mLastY = -1;
	ValueAnimator animator;
	State mState;
	OnRefreshListener listener;

	public SimplePinnedRefreshScrollView(Context context) {
		this(context, null);
	}

	public SimplePinnedRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedView(View view) {
		mPinnedView = view;
		if (mPinnedView != null)
			mPinnedView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Heights are read after layout because they are 0 before measurement;
							// the listener stays registered until each needed height is non-zero.
							mPinnedHeight = mPinnedView.getMeasuredHeight();
							if (mPinnedView_2 != null) {
								mPinnedHeight_2 = mPinnedView_2
										.getMeasuredHeight();
							}
							if (mPinnedHeight != 0) {
								if (mPinnedView_2 != null) {
									if (mPinnedHeight_2 != 0) {
										mPinnedView
												.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
								} else {
									mPinnedView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
							}
						}
					});
	}

	public void setPinnedViewId(int id) {
		mPinnedView = findViewById(id);
		if (mPinnedView != null)
			mPinnedView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mPinnedHeight = mPinnedView.getMeasuredHeight();
							mPinnedView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int actionMask = action & MotionEvent.ACTION_MASK;
		switch (actionMask) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			pinHeaderView(ev);
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Cancel is handled like up, so an interrupted drag still springs the header back;
			// resetting mLastY to -1 makes pinHeaderView ignore moves until the next down event.
			actionUp();
			mLastY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 判断是否可以从第一条进行刷新
	 */
	boolean isReadyForPullFromStart() {
		return getScrollY() == 0;
	}

	/**
	 * 判断是否可以到达列表的末尾刷新
	 */
	boolean isReadyForPullFromEnd() {
		boolean receiver = false;
		if (getChildAt(0) != null) {
			int totalHeight = getChildAt(0).getMeasuredHeight();
			if (getScrollY() + getMeasuredHeight() >= totalHeight) {
				receiver = true;
			}
		}
		return receiver;
	}

	/**
	 * Without a listener the state falls back to None, so no refresh stays pending. The listener
	 * receives the start/end state, which is replaced by Refreshing just before the call.
	 */
	void onRefreshing() {
		if (listener != null) {
			State state = mState;
			mState = State.Refreshing;
			listener.onRefresh(state);
		} else {
			mState = State.None;
		}
	}

	public void refreshComplete() {
		mState = State.None;
	}

	public void setRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 拖动头部视图控件
	 */
	void pinHeaderView(MotionEvent ev) {
		if (mPinnedView != null && mLastY != -1) {
			boolean isPullUp = false;
			// isPullUp holds for upward moves and for downward moves of at most 10 px; a larger
			// downward move may only stretch the header when the content is scrolled to the top.
			if (ev.getY() <= mLastY + 10) {
				isPullUp = true;
			}
			// The view's bottom edge plus this move's delta is the height the header would have;
			// resizing changes the bottom, so the next move builds on it.
			float realHeight = ev.getY() - mLastY + mPinnedView.getBottom();
			mLastY = ev.getY();
			if (!isPullUp && !isReadyForPullFromStart()) {
				return;
			} else if (!(isPullUp && mPinnedView.getBottom() <= mPinnedHeight)) {
				if (realHeight <= mPinnedHeight) {
					return;
				}

				// Example: resting height 200 and bottom 200 with a 60 px downward move give
				// realHeight 260 and scale 1.3, so the header becomes 260 px; a 150 px move is
				// capped at 1.5, or 300 px.
				float scale = realHeight / mPinnedHeight;
				if (scale > 1.5f) {
					scale = 1.5f;
				}
				if (scale >= 1) {
					ViewGroup.LayoutParams params = mPinnedView
							.getLayoutParams();
					params.height = (int) (mPinnedHeight * scale);
					mPinnedView.setLayoutParams(params);
					if (mPinnedView_2 != null) {
						ViewGroup.LayoutParams params_2 = mPinnedView_2
								.getLayoutParams();
						params_2.height = (int) (mPinnedHeight_2 * scale);
						mPinnedView_2.setLayoutParams(params_2);
					}
				}
			}
		}
	}

	/**
	 * 弹起时候的动画
	 */
	void actionUp() {
		// The scale is read before the spring-back starts, so it reflects how far the user
		// stretched; with resting height 200, a bottom of 250 (1.25) triggers a refresh and 230
		// (1.15) does not.
		float scale = (float) mPinnedView.getBottom() / mPinnedHeight;
		startPullBackAnimation();
		// 更新操作
		if (isReadyForPullFromStart()
				&& (mode == PullToRefreshBase.Mode.PULL_FROM_START || mode == PullToRefreshBase.Mode.BOTH)
				&& scale > 1.2f && mState != State.Refreshing) {
			mState = State.RefreshFromStart;
			onRefreshing();
		}
	}

	void startPullBackAnimation() {
		float scale = (float) mPinnedView.getBottom() / mPinnedHeight;
		if (scale == 1f) {
			return;
		}
		animator = ValueAnimator.ofFloat(scale, 1f);
		animator.setInterpolator(new LinearInterpolator());
		// Duration grows with the stretch, e.g. scale 1.5 springs back in 300 ms; an unstretched
		// header returns early without creating an animator.
		animator.setDuration((long) (200 * scale));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = mPinnedView.getLayoutParams();
				params.height = (int) (mPinnedHeight * currentValue);
				mPinnedView.setLayoutParams(params);
				if (mPinnedView_2 != null) {
					ViewGroup.LayoutParams params_2 = mPinnedView_2
							.getLayoutParams();
					params_2.height = (int) (mPinnedHeight_2 * currentValue);
					mPinnedView_2.setLayoutParams(params_2);
				}
			}
		});

		animator.start();
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Unlike the start path, this one requires a listener, so without one the state never
		// becomes RefreshFromEnd.
		if (isReadyForPullFromEnd() && mState != State.Refreshing
				&& listener != null
				&& ((mode == PullToRefreshBase.Mode.PULL_FROM_END) || (mode == PullToRefreshBase.Mode.BOTH))) {
			mState = State.RefreshFromEnd;
			onRefreshing();
		}
	}

	/**
	 * <p>
	 * Description: 本地定义的刷新状态
	 */
	public static enum State {
		RefreshFromStart, RefreshFromEnd, Refreshing, None;
	}

	public static interface OnRefreshListener {
		void onRefresh(State state);
	}

}
