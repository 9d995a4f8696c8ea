/*
 * Test screen built in code: a blue-backed "ShareTest" label centred in a LinearLayout, with no
 * layout resource. Tapping the label logs the tap and calls ShareUtils.showShare with this
 * activity.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.XL;
import com.torvolio.utils.share.ShareUtils;

public class ShareDemo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		TextView tv = new TextView(this);
		tv.setText("ShareTest");
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.parseColor("#00ade7"));
		l.addView(tv);
		setContentView(l);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XL.d("ShareDemo", "showShare");
				ShareUtils.showShare(ShareDemo.this);
			}
		});
	}

}
