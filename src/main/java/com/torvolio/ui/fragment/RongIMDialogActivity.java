/*
 * Shows a modal dialog that ends the current session and sends the user back to login. onCreate
 * runs logout at once, so the Rong session, cookies, caches and SP data are already cleared before
 * the user acts. After that the only way out is the button, which opens LoginActivity and closes
 * this dialog and the main activity.
 */
package com.torvolio.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.melnofen.rong.utils.RongStaticUtil;

public class RongIMDialogActivity extends Activity{

	private boolean isLogout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Together with onKeyDown, this leaves the button as the only way to dismiss the dialog.
		setFinishOnTouchOutside(false);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rongim_dialog_activity);
		// Done after setContentView, this shrinks the window to the size of the dialog content.
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		findViewById(R.id.btn_finaish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RongIMDialogActivity.this, LoginActivity.class);
				// Passes MainOptimActivity's class name to LoginActivity under ARR_DST.
				intent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());
				startActivity(intent);
				finish();
				// The main activity is fetched through its static instance and cast so that
				// PipaApp can unregister and finish it.
				Context mainContext = MainOptimActivity.getInstance();
				PipaApp.unRegActivityAndFinish((Activity) mainContext);
				JPushReceiver.clear();
				NotiCenter.clearReaders();
			}
		});
		logout();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, Back included.
        return true;
    }

	private void logout() {
		// Tears down in order: the Rong session, the radio id, the HTTP and stored cookie, the
		// push alias, the four model caches, then all of SP, then PipaApp exit.
		RongStaticUtil.logOut();
		isLogout = true;
		Global.RADIO_ID = 0;
		PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
		SP.create().put("cookie", "");
		PipaApp.unRegisterJpushAlias();
		RecjobsCacheUtils.cacheFailer();
		RecmansCacheUtils.cacheFailure();
		AppliedjobsCacheUtils.cacheFailer();
		MansCacheUtils.cacheFailure();
		SP.create().clear();
		((PipaApp) PipaApp.getInstance()).exit();
		
	}
	
}
