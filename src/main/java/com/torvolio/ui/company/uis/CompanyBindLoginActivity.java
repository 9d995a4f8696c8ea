/*
 * Login screen for binding a company with an existing account. It shows the company name and logo
 * from the launching intent and passes phone and password to CompanyBindLoginPresenter on submit.
 * If the intent carries a non-empty mobile, the phone field is filled, locked and styled as normal
 * dark text, so only the password can be edited. Submit is tied to the password field alone. The
 * presenter receives this activity as its view before it reads the intent.
 */
package com.torvolio.ui.company.uis;

import android.app.Activity;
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
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.company.iview.I_BiLoginView;
import com.torvolio.ui.company.presenter.CompanyBindLoginPresenter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class CompanyBindLoginActivity extends Activity implements
		OnClickListener, I_BiLoginView {

	private View bi_back;
	private CustomEditText bi_phone;
	private EditText bi_password;
	private TextView bi_submit;
	private View register_show_password;
	private TextView hr_bind_rtv3;
	private ImageView hr_bind_head_portrait;

	private CompanyBindLoginPresenter presenter;
	/**
	 * False means the password is masked, which matches the masking applied in findViews. Each tap
	 * on the eye view flips it.
	 */
	private boolean isPasswordShowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window feature requests once
		// content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bicomp_hrlogin);
		findViews();
		addListeners();

		presenter = new CompanyBindLoginPresenter();
		presenter.setIView(this, this);
		presenter.dataFromIntent(getIntent());

		String compName = getIntent().getStringExtra("company_name");
		String mobile = getIntent().getStringExtra("mobile");

		hr_bind_rtv3.setText(compName);
		// Runs even when mobile is null. Only a non-empty value takes the locking branch below.
		bi_phone.setText(mobile);
		// A mobile passed in is fixed and shown read-only
		if (mobile != null && mobile.length() > 0) {
			// Puts the cursor at the end before the field is disabled.
			bi_phone.setSelection(mobile.length());
			bi_phone.setClearable(false);
			bi_phone.setEnabled(false);
			// Hint and text share #333333, so the locked number looks like normal text instead of
			// faded disabled text.
			bi_phone.setHintTextColor(Color.parseColor("#333333"));
			bi_phone.setTextColor(Color.parseColor("#333333"));
			bi_phone.postInvalidate();
			// Empties the password so it is typed again for the given number. Because the watcher
			// is already attached, this also keeps submit disabled.
			bi_password.setText("");
		}

		String logo = getIntent().getStringExtra("company_logo");

		if (!EmptyUtils.isEmpty(logo)) {
			ImgLoader.load(Constant.URL.ImageBaseUrl + logo,
					hr_bind_head_portrait);
		}

	}

	private void findViews() {
		bi_back = ViewFindUtils.findViewById(R.id.bi_back, this);
		bi_phone = (CustomEditText) ViewFindUtils.findViewById(R.id.bi_phone,
				this);
		bi_password = (EditText) ViewFindUtils.findViewById(R.id.bi_password,
				this);
		// Masks the password from the start, which is the state isPasswordShowed == false
		// describes.
		bi_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		bi_submit = (TextView) ViewFindUtils.findViewById(R.id.bi_submit, this);
		register_show_password = ViewFindUtils.findViewById(
				R.id.register_show_password, this);

		hr_bind_head_portrait = (ImageView) ViewFindUtils.findViewById(
				R.id.hr_bind_head_portrait, this);
		hr_bind_rtv3 = (TextView) ViewFindUtils.findViewById(R.id.hr_bind_rtv3,
				this);
		// Disabled until the watcher sees at least one password character.
		bi_submit.setEnabled(false);
	}

	private void addListeners() {
		bi_back.setOnClickListener(this);
		bi_phone.setOnClickListener(this);
		bi_submit.setOnClickListener(this);
		register_show_password.setOnClickListener(this);

		// Only the password is watched. The phone field, locked or not, never affects whether
		// submit is enabled.
		bi_password.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_show_password:
			// Here the eye view is both the touch target and the icon. The flag is flipped after
			// the branch, so the branch tests the old state: from masked, one tap shows plain text
			// with the eye drawable.
			if (!isPasswordShowed) {
				bi_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				register_show_password.setBackgroundResource(R.drawable.eye);
			} else {
				bi_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				register_show_password
						.setBackgroundResource(R.drawable.eye_click);
			}
			isPasswordShowed = !isPasswordShowed;
			// Moves the cursor to the end so typing continues after the existing characters once
			// the display mode changes.
			bi_password.setSelection(bi_password.getText().toString().length());
			break;

		case R.id.bi_back:
			onBackPressed();
			break;

		case R.id.bi_submit:
			// Reachable only while submit is enabled, that is, while the password is non-empty.
			presenter.onSubmitClicked();
			break;

		default:
			break;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: a password of "a" gives length 1, which is greater than 0, so submit is
			// enabled. Deleting that character makes the length 0 and disables it again.
			boolean passwordEt = bi_password.getText().length() > 0;
			if (passwordEt) {
				bi_submit.setEnabled(true);
			} else {
				bi_submit.setEnabled(false);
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
	public String getMobileText() {
		// Also returns the prefilled number when the field is locked, because a disabled field
		// still holds its text.
		return bi_phone.getText().toString();
	}

	@Override
	public String getPasswordText() {
		return bi_password.getText().toString();
	}

	


	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same resource name as onPageEnd in onPause, so the analytics calls pair up for
		// this page.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_company_bind_login_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_company_bind_login_activity));
		MobclickAgent.onPause(this);
	}

}
