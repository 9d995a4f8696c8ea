/*
 * Displays the bundled About.html in a WebView, with a back button that finishes the activity. It
 * reports page start and end, plus resume and pause, to MobclickAgent under this screen's name.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class AgreementActivity extends Activity{
	private TextView tv_back;
	private WebView wv_agreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_text);
		tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		wv_agreement = (WebView) ViewFindUtils.findViewById(R.id.wv_agreement, this);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		wv_agreement.loadUrl("file:///android_asset/About.html");
		PipaApp.registerActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same name, so each visit to the page
		// is timed as a pair.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_agreement_activity));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_agreement_activity));
		MobclickAgent.onPause(this);
	}
}
