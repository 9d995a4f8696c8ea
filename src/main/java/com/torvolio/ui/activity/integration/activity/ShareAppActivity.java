/*
 * Shows a web page about the app in a JavaScript-enabled WebView, lets the user share the app, and
 * reports a successful share to the server. onCreate reads the launch flag, builds the WebView and
 * buttons, then sizes the loading dialog. The share button registers this activity as the static
 * ShareActivity.shareCallback, copies the launcher icon to the cache and starts ShareActivity.
 * onShareSuccess posts a "dotask" record and clears that callback. When the post succeeds and the
 * flag is 1007, the activity returns RESULT_OK and finishes.
 */
package com.torvolio.ui.activity.integration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.updatebean.UpdateTip;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.integration.data.KeyData;
import com.torvolio.ui.activity.integration.logic.ShareCallback;
import com.torvolio.ui.update.UpdateManager;
import com.melnofen.share.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享APP的 h5 页面
 */
public class ShareAppActivity extends Activity implements View.OnClickListener, ShareCallback {

	WebView webvie_content;

	View tv_back;
	View tv_share;

	/**
	 * Read from the KeyData.SHARE_APP_ACTIVITY extra and 0 when absent; only the value 1007 makes
	 * a successful share close this screen with RESULT_OK.
	 */
	int flag = 0;

	ZeusLoadView appLoadView;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareapp);
		context = this;

		initIntentData();
		PipaApp.registerActivity(this);
		// initWidgets must run before addListeners, because it assigns tv_share and tv_back, which
		// addListeners dereferences.
		initWidgets();
		addListeners();

		appLoadView = new ZeusLoadView(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WindowManager.LayoutParams params1 = appLoadView.getWindow().getAttributes();
		// The dialog is 61.8% of the screen width, truncated by the int cast: a 1080 px wide
		// screen gives 1080 * 0.618 = 667.44, so 667 px.
		params1.width = (int) (dm.widthPixels * 0.618f);
		appLoadView.getWindow().setAttributes(params1);
	}

	private void initIntentData() {
		flag = getIntent().getIntExtra(KeyData.SHARE_APP_ACTIVITY, 0);
	}

	void initWidgets() {

		webvie_content = (WebView) findViewById(R.id.webvie_content);
		WebSettings settings = webvie_content.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		webvie_content.setWebViewClient(new MyWebViewClient());
		tv_share = findViewById(R.id.tv_share);
		tv_back = findViewById(R.id.tv_back);
		String url = Constant.getNetTYpe() + "/mobile/app.php?fromtype=app";
		webvie_content.loadUrl(url);

	}

	void addListeners() {
		tv_share.setOnClickListener(this);
		tv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back: {
			Log.e("Tag", "back");
			this.onBackPressed();
			break;
		}
		case R.id.tv_share: {
			onSharePressed();
			break;
		}
		default:
			break;
		}

	}

	void onSharePressed() {

		// The callback is set before ShareActivity starts, so it is in place when the share
		// completes; onShareSuccess sets it back to null.
		ShareActivity.shareCallback = this;

		JobIntro sjib = new JobIntro();
		sjib.content_url = "https://www.jobapp.example/mobile/app.php";
		sjib.content = "不论你是求职者还是招聘方，只需一步，求职招聘从此轻松从容!";
		// img_path is null when copying the icon fails.
		sjib.img_path = copyLauncherLogo();

		Intent intent1 = new Intent(this, ShareActivity.class);
		intent1.putExtra("sharetitle", "下载枇杷派APP，招聘求职，一触即达！");
		intent1.putExtra("sharetype", "分享APP到: ");
		intent1.putExtra("shareJob", sjib);

		startActivity(intent1);
	}

	/**
	 * Copies the ic_launcher.png asset to launcher.png in the cache directory and returns that
	 * file's absolute path, or null on any IOException. FileOutputStream truncates an existing
	 * file, so each call rewrites the copy.
	 */
	String copyLauncherLogo() {
		String copyPath = null;
		try {
			InputStream is = getAssets().open("ic_launcher.png");
			File outFile = new File(getCacheDir(), "launcher.png");
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(outFile);

			byte[] buffer = new byte[2048];
			int len = 0;
			// read returns -1 at end of stream; only len bytes are written, because the last chunk
			// usually fills only part of the 2048-byte buffer.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			copyPath = outFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyPath;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("Magic", "share_app_url=" + url);
			// Only this exact http URL runs the update check instead of a download; any other URL,
			// including an https form or one with a query, is loaded in this same WebView.
			// Returning true tells the WebView the load was handled here.
			if ("http://www.jobapp.example/mobile/android/app.apk".equals(url)) {

				UpdateManager.checkServerUpdateInfo(ShareAppActivity.this, false, new UpdateManager.Callback() {

					@Override
					public void onUpdateCheckCallback(UpdateTip data) {

						// The toast appears only when no update is needed.
						if (!UpdateManager.isNeedUpdate(data)) {
							Toast.makeText(ShareAppActivity.this.context, "当前已是最新版本", 500).show();
						}

					}
				});
			} else {
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default implementation cancels the load
			super.onReceivedSslError(view, handler, error);
		}

	}

	@Override
	public void onShareSuccess() {

		// Clearing the static field afterwards stops ShareActivity from holding this activity
		// after the share.
		postShareSuccess();
		ShareActivity.shareCallback = null;
	}

	void postShareSuccess() {

		String url = Constant.URL.BaseUrl + "dotask";
		HttpParams params = new HttpParams();

		params.put("type", "up_share_melnofen");

		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(this, Object.class) {

			{
				// The instance initializer turns off the callback's own loading view for this
				// request.
				setIsNeedLoadView(false);
			}

			@Override
			public void onPreStart() {
				super.onPreStart();

			}

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);

				// The anonymous callback reads the activity's flag when the response arrives, not
				// when the request was made.
				if (flag == 1007) {

					setResult(RESULT_OK, new Intent());
					finish();
				}

			}

			// 服务器错误
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				appLoadView.dismiss();
			}

			@Override
			public void onFailure(Throwable error, int statusCode, String responseString) {
				super.onFailure(error, statusCode, responseString);
				appLoadView.dismiss();
			}

		});

	}

}
