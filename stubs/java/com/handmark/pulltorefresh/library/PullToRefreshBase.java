// Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh, the app's fork of it):
// a small working replacement written from the app's callers, plain views and no resources.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnStartAndReset {
		void pullToRef();

		void reset();
	}

	private static final float FRICTION = 2f;
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private LinearLayout mHeader;
	private LinearLayout mFooter;
	private final int mLoadingSize;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	private boolean mIsBeingDragged;
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnStartAndReset mOnStartAndReset;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = (int) (56 * context.getResources().getDisplayMetrics().density);

		mHeader = createLoadingLayout(context);
		super.addView(mHeader, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = createLoadingLayout(context);
		super.addView(mFooter, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		updateUIForMode();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	private LinearLayout createLoadingLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		layout.addView(progress);
		TextView label = new TextView(context);
		label.setPadding(mLoadingSize / 5, 0, 0, 0);
		layout.addView(label);
		return layout;
	}

	private void setLabels(boolean refreshing, String header, String footer) {
		mHeader.getChildAt(0).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mFooter.getChildAt(0).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		((TextView) mHeader.getChildAt(1)).setText(header);
		((TextView) mFooter.getChildAt(1)).setText(footer);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T view = getRefreshableView();
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	private void updateUIForMode() {
		boolean start = mMode.permitsPullFromStart();
		boolean end = mMode.permitsPullFromEnd();
		mHeader.setVisibility(start ? View.VISIBLE : View.GONE);
		mFooter.setVisibility(end ? View.VISIBLE : View.GONE);
		setPadding(getPaddingLeft(), start ? -mLoadingSize : 0, getPaddingRight(), end ? -mLoadingSize : 0);
		if (mState == STATE_RESET) {
			setLabels(false, "下拉刷新", "上拉加载更多");
			scrollTo(0, 0);
		}
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnStartAndReset(OnStartAndReset listener) {
		mOnStartAndReset = listener;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(STATE_REFRESHING, doScroll);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(STATE_RESET, true);
		}
	}

	private void setState(int state, boolean doScroll) {
		int old = mState;
		mState = state;
		switch (state) {
		case STATE_RESET:
			mIsBeingDragged = false;
			setLabels(false, "下拉刷新", "上拉加载更多");
			smoothScrollTo(0);
			if (mOnStartAndReset != null && old != STATE_RESET) {
				mOnStartAndReset.reset();
			}
			break;
		case STATE_PULL:
			setLabels(false, "下拉刷新", "上拉加载更多");
			if (mOnStartAndReset != null && old == STATE_RESET) {
				mOnStartAndReset.pullToRef();
			}
			break;
		case STATE_RELEASE:
			setLabels(false, "松开刷新", "松开加载");
			break;
		case STATE_REFRESHING:
			setLabels(true, "正在加载…", "正在加载…");
			if (doScroll) {
				if (mCurrentMode == Mode.PULL_FROM_END) {
					smoothScrollTo(mFooter.getVisibility() == View.VISIBLE ? mLoadingSize : 0);
				} else {
					smoothScrollTo(mHeader.getVisibility() == View.VISIBLE ? -mLoadingSize : 0);
				}
			}
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
			break;
		}
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
		if (getScrollY() == y) {
			return;
		}
		if (getHeight() == 0) {
			scrollTo(0, y);
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(200);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		final int target = y;
		mScrollAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				scrollTo(0, target);
			}
		});
		mScrollAnimator.start();
	}

	private boolean isReadyForPull() {
		return (mMode.permitsPullFromStart() && isReadyForPullStart())
				|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE && isReadyForPull()) {
			float y = event.getY();
			float diff = y - mLastMotionY;
			float absDiff = Math.abs(diff);
			if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mLastMotionX)) {
				if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
					mLastMotionY = y;
					mIsBeingDragged = true;
					if (mMode == Mode.BOTH) {
						mCurrentMode = Mode.PULL_FROM_START;
					}
				} else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
					mLastMotionY = y;
					mIsBeingDragged = true;
					if (mMode == Mode.BOTH) {
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				onInterceptTouchEvent(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE) {
					setState(STATE_REFRESHING, true);
				} else {
					setState(STATE_RESET, true);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent() {
		int value;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			value = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			value = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		int max = Math.max(Math.round(getHeight() / FRICTION), mLoadingSize);
		scrollTo(0, Math.min(max, Math.max(-max, value)));
		if (value != 0) {
			if (Math.abs(value) <= mLoadingSize) {
				if (mState != STATE_PULL) {
					setState(STATE_PULL, false);
				}
			} else if (mState != STATE_RELEASE) {
				setState(STATE_RELEASE, false);
			}
		}
	}
}
