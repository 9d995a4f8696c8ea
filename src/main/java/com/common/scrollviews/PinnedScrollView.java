/*
 * Extends ScrollView so its single child can be dragged down past the top at half the finger
 * distance. On release the child springs back, or it stays parked 49 dp low while a header refresh
 * runs. Scrolling to the bottom during an overscroll reports a footer refresh. isRefreshing blocks
 * all touch handling and any further refresh until release() is called. The drag anchor
 * mTouchDownY comes from the down event, or from the moment the top is reached, and mContentRect
 * holds the child's resting bounds for the length of one drag.
 */
package com.common.scrollviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.torvolio.utils.DensityUtils;

public class PinnedScrollView extends ScrollView{
	
	enum State {
		Normal,
		Up,
		Down,
	};
	
	public PinnedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedScrollView(Context context) {
		this(context, null);
	}
	
	private static final float SCROLL_RATIO = 0.5f;	// 阻尼系数
	Rect mContentRect = new Rect();
	boolean mIsMoving;
	State mState = State.Normal;
	boolean mEnableTouch;
	float mTouchDownY;
	View mContent;
	int relaxOtherHeight;
	int refreshHeight;
	float deltaY;
	boolean isRefreshing;
	boolean isTop;
	/**
	 * -1 differs from any real scroll position, so the first scroll change at the top is always
	 * counted.
	 */
	float lastScrollY = - 1;

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(getChildCount() > 0)
		mContent = getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The anchor is taken here because ScrollView may take over the gesture before
		// onTouchEvent sees the down event.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && !isRefreshing)
			mTouchDownY = ev.getY();
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	
		super.onScrollChanged(l, t, oldl, oldt);
			// Only the if is conditional; lastScrollY is updated on every call, so isTop is set
			// once on each new position within 15 px of the top.
			if(getScrollY() <= 15 && lastScrollY != getScrollY())
				isTop = true;
				lastScrollY = getScrollY();
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if(mContent != null && footerRefreshListener != null && !isRefreshing){
			// The bottom is reached when scrollY covers the extra content height: 3000 px of
			// content in a 1920 px view triggers at 1080. isRefreshing is set before the callback
			// so later overscroll events do not fire it again.
			if(getScrollY() >= mContent.getHeight() - getHeight()){
				isRefreshing = true;
				footerRefreshListener.onRefresh();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every event is consumed, so neither dragging nor scrolling takes
		// place.
		if(isRefreshing)
			return true;
		boolean r = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			action_move(ev);
			break;
		case MotionEvent.ACTION_UP:
			action_up(ev);
			break;
		default:
			break;
		}
		// A downward drag returns true without calling ScrollView, so the list does not scroll
		// while the child is moved by hand.
		if(!mEnableTouch)
			r = super.onTouchEvent(ev);
		else
			r = true;
		return r;
	}
	
	void action_move(MotionEvent ev){
		if(getScrollY() <= 15){
			mState = State.Normal;
			// Re-anchoring when the top is reached makes deltaY count from that point rather than
			// from the original down event.
			if(isTop){
				isTop = false;
				mTouchDownY = ev.getY();
				if(headerPullStateListener != null)
					headerPullStateListener.onReset();
			}
		}
		Log.e("ssss", "mTouchDownY " + mTouchDownY + " ev.getY() " + ev.getY() + " mState " + mState + " mIsMoving " + mIsMoving + " getScrollY " + getScrollY());
		deltaY = ev.getY() - mTouchDownY;
		
		// The direction locks on the first non-zero delta after Normal and stays locked until the
		// scroll is near the top again.
		if(deltaY < 0 && mState == State.Normal){
			mState = State.Up;
		}else if(deltaY > 0 && mState == State.Normal){
			mState = State.Down;
		}
		
		if(mState == State.Up){
			mIsMoving = false;
			mEnableTouch = false;
		}else if(mState == State.Down){
			mIsMoving = true;
			mEnableTouch = true;
		}
		if(mIsMoving){
			// Rest bounds are captured once per drag and cleared in roolBack. mContent must be
			// set, which onFinishInflate does only when a child exists.
			if(mContentRect.isEmpty()){
				mContentRect.set(mContent.getLeft(), mContent.getTop(), mContent.getRight(), mContent.getBottom());
			}
			float contentMoveHeight = deltaY * SCROLL_RATIO;
			int mCurrContentTop = (int) (mContentRect.top + contentMoveHeight);
			int mCurrContentBottom = (int) (mContentRect.bottom + contentMoveHeight);
			mContent.layout(mContentRect.left, mCurrContentTop, mContentRect.right, mCurrContentBottom);
			if(headerPullStateListener != null){
				// Example: deltaY 40 moves the child 20 px, which is past 15, so releaseToRefresh;
				// deltaY 20 moves it 10 px, so onReset.
				if(contentMoveHeight > 15){	//有可能是手抖动，避免headerPulleStateListener 来回变化，设定一个阈值
					headerPullStateListener.releaseToRefresh();							
				}else
					headerPullStateListener.onReset();
			}
		}else {
			if(headerPullStateListener != null)
				headerPullStateListener.onReset();
		}
	}
	
	void action_up(MotionEvent ev){
		// Rolls back only if a downward drag actually moved the child.
		if(!mContentRect.isEmpty() && mIsMoving)
			roolBack();
		mEnableTouch = false;
		mIsMoving = false;
	}
	
	void roolBack(){
		 // With a header listener and a pull past the release threshold, the content parks 49 dp
		 // below its resting place and a refresh starts. Otherwise, it returns fully.
		 if(headerPullStateListener != null && !isRefreshing && deltaY * SCROLL_RATIO > 15){
			 // The animation starts from the dragged offset relative to the parked position. With
			 // rest top 0, a 100 px drag and 49 dp = 147 px, it runs from -47 to 0 after layout
			 // moves the child to +147.
			 TranslateAnimation innerAnim = new TranslateAnimation(0, 0, mContent.getTop() - mContentRect.top - DensityUtils.dp2px(49), 0);
         	innerAnim.setDuration(200);
         	innerAnim.setFillAfter(true);
         	mContent.startAnimation(innerAnim);
         	mContent.layout(mContentRect.left, mContentRect.top + DensityUtils.dp2px(49), mContentRect.right, mContentRect.bottom + DensityUtils.dp2px(49));
         	isRefreshing = true;
         	headerPullStateListener.onRefresh();
		 }else {
    	// getTop is read before layout resets the child, so the animation starts where the finger
    	// left it.
    	TranslateAnimation innerAnim = new TranslateAnimation(0, 0, mContent.getTop(), mContentRect.top);
    	innerAnim.setDuration(200);
    	innerAnim.setFillAfter(true);
    	mContent.startAnimation(innerAnim);
    	mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.bottom);
		 }
    	// Clearing the rectangle makes the next drag capture fresh rest bounds.
    	mContentRect.setEmpty();
	}
	
	public void release(){
		// Ends either refresh mode. The content is moved back only when a header refresh parked it
		// 49 dp low.
		if(isRefreshing && mState == State.Down){
		// The layout moves the child 49 dp up, and the animation starts 49 dp lower so it appears
		// to slide up from the parked spot.
		TranslateAnimation innerAnim = new TranslateAnimation(0, 0, DensityUtils.dp2px(49), 0);
    	innerAnim.setDuration(300);
    	innerAnim.setFillAfter(true);
    	mContent.startAnimation(innerAnim);
    	mContent.layout(mContent.getLeft(), mContent.getTop() - DensityUtils.dp2px(49), mContent.getRight(), mContent.getBottom() - DensityUtils.dp2px(49));
		}
		isRefreshing = false;
	}
	
	public void setRefreshHeight(int height){
		refreshHeight = height;
	}
	
	public void setOtherRelaxHeight(int height){
		relaxOtherHeight = height;
	}
	
	HeaderPullStateListener headerPullStateListener;
	public void setHeaderStateListener(HeaderPullStateListener headerPullStateListener){
		this.headerPullStateListener = headerPullStateListener;
	}
	
	/**
	 * releaseToRefresh and onReset are called on every move event, so implementations get repeated
	 * calls with the same state.
	 */
	public interface HeaderPullStateListener{
		/**
		 * 松开刷新
		 */
		public void releaseToRefresh();
		/**
		 * 回到原始状态
		 */
		public void onReset();
		/**
		 * 刷新中
		 */
		public void onRefresh();
	}
	
	FooterRefreshListener footerRefreshListener;
	public void setFooterRefreshListener(FooterRefreshListener footerRefreshListener){
		this.footerRefreshListener = footerRefreshListener;
	}
	
	/**
	 * onRefresh fires once per refresh cycle; no further call is made until release() clears
	 * isRefreshing.
	 */
	public interface FooterRefreshListener{
		public void onRefresh();
	}

}
