/*
 * Shows a centred dialog where the user types a message and, on confirm, posts it to the
 * directtalk endpoint along with member_type and member_id. A click on either cancel or confirm
 * closes the dialog. The request keeps running after that, and its progress and result appear
 * through mZeusLoadView.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;

// 详情页的“联系HR”弹框
public class DialogJobdetailContactHR extends Dialog implements View.OnClickListener {

	Context mContext;
	
	TextView tv_cancel,tv_confirm;
	EditText edt_message;
	
	/**
	 * Callers set member_id before the dialog is confirmed; it is sent as it stands, and
	 * member_type defaults to "employer".
	 */
	public String member_id;
	public String member_type = "employer";
	
	ZeusLoadView mZeusLoadView;

	public DialogJobdetailContactHR(Context context) {
		super(context);
		mContext = context;
		getWindow().setBackgroundDrawable(new ColorDrawable());
		getWindow().setGravity(Gravity.CENTER);
		// Requested before setContentView, which Android requires for window features.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_jobdetail_contacthr);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 85% of the screen width, for example 918 px on a 1080 px display.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
		getWindow().setAttributes(lp);
		
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		
		edt_message = (EditText)findViewById(R.id.edt_message);
		// Puts the cursor after any text the field starts with from the layout.
		edt_message.setSelection(edt_message.getText().length());
		mZeusLoadView = new ZeusLoadView(getContext());
		
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		
		addListeners();
	}

	void addListeners() {
		// 监听
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定
		case R.id.tv_confirm:
			onConfirmPressed();
			break;
		default:
			break;
		}
		
		// Runs for every click, so confirm sends the request and then closes the dialog at once,
		// without waiting for the reply.
		DialogJobdetailContactHR.this.dismiss();
	}
	
	
	void onConfirmPressed(){
		String url = Constant.URL.BaseUrl + "directtalk";
		HttpParams params = new HttpParams();
		params.put("type", member_type);
		params.put("content", edt_message.getText().toString());
		params.put("member_id", member_id);

		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mContext, Object.class) {

			{
				// Turns off the callback's own load view so that progress is shown only through
				// mZeusLoadView.
				setIsNeedLoadView(false);
			}
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				// On success the load view shows a message and icon and closes itself after 1200
				// ms; on either kind of error it is simply dismissed.
				mZeusLoadView.successDismissDelay(1200L).successText("发送成功").successImageResource(R.drawable.icon_success_finish).setSuccessful();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mZeusLoadView.dismiss();
			}

		});
	}
	
	
	

}
