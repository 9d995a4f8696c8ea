/*
 * An ImageView that clips its normal drawing to a circle on a white background, then draws a 1dp
 * white ring on top unless drawCircle(false) turned the ring off.
 */
package com.torvolio.widgets.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torvolio.utils.DensityUtils;

/**
 * 头像圆形的ImageView 类
 * 
 *
 */
public class CircleImageViewOld extends ImageView
{
	private Path path;
	private int DefaultColor=0xFFFFFFFF;
	  private Paint paint;
	  private boolean needCircle=true;
	  private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	   @SuppressLint("NewApi")
	public CircleImageViewOld(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	        // Software rendering is used because clipPath is not supported with hardware
	        // acceleration on older Android versions.
	        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	    	  paint=new Paint();
	    	  paint.setStyle(Paint.Style.STROKE);
	    	  paint.setColor(0xffffffff);
	    	  paint.setStrokeWidth(DensityUtils.dp2px(1));
	    	  paint.setAntiAlias(true);
	    	  paint.setFilterBitmap(true);
	    	  mPaintFlagsDrawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 

	    }
	
	  public CircleImageViewOld(Context context)
	    {
		 this(context,null);
	    }
	  public void setDefaultColor(int color){
		  DefaultColor=color;
	 }
	@Override
	protected void onDraw(Canvas canvas)
	{
		Log.d("Draw", "onDraw");
		// The circle is fitted to the measured size minus 3px and shrunk by 1dp. A 100×80 view
		// gives w 97, h 77 and center (48.5, 38.5), with radius 38.5 minus 1dp.
		float h=this.getMeasuredHeight()-3;
     	  float w=this.getMeasuredWidth()-3;
         path = new Path();
     	  float radius=Math.min(w/2,h/2);
		path.addCircle(w/2, h/2, radius-DensityUtils.dp2px(1), Direction.CCW);
		path.close();
		int saveCount=canvas.getSaveCount();
		canvas.save();
		// White fills the whole canvas before clipping, so the area outside the circle stays
		// white. The save and restore limit the clip to the image drawing, so the ring is drawn
		// unclipped.
		canvas.drawColor(Color.WHITE);
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
		if(needCircle){
			canvas.drawCircle(w/2, h/2, radius-DensityUtils.dp2px(1), paint);
		}
	
		
		
	}
	/**
	 * @param need 是不是画圆
	 */
	public void drawCircle(boolean need){
		this.needCircle=need;
	}
	
}
