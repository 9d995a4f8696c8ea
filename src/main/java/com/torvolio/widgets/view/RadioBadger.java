/*
 * Extends a radio button so that it draws a small red dot near the top right whenever its badge
 * value is not zero. `setBadgerValue` stores the value, capped at 99, and asks for a redraw.
 * `onDraw` then paints the dot using the size cached in `onMeasure`, before the normal button
 * content is drawn.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

/**
 * 单选button的角标，有值时显示一个红点
 */
public class RadioBadger extends RadioButton {

	private final static String tag = RadioBadger.class.getSimpleName();
	private Paint paint;
	private int badgerValue = 0;
	private int viewWidth;
	private int viewHeight;

	public RadioBadger(Context context) {
		this(context, null);
	}

	public RadioBadger(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This makes sure `onDraw` is called so the dot can be painted.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DensityUtils.sp2px(8));
		final Drawable[] drawables = getCompoundDrawables();

		// Index 1 is the top compound drawable; it is sized to a 20dp square.
		if (null != drawables[1])
			drawables[1].setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
		post(new Runnable() {

			@Override
			public void run() {
				// The drawables are set again on the next UI pass; `setCompoundDrawables` uses
				// each drawable's current bounds, so the 20dp size applies.
				setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

			}
		});
		setPadding(getPaddingLeft(), getPaddingTop() + DensityUtils.dp2px(3), getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public void reset() {
		badgerValue = 0;
		this.postInvalidate();
	}

	/**
	 * The view only redraws when the value actually changes. Values above 99 are stored as 99 (150
	 * becomes 99), and negative values are kept and still show the dot.
	 */
	public void setBadgerValue(int value) {
		if (badgerValue != value) {
			XL.e(tag, "badgerValue " + badgerValue + " value " + value);
			badgerValue = value;
			if (value > 99)
				badgerValue = 99;
			this.postInvalidate();
		}
	}

	public int getBadgerValue() {
		return badgerValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (badgerValue != 0) {
			paint.setColor(Color.RED);
			// The dot is centred two-thirds of the way across; for example, a 90 px width gives x
			// = 90 - 30 = 60. It has a 4dp radius and sits 6dp down, and it is painted before
			// `super.onDraw`, so the button content draws on top of it.
			canvas.drawCircle(viewWidth - viewWidth / 3, DensityUtils.dp2px(6), DensityUtils.dp2px(4), paint);
			paint.setColor(Color.WHITE);
			FontMetrics fm = paint.getFontMetrics();
			float f = DensityUtils.dp2px(6) - (fm.top + fm.bottom) / 2;

		}
		super.onDraw(canvas);
	}

}
