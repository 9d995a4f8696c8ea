package com.torvolio.ui.activity.jobchoose.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of the job category index.
 */
public class MyGridView extends com.torvolio.widgets.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
