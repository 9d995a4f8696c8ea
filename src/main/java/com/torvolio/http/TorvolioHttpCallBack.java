/*
 * Turns a raw response string into a typed ResponseBase using the class passed to the constructor,
 * then sends error_code 0 to onSuccess(T) and onCache, other codes to onServerError, and any
 * exception to onFailure. Subclasses override these hooks to receive the data. The context and the
 * error dialog are static, so every instance shares them and the last constructor call decides
 * which Activity they belong to. Loading views are built per instance, only for an Activity
 * context, shown in onPreStart when enabled and dismissed after the response. The setters take
 * effect only if called before the request starts.
 */
package com.torvolio.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;

import com.common.dialogs.ZeusLoadView;
import com.common.dialogs.ZeusToastView;
import com.hs.hshttplib.HttpCallBack;
import com.torvolio.application.PipaApp;
import com.torvolio.dao.sp.SP;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.utils.logicenter.UserCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * T is the type of the response's data payload, and it is built from clazz by
 * ResponseBase.fromJson.
 */
public class TorvolioHttpCallBack<T> extends HttpCallBack {

	/**
	 * 请求成功状态码
	 */
	public static final int STATE_SUCCESS = 0;

	private Class clazz;
	/**
	 * Holds the last parsed response, which getResponse returns; it stays null until
	 * onSuccess(String) has parsed one.
	 */
	protected ResponseBase<T> response;
	protected CustomLoadingDialog mLoadView;
	protected ZeusLoadView zeusLoadView;
	/**
	 * Shared by all callbacks; it is replaced only when a constructor receives a different context
	 * that is an Activity, so a non-Activity context keeps the previous dialog.
	 */
	protected static CustomErrorDialog mErrorView;

	protected boolean isNeedErrorView;
	protected boolean isNeedLoadView;
	protected String mLoadMsg;

	Handler handler = new Handler();
	ZeusToastView zeusErrorView;
	/**
	 * Static and overwritten by each constructor whose context differs, so every instance's
	 * Activity and finishing checks use the latest context, not necessarily the one that built it.
	 */
	public static Context context;

	public TorvolioHttpCallBack(Context context, Class clazz) {

		// This is a reference comparison, so building several callbacks in the same Activity
		// reuses one error dialog.
		if (TorvolioHttpCallBack.context != context) {
			TorvolioHttpCallBack.context = context;
			if (context instanceof Activity) {
				mErrorView = new CustomErrorDialog(context);
			}
		}

		this.clazz = clazz;

		// For a non-Activity context both loading views stay null.
		if (context instanceof Activity) {

			mLoadView = new CustomLoadingDialog(context);
			mLoadView.setCancelable(false);
			zeusLoadView = new ZeusLoadView(context);
			zeusLoadView.setCancelable(false);
		}

		// By default errors are shown and loading is hidden; call the setters before the request
		// starts to change this.
		isNeedErrorView = true;
		isNeedLoadView = false;
		mLoadMsg = null;
	}


	@Override
	public void onPreStart() {
		super.onPreStart();
		// The load view is only shown when the static context is an Activity that is not finishing
		// and this callback built one.
		if (isNeedLoadView && context instanceof Activity && zeusLoadView != null && !((Activity) context).isFinishing()) {
			zeusLoadView.loadingText(mLoadMsg).setLoading();
		}
	}

	@Override
	public void onFinish() {

		if (context instanceof Activity) {
			if (context != null && !((Activity) context).isFinishing()) {
				if (isNeedLoadView) {
					mLoadView.dismiss();
					zeusLoadView.dismiss();
				}
			}
		}

	}

	@Override
	public void onSuccess(String t) {
		Log.e("TorvolioCallBack", "CallBack String --->" + t);


		try {
			// The overridden onSuccess(T) and onCache run inside this try as well, so an exception
			// thrown there is also reported to onFailure as "Json error" with code -1.
			response = ResponseBase.fromJson(t, clazz);

			Log.e("sss", "" + clazz.toString());

			int code = response.getError_code();
			SP sp = SP.create();

			// The cookie is saved after every parsed response, before the code is checked, so
			// later launches can restore it in TorvolioHttpClient.addHeads.
			sp.put("cookie", PipaApp.getHttpClient().getHttpConfig()
					.getCookieString());

			// For example, error_code 0 gives onSuccess(data) then onCache(raw string, data),
			// while error_code 20004 gives onServerError(error, 20004).
			if (code == STATE_SUCCESS) {
				onSuccess(response.getData());
				onCache(t, response.getData());
			} else {
				onServerError(response.getError(), code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(e, -1, "Json error");
		} finally {

			// This runs after success, server error or failure alike, and unlike onFinish it
			// dismisses the views without checking isNeedLoadView.
			if (context instanceof Activity) {
				if (context != null && !((Activity) context).isFinishing()) {
					mLoadView.dismiss();
					zeusLoadView.dismiss();
				}
			}
		}

	}

	/**
	 * Json 数据的反序列化对象
	 *
	 * @param t
	 */
	public void onSuccess(T t) {
	}

	public void onServerErrer210002() {

	}

	/**
	 * When isNeedErrorView is false nothing is shown for any code.
	 */
	public void onServerError(String errorMsg, int errorCode) {
		if (isNeedErrorView) {
			switch (errorCode) {
			// For 20001 and 20004 the server's text is replaced by the fixed login-timeout
			// message, and all other codes keep the server's message.
			case 20001:
			case 20004:
				errorMsg = "登录超时";
				break;

			default:
				break;
			}
			// The dialog is only shown when the static context is an Activity that is not
			// finishing.
			if (context instanceof Activity && !((Activity) context).isFinishing()) {

				Log.e("sss", "errorCode " + errorCode);

				// These two codes open the modal dialog whose click logs the user out and opens
				// the login screen; every other code shows a centered toast instead.
				if (errorCode == 20004 || errorCode == 20001) {
					mErrorView.setErrorMsg(errorMsg);
					mErrorView.show();

					// The listener is replaced on each call because the dialog is shared by all
					// callbacks.
					mErrorView
							.setOnClickListener(new CustomErrorDialog.OnClickListener() {
								Intent intent;

								@Override
								public void onClick(int position) {
									switch (errorCode) {
									case 20001:
									case 20004:
										ActivityManager manager = (ActivityManager) PipaApp
												.getInstance().getSystemService(
														Context.ACTIVITY_SERVICE);
										ActivityManager.RunningTaskInfo runningTaskInfo = manager
												.getRunningTasks(1).get(0);
										ComponentName topActivity = runningTaskInfo.topActivity;

										topActivity.getClassName();

										UserCenter.logout();

										intent = new Intent(context,
												LoginActivity.class);
										// ARR_DST carries MainOptimActivity's canonical name to
										// LoginActivity.
										intent.putExtra(LoginActivity.ARR_DST,
												MainOptimActivity.class
														.getCanonicalName());

										// REORDER_TO_FRONT brings an existing LoginActivity in the
										// task to the front instead of creating a second one.
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

										context.startActivity(intent);

										break;

									default:
										break;
									}
								}
							});
				} else {
					// The toast is kept in zeusErrorView so that a later onFailure on this
					// instance can dismiss it.
					zeusErrorView = ZeusToastView.create(context, errorMsg,
							1200l);
					zeusErrorView.getWindow().setGravity(Gravity.CENTER);
					zeusErrorView.show();

				}

			}
		}
	}

	/**
	 * Hook called only for error_code 0, with the raw response string and the parsed data.
	 */
	public void onCache(String content, T t) {

	}

	public ResponseBase<T> getResponse() {
		return response;
	}

	@Override
	public void onFailure(Throwable throwable, int errorCode, String message) {
		// This removes a toast that an earlier onServerError on this instance may have left open.
		if (zeusErrorView != null) {
			zeusErrorView.dismiss();
		}
		if (isNeedErrorView) {
			StringBuilder errorMsg = new StringBuilder();
			// For example, code 404 gives the prefix "errorCode :404\n", and the -1 from a parse
			// failure gives no prefix.
			if (errorCode > 0) {
				errorMsg.append("errorCode :" + errorCode + "\n");
			}

			errorMsg.append(throwable.getMessage());

			// With no prefix and a null message the builder holds the text "null", so the full
			// stack trace is appended.
			if (throwable != null && "null".equals(errorMsg.toString())) {
				errorMsg.append(getMessage(throwable));
			}
			// The user only sees a generic network error message
			StringBuilder errorMsg1 = new StringBuilder();
			errorMsg1.append("网络异常，请稍后重试");
			Log.d("TorvolioCallbackError", errorMsg1.toString());

			// mErrorView is static and is only created for an Activity context, so it is only
			// shown when one exists for the current Activity.
			if (mErrorView != null && context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				mErrorView.setOnceSelector(null);
				mErrorView.setErrorMsg(errorMsg1.toString());
				mErrorView.show();
			}
		}
	}

	/**
	 * Renders the throwable's whole stack trace into a string through a StringWriter.
	 */
	private String getMessage(Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	public void setLoadingMsg(String loadMsg) {
		this.mLoadMsg = loadMsg;
	}

	/**
	 * This flag is read in onPreStart and onFinish, so it must be set before the request begins.
	 */
	public void setIsNeedLoadView(boolean value) {
		this.isNeedLoadView = value;
	}

	/**
	 * This flag is read in onServerError and onFailure.
	 */
	public void setIsNeedErrorView(boolean value) {
		this.isNeedErrorView = value;
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
	}

	@Override
	public void onSuccess(File t) {
		super.onSuccess(t);
	}
}
