/*
 * A vertical index bar of an up arrow, A–Z and #, drawn as equal rows filling the view's height,
 * that reports the key under the finger. dispatchTouchEvent sends each down or move to touchEvent.
 * touchEvent clamps the row, pops KeyDialog for letters and notifies the onTouch callback. Up does
 * the same, then starts freshTimer to clear the highlight after 500 ms; any new touch cancels it
 * first. KeyDialog restarts its own 500 ms dismissal on every show.
 */
package com.torvolio.widgets.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class KeysVieWithOut extends Button {

	private static final String tag = KeysVieWithOut.class.getSimpleName();
	private TextPaint textPaint;
	private Paint circlePaint;
	private int viewWidth;
	private int viewHeight;
	/**
	 * -1 means no row is highlighted. onDraw compares each key's index against it.
	 */
	private int selectedIndex = -1;
	private float textSize;
	private KeyDialog keyDialog;
	private Timer freshTimer;
	private boolean isShow = true;
	private onTouch onTouch;

	private ArrayList<String> keys = new ArrayList<String>();

	public KeysVieWithOut(Context context) {
		this(context, null);
	}

	public KeysVieWithOut(Context context, AttributeSet attrs) {
		super(context, attrs);
		Collections.addAll(keys, new String[] { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" });

		keyDialog = new KeyDialog(context);

		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#00ace6"));

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.parseColor("#d9d9d9"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		// Row height and text size are both viewHeight / 28 in integer division, so 560 px gives
		// 20 px rows.
		textPaint.setTextSize(viewHeight / keys.size());
		textSize = viewHeight / keys.size();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event);
			break;
		}
		invalidate();
		// The event still goes through Button's own dispatch, so its pressed state and click
		// handling run too.
		return super.dispatchTouchEvent(event);
	}

	private void touchEvent(MotionEvent event) {
		if (freshTimer != null) {
			freshTimer.cancel();
			freshTimer = null;
		}

		float x = event.getX();
		float y = event.getY();

		// Truncates y to a row. With 20px rows, y=45 gives (int)2.25 = 2, which is "B". The result is
		// clamped so out-of-bounds drags select the first or last key.
		selectedIndex = (int) (y / textSize);

		if (selectedIndex < 0) {
			selectedIndex = 0;
		} else if (selectedIndex > keys.size() - 1) {
			selectedIndex = keys.size() - 1;
		}

		if (isShow) {
			// The arrow and # never open the dialog, but they are still reported through onTouch.
			if (!(keys.get(selectedIndex).equals("#") || keys.get(selectedIndex).equals("↑"))) {
				keyDialog.setKeyName(keys.get(selectedIndex));
				keyDialog.show();
			}
		}
		
		if(onTouch != null) {
			onTouch.onTouch(keys.get(selectedIndex));
		}
	}

	public void setOnTouch(onTouch onTouch){
		this.onTouch = onTouch; 
 	}
	
	private void touchUp(MotionEvent event) {
		touchEvent(event);
		freshTimer = new Timer();
		freshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, hence postInvalidate rather than invalidate.
				selectedIndex = -1;
				if (freshTimer != null) {
					KeysVieWithOut.this.postInvalidate();

					freshTimer.cancel();
					freshTimer = null;
				}
			}
		}, 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);

		float startY = 0;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (String key : keys) {
			// startY grows before drawing, so each row's baseline is its bottom edge. With 20 px
			// rows, "A" is drawn at y 40.
			startY += textSize;
			// indexOf finds the first equal string, and the keys are distinct, so each row matches
			// its own index.
			if (keys.indexOf(key) == selectedIndex) {
				float cx = viewWidth / 2;
				// Centres the circle half a row above the baseline, nudged by an eighth of the
				// font's top plus bottom. # gets no circle.
				float cy = startY - textSize / 2 - (fm.top + fm.bottom) / 8;
				if (!key.equals("#")) {
					canvas.drawCircle(cx, cy, textSize / 2, circlePaint);
				}
			}
			canvas.drawText(key, viewWidth / 2, startY, textPaint);
		}
	}

	public interface onTouch {
		void onTouch(String key);
	}

	private class KeyDialog extends Dialog {

		private LinearLayout root;
		private TextView tvKey;
		private GradientDrawable bgKey;
		private Timer dismissTimer;

		public KeyDialog(Context context) {
			super(context);
			getWindow().setGravity(Gravity.CENTER);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// requestFeature has to come before setContentView, which init calls.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// A non-focusable window does not take input focus. Touches outside it reach the
			// windows behind, so dragging on the bar keeps working while the dialog shows.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			setCancelable(false);
			setCanceledOnTouchOutside(false);

			init(context);
		}

		private void init(Context context) {
			root = new LinearLayout(context);
			tvKey = new TextView(context);
			tvKey.setTextSize(20);
			tvKey.setTextColor(Color.WHITE);
			tvKey.setGravity(Gravity.CENTER);

			bgKey = new GradientDrawable();
			bgKey.setShape(GradientDrawable.OVAL);
			bgKey.setBounds(0, 0, 100, 100);
			bgKey.setColor(Color.parseColor("#049ff1"));
			tvKey.setBackgroundDrawable(bgKey);

			LinearLayout.LayoutParams key_params = new LinearLayout.LayoutParams(100, 100);
			root.addView(tvKey, key_params);

			setContentView(root);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// A dim amount of zero leaves the screen behind the bubble undimmed.
			params.dimAmount = 0.0f;
			getWindow().setAttributes(params);
		}

		public void setKeyName(String key) {

			tvKey.setText(key);
		}

		@Override
		public void show() {
			super.show();
			// Cancelling the previous countdown means repeated shows extend the display instead of
			// an earlier timer closing it early.
			if (dismissTimer != null) {
				dismissTimer.cancel();
				dismissTimer = null;
			}
			dismissTimer = new Timer();
			dismissTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					dismiss();
					if (dismissTimer != null) {
						dismissTimer.cancel();
						dismissTimer = null;
					}
				}
			}, 500);
		}

	}
}
