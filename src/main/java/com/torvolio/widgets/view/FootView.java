/*
 * A 10 dp tall, full-width strip with a light grey background, given AbsListView layout params for
 * use inside a list. setColor replaces that background.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.torvolio.utils.DensityUtils;

public class FootView extends View {

	public FootView(Context context) {
		super(context);
		init();
	}

	private void init() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10));
		setLayoutParams(lp);
		setBackgroundColor(Color.parseColor("#f3f4f5"));
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}
}
