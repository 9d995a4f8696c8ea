/*
 * Draws an on/off switch: a rounded track filled white when off or blue when on, with a circular
 * knob. Releasing a touch starts a `Timer` task that moves the knob 2dp per tick toward the other
 * end. When the knob reaches an end, the task sets `isOpen`, stops the timer and posts the new
 * state to the listener on the UI thread. `circleRect` is created on the first draw and is then
 * changed by the timer thread, so an animation relies on the view having been drawn at least once.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvolio.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基本的toggleview
 */
public class ToggleView extends View{
	private boolean isOpen = false;
	private Paint paint = new Paint();
	private RectF circleRect;
	private Path path;

	public ToggleView(Context context) {
		this(context, null);
	}

	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtils.dp2px(1));
		
		path = new Path();
		
		// Software rendering is used so that `clipPath` in `onDraw` works on hardware-accelerated
		// platforms that lack support for it.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The switch flips on a touch release; a cancelled gesture and dragging have no effect.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		
		// Returning true keeps the whole gesture, which is needed for the `ACTION_UP` event to
		// arrive.
		return true;
	}

	private void toggle() {
		// A non-null timer means an animation is already running, so taps during it are ignored.
		if (timer == null) {
			timer = new Timer();
			TransTask task = new TransTask();
			// The task runs at once, then repeats with a period of `dp2px(5)` milliseconds.
			timer.schedule(task, 0, DensityUtils.dp2px(5));
		}

	}

	private ToggleListener listener;
	private Timer timer;

	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	private class TransTask extends TimerTask {

		private float delta;
		/**
		 * The size is taken when the task is created, with 1dp removed for the outline stroke.
		 */
		int width = getMeasuredWidth() - DensityUtils.dp2px(1);
		int height = getMeasuredHeight() - DensityUtils.dp2px(1);

		public TransTask() {
			// The direction is fixed for this run: rightward from off, leftward from on.
			if (!isOpen) {
				delta = DensityUtils.dp2px(2);
			} else {
				delta = -DensityUtils.dp2px(2);
			}
		}

		@Override
		public void run() {
			circleRect.left += delta;
			circleRect.right += delta;
			// The knob is clamped to its ends. For example, with width 200, height 100 and 5dp as
			// 10 px, the right end puts the knob at 110 to 190 and the left end at 10 to 90.
			if (circleRect.left >= width-height + DensityUtils.dp2px(5)) {
				circleRect.left = width-height + DensityUtils.dp2px(5);
				circleRect.right = width - DensityUtils.dp2px(5);
				isOpen = true;
			} else if (circleRect.left <= DensityUtils.dp2px(5)) {
				circleRect.left = DensityUtils.dp2px(5);
				circleRect.right = height - DensityUtils.dp2px(5);
				isOpen = false;
			}
			postInvalidate();
			// The run stops only when the knob sits exactly on an end, which the clamping above
			// guarantees once it gets there.
			if (circleRect.left == DensityUtils.dp2px(5) || circleRect.left == width-height + DensityUtils.dp2px(5)) {
				// This runs on the timer thread, so the listener is posted to the UI thread.
				timer.cancel();
				timer = null;
				if (listener != null) {
					final boolean open = isOpen;
					post(new Runnable() {
						@Override
						public void run() {
							listener.toggle(open);
						}
					});
				}
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth() - DensityUtils.dp2px(1);
		int height = getMeasuredHeight() - DensityUtils.dp2px(1);
		RectF leftRect = new RectF(DensityUtils.dp2px(1), DensityUtils.dp2px(1), height - DensityUtils.dp2px(1),
				height - DensityUtils.dp2px(1));
		RectF rightRect = new RectF(width - height + DensityUtils.dp2px(1), DensityUtils.dp2px(1), width,
				height - DensityUtils.dp2px(1));

		if (circleRect == null) {

			// The knob starts at the off end, inset 5dp inside the track's height.
			circleRect = new RectF(DensityUtils.dp2px(5), DensityUtils.dp2px(5), height - DensityUtils.dp2px(5), height-DensityUtils.dp2px(5));

		}
		
		path.reset();

		path.moveTo(width-height / 2 + DensityUtils.dp2px(1), DensityUtils.dp2px(1));

		// The left arc runs from the top down through the left side, and the right arc runs from
		// the bottom up through the right side; `arcTo` joins them with straight edges, forming a
		// pill shape.
		path.arcTo(leftRect, 270, -180);
		path.arcTo(rightRect, 90, -180);

		path.moveTo(height / 2 - DensityUtils.dp2px(1), height);
		
		// The track fill is clipped to the pill shape and the canvas restored afterwards, so the
		// outline and knob below are drawn without the clip.
		canvas.save();
		canvas.clipPath(path);
		
		if (!isOpen) {
			canvas.drawColor(0xFFFFFFFF);
		} else {
			canvas.drawColor(0xFF00ADE7);
		}
		
		canvas.restore();
		
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

		if (isOpen) {
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.FILL);
		} else {
			// When off, the style is still STROKE from the outline above, so the knob is drawn as
			// a grey ring rather than a filled circle.
			paint.setColor(Color.parseColor("#cccccc"));
		}
		canvas.drawOval(circleRect, paint);
		
	}

	/**
	 * Called on the UI thread with the final state once the knob stops.
	 */
	public static interface ToggleListener {
		public void toggle(boolean isOpen);
	}
}
