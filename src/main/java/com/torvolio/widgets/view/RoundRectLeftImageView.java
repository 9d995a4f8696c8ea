package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;

/**
 * ImageView clipped to a rectangle whose chosen corners are rounded (roundWidth x roundHeight).
 * setBoolean takes the flags in the order top-left, top-right, bottom-left, bottom-right; all four
 * are rounded until it is called.
 */
public class RoundRectLeftImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private boolean[] corners = { true, true, true, true };
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundRectLeftImageView(Context context) {
		this(context, null);
	}

	public RoundRectLeftImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = array.getDimension(R.styleable.RoundAngleImageView_roundWidth, dp2px(5));
		roundHeight = array.getDimension(R.styleable.RoundAngleImageView_roundHeight, dp2px(5));
		array.recycle();
	}

	public void setBoolean(boolean[] corners) {
		this.corners = corners;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float[] radii = new float[8];
		// Path radii run top-left, top-right, bottom-right, bottom-left.
		int[] order = { 0, 1, 3, 2 };
		for (int i = 0; i < 4; i++) {
			if (corners[order[i]]) {
				radii[i * 2] = roundWidth;
				radii[i * 2 + 1] = roundHeight;
			}
		}
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radii, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}

	private int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
