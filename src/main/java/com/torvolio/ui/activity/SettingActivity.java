/*
 * Settings screen: shows the installed version and compares it with a stored server version, opens
 * the password change, about and update check screens, and logs the user out. Version state
 * travels through the SP key "new_version", stored as "code,name", and through Global.updateTip,
 * which the download prompt clears once it is answered. Logout takes two steps: the click posts a
 * delayed LOGOUT message to the handler, which signs out of RongIM and calls logout() to drop the
 * cookie, caches and preferences before opening the login screen. initViews must run before
 * initVersion, because initVersion dereferences cld.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.commoncache.ContentCacheUtils;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.updatebean.UpdateTip;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.service.DownloadService;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.update.UpdateManager;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {

	private TextView backTv;
	private Context context;
	private TextView tvLogout;
	private TextView changePasswordTv;
	private RelativeLayout changeRl;
	private String userType;
	private final static String tag = SettingActivity.class.getSimpleName();
	private View rl_aboutus;
	private static final int LOGOUT = 1;
	private boolean isLogout = false;
	private CustomLoadingDialog loadingDialog;
	/**
	 * Created as a field while the activity is built on the main thread, so LOGOUT messages are
	 * handled there. On LOGOUT it re-enables the logout button that the click disabled, signs out
	 * of RongIM when an instance exists, then runs the local logout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGOUT:
				tvLogout.setClickable(true);
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().logout();
				} 

				logout();
				break;
			default:
				break;
			}
		};
	};
	private RelativeLayout rl_checkupdate;
	private TextView tv_appversion;
	private TextView tv_statue;

	private SP sp = SP.create();
	/**
	 * Loading dialog for the server version flow (initVersion, isNeedUpdate, doError);
	 * loadingDialog serves manual update checks and logout.
	 */
	private CustomLoadingDialog cld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		context = this;

		// 判断用户类型
		userType = SP.create().get("user_type");
		XL.d(tag, "userType --> " + userType);
		// A missing user_type falls back to "JOBSEEKER"; a stored value is upper-cased, so
		// "jobseeker" becomes "JOBSEEKER".
		if (userType == null) {
			userType = "JOBSEEKER";
		} else {
			userType = userType.toUpperCase();
		}

		setContentView(R.layout.activity_setting);
		initViews();
		initListeners();
		// Must follow initViews, which creates cld and the two version TextViews that initVersion
		// reads and writes.
		initVersion();
		PipaApp.registerActivity(this);
	}

	private void initVersion() {
		try {
			if (cld.isShowing()) {
				cld.dismiss();
			}
			PackageManager packageManager = getPackageManager();
			String packageName = getPackageName();
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			String versionName = info.versionName;
			// Shows the version name first; the comparison below may overwrite it with the
			// up-to-date text.
			tv_statue.setText(versionName);
			// Only the code before the comma is compared. For example, stored "25,2.1.0" with
			// installed versionCode 24 gives 24 >= 25 false, so the download prompt opens. With
			// versionCode 25 the label shows the up-to-date text and Global.updateTip is cleared.
			if (sp.get("new_version") != null) {
				String newVsion = sp.get("new_version");
				String[] codes = newVsion.split(",");
				if (info.versionCode >= Integer.parseInt(codes[0])) {

					tv_statue.setText("已是最新版本");
					Global.updateTip = null;
				} else {
					isNeedDownload();
				}
			}
			tv_appversion.setText("枇杷派 V" + versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		cld = new CustomLoadingDialog(context);
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		tvLogout = (TextView) ViewFindUtils.findViewById(R.id.settings_tv_logout, context);
		rl_aboutus = ViewFindUtils.findViewById(R.id.rl_aboutus, context);
		loadingDialog = new CustomLoadingDialog(context);
		changePasswordTv = (TextView) ViewFindUtils.findViewById(R.id.tv_change_password, this);
		changeRl = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_change, this);
		changeRl.setOnClickListener(this);

		rl_checkupdate = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_checkupdate, this);
		rl_checkupdate.setOnClickListener(this);

		tv_statue = (TextView) ViewFindUtils.findViewById(R.id.tv_statue, this);
		tv_appversion = (TextView) ViewFindUtils.findViewById(R.id.tv_appversion, this);

	}

	private void initListeners() {
		backTv.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
	}

	private void logout() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		isLogout = true;
		Global.RADIO_ID = 0;
		// Drops the session cookie from the shared HTTP client config and from SP, so requests
		// sent after this carry no cookie.
		PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
		SP.create().put("cookie", "");
		removeRrag();
		PipaApp.unRegisterJpushAlias();

		// Invalidates the four model caches and the content cache, then clears SP, JPushReceiver
		// and the NotiCenter readers.
		RecjobsCacheUtils.cacheFailer();
		RecmansCacheUtils.cacheFailure();
		AppliedjobsCacheUtils.cacheFailer();
		MansCacheUtils.cacheFailure();
		ContentCacheUtils.clear();
		SP.create().clear();
		JPushReceiver.clear();
		NotiCenter.clearReaders();
		// The instance from MainOptimActivity.getInstance() is cast to Activity so it can be
		// unregistered and finished before the login screen starts.
		Context mainContext = MainOptimActivity.getInstance();

		PipaApp.unRegActivityAndFinish((Activity) mainContext);

		final Intent localIntent = new Intent(context, LoginActivity.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		localIntent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());
		startActivity(localIntent);
		((PipaApp) PipaApp.getInstance()).exit();

	}

	private void removeRrag() {
	}

	/**
	 * Dispatches by view id; the five views wired in initViews and initListeners lead here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;

		case R.id.rl_change:

			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_checkupdate:
			// Stays up until UpdateManager calls back. The callback dismisses it and shows a toast
			// only when UpdateManager.isNeedUpdate(data) is false.
			loadingDialog.show();
		 
			UpdateManager.checkServerUpdateInfo(this, false,new UpdateManager.Callback(){

				@Override
				public void onUpdateCheckCallback(UpdateTip data) {
					loadingDialog.dismiss();
					if(!UpdateManager.isNeedUpdate(data)) {
						Toast.makeText(SettingActivity.this.context, "当前已是最新版本", 500).show();
					}

				}
			});
			break;
		case R.id.rl_aboutus:
			Intent intentus = new Intent(context, AboutUsIndexActivity.class);
			startActivity(intentus);
			break;

		case R.id.settings_tv_logout:
			// Disabled to block repeated taps until the LOGOUT handler re-enables it. The logout
			// itself is posted 100 ms later as a LOGOUT message instead of running inline.
			tvLogout.setClickable(false);
			Global.RADIO_ID = 0;
			PipaApp.unRegisterJpushAlias();
			loadingDialog.setMessage("正在退出...");

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.obtainMessage(LOGOUT).sendToTarget();
				}
			}, 100);

			break;

		}
	}

	public interface RequestCall {
		public void call(String response);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 向服务器查询最新版本信息并保存
	 */
	private void isNeedUpdate() {
		// Requests the latest version for type android. On success it stores the result in
		// Global.updateTip and under new_version, then reruns initVersion after one second so the
		// comparison uses the fresh value. Both error callbacks go to doError.
		String url = Constant.URL.BaseUrl + "getupdate";
		HttpParams params = new HttpParams();
		params.put("type", "android");
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<UpdateTip>(context, UpdateTip.class) {

			@Override
			public void onSuccess(UpdateTip t) {
				Global.updateTip = t.content;
				// Keep the "code,name" format: initVersion splits on the comma and parses the
				// first part as an int.
				sp.put("new_version", Global.updateTip.latest_version_code + "," + Global.updateTip.latest_version_name);
				if (cld.isShowing()) {
					cld.dismiss();
				}
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						initVersion();
					}
				}, 1000);
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				doError();
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				doError();
			}
		});
	}

	/**
	 * 有新版本时询问是否下载
	 */
	private void isNeedDownload() {

		// Prompts only when Global.updateTip holds server data. Either answer clears it, so the
		// same data does not prompt twice.
		if (Global.updateTip != null) {
			final CustomErrorDialog errorDialog = new CustomErrorDialog(context);
			errorDialog.setTitle("发现了新版本");
			errorDialog.setErrorMsg("现在升级么");
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

				@Override
				public void onClick(int position) {
					// Any button position except 2 starts DownloadService with a file name built
					// from the latest version code; for example, code 25 gives
					// "melnofenTest25.apk".
					if (position != 2) {
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("fileName", "melnofenTest" + Global.updateTip.latest_version_code + ".apk");
						intent.putExtra("downloadURL", Global.updateTip.download_url);
						context.startService(intent);
					}
					Global.updateTip = null;
				}
			});
			errorDialog.show();
		}

	}

	private void doError() {
		// Acts only while cld is showing: it re-shows cld with the network error text and
		// dismisses it one second later.
		if (cld.isShowing()) {
			cld.dismiss();
			cld.setMessage("网络请求异常");
			cld.show();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					cld.dismiss();
				}
			}, 1000);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same string resource name, so
		// the analytics time this screen.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_setting_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_setting_activity));
		MobclickAgent.onPause(this);
	}

}
