/*
 * List row with exactly two children. The content fills the row width, and the menu sits just past
 * the right edge. Scrolling the whole layout horizontally, with scrollX kept between 0 and
 * menuWidth, reveals the menu. Touches do not come through onTouchEvent; an owner feeds them to
 * onTouch. down records x, move drags, and up settles open or closed with a 300 ms Scroller
 * animation that computeScroll runs frame by frame. onMeasure sets menuWidth, so the row must be
 * measured before drags settle correctly.
 */
package com.torvolio.widgets.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Scroller;

/**
 * 解决ListView中的侧滑菜单显示问题
 * 这个控件中只能包含两个子控件
 * 滑动的内容主题,侧滑的内容菜单
 *
 * 职责:
 * 1提供一种滑动的效果
 * 2决定滑动多少
 *
 */

public class SwipeLayout extends ViewGroup implements Checkable {
	public static final String tag = SwipeLayout.class.getSimpleName();
	/**
	 * Set only by up, openMenu and closeMenu, when an animation starts, not when it ends.
	 */
	private boolean isOpen = false;
	private Scroller mScroller;
	private float lastX;
	private boolean checked;
	/**
	 * This stays 0 until the first measure. With a width of 0, up treats any position as past the
	 * threshold.
	 */
	private float menuWidth;
	/**
	 * Only read by callers through isScrollEnabled; this class does not check it.
	 */
	private boolean enabled = true;


	
	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public SwipeLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        View contentView = getChildAt(0);
        // A height spec of 0 is UNSPECIFIED, so the content takes its natural height. The menu is
        // likewise measured unconstrained in both directions.
        contentView.measure(widthMeasureSpec, 0);
        
        View menuView = getChildAt(1);
        menuView.measure(0, 0);
        menuWidth = menuView.getMeasuredWidth();
        
        int menuHeight = menuView.getMeasuredHeight();
        int contentHeight = contentView.getMeasuredHeight();
        int modifiedHeight = getMeasuredHeight();
        // Both children and the row are set to the taller child's height, e.g. content 120 and
        // menu 80 give 120. getLayoutParams must be non-null, so the row needs a parent.
        if(contentHeight != modifiedHeight || menuHeight != modifiedHeight){
        	modifiedHeight = (menuHeight > contentHeight)?menuHeight : contentHeight;	
        	setMeasuredDimension(getMeasuredWidth(), modifiedHeight);  //这个就是表面为什么别人的列表高度都一样
        	ViewGroup.LayoutParams params = getLayoutParams();
        	params.height = modifiedHeight;
        	params.width = getMeasuredWidth();
        	setLayoutParams(params);
        	// EXACTLY is a mode bit, so size|EXACTLY is an exact spec of that size, which forces
        	// both children to the shared height.
        	menuView.measure((menuView.getMeasuredWidth()|View.MeasureSpec.EXACTLY), (modifiedHeight|View.MeasureSpec.EXACTLY));
        	contentView.measure((contentView.getMeasuredWidth()|View.MeasureSpec.EXACTLY), (modifiedHeight|View.MeasureSpec.EXACTLY));
        }
     }
	
	  @Override    
	  public void computeScroll() {
	        // Called during draw. Each frame moves to the scroller's current x and requests
	        // another frame until the animation finishes.
	        if (mScroller.computeScrollOffset()) {
	        	scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
	            postInvalidate();
	        }
	  }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child1 = getChildAt(0);
		View child2 = getChildAt(1);
		
		child1.layout(0, 0,getMeasuredWidth(), getMeasuredHeight()); //更为复杂的是add一个margin可能也要注意下padding
		// The menu starts at x = row width, so scrolling by menuWidth brings it fully into view.
		child2.layout(getMeasuredWidth(), 0, getMeasuredWidth() + child2.getMeasuredWidth(), getMeasuredHeight());
	}
	
	public void onTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			move(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			up(ev);
			break;
		default:
			break;
		}

	}
	
	public void down(MotionEvent ev) {
		lastX = ev.getX();
	}

	public void move(MotionEvent ev) {
		float currX = ev.getX();
		// diffX is positive when the finger moves right, and scrollX - diffX is the target offset.
		// For example, scrollX 50 with the finger 10 px left gives 60.
		float diffX = currX  - lastX;
		lastX = currX;
		float scrollX = getScrollX();
		//滑动范围限制在0到菜单宽度之间
		if(scrollX - diffX < 0){
			// A rightward drag past the closed position snaps straight to 0.
			scrollTo(0, 0);
		}else if(Math.abs(scrollX - diffX) <= menuWidth){
			// A step that would pass menuWidth is dropped rather than clamped, so a fast drag can
			// stop short and up completes it.
			scrollBy((int) -diffX, 0);
		}
	}

	/**
     * 松手时滑动超过菜单宽度的1/3就打开菜单,否则关闭
     */
	public void up(MotionEvent ev) {
		// For example, menuWidth 150 gives a threshold of 50 px of scroll.
		if(Math.abs(getScrollX()) >= menuWidth/3 ){
			isOpen = true;
            // dx is the distance left to reach menuWidth from the current offset.
            mScroller.startScroll(getScrollX(), 0, (int) menuWidth - getScrollX(), 0, 300);
		}else{
			isOpen = false;
			mScroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0, 300);
		}
		// The invalidate leads to computeScroll, which drives the animation.
		postInvalidate();
	}
	
	/**
	 * 关闭侧滑页面
	 */
	public void closeMenu() {
        isOpen = false;
        mScroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0, 300);
        postInvalidate();
    }
	
	/**
	 * 打开侧滑页面
	 */
	public void openMenu() {
        isOpen = true;
        mScroller.startScroll(getScrollX(), 0, (int) menuWidth - getScrollX(), 0, 300);
        postInvalidate();
    }
	
	public boolean isScrollEnabled(){
		return enabled;
	}
	public void setScrollEnabled(boolean value){
		enabled = value;
	}
	
	public boolean isOpen(){
		return isOpen;
	}

	/**
	 * This is true whenever the row is off its closed position, including mid-animation.
	 */
	public boolean isNeedAction() {
		return getScrollX() != 0;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Unchecking closes the menu; checking does not open it.
		if(!checked){
			closeMenu();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
	}
}
