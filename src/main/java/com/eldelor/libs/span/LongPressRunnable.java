/*
 * Delayed task that fires the pressed span's long click, unless the shared movement method was
 * cancelled or has released the span meanwhile.
 */
package com.eldelor.libs.span;

import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

final class LongPressRunnable implements Runnable {
	private final Spannable spannable;
	private final TextView view;
	private TouchableMovementMethod movementMethod;

	LongPressRunnable(TouchableMovementMethod movementMethod,TextView view, Spannable spannable) {
		this.movementMethod = movementMethod;
		this.view = view;
		this.spannable = spannable;

	}

	@Override
	public final void run() {
		if (!movementMethod.cancelled && movementMethod.pressedSpan != null) {
			movementMethod.pressedSpan.onLongClick(view, spannable.toString());
			movementMethod.pressedSpan.onPressedUp();
			// Clearing the span makes the following ACTION_UP take its mismatch branch, so no
			// click follows a long click.
			movementMethod.pressedSpan = null;
			Selection.removeSelection(spannable);
		}
	}
}
