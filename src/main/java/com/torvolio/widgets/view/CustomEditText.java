package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torvolio.android.jobseeker.R;

/**
 * EditText with a right-hand button: a clear button (clear_func, on by default) shown while the
 * field is focused and not empty, or a show-password eye (show_func). A right drawable set by the
 * caller becomes the clear button.
 */
public class CustomEditText extends EditText {

	private boolean clearable = true;
	private boolean showFunc = false;
	private boolean passwordShown = false;
	private Drawable clearIcon;
	private Drawable eyeIcon;
	private Drawable eyeClickIcon;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customedt);
		clearable = array.getBoolean(R.styleable.customedt_clear_func, true);
		showFunc = array.getBoolean(R.styleable.customedt_show_func, false);
		array.recycle();

		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = bounded(R.drawable.edt_delete);
		}
		if (showFunc) {
			eyeIcon = bounded(R.drawable.eye);
			eyeClickIcon = bounded(R.drawable.eye_click);
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateIcon();
			}
		});
		updateIcon();
	}

	private Drawable bounded(int resId) {
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	public void setClearable(boolean clearable) {
		this.clearable = clearable;
		updateIcon();
	}

	public void addTextWatcher(TextWatcher watcher) {
		addTextChangedListener(watcher);
	}

	private void updateIcon() {
		Drawable[] ds = getCompoundDrawables();
		Drawable right;
		if (showFunc) {
			right = passwordShown ? eyeClickIcon : eyeIcon;
		} else if (clearable) {
			if (ds[2] != null && ds[2] != clearIcon) {
				clearIcon = ds[2];
			}
			right = isFocused() && length() > 0 ? clearIcon : null;
		} else {
			return;
		}
		if (right != ds[2]) {
			setCompoundDrawables(ds[0], ds[1], right, ds[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		if (right != null && isEnabled() && (showFunc || clearable)
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (showFunc) {
					passwordShown = !passwordShown;
					setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
							: PasswordTransformationMethod.getInstance());
					setSelection(length());
					updateIcon();
				} else {
					setText("");
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
