/*
 * Changes the user's password. onClick checks the three fields locally and only then calls
 * confirmPasswordProgress, which posts them to the setpassword endpoint. While the request runs,
 * the confirm button is unclickable and a loading dialog is shown. Every callback outcome
 * dismisses the dialog and re-enables the button. On success, the new password and the returned
 * access token are written to SP, HttpClientHelper.clearClient is called, and a dialog reports
 * success and closes the screen when clicked.
 */
package com.torvolio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.pwd.ChangePwdContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.HttpClientHelper;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends FragmentActivity implements OnClickListener{

	private TextView backTv;
	private CustomEditText oldPasswoedCEt;
	private CustomEditText newPasswordCeT;
	private CustomEditText confirmPasswordCEt;
	private TextView confirmTv;
	/**
	 * These three hold the field text taken at confirm time. The request and its success callback
	 * read them later, which is how newPassword reaches SP.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmNewPassword;
	/**
	 * Shown by confirmPasswordProgress and dismissed by whichever callback finishes the request.
	 */
	CustomLoadingDialog loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		initViews();
		initListeners();
		PipaApp.registerActivity(this);
	}

	private void initViews(){
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		oldPasswoedCEt = (CustomEditText) ViewFindUtils.findViewById(R.id.cet_old_password, this);
		newPasswordCeT = (CustomEditText) ViewFindUtils.findViewById(R.id.cet_new_password, this);
		confirmPasswordCEt = (CustomEditText) ViewFindUtils.findViewById(R.id.cet_confirm_password, this);
		confirmTv = (TextView) ViewFindUtils.findViewById(R.id.tv_confirm, this);
		loadingView = new CustomLoadingDialog(this);
		loadingView.setMessage("");
	}
	
	private void initListeners(){
		backTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_confirm:
			// The checks run in order: old, new, then confirm. Each must be non-empty and at least
			// 6 characters, and then new must equal confirm. The first failing check shows a
			// message and breaks out, so no request is sent. For example, new "abcdef" and confirm
			// "abcdeg" pass the length checks but stop at the equality check.
			oldPassword = oldPasswoedCEt.getText().toString();
			newPassword = newPasswordCeT.getText().toString();
			confirmNewPassword = confirmPasswordCEt.getText().toString();
			if (TextUtils.isEmpty(oldPassword)) {
				Toast.makeText(this,"请输入旧密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (oldPassword.length()<6) {
				XT.show("请输入六位及以上的密码");
				break;
			}
			if (TextUtils.isEmpty(newPassword)) {
				Toast.makeText(this,"请输入新密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (newPassword.length()<6) {
				XT.show("请输入六位及以上的密码");
				break;
			}
			if (TextUtils.isEmpty(confirmNewPassword)) {
				Toast.makeText(this,"请输入确认新密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (confirmNewPassword.length()<6) {
				XT.show("请输入六位及以上的密码");
				break;
			}
			if (!newPassword.equals(confirmNewPassword)) {
				Toast.makeText(this,"两次密码不相同，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			confirmPasswordProgress();
			break;

		default:
			break;
		}
	}
	
	private void confirmPasswordProgress() {
		// Stops repeated taps from sending a second request while this one is pending; each
		// callback path turns it back on.
		confirmTv.setClickable(false);
        HttpParams params = new HttpParams();
        // The values are already checked non-empty Strings, so String.valueOf passes the same text
        // through.
        params.put("currentpassword", String.valueOf(oldPassword));
        params.put("newpassword", String.valueOf(newPassword));
        params.put("newpassword_verify", String.valueOf(confirmNewPassword));
        String url = Constant.URL.BaseUrl+"setpassword";
        loadingView.show();
        // The initializer block turns off the callback's own load view, because loadingView is
        // shown instead.
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ChangePwdContentBean>(this,ChangePwdContentBean.class) {
        	{isNeedLoadView = false;}
            @Override
            public void onSuccess(ChangePwdContentBean t) {
            	loadingView.dismiss();
            	confirmTv.setClickable(true);
            	String access_token=t.content.access_token;
        		SP.create().put("password", newPassword);
        		// The same token is stored under both the access_token and Authorization keys.
        		SP.create().put("access_token", access_token);
        		SP.create().put("Authorization", access_token);
        		
        		// Runs only after the new password and token have been written to SP.
        		HttpClientHelper.clearClient();
        		CustomErrorDialog errorDialog = new CustomErrorDialog(ChangePasswordActivity.this);
            	errorDialog.setMsgCenter(true);
            	errorDialog.setOnceSelector(null);
            	// Back can dismiss the dialog and leave the activity open, because only the click
            	// listener finishes it; outside touches are ignored.
            	errorDialog.setCancelable(true);
            	errorDialog.setCanceledOnTouchOutside(false);
            	errorDialog.setErrorMsg("修改成功");
            	errorDialog.show();
            	errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
					
					@Override
					public void onClick(int position) {
						// Any button position closes the screen.
						ChangePasswordActivity.this.finish();
					}
				});
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
            	// The fields keep their text, so the user can correct and retry.
            	loadingView.dismiss();
                confirmTv.setClickable(true);
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                loadingView.dismiss();
                confirmTv.setClickable(true);
                
            }
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the confirm button usable whenever the screen comes back into view.
		confirmTv.setClickable(true);
		MobclickAgent.onPageStart(getResources().getString(R.string.name_change_password_activity));
		MobclickAgent.onResume(this);
		PipaApp.registerActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the timed page started in onResume under the same name.
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_change_password_activity));
		MobclickAgent.onPause(this);
	}
}
