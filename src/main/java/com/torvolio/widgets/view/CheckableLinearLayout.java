/*
 * A LinearLayout that implements Checkable, so list choice modes can mark it checked. It stores
 * the flag and reports each setChecked call to an optional listener.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean isChecked = false;

    public interface onCheckedChanged{
        void onCheckedChanged(View view, boolean isChecked);
    }
    private onCheckedChanged listener;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }


    public void setonCheckedChangedListener(onCheckedChanged listener){
        this.listener = listener;
    }

    /**
     * The listener is told on every call, even when the value has not changed, so it must handle
     * repeated identical notifications.
     */
    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        if(listener != null){
            listener.onCheckedChanged(this, checked);
        }
    }


    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
    }

}
