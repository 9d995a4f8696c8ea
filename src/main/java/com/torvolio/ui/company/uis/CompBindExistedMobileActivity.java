/*
 * Lets the user bind with a mobile number that already has an account, by entering that number and
 * its password. The screen owns the views, and CompBindExistedMobilePresenter does the work: it
 * reads the launching intent and reaches back into this activity through I_BiexistedMobileView,
 * including the two text getters. Submit starts disabled, and one text watcher on both fields
 * enables it only while neither field is empty. A toggle switches the password between masked and
 * plain display, and page analytics are started in onResume and ended in onPause.
 */
package com.torvolio.ui.company.uis;

import android.app.Activity;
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
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.company.iview.I_BiexistedMobileView;
import com.torvolio.ui.company.presenter.CompBindExistedMobilePresenter;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class CompBindExistedMobileActivity extends Activity implements OnClickListener,I_BiexistedMobileView{

	
	private CompBindExistedMobilePresenter presenter;
	
	private View tv_back;
	private EditText register_phone;
	private EditText register_password;
	private ImageView showPwdBack;
	private View register_show_password;
	private TextView register_submit;
	
	/**
	 * Read only once, in findViews, to set submit's starting state; false keeps submit disabled
	 * until the watcher enables it.
	 */
	private boolean isChecked = false;
	/**
	 * False means the next tap on the eye area switches the password to plain text; each tap flips
	 * it.
	 */
	private boolean isPwdShowed;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bicomp_existedmobile);
		findViews();
		addListeners();
		
		presenter = new CompBindExistedMobilePresenter();
		// The presenter gets the launching intent's extras first and is then handed this activity
		// for both of setIView's parameters.
		presenter.dataFromIntent(getIntent());
		presenter.setIView(this, this);
		
		PipaApp.registerActivity(this);
	}
	
	private void findViews()
	{
		tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
		register_phone = (EditText) ViewFindUtils.findViewById(R.id.register_phone, this);
		register_password = (EditText) ViewFindUtils.findViewById(R.id.register_password, this);
		// The eye icon and its touch target are separate views: clicks are caught on
		// register_show_pwd_view, and showPwdBack only has its background swapped.
		showPwdBack = (ImageView) ViewFindUtils.findViewById(R.id.register_show_password, this);
		register_show_password = ViewFindUtils.findViewById(R.id.register_show_pwd_view, this);		
		register_submit = (TextView) ViewFindUtils.findViewById(R.id.register_submit, this);
		
		// isChecked is false here, so submit stays disabled until both fields hold text.
		register_submit.setEnabled(isChecked);
	}
	
	
	private void addListeners()
	{
		tv_back.setOnClickListener(this);
		register_submit.setOnClickListener(this);
		register_show_password.setOnClickListener(this);
		
		// The watcher field is already set, because field initializers run when the activity is
		// constructed, before onCreate. One watcher serves both fields since it re-reads both
		// lengths on each change.
		register_phone.addTextChangedListener(watcher);
		register_password.addTextChangedListener(watcher);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.register_submit:
			// A disabled view gets no clicks, so this runs only while both phone and password are
			// non-empty.
			presenter.onSubmitClicked();
			break;
		case R.id.register_show_pwd_view:
            // Plain text pairs with the eye drawable and masked text with eye_click, so the icon
            // always matches the current mode.
            if (!isPwdShowed){
                isPwdShowed = true;
                register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdBack.setBackgroundResource(R.drawable.eye);
            } else {
                isPwdShowed = false;
                register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdBack.setBackgroundResource(R.drawable.eye_click);
            }
            // Puts the cursor after the last character, so typing continues at the end after the
            // display mode changes.
            register_password.setSelection(register_password.getText().toString().length());
			break;

		default:
			break;
		}
	}
	
	@Override
	public String getMobileText() {
		return register_phone.getText().toString();
	}
	
	@Override
	public String getPasswordText() {
		return register_password.getText().toString();
	}
	
	
	// Submit is enabled only when both phone and password are filled in
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The changed text s is ignored and both fields are re-checked. For example, phone
			// "138" with an empty password leaves submit disabled, and typing one password
			// character enables it.
			boolean phoneTv = register_phone.getText().length() > 0;
			boolean passwordEt = register_password.getText().length() > 0;
			
			if (phoneTv && passwordEt) {
				register_submit.setEnabled(true);
			}else{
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
		// The page name comes from a string resource and matches the one given to onPageEnd in
		// onPause, so the analytics library can pair the start and end calls.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_comp_bind_existed_mobile_activity));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_comp_bind_existed_mobile_activity));
		MobclickAgent.onPause(this);
	}
	
}
