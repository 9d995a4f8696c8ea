package com.torvolio.ui.activity.secretary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

/**
 * Shows the page of a notice (extra "url") inside the app, with the login cookie.
 */
public class NoticeWebViewActivity extends Activity {

	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity_web_view);
		web_view = (WebView) ViewFindUtils.findViewById(R.id.web_view, this);
		ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		String cookie = PipaApp.getHttpClient().getHttpConfig().getCookieString();
		if (EmptyUtils.isEmpty(cookie))
			cookie = SP.create().get("cookie");
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (!EmptyUtils.isEmpty(cookie))
			cm.setCookie(url, cookie);
		web_view.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (web_view.canGoBack())
			web_view.goBack();
		else
			super.onBackPressed();
	}
}
