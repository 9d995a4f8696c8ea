/*
 * Base for a typed request callback that owns its own loading and error dialogs for one Activity.
 * The transport calls onPre, then either onConnectionSuccess with the response text or
 * onConnectionError. Success parses the envelope, sends a nonzero error_code to onRequestError and
 * otherwise turns the payload into T for onRequestSuccess. Every UI step is skipped once the
 * Activity is finishing, and mContext must be an Activity because each step casts it.
 */
package com.torvolio.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.UserCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;

import org.json.JSONObject;

public abstract class NetCallback<T> {
	protected T mTarget;
	protected Context mContext;
	protected Class<T> mClazz;
	protected CustomLoadingDialog mLoadView;
	protected CustomErrorDialog mErrorView;
	protected boolean isNeedErrorView;
	protected boolean isNeedLoadView;
	protected String mLoadMsg;
	
	// 默认一层
	protected String[] dataLayersKey = { "data" };
	private static Gson gson = new Gson();

	/**
	 * 
	 * @param context
	 *            请明确传入Activity 的 this
	 * @param clazz
	 */
	public NetCallback(Context context, Class<T> clazz) {
		// Both dialogs are built here from context, so it must be able to host dialogs; the load
		// and error views are on by default, with a null message.
		mContext = context;
		mClazz = clazz;
		mLoadView = new CustomLoadingDialog(mContext);
		mErrorView = new CustomErrorDialog(mContext);
		isNeedErrorView = true;
		isNeedLoadView = true;
		mLoadMsg = null;
	}

	protected void onPre(String url, String params) {
		XL.i("NetCallback", "url -> " + url);
		XL.i("NetCallback", "intro.params -> " + params);
		if (isNeedLoadView && mContext != null
				&& !((Activity) mContext).isFinishing()) {
			// Shows mLoadMsg as set, which stays null unless setLoadingMsg was called.
			mLoadView.setMessage(mLoadMsg);
			mLoadView.show();
		}
	}

	protected void onConnectionSuccess(String jsonText) {
		XL.i("NetCallback", "response -> " + jsonText);
		if (mContext != null && !((Activity) mContext).isFinishing()) {
			mLoadView.dismiss();

			try {
				JSONObject jsonObject = new JSONObject(jsonText);
				// Both "error_code" and "error" must be present. If either is missing, the
				// exception is printed and reported through onConnectionError.
				int errorCode = jsonObject.getInt("error_code");
				String errorMsg = jsonObject.getString("error");
				if (errorCode != 0) {
					onRequestError(errorCode, errorMsg);
				} else {
					// String receives the raw text and JSONObject the whole envelope; the data
					// keys are walked only for other types.
					if (mClazz.equals(String.class)) {
						onRequestSuccess((T) jsonText);
					} else if (mClazz.equals(JSONObject.class)) {
						onRequestSuccess((T) jsonObject);
					} else {
						for (String dataKey : dataLayersKey) {
							// Each key must name a JSON object. A data key that holds an array
							// throws and is reported below through onConnectionError.
							jsonObject = jsonObject.getJSONObject(dataKey);
						}
						mTarget = gson.fromJson(jsonObject.toString(), mClazz);
						onRequestSuccess(mTarget);
					}
				}
			} catch (Exception e) {
				// This catch also wraps onRequestSuccess, so an exception thrown by a subclass
				// there is shown as the timeout message.
				e.printStackTrace();
				onConnectionError(e.toString());
			}
		}
	}

	public abstract void onRequestSuccess(T result);

	protected void onRequestError(final int errorCode, String errorMsg) {
		// Runs with the loading dialog already dismissed; a click on codes 20001 and 20004 logs
		// out and opens LoginActivity, and other codes do nothing on click.
		if (mContext != null && !((Activity) mContext).isFinishing()
				&& isNeedErrorView) {
			mErrorView.setErrorMsg(errorMsg);
			mErrorView.show();
			mErrorView.setOnClickListener(new CustomErrorDialog.OnClickListener() {

				Intent intent;

				@Override
				public void onClick(int position) {
					switch (errorCode) {
					case 20001:

					case 20004:
						// 获取当前最顶Activity
						ComponentName topActivity = ((ActivityManager) (PipaApp
								.getInstance().getSystemService(
										Context.ACTIVITY_SERVICE)))
								.getRunningTasks(1).get(0).topActivity;
						// 抽出最顶Activity类名
						topActivity.getClassName();

						UserCenter.logout();
						// 登录页面
						intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra(LoginActivity.ARR_DST,
								MainOptimActivity.class.getCanonicalName());

						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mContext.startActivity(intent);

						break;
					default:
						break;
					}

				}
			});
		}
	}

	protected void onConnectionError(String errorText) {
		if (mContext != null && !((Activity) mContext).isFinishing()) {
			mLoadView.dismiss();
			if (isNeedErrorView) {
				// errorText is not shown; the user always sees the fixed timeout message.
				mErrorView.setErrorMsg("网络超时，请重试!");
				mErrorView.show();
			}
		}
	}

	/**
	 * 设置加载界面展示的提示内容
	 * 
	 * @param loadMsg
	 */
	public void setLoadingMsg(String loadMsg) {
		mLoadMsg = loadMsg;
	}

	/**
	 * 设置是否需要加载界面
	 * 
	 * @param value
	 */
	public void setIsNeedLoadView(boolean value) {
		isNeedLoadView = value;
	}

	/**
	 * 设置是否需要错误弹框
	 * 
	 * @param value
	 */
	public void setIsNeedErrorView(boolean value) {
		isNeedErrorView = value;
	}

	/**
	 * 制定服务器返回json中data的层级,当层级在1级时不用set!!!,例如：如果是1级
	 * {"total":1,"pages":1,"status":6,"data":{}}时,就不用设置,如果是这个样子，则需要设置
	 * {"code":0,"msg":"success","data":{"page":0,"count":20,"total":3,"rows":[ {},{} ]
	 * }
	 * 
	 * @param keys
	 */
	public void setDataLayersKey(String... keys) {
		dataLayersKey = keys;
	}
}
