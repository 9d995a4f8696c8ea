/*
 * Registration form with mobile number, SMS code and password fields, driven by RegisterPresenter
 * through the IRegisterView methods. One TextWatcher on all three fields enables submit only when
 * each is non-empty, and while isGetClick is true it also switches the code-timer button between
 * its active and grey look, judged by the mobile field alone. The presenter reads the fields
 * through getMobile, getMsgcode and getPassword, sets the timer text and drawable, and toggles
 * isGetClick; taps on submit and the timer are forwarded to it. The eye button switches the
 * password between masked and plain text, and both the launch intent and later intents go to
 * presenter.dataFromIntent.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.support.Log;
import com.torvolio.ui.presenter.common.RegisterPresenter;
import com.torvolio.ui.presenter.presview.IRegisterView;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterPage extends Activity implements OnClickListener,
		IRegisterView {
	public static final String tag = RegisterPage.class.getSimpleName();

	public static final String USER_TYPE = "usertype";
	private Context context;
	private TextView title;
	private TextView codeTimer;
	private EditText mobileInput;
	private EditText codeInput;
	private EditText passowrdInput;
	private ImageView showPwd;
	private View backView;
	private View submit;
	private RegisterPresenter presenter;
	private View showPwdView;

	// 是否设置密码为可见
	private boolean isPwdShowed = false;
	// 是否三个输入框都已填写
	private boolean isFull = false;
	// 是否可以获取验证码
	private boolean isGetClick = true;
	private TextView tv_agreement;
	private LinearLayout ll_cb_checked;
	/**
	 * Threshold for every length check; at 0 a field counts as filled once it holds at least one
	 * character.
	 */
	private int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_optim);

		context = this;
		init();
		presenter = new RegisterPresenter(context);
		presenter.setIView(this);
		// init must run first, because the presenter can call back into view methods that use the
		// fields init sets.
		presenter.dataFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Passes the new intent to the existing presenter instead of rebuilding the screen.
		presenter.dataFromIntent(intent);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean b1, b2, b3;

			// All three fields are rechecked on any change; for example mobile "abc", code empty
			// and password "x" give b1 true, b2 false and b3 true, so submit stays disabled.
			b1 = mobileInput.getText().length() > length;
			b2 = codeInput.getText().length() > length;
			b3 = passowrdInput.getText().length() > length;
			Log.d("Magic", "isGetClick=" + isGetClick);

			// While isGetClick is false the timer button keeps whatever text and look the
			// presenter last set, and only the submit state below is updated.
			if (isGetClick) {
				if (b1) {
					changeBlue();
				} else {
					changeGray();
				}
			}

			isFull = (b1 && b2 && b3);

			if (isFull) {
				submit.setEnabled(true);
			} else {
				submit.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	protected void init() {
		backView = ViewFindUtils.findViewById(R.id.tv_back, context);
		title = (TextView) ViewFindUtils.findViewById(R.id.title, context);
		tv_agreement = (TextView) ViewFindUtils.findViewById(
				R.id.tv_agreement, context);
		tv_agreement.setOnClickListener(this);
		mobileInput = (EditText) ViewFindUtils.findViewById(
				R.id.register_phone, context);
		codeInput = (EditText) ViewFindUtils.findViewById(
				R.id.register_phone_code, context);
		passowrdInput = (EditText) ViewFindUtils.findViewById(
				R.id.register_password, context);
		showPwd = (ImageView) ViewFindUtils.findViewById(
				R.id.register_show_password, context);
		showPwdView = ViewFindUtils.findViewById(R.id.register_show_pwd_view,
				context);

		codeTimer = (TextView) ViewFindUtils.findViewById(R.id.register_timer,
				context);
		submit = ViewFindUtils.findViewById(R.id.register_submit, context);
		// Stays disabled until the watcher sees all three fields filled.
		submit.setEnabled(false);

		backView.setOnClickListener(this);
		codeTimer.setOnClickListener(this);
		submit.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		// 根据手机号初始化获取验证码按钮状态
		setWatcher();
		// 重置获取验证码
		setIsGetClick(true);
		// The watcher is attached after the setWatcher call above, so the first timer state comes
		// from that call rather than from a text change.
		mobileInput.addTextChangedListener(watcher);
		codeInput.addTextChangedListener(watcher);
		passowrdInput.addTextChangedListener(watcher);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.register_show_pwd_view:
			if (!isPwdShowed) {
				isPwdShowed = true;
				passowrdInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				showPwd.setBackgroundResource(R.drawable.eye);
			} else {
				isPwdShowed = false;
				passowrdInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showPwd.setBackgroundResource(R.drawable.eye_click);
			}
			// Puts the cursor after the last character once the transformation method has changed.
			passowrdInput.setSelection(passowrdInput.getText().toString()
					.length());
			break;
		case R.id.register_submit:
			presenter.onSubmitPressed();
			break;
		case R.id.register_timer:
			presenter.onTimerPressed();
			break;
		case R.id.tv_back:
			// Goes through onBackPressed, which here only calls finish().
			onBackPressed();
			break;
		case R.id.tv_agreement:
			intent = new Intent(RegisterPage.this, AgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void setTimerText(String text) {
		codeTimer.setText(text);
	}

	@Override
	public void setTimerDrawable(int id) {
		codeTimer.setBackgroundResource(id);
	}

	@Override
	public String getMobile() {
		return mobileInput.getText().toString();
	}

	@Override
	public String getPassword() {
		return passowrdInput.getText().toString();
	}

	@Override
	public String getMsgcode() {
		return codeInput.getText().toString();
	}

	@Override
	public void changeBlue() {
		setTimerClickable(true);
		setTimerTextcolor(Color.parseColor("#00ade7"));
		setTimerDrawable(R.drawable.rect_blue_solid_white);
		setTimerText("获取验证码");
	}

	@Override
	public void changeGray() {
		// Same label as changeBlue, but the timer stops taking clicks.
		setTimerClickable(false);
		setTimerTextcolor(Color.parseColor("#cccccc"));
		setTimerDrawable(R.drawable.rect_gray_solid_white);
		setTimerText("获取验证码");
	}

	@Override
	public void setIsGetClick(boolean isClick) {
		// Only stores the flag for the watcher to read on the next text change; it does not redraw
		// the timer.
		this.isGetClick = isClick;
	}

	@Override
	public void setWatcher() {
		// An empty mobile field gives the grey, unclickable timer; any other length gives the blue
		// one.
		if (mobileInput.getText().length() > length) {
			changeBlue();
		} else {
			changeGray();
		}
	}

	@Override
	public void setTitle(String title) {
		this.title.setText("注册");
	}

	@Override
	public void setTimerClickable(boolean isClick) {
		codeTimer.setClickable(isClick);
	}

	@Override
	public void setTimerTextcolor(int color) {
		codeTimer.setTextColor(color);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with the page end and pause in onPause, under the same
		// string resource name.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_register_page));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_register_page));
		MobclickAgent.onPause(this);
	}
}
