/*
 * Draws its text itself, one character at a time, starting a new line whenever the next character
 * would reach the width inside the padding. It also sizes itself to the number of lines that the
 * same walk produces. The constructor reads a text colour from the customtv styleable. onMeasure
 * lets TextView measure first, then replaces the height with resetUnspefiedHeight and writes both
 * sizes back into the layout params. onDraw repeats the walk with the paint set to that colour.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

public class CustomTextView extends TextView {
	
	private Context context;
	private int color;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customtv);
		// When the attribute is absent the text is drawn grey.
		color = array.getColor(R.styleable.customtv_textColor, Color.parseColor("#959595"));
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		if (layout != null) {
			int height = resetUnspefiedHeight();
			int width = getMeasuredWidth();
			setMeasuredDimension(width, height);
			// Copies the measured size into the layout params as exact pixels, so later layout
			// passes keep this width and computed height.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/**
	 * 测量指定宽度的文本的行数和高度
	 * 
	 * @return
	 */
	private int resetUnspefiedHeight() {
		int view_width = getMeasuredWidth();
		view_width = view_width - getPaddingLeft() - getPaddingRight();
		String text = getText().toString();
		Paint paint = getPaint();
		paint.setTextSize(getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Non-empty text starts at one line, and each character that would reach the content width
		// opens another. Example: with a 100 px width and 30 px characters, the fourth gives 90 +
		// 30 >= 100, so lines becomes 2.
		int lines = text.length() > 0 ? 1 : 0;
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			float charWidth = paint.measureText(text, i, i + 1);
			if (width + charWidth >= view_width) {
				width = 0;
				lines++;
			}
			width += charWidth;
		}
		// Each line counts ascent plus descent with no extra leading. The vertical padding is
		// added once for the whole block.
		float real_unit_h = Math.abs(fm.ascent) + Math.abs(fm.descent);
		float real_h = lines * real_unit_h + getPaddingTop() + getPaddingBottom();
		return (int) real_h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		char[] chars = getText().toString().toCharArray();
		TextPaint paint = getPaint();
		paint.setColor(color);
		paint.setTextSize(getTextSize());
		float textSize = getTextSize();
		float view_width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		float width = 0;
		int line_index = 0;
		for (int i = 0; i < chars.length; i++) {
			float charWidth = paint.measureText(chars, i, 1);
			// Uses the same wrap test as resetUnspefiedHeight. super.onDraw is never called, so
			// only these characters appear. Baselines sit at (line_index + 1) * textSize, so with
			// size 40 the third line is drawn at y 120.
			if (width + charWidth < view_width) {
				canvas.drawText(chars, i, 1, width + getPaddingLeft(), (line_index + 1) * textSize, paint);
			} else {
				width = 0;
				line_index++;
				canvas.drawText(chars, i, 1, width + getPaddingLeft(), (line_index + 1) * textSize, paint);
			}
			width += charWidth;
		}
	}
}
