/*
 * Extends TextView so a caller can cancel exactly one upcoming click. It registers itself as the
 * click listener and keeps the caller's listener to call on later clicks. preventNextClick sets a
 * flag that the next click consumes. Touches also go first to the movement method, and the view
 * always reports having no focus.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class PreventableTextView  extends TextView implements View.OnClickListener {

    private OnClickListener mClickListener;

    private boolean preventNextClick;

    public PreventableTextView(Context context) {
        super(context);
    }

    public PreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Lets the movement method, e.g. for link spans, see the touch before the normal click
        // handling in super; it casts the text to Spannable.
        if (getMovementMethod() != null)
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);

        return super.onTouchEvent(event);

    }

    /**
     * Causes the next generated click event to be ignored.
     */
    public void preventNextClick() {
        preventNextClick = true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
        // The view routes clicks through its own onClick, which decides whether to pass them on.
        super.setOnClickListener(this);
    }

    @Override
    public boolean hasFocus() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (preventNextClick) {
            // Clearing the flag inside the swallowed click limits suppression to one click.
            preventNextClick = false;
        } else if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

}
