/*
 * Lays out child views in rows, left to right, wrapping to a new row when the next child would
 * exceed the view's width. Spacing, an equal-share alignment mode and a row limit come from the
 * customlines styleable attributes. onMeasure chooses normalMeasure or alignMeasure, and onLayout
 * chooses the matching layout pass. Each layout pass repeats the same wrapping arithmetic over the
 * measured child sizes, so a measure pass and its layout pass must stay in step. Measure passes
 * compute the total height and, when it changes, write it into the view's own LayoutParams. A
 * one-shot global layout listener requests a redraw if no width had been measured yet.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

public class CustomLinesView extends ViewGroup implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final String tag = CustomLinesView.class.getSimpleName();
	
	/**
	 * A value of -1 or any non-positive value means no row limit, since the checks require
	 * maxLines > 0.
	 */
	private int maxLines = -1;

	private int viewWidth;
	
    /**
     * Height from the last computation; zero together with WRAP_CONTENT puts normalMeasure into
     * wrap mode.
     */
    private  int viewHeight = 0;
	 
    private int linePadding = DensityUtils.dp2px(5);
    
    private int columnPadding = DensityUtils.dp2px(5);
    
    /**
     * Set by normalLayout when it stops early because maxLines was reached.
     */
    private boolean isFull = false;
    
    /**
     * Once true, normalMeasure writes its computed height back into the LayoutParams.
     */
    private boolean isWrap = false;
    
    private boolean isAlignment = false;
    
	public CustomLinesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With the one-argument constructor, attrs is null and each attribute falls back to the
		// default given here.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customlines);
		
		linePadding = (int) array.getDimension(R.styleable.customlines_linepadding, DensityUtils.dp2px(5));
		columnPadding = (int) array.getDimension(R.styleable.customlines_columnpadding, DensityUtils.dp2px(5));
		isAlignment = array.getBoolean(R.styleable.customlines_isAlignment, false);
		maxLines = array.getInt(R.styleable.customlines_maxlines, -1);
		
		XL.d(tag, "isAlignment --> " + isAlignment + " maxLines -> " +maxLines);
		array.recycle();
		
	    ViewTreeObserver vto = getViewTreeObserver();     
	    vto.addOnGlobalLayoutListener(this);  
	}

	public CustomLinesView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(tag, "onMeasuer");
		// super.onMeasure sets the measured size from the specs, which supplies viewWidth. If that
		// width is 0, no wrapping is computed and onLayout also places nothing.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		if(viewWidth == 0) {
			XL.e(tag,"========================onMeasure Width = 0 ==========================" );
		} else {
			XL.i(tag,"========================onMeasuer Wdith = " + viewWidth + "=========================" );
			if(isAlignment) {
				alignMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				normalMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	private void normalMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		XL.d(tag, "normalMeasure");
		// On the first measure with a WRAP_CONTENT height, the height is computed from zero.
		// Otherwise the spec-derived measured height is the baseline to compare against.
		if(getLayoutParams().height == LayoutParams.WRAP_CONTENT && viewHeight ==0) {
			if(!isWrap) {
				isWrap = true;
			}
			viewHeight = 0;
		} else {
			viewHeight = getMeasuredHeight();
		}
		
		int count = getChildCount();
		int indexX = 0, tempViewHeight = 0, lines = 0;
		int lineMaxHeight = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) continue;
			
			// Passing UNSPECIFIED as a spec measures each child at its natural size. A child wider
			// than the content area is then remeasured at exactly viewWidth, the spec built by
			// adding the EXACTLY mode bits.
			childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			
			int childWidth = childView.getMeasuredWidth();
			
			if(childWidth > viewWidth - getPaddingLeft() - getPaddingRight()) {
				childView.measure(viewWidth + MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED);
			}
			
			childWidth = childView.getMeasuredWidth();
			
			int childHeight = childView.getMeasuredHeight();
			
			XL.d(tag, "i -> " + i + " childHeight -> " + childHeight);
			
			// The first child in a row has no leading gap. Example: viewWidth 300, columnPadding
			// 10, widths 120, 120, 120 give indexX 120, then 250, then 380, which exceeds 300. The
			// third child wraps with indexX reset to 120.
			if(indexX == 0) {
				indexX += childWidth;
			} else {
				indexX += childWidth + columnPadding;
			}
			
			if (indexX > viewWidth) {
				indexX = childWidth;
				tempViewHeight += lineMaxHeight + linePadding;
				lineMaxHeight = 0;
				lines++;
				// lineMaxHeight was just reset, so after this break the final addition contributes
				// only linePadding.
				if(lines >= maxLines && maxLines >0) // 当前行数达到指定行数,直接跳出循环
				   break;
			} 
			
			if(childHeight > lineMaxHeight) {
				lineMaxHeight = childHeight;
			}
		}
		
		// Adds the last row's height plus a trailing linePadding.
		tempViewHeight += lineMaxHeight + linePadding;

		// Height is written back only in wrap mode. setLayoutParams requests another layout, and
		// the inequality check stops the cycle once the height is stable.
		if(tempViewHeight != viewHeight && isWrap) {
			viewHeight = tempViewHeight;
			setMeasuredDimension(viewWidth, viewHeight);
			LayoutParams params = getLayoutParams();
			params.width = viewWidth;
			params.height =viewHeight;
			setLayoutParams(params);
		}
	}
	
	private void alignMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		XL.d(tag, "alignMeasure");
		int count = getChildCount();
		int lineX =0, lineMaxheight = 0, tempViewHeight = 0;
		// Unlike normalMeasure, GONE children are measured and counted here.
		for(int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			// Only a child that starts a row is widened, to an equal share of the width. Example:
			// width 300 with 3 children gives at least 100. A child wider than the whole view is
			// clamped to viewWidth.
			if(childWidth < viewWidth/count && lineX == 0) {
				childWidth = viewWidth/count;
				childView.measure(childWidth + MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED);
			} else if (childWidth > viewWidth) {
				childWidth = viewWidth;
				childView.measure(childWidth+MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED);
			}
			
			if(lineX + childWidth > viewWidth) {
				tempViewHeight += lineMaxheight + linePadding;
				lineMaxheight = 0;
				lineX = 0;
			} 
			
			// lineX holds the running row width, gaps included.
			lineX += childWidth + columnPadding;
			if(childHeight > lineMaxheight) {
				lineMaxheight = childHeight;
			}
		}
		// No trailing linePadding here, unlike normalMeasure.
		tempViewHeight += lineMaxheight;

		// Writes the height back whenever it changes, whether or not wrap mode is on.
		if(tempViewHeight != viewHeight) {
			viewHeight = tempViewHeight;
			setMeasuredDimension(viewWidth, viewHeight);
			LayoutParams params = getLayoutParams();
			params.width = viewWidth;
			params.height =viewHeight;
			setLayoutParams(params);
		} 
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d(tag, "onLayout --> ");
		int count = getChildCount();
		// Both layout helpers position children from the view's own origin, using viewWidth from
		// the last measure.
		if(viewWidth == 0) {
			XL.e(tag,"===============================onLayout Width = 0 ============================" );
		} else {
			XL.i(tag,"===============================onLayout Width = " + viewWidth + " ============================" );
			if(isAlignment) {
				alignLayout(changed, left, count, right, bottom);
			} else {
				normalLayout(changed, left, count, right, bottom);
			}
		}
	}
	
	private void normalLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int indexX = 0, indexY = 0, lines = 0;
		XL.d(tag, "normalLayout");
		int count = getChildCount();
		int lineMaxHeight = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) continue;
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			XL.d(tag, "i" + i + " w -> " +childWidth+ " h -> " + childHeight);
			int nextIndexX;
			if(indexX == 0) {
				nextIndexX = indexX + childWidth;
			} else {
				nextIndexX = indexX + childWidth + columnPadding;
			}
			
			// indexX is the right edge of the row so far. A non-first child starts columnPadding
			// past it, mirroring normalMeasure's running width.
			if(nextIndexX <= viewWidth) {
				if (indexX == 0) {
					childView.layout(indexX , indexY, indexX + childWidth, indexY + childHeight);
				} else {
					childView.layout(columnPadding + indexX , indexY, columnPadding + indexX + childWidth, indexY + childHeight);
				}
			} else {
				// When the wrap count reaches maxLines, isFull is set and the remaining children
				// are not positioned by this pass.
				lines ++;
				if(lines >= maxLines && maxLines > 0) {
					isFull = true;
					break;
				}
				indexX = 0;
				indexY += lineMaxHeight + linePadding;
				lineMaxHeight = 0;
				childView.layout(indexX , indexY, indexX + childWidth, indexY + childHeight);
			}
			
			// Advances indexX exactly as normalMeasure does, so rows break at the same children in
			// both passes.
			if(indexX == 0) {
				indexX += childWidth;
			} else {
				indexX +=  childWidth + columnPadding;
			}
			
			if(childHeight > lineMaxHeight) {
				lineMaxHeight = childHeight;
			}
		}
	}
	
	private void alignLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d(tag, "alignLayout");
		int count = getChildCount();
		int indexX = 0, indexY = 0, lineMaxheight = 0;
		for(int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) continue;
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			// indexX already includes the columnPadding after the previous child, so this tests
			// the next child's right edge against viewWidth.
			if(indexX + childWidth <= viewWidth) {
				childView.layout(indexX , indexY, indexX + childWidth, indexY + childHeight);
				indexX += childWidth + columnPadding;
			}  else {
				indexX = 0;
				indexY += lineMaxheight + linePadding;
				lineMaxheight = 0;
				childView.layout(indexX , indexY, indexX + childWidth, indexY + childHeight);
				indexX += childWidth + columnPadding;
			}
			if(childHeight > lineMaxheight) {
				lineMaxheight = childHeight;
			}
		}
	}
	
	/**
	 * The new limit takes effect at the next measure and layout pass.
	 */
	public void setMaxlines(int maxValue) {
		this.maxLines = maxValue;
	}
	
	public boolean isFull() {
		return isFull;
	}
	
	public int getColumnPadding() {
		return columnPadding;
	}

	public void setColumnPadding(int columnPadding) {
		this.columnPadding = columnPadding;
	}

	@Override
	public void onGlobalLayout() {
		XL.e(tag,"====================OnGlobalLayout=======================" );
		if(viewWidth == 0) {
			XL.e(tag,"====================OnGlobalLayout Measure Width = 0=======================" );
			postInvalidate();
		}
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
