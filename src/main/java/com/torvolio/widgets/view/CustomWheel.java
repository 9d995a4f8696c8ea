/*
 * A vertical picker that draws a list of strings around a fixed centre slot, shrinking and fading
 * each entry with its distance from the middle. Dragging adds to mDistance. Past half a row
 * (LINE_MARGIN * minTextSize / 2) the list itself is rotated by one entry and mDistance is pulled
 * back a full row, so mCurrentPosition never moves while the entry under it changes. On release, a
 * WheelTask fires every 10 ms on the Timer thread and posts to handler. The handler either keeps
 * flinging for delayNums more rows or eases mDistance to zero, then stops the task and reports the
 * centred value. setData must run before touches or getCurrentValue.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torvolio.android.jobseeker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomWheel extends View {

	private Context context;
	private static final String Tag = CustomWheel.class.getSimpleName();

	private TextPaint txtPaint;
	private int OPTIONS_NUM = 5;// 控件中的选项数量
	private float maxTextSize;// 最大字体大小
	private float minTextSize;// 最小字体大小
	private int maxTextAlpha = 255;// 最大透明度
	private int minTextAlpha = 120;// 最小透明度
	private float LINE_MARGIN = 2f;// 行高的最小单位，最小行高为字体最小大小的两倍，即2f
	private float SPEED = 2;// 自动滚动的速度
	private List<String> datas;// 数据源
	private int viewWidth;
	private int viewHeight;
	private float mDistance;// 当前滚动的直线距离
	private int mCurrentPosition = 0;// 中间位置的下标值
	private float lastDownY;// 上次触屏时的y坐标
	private WheelTask mTask;
	private Timer timer;
	private OnChangeListener listener;// 监听器
	private VelocityTracker velocityTracker;// 速度追踪器
	private float velocityY;// 竖直速度
	private int delayNums;// 延迟刷新次数
	/**
	 * Created with no looper argument, so it runs on the thread that built the view. Each timer
	 * tick lands here, changes mDistance and triggers a redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (delayNums > 0) {
				// Steps SPEED * (delayNums + 1) px in the fling direction. With SPEED 2 and three
				// rows left, the step is 8 px, and it slows as rows are used up.
				mDistance += velocityY / Math.abs(velocityY) * SPEED * (delayNums + 1);
				if (mDistance > LINE_MARGIN * minTextSize / 2) {
					moveHeadToTail();
					mDistance = mDistance - LINE_MARGIN * minTextSize;
					delayNums--;
				} else if (mDistance < -LINE_MARGIN * minTextSize / 2) {
					moveTailToHead();
					mDistance = mDistance + LINE_MARGIN * minTextSize;
					delayNums--;
				}
			} else {// 自动调整为位于中间数字下方
				velocityY = 0;
				// Snaps to zero once within one step, so easing can't overshoot. Example:
				// mDistance 5 goes to 3, then 1, then 0, and the listener fires.
				if (Math.abs(mDistance) < SPEED) {
					mDistance = 0;
					if (mTask != null) {
						mTask.cancel();
						mTask = null;
					}
					if (listener != null) {
						listener.onChanged(getCurrentValue());
					}
				} else {
					mDistance = mDistance - mDistance / Math.abs(mDistance) * SPEED;
				}
			}
			invalidate();
		};
	};

	public CustomWheel(Context context) {
		this(context, null);
	}

	public CustomWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		txtPaint = new TextPaint();
		txtPaint.setColor(Color.BLACK);
		txtPaint.setTextAlign(Paint.Align.CENTER);
		timer = new Timer();
	}

	/**
	 * 设置数据源
	 * 
	 * @param datas
	 */
	public void setData(List<String> datas) {
		// The list is copied because the rotation helpers change it in place. The middle index (2
		// for five entries) becomes the fixed centre slot.
		this.datas = new ArrayList<String>(datas);
		mCurrentPosition = this.datas.size() / 2;
	}

	/**
	 * 获取当前位置的value值
	 * 
	 * @return
	 */
	public String getCurrentValue() {
		return datas.get(mCurrentPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Five options share the height. A 500 px view gives text sizes 100 and 50, so one row is
		// LINE_MARGIN * 50 = 100 px.
		maxTextSize = viewHeight / OPTIONS_NUM;
		minTextSize = maxTextSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCenterText(canvas);
		
		Drawable rectDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		// Draws the highlight band one maxTextSize tall, centred vertically, with +0.5f rounding
		// its edges.
		rectDrawable.setBounds(0, (int)(viewHeight/2 - maxTextSize/2f + 0.5f), viewWidth, (int)(viewHeight/2 + maxTextSize/2f + 0.5f));
		rectDrawable.draw(canvas);
	}

	private void drawCenterText(Canvas canvas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		float scale = getScale(maxTextSize, mDistance);
		float textSize = (maxTextSize - minTextSize) * scale + minTextSize;
		txtPaint.setTextSize(textSize);
		float alpha = (maxTextAlpha - minTextAlpha) * scale + minTextAlpha;
		txtPaint.setAlpha((int) alpha);
		Paint.FontMetrics fms = txtPaint.getFontMetrics();
		// Subtracting half of top plus bottom centres the glyphs vertically on viewHeight / 2
		// shifted by the drag offset.
		float baseLine = viewHeight / 2 + mDistance - (fms.bottom + fms.top) / 2;
		canvas.drawText(datas.get(mCurrentPosition), viewWidth / 2, baseLine, txtPaint);
		// Entries after the centre are drawn above it (type -1), and entries before it below (type
		// 1).
		for (int i = 1; mCurrentPosition + i < datas.size(); i++) {
			drawOtherText(canvas, i, -1);
		}
		for (int i = 1; mCurrentPosition - i >= 0; i++) {
			drawOtherText(canvas, i, 1);
		}
	}

	/**
	 * 计算中间以外各个选项的大小，透明度等并绘制
	 */
	private void drawOtherText(Canvas canvas, int position, int type) {
		// Example: with 100 px rows, position 1, type -1 and mDistance 30, distance is 70. The
		// entry sits 70 px above centre, having moved down with the drag.
		float distance = LINE_MARGIN * minTextSize * position + type * mDistance;
		float scale = getScale(maxTextSize, distance);
		float textSize = (maxTextSize - minTextSize) * scale + minTextSize;
		txtPaint.setTextSize(textSize);
		float alpha = (maxTextAlpha - minTextAlpha) * scale + minTextAlpha;
		txtPaint.setAlpha((int) alpha);
		Paint.FontMetrics fms = txtPaint.getFontMetrics();
		float baseLine = viewHeight / 2 + type * distance - (fms.bottom + fms.top) / 2;
		canvas.drawText(datas.get(mCurrentPosition - position * type), viewWidth / 2, baseLine, txtPaint);
	}

	/**
	 * 根据当前的x值获取文字大小的缩放比例
	 * 
	 * @param maxSize
	 * @param x
	 * @return
	 */
	private float getScale(float maxSize, float x) {
		// Example with maxSize 100 and x 100: 1 - (100/120)^2 is about 0.31, giving text near 65
		// px. Any x of 120 or more clamps to 0, giving the minimum size and alpha 120.
		float scale = (float) (1 - Math.pow(x / (1.2f * maxSize), 2));
		if (scale < 0) {
			scale = 0;
		}
		return scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data the gesture is still consumed, so nothing underneath receives it.
		if (datas == null || datas.isEmpty()) {
			return true;
		}
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doOnDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			doOnMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			doOnUp(event);
			break;
		}
		return true;
	}

	private void doOnDown(MotionEvent event) {
		// 取消动画
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		// Cancelling the settle task lets the finger take over from the current offset instead of
		// it being eased away.
		lastDownY = event.getY();
	}

	private void doOnMove(MotionEvent event) {
		// Only one row shift happens per move event. A 250 px offset with 100 px rows drops to 150
		// and shifts again on the next event.
		mDistance = mDistance + event.getY() - lastDownY;
		// 向下滑动，顶部数字移到尾部
		if (mDistance > LINE_MARGIN * minTextSize / 2) {
			moveHeadToTail();
			mDistance -= LINE_MARGIN * minTextSize;
		}
		// 向上滑动，尾部数字移到头部
		else if (mDistance < -LINE_MARGIN * minTextSize / 2) {
			moveTailToHead();
			mDistance += LINE_MARGIN * minTextSize;
		}
		lastDownY = event.getY();
		invalidate();
	}

	private void doOnUp(MotionEvent event) {
		velocityTracker.computeCurrentVelocity(1000);
		velocityY = velocityTracker.getYVelocity();
		// A fling needs more than 1000 px/s in the same direction as the current offset. It then
		// carries the wheel three extra rows.
		if (Math.abs(velocityY) > 1000 && velocityY / mDistance > 0) {
			delayNums = 3;
		} else {
			delayNums = 0;
		}
		// Java's remainder keeps the sign, so 130 becomes 30 and -130 becomes -30 with 100 px
		// text.
		mDistance = mDistance % maxTextSize;
		// Keeps a single running task. The Timer is rebuilt if onDetachedFromWindow cancelled it.
		if (mTask == null) {
			if (timer == null) {
				timer = new Timer();
			}
			mTask = new WheelTask(handler);
			timer.schedule(mTask, 0, 10);
		}
	}

	/**
	 * 将第一个元素移到末尾
	 */
	private void moveHeadToTail() {
		// Rotating left brings the entry that was just above the centre (index mCurrentPosition +
		// 1) into the centre, matching content moving down a row.
		String temp = datas.get(0);
		datas.remove(0);
		datas.add(temp);
	}

	/**
	 * 将最后一个元素移到第一个位置
	 */
	private void moveTailToHead() {
		String temp = datas.get(datas.size() - 1);
		datas.remove(datas.size() - 1);
		datas.add(0, temp);
	}

	public void setCurrenItem(int index) {
		this.mCurrentPosition = index;
		invalidate();
	}

	public void setCurrentValue(String value) {
		// Looks the value up in the list's current, rotated order.
		this.mCurrentPosition = this.datas.indexOf(value);
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mTask = null;
		// Drops ticks that were already posted before the timer stopped.
		handler.removeCallbacksAndMessages(null);
	}

	public interface OnChangeListener {
		void onChanged(String value);
	}

	/**
	 * 滑动任务，滑动停止后自动滑动至靠近中间的位置
	 */
	private class WheelTask extends TimerTask {
		private Handler handler;

		public WheelTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// The tick runs on the Timer thread, so it only sends a message and leaves all state
			// changes to the handler.
			handler.obtainMessage().sendToTarget();
		}
	}
}
