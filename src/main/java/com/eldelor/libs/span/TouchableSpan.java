package com.eldelor.libs.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

/**
 * A {@link CharacterStyle} for spanned regions of text that
 * respond to touch events.
 */
public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {
	/**
	 * The movement method toggles this flag, and updateDrawState reads it. Being an
	 * UpdateAppearance lets the colour change redraw without a relayout.
	 */
	private boolean pressed = false;
	private int normalTextColor, pressedTextColor,
			normalBgColor,pressedBgColor;
	private Object tag;
	private boolean underlineText = false;
	private boolean longClickable = false;
	/**
	 * Clicks are on by default and long clicks are off. A long press is only scheduled when
	 * longClickable is true.
	 */
	private boolean clickable = true;

	/**
	 * @param normalTextColor
	 *            the color of the text in the normal state
	 * @param pressedTextColor
	 *            the color of the text in the pressed state
	 * @param normalBgColor
	 *            the color of the background in the normal state
	 * @param pressedBgColor
	 *            the color of the background in the pressed state
	 */
	public TouchableSpan(int normalTextColor, int pressedTextColor,
			int normalBgColor, int pressedBgColor) {
		this.pressedTextColor = pressedTextColor;
		this.normalTextColor = normalTextColor;
		this.pressedBgColor = pressedBgColor;
		this.normalBgColor = normalBgColor;
	}

	/**
	 * Override this to handle onClick
	 * 
	 * @param widget
	 * @param text
	 */
	public abstract void onClick(View widget, String text);
	/**
	 * Called by LongPressRunnable after a 600 ms hold. The text passed is the whole buffer, not
	 * only the span's range.
	 */
	public abstract void onLongClick(View widget, String text);

	public final Object getTag() {
		return tag;
	}

	public final boolean isUnderlineText() {
		return underlineText;
	}

	public void onPressed() {
		pressed = true;
	}

	public void onPressedUp() {
		pressed = false;
	}

	public final void setShouldPeformClick(boolean enable){
		this.clickable = enable;
	}
	
	public final void setShouldPeformLongClick(boolean enable){
		this.longClickable = enable;
	}
	
	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void setUnderlineText(boolean underlineText) {
		this.underlineText = underlineText;
	}
	
	public final boolean shouldPeformClick(){
		return this.clickable;
	}
	
	public final boolean shouldPerfomLongClick(){
		return this.longClickable;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// Each state picks its own text and background colour, as packed ints.
		paint.setColor(pressed ? pressedTextColor : normalTextColor);
		paint.bgColor = pressed ? pressedBgColor : normalBgColor;
		paint.setUnderlineText(underlineText);
	}
}
