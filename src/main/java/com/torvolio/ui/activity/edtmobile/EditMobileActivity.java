/*
 * Lets a user change their phone number through SMS verification. Typing a number enables the code
 * button, which posts the number to sendsmsvcode and, on success, starts a 60-second countdown.
 * The submit button then posts the number with the typed code to updatephone. The flag isGetClick
 * is shared by the text watcher, the request callbacks and the countdown, so typing does not
 * restyle or unlock the code button while a request or countdown runs. After a successful update,
 * the new number is saved under last_user_account and returned to the caller with RESULT_OK.
 */
package com.torvolio.ui.activity.edtmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EditMobileActivity extends Activity {

	private EditText edt_mobile, edt_mobile_code;
	private TextView tv_timer, tv_submit;
	private View tv_back;
	private String vCode, newMobile;
	CustomErrorDialog errView;
	private SecondsTimer secondsTimer; // 倒计时

	/**
	 * True when no code request or countdown is in progress. It is cleared when a request is sent,
	 * and restored on request failure or when the countdown ends.
	 */
	private boolean isGetClick = true;   //获取验证码是否可以
	
	/**
	 * With 0, each "> length" test below means the field is non-empty.
	 */
	private int length = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edtmobile);
		errView = new CustomErrorDialog(this);
		findViews();
		addListeners();
		PipaApp.registerActivity(this);
	}

	private void findViews() {
		edt_mobile = (EditText) ViewFindUtils.findViewById(R.id.edt_mobile, this);
		//只允许输入数字和+
		edt_mobile.setKeyListener(DigitsKeyListener.getInstance("1234567890+"));
		edt_mobile_code = (EditText) ViewFindUtils.findViewById(R.id.edt_mobile_code, this);
		tv_timer = (TextView) ViewFindUtils.findViewById(R.id.tv_timer, this);
		tv_submit = (TextView) ViewFindUtils.findViewById(R.id.tv_submit, this);
		tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
		// Runs once before any listener is attached, so the code button starts in the style
		// matching the field's initial text.
		setWatcher();
	}

	/**
	 * Styles the code button from the current number: non-empty gives the blue, clickable state
	 * and empty gives the gray, unclickable one. It is also used when the countdown ends.
	 */
	public void setWatcher(){
		if (edt_mobile.getText().length() > length) {
			changeBlue();
		}  else {
			changeGray();
		}
	}
	
	/**
	 * Both styles reset the text to the request label, replacing any countdown text left by
	 * SecondsTimer.
	 */
	public void changeBlue(){
		tv_timer.setTextColor(Color.parseColor("#00ade7"));
		tv_timer.setBackgroundResource(R.drawable.rect_blue_solid_white);
		tv_timer.setText("获取验证码");
		tv_timer.setClickable(true);
	}
	
	public void changeGray(){
		tv_timer.setTextColor(Color.parseColor("#cccccc"));
		tv_timer.setBackgroundResource(R.drawable.rect_gray_solid_white);
		tv_timer.setText("获取验证码");
		//关闭 获取验证码
		tv_timer.setClickable(false);
	}
	
	/**
	 * Shared by the number and code fields, so an edit to either re-evaluates both buttons.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean mobileEt = edt_mobile.getText().length() > length;
			boolean codeEt = edt_mobile_code.length() > length;

			// Restyling is skipped while a request or countdown runs; otherwise, typing would turn
			// the counting button blue and clickable again.
			if (isGetClick){
                if (mobileEt) {
                	changeBlue();
                    Log.d("Magic", "isBlue");
                } else {
                    changeGray();
                }
            }
			
			// Submit needs both fields non-empty; for example, a number with an empty code leaves
			// it disabled.
			if (mobileEt && codeEt) {
				tv_submit.setEnabled(true);
			} else {
				tv_submit.setEnabled(false);
			}
			// Enabled tracks only whether a number exists. During a countdown, the button still
			// ignores taps because clickable stays false until SecondsTimer.onFinish calls
			// setWatcher.
			if(mobileEt){
				tv_timer.setEnabled(true);
			}else{
				tv_timer.setEnabled(false);
			}
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void addListeners() {
                tv_timer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is captured at request time and later reused by submit.
                        newMobile = edt_mobile.getText().toString();
                        if (EmptyUtils.isEmpty(newMobile)) {
                            CustomErrorDialog errorDialog = new CustomErrorDialog(EditMobileActivity.this);

                            errorDialog.setErrorMsg("请输入您的新手机号");
                            errorDialog.setOnceSelector(null);
                            errorDialog.show();
                        } else {
                            getMobileCode(newMobile);
                        }
                    }
                });

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read only when no code was requested. After a request, the number
				// that received the code is submitted, even if the field was edited since.
				if(newMobile==null)
					newMobile = edt_mobile.getText().toString();
				if (EmptyUtils.isEmpty(newMobile)) {
					errView.setErrorMsg("请输入您的手机号");
					errView.setOnceSelector(null);
					errView.show();
				} else {
					vCode = edt_mobile_code.getText().toString();
					if (EmptyUtils.isEmpty(vCode)) {
						CustomErrorDialog errorDialog = new CustomErrorDialog(EditMobileActivity.this);
						errorDialog.setErrorMsg("请输入您的验证码");
						errorDialog.setOnceSelector(null);
						errorDialog.show();
					} else {
						postNewmobile(newMobile, vCode);
					}
				}
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		edt_mobile.addTextChangedListener(watcher);
		edt_mobile_code.addTextChangedListener(watcher);
		// Both buttons start disabled, and the watcher enables them as text appears.
		tv_submit.setEnabled(false);
		
		//设置edt_mobile为空是灰色
		tv_timer.setEnabled(false);
	}

	protected void getMobileCode(String mobile) {
		HttpParams params = new HttpParams();
		params.put("phone", mobile);
		String url = Constant.URL.BaseUrl + "sendsmsvcode";
		// Blocking the button and clearing isGetClick before posting stops repeat taps and keeps
		// the watcher from restyling the button while the request is pending.
		tv_timer.setClickable(false);
		isGetClick = false;
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<HashMap<String, Object>>(this, HashMap.class) {
			{ isNeedLoadView = true;}

			@Override
			public void onSuccess(HashMap<String, Object> t) {
				tv_submit.setClickable(true);
				tv_timer.setTextColor(Color.parseColor("#CCCCCC"));
				tv_timer.setBackgroundResource(R.drawable.rect_gray_solid_white);
				// A 60,000 ms countdown ticking every 1,000 ms; the button stays unclickable until
				// it finishes.
				secondsTimer = new SecondsTimer(60 * 1000, 1000);
				secondsTimer.start();
			}


			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// On a server error or network failure, the button and flag are restored so the
				// user can request again, and no countdown starts.
				tv_timer.setClickable(true);
				isGetClick = true;
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				tv_timer.setClickable(true);
				isGetClick = true;
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	protected void postNewmobile(String mobile, String vcode) {
		String url = Constant.URL.BaseUrl + "updatephone";
		HttpParams params = new HttpParams();
		params.put("phone", mobile);
		params.put("vcode", vcode);

		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<HashMap<String, Object>>(this, HashMap.class) {
			{
				isNeedLoadView = true;
			}

			@Override
			public void onSuccess(HashMap<String, Object> t) {
				// The shared errView is reused as the success dialog and made non-dismissable, so
				// its button is the way out, and that button returns the result.
				errView.setErrorMsg("手机号修改成功!");
				errView.setOnceSelector(null);
				errView.setCancelable(false);
				errView.setCanceledOnTouchOutside(false);
				// The new number is saved as the last used account as soon as the server accepts
				// it, before and independent of the dialog click.
				SP.create().put("last_user_account", newMobile);
				errView.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					@Override
					public void onClick(int position) {
						Intent intent = getIntent();
						// The caller receives the new number under both "mobile" and
						// "Result_Value" on the launching intent.
						intent.putExtra("mobile", newMobile);
						intent.putExtra("Result_Value", newMobile);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				errView.show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This makes the timer button clickable again after submitting, unless a code
				// request or countdown is running.
				if (isGetClick) {
					tv_timer.setClickable(true);
				}
			}
		});
	}

	/**
	 * Countdown shown on the code button; it is created only after a successful code request.
	 */
	private class SecondsTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public SecondsTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			tv_timer.post(new Runnable() {
				public void run() {
					// Integer division gives whole seconds; for example, 59400 ms left shows 59.
					tv_timer.setText("重新获取(" + millisUntilFinished / 1000 + ")");
				}
			});
		}

		@Override
		public void onFinish() {
			cancel();
			// Setting isGetClick back to true before setWatcher returns the button to blue and
			// clickable if a number is present, or to gray otherwise, and lets the watcher restyle
			// it again.
			isGetClick =  true;
			setWatcher();
		}
	}
	@Override
	   protected void onResume() {
 		super.onResume();
 		// Umeng page tracking is paired with onPageEnd in onPause, using the same page name.
 		MobclickAgent.onPageStart(getResources().getString(R.string.name_edit_mobile_activity));
 		MobclickAgent.onResume(this);
 	  }
 	  
 	  @Override
 	  protected void onPause() {
 		super.onPause();
 		MobclickAgent.onPageEnd(getResources().getString(R.string.name_edit_mobile_activity));
 		MobclickAgent.onPause(this);
 	}
}
