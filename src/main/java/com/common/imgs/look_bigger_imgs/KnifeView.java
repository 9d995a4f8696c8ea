/*
 * Draws a crop-style overlay: a thin white rectangle inset from the view's edges, with translucent
 * dark bands covering the area around it. The inset margins are worked out lazily on the first
 * draw, 10% of the width on each side and 25% of the height above and below. Each setDistTo*
 * setter sets the margins back to -1 so the next onDraw works them out again from the current
 * size. knifeFrameWidth and knifeFrameHeight give the inner size of the frame, with the stroke
 * removed.
 */
package com.common.imgs.look_bigger_imgs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class KnifeView extends View{

	public KnifeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	public KnifeView(Context context) {
		this(context, null);
	}
	
	void initWidgets(){
		// Stroke width truncates to whole pixels; at density 3 the 1 dp line is 3 px.
		knifeStrokeWidth = dp2px(1);
		
		knifeColor = Color.WHITE;
		knifePaint = new Paint();
		knifePaint.setStrokeWidth(knifeStrokeWidth);
		knifePaint.setColor(knifeColor);

		backColor = Color.parseColor("#b0000000");
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(backColor);
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		// The -1 sentinel defers the margins until the view has a real size. For a 1080x1920 view
		// this gives left and right margins of 108 and top and bottom margins of 480.
		if(knifeTopMargin == -1)initMarginParams();
		drawKnifeFrame(canvas);
		drawFrameLeftParts(canvas);
	}
	
	/**
	 * 设置边框区距离标题栏的距离
	 * @param dist
	 */
	public void setDistToTitleBar(int dist){
		distToTitleBar = dist;
		knifeTopMargin = -1;
		knifeBottomMargin = -1;
		knifeLeftMargin = -1;
		knifeRightMargin = -1;
	}
	
	/**
	 * 设置边框区距离底部栏的距离
	 * @param dist
	 */
	public void setDistToBottomBar(int dist){
		distToBottomBar = dist;
		knifeTopMargin = -1;
		knifeBottomMargin = -1;
		knifeLeftMargin = -1;
		knifeRightMargin = -1;
	}
	
	/**
	 * 设置边框区距离左边的距离
	 * @param dist
	 */
	public void setDistToLeftBar(int dist){
		distToLeftBar = dist;
		knifeTopMargin = -1;
		knifeBottomMargin = -1;
		knifeLeftMargin = -1;
		knifeRightMargin = -1;
	}
	
	/**
	 * 设置边框区距离右边的距离
	 * @param dist
	 */
	public void setDistToRightBar(int dist){
		distToRightBar = dist;
		knifeTopMargin = -1;
		knifeBottomMargin = -1;
		knifeLeftMargin = -1;
		knifeRightMargin = -1;
	}
	
	/**
	 * Style and colour are set on each call because the second drawRect leaves the shared paint in
	 * FILL with a transparent colour.
	 */
	void drawKnifeFrame(Canvas canvas){
		knifePaint.setStyle(Paint.Style.STROKE);
		knifePaint.setColor(knifeColor);
		canvas.drawRect(knifeLeftMargin, knifeTopMargin, getWidth() - knifeRightMargin, getHeight() - knifeBottomMargin, knifePaint);
		knifePaint.setStyle(Paint.Style.FILL);
		knifePaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(knifeLeftMargin, knifeTopMargin, getWidth() - knifeRightMargin, getHeight() - knifeBottomMargin, knifePaint);
	}
	
	/**
	 * The four bands (left strip, right strip, then the top and bottom pieces between them) touch
	 * without overlapping, so the dimming alpha is never applied twice. With 1080x1920 and zero
	 * distances: left (0,0,108,1920), right (972,0,1080,1920), top (108,0,972,480), bottom
	 * (108,1440,972,1920).
	 */
	void drawFrameLeftParts(Canvas canvas){
		canvas.drawRect(distToLeftBar, distToTitleBar, knifeLeftMargin, getHeight() - distToBottomBar, backPaint);
		canvas.drawRect(getWidth() - knifeRightMargin, distToTitleBar, getWidth() - distToRightBar, getHeight() - distToBottomBar, backPaint);
		canvas.drawRect(knifeLeftMargin, distToTitleBar, getWidth() - knifeRightMargin, knifeTopMargin, backPaint);
		canvas.drawRect(knifeLeftMargin, getHeight() - knifeBottomMargin, getWidth() - knifeRightMargin, getHeight() - distToBottomBar, backPaint);
	}
	
	void initMarginParams(){
        int width = getWidth();
        int height = getHeight();
        knifeLeftMargin = knifeRightMargin = (int) (width * 0.1);
        knifeTopMargin = knifeBottomMargin = (int) (height * 0.25);
	}
	
	/**
	 * Uses the measured size and subtracts the stroke on both sides: 1080 - 108 - 108 - 3*2 = 858.
	 * Before the first draw the margins are still -1, so the result does not reflect the frame.
	 */
	int knifeFrameWidth(){
        return getMeasuredWidth() - knifeLeftMargin - knifeRightMargin - knifeStrokeWidth * 2;
    }
	
	int knifeFrameHeight(){
        return getMeasuredHeight() - knifeTopMargin - knifeBottomMargin - knifeStrokeWidth * 2;
    }
	
	/**
	 * The cast truncates, so at density 2.75 one dp becomes 2 px.
	 */
	int dp2px(int dp){
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}
	
	/**
	 * -1 means "not yet computed"; onDraw recomputes while top is -1.
	 */
	int knifeTopMargin = -1;
	int knifeBottomMargin = -1;
	int knifeLeftMargin = -1;
	int knifeRightMargin = -1;
    int distToTitleBar = 0;
    int distToBottomBar = 0;
    int distToLeftBar = 0;
    int distToRightBar = 0;
	int knifeStrokeWidth;
	int knifeColor;
    Paint knifePaint;
    int backColor;
    Paint backPaint;
}
