/*
 * Routes touches on a TextView to the TouchableSpan under the finger. A press highlights the span
 * and may schedule a 600 ms long press, lifting on the same span clicks it, and moving off it or a
 * cancel releases it. One shared instance holds pressedSpan, cancelled and the handler, and
 * LongPressRunnable also reads and clears that state.
 */
package com.eldelor.libs.span;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A custom {@link MovementMethod} that allows spanned regions of text to
 * respond to touch events.
 */
public class TouchableMovementMethod extends LinkMovementMethod {
	private static TouchableMovementMethod instance;

	/**
	 * Bound to the Looper of the thread that constructs the instance; because it is shared,
	 * clearing it drops a long press pending for any widget.
	 */
	private Handler handler = new Handler();
	TouchableSpan pressedSpan;
	boolean cancelled = false;

	/**
	 * Maps the touch to layout coordinates (for example x 50 with left padding 10 and scroll 0
	 * gives 40), then to a character offset, and returns the first TouchableSpan covering it or
	 * null.
	 */
	private static TouchableSpan findSpanAt(TextView widget, Spannable buffer,
			MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		TouchableSpan[] links = buffer.getSpans(off, off, TouchableSpan.class);
		return links.length == 0 ? null : links[0];
	}

	public static MovementMethod getInstance() {
		return getInstance_2();
	}

	public static TouchableMovementMethod getInstance_2() {
		if (instance == null)
			instance = new TouchableMovementMethod();
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			pressedSpan = findSpanAt(widget, buffer, event);
			if (pressedSpan != null) {
				pressedSpan.onPressed();
				Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
						buffer.getSpanEnd(pressedSpan));
				
				cancelled = false;
				// Drops any long press still queued from an earlier touch before scheduling a new
				// one.
				handler.removeCallbacksAndMessages(null);
				if(pressedSpan.shouldPerfomLongClick()){
					handler.postDelayed(new LongPressRunnable(this,widget,buffer), 600);
					
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			TouchableSpan touchedSpan = findSpanAt(widget, buffer, event);
			// Lifting on a different span, or on none, releases the pressed span without clicking.
			if (touchedSpan != pressedSpan) {
				if (pressedSpan == null) {
					Selection.removeSelection(buffer);
				} else {
					pressedSpan.onPressedUp();
					Selection.removeSelection(buffer);
				}
			} else if (pressedSpan != null) {
				pressedSpan.onPressedUp();
				Selection.removeSelection(buffer);
				if(pressedSpan.shouldPeformClick()){
					pressedSpan.onClick(widget, buffer.toString());
				}
				
				pressedSpan = null;
				cancelled = true;
			} else {
				Selection.removeSelection(buffer);
			}
			handler.removeCallbacksAndMessages(null);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			TouchableSpan touchedSpan = findSpanAt(widget, buffer, event);
			if (touchedSpan != pressedSpan) {
				cancelled = true;
				if (pressedSpan != null) {
					pressedSpan.onPressedUp();
					Selection.removeSelection(buffer);
					pressedSpan = null;
					handler.removeCallbacksAndMessages(null);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (pressedSpan != null) {
				pressedSpan.onPressedUp();
				Selection.removeSelection(buffer);
				pressedSpan = null;
				cancelled = true;
			} else {
				Selection.removeSelection(buffer);
			}
			handler.removeCallbacksAndMessages(null);
			break;
		}
		default:
			break;
		}
		// Every event is consumed, and the superclass handler is never called.
		return true;
	}
	

}
