/*
 * A TextView that draws a small red dot near its top-right corner whenever the value passed to
 * rightTopBadger is greater than zero.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

/**
 * 一个带有badger点得textview
 * 
 *
 */
public class CustomBadgerTextView extends TextView {

	private int right_top_value = 0;
	//画笔
	private Paint paint = new Paint();
	
	public CustomBadgerTextView(Context context) {
		this(context,null);
	}


	public CustomBadgerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		
		paint.setColor(Color.RED);
		//paint后填充区域
		paint.setStyle(Style.FILL);
		
		
	}
	
	public void rightTopBadger(int value){
		
		// Redraws only when the value changes. postInvalidate lets this be called from a thread
		// other than the UI thread.
		if(right_top_value != value){
			
			XL.e("RadioBadger", "rightTopBadger "+this.right_top_value+" value "+value);
			right_top_value = value;
			postInvalidate();
		}
		
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		// The dot has a 3dp radius, its right edge 2dp from the view's right side and its top 1dp
		// down. At a density of 2 on a 100px-wide view that gives a radius of 6 and a center of
		// (90, 8).
		int width = getMeasuredWidth();
		int circle_radius = DensityUtils.dp2px(3);
		float cx = width-circle_radius-DensityUtils.dp2px(2);
		float cy = DensityUtils.dp2px(1)+circle_radius;	
		
		if(this.right_top_value > 0)
		{
			paint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, circle_radius, paint);
		}
		else
		{
			paint.setColor(Color.TRANSPARENT);
			canvas.drawCircle(cx, cy, circle_radius, paint);
		}
		
		
		// The dot is drawn before the text, so overlapping text covers it.
		super.onDraw(canvas);
	}

}
