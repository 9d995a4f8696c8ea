/*
 * Binds a company through a mobile number that has no account yet, by registering it with an SMS
 * code, a password and the company id from the launching intent. RegisterPresenter drives the
 * flow. It reads the fields through the IRegisterView getters and changes the code button through
 * the setter callbacks and changeBlue/changeGray. A single text watcher keeps two states in step.
 * The code button becomes active when the phone field has text, unless isGetClick has been
 * cleared. Submit is enabled only when phone, code and password all hold text. A link opens
 * AgreementActivity.
 */
package com.torvolio.ui.company.uis;

import android.app.Activity;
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
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.AgreementActivity;
import com.torvolio.ui.presenter.common.RegisterPresenter;
import com.torvolio.ui.presenter.presview.IRegisterView;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class CompBindUnexistedMobileActivity extends Activity implements OnClickListener, IRegisterView{

	
	private RegisterPresenter presenter;
	
	private View tv_back;
	private TextView tv_agreement;
	private EditText register_phone;
	private EditText register_phone_code;
	private EditText register_password;
	private ImageView showPwdBack;
	private View register_show_password;
	private TextView register_timer;
	private TextView register_submit;
	private LinearLayout ll_cb_checked;
	/**
	 * Recomputed on every text change: true only when all three fields are non-empty, and it
	 * always matches submit's enabled state.
	 */
	private boolean isFull = false;
	/**
	 * When false, typing in the phone field no longer switches the code button between active and
	 * inactive. It is changed through setIsGetClick, which is part of the view interface the
	 * presenter sees.
	 */
	private boolean isGetClick = true;
	private boolean isPwdShowed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bicomp_unexistedmobile);
		findViews();
		addListeners();
		
		presenter = new RegisterPresenter(this);
		presenter.setIsNeedClearCookie(false);
		presenter.setIView(this);
		// CompanyId is a field on the presenter, set straight from the extra that
		// CompanyBindIndexActivity puts under the same key. It is null if the extra is missing.
		presenter.CompanyId = getIntent().getStringExtra("CompanyId");
		
		PipaApp.registerActivity(this);
	}
	
	private void findViews()
	{
		tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
		
		tv_agreement = (TextView) ViewFindUtils.findViewById(R.id.tv_agreement, this);
		tv_agreement.setOnClickListener(this);
		
		register_phone = (EditText) ViewFindUtils.findViewById(R.id.register_phone, this);
		register_phone_code = (EditText) ViewFindUtils.findViewById(R.id.register_phone_code, this);
		register_password = (EditText) ViewFindUtils.findViewById(R.id.register_password, this);
		
		showPwdBack = (ImageView) ViewFindUtils.findViewById(R.id.register_show_password, this);
		
		register_show_password = ViewFindUtils.findViewById(R.id.register_show_pwd_view, this);
		
		register_timer = (TextView) ViewFindUtils.findViewById(R.id.register_timer, this);
		register_submit = (TextView) ViewFindUtils.findViewById(R.id.register_submit, this);
		
		// Submit starts disabled and is only enabled by the watcher once every field is filled.
		register_submit.setEnabled(false);
	}
	
	
	private void addListeners()
	{
		tv_back.setOnClickListener(this);
		register_timer.setOnClickListener(this);
		register_submit.setOnClickListener(this);
		register_show_password.setOnClickListener(this);
		
		// Runs once before the watchers are attached, so the code button reflects the phone
		// field's starting text: inactive when it is empty.
		setWatcher();
		
		// Lets the watcher control the code button from the start.
		setIsGetClick(true);
		// The watcher is non-null here because field initializers run when the activity is
		// constructed, before onCreate.
		register_phone.addTextChangedListener(watcher);
		register_phone_code.addTextChangedListener(watcher);
		register_password.addTextChangedListener(watcher);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.register_submit:
			// Reachable only while submit is enabled, that is, while all three fields hold text.
			presenter.onSubmitPressed();
			break;
		case R.id.tv_agreement:
			Intent intent=new Intent(this,AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.register_timer:
			// Reachable only while the code button is clickable; changeGray and
			// setTimerClickable(false) block it.
			presenter.onTimerPressed();
			break;
		case R.id.register_show_pwd_view:
            if (!isPwdShowed)
            {
                isPwdShowed = true;
                register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdBack.setBackgroundResource(R.drawable.eye);
            } else
            {
                isPwdShowed = false;
                register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdBack.setBackgroundResource(R.drawable.eye_click);
            }
            // Moves the cursor to the end so typing continues after the last character once the
            // mode switches.
            register_password.setSelection(register_password.getText().toString().length());
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setTimerText(String text) {
		register_timer.setText(text);
	}

	@Override
	public void setTimerDrawable(int id) {
		register_timer.setBackgroundResource(id);
	}

	@Override
	public void setTimerTextcolor(int color) {
		register_timer.setTextColor(color);
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setTimerClickable(boolean isClick) {
		register_timer.setClickable(isClick);
	}

	@Override
	public String getMobile() {
		return register_phone.getText().toString();
	}

	@Override
	public String getPassword() {
		return register_password.getText().toString();
	}

	@Override
	public String getMsgcode() {
		return register_phone_code.getText().toString();
	}
	
	/**
	 * Active state of the code button: clickable, text colour #00ade7, the rect_blue_solid_white
	 * drawable and the standard label.
	 */
	@Override
	public void changeBlue() {
		this.setTimerClickable(true);
		setTimerTextcolor(Color.parseColor("#00ade7"));
		this.setTimerDrawable(R.drawable.rect_blue_solid_white);
		setTimerText("获取验证码");
	}
	
	/**
	 * Inactive counterpart of changeBlue with the same label, so only clickability and styling
	 * differ between the two states.
	 */
	@Override
	public void changeGray() {
		this.setTimerClickable(false);
		setTimerTextcolor(Color.parseColor("#cccccc"));
		this.setTimerDrawable(R.drawable.rect_gray_solid_white);
		setTimerText("获取验证码");
	}
	
	
	@Override
	public void setIsGetClick(boolean isClick){
		isGetClick = isClick;
	}
	

	/**
	 * Attaches nothing. It only sets the code button from the phone field: active when the field
	 * is longer than length (0), otherwise inactive.
	 */
	@Override
	public void setWatcher() {
		if (register_phone.getText().length() > length) {
			this.changeBlue();
		} else {
			this.changeGray();
		}
	}
	
	
	/**
	 * Threshold for "filled in". With 0, each check means at least one character. It is set at
	 * construction, so setWatcher and the watcher both read 0.
	 */
	private int length = 0;
	
	// Updates the code button state and enables submit once all three fields are filled in
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: phone "1", code empty, password "abc". phoneTv is true, so the code button
			// turns active if isGetClick is set, but phoneCodeTv is false, so isFull is false and
			// submit stays disabled.
			boolean phoneTv = register_phone.getText().length() > length;
			boolean phoneCodeTv = register_phone_code.getText().length() > length;
			boolean passwordEt = register_password.getText().length() > length;
			
			// While isGetClick is false, the code button keeps whatever state the presenter last
			// gave it.
			if (isGetClick) {
				if (phoneTv) {
					changeBlue();
				}else {
					changeGray();
				}
			}
			
			if (phoneTv && phoneCodeTv && passwordEt) {
				isFull = true;
			}else {
				isFull = false;
			}
			
			if (isFull) {
				register_submit.setEnabled(true);
			}else {
				register_submit.setEnabled(false);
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
	
	
	



	
	@Override
	protected void onResume() {
		super.onResume();
		// Same resource name as onPageEnd in onPause, so the analytics start and end calls pair
		// up.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_comp_bind_unexisted_mobile_activity));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_comp_bind_unexisted_mobile_activity));
		MobclickAgent.onPause(this);
	}
	
	
}
