/*
 * Entry screen for binding to a company. It shows the company name and logo from the launching
 * intent and offers two routes: CompBindExistedMobileActivity or CompBindUnexistedMobileActivity,
 * each started with the stored CompanyId. When a running instance receives a new intent,
 * onNewIntent replaces the name and id but not the logo, so a click after that forwards the newer
 * id.
 */
package com.torvolio.ui.company.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class CompanyBindIndexActivity extends Activity implements
		OnClickListener {

	private View hr_bind_ltv1;
	private View hr_bind_ltv2;
	private View hr_bind_rtv2;
	private TextView hr_bind_rtv3;

	private ImageView hr_bind_head_portrait;

	/**
	 * Filled from the intent's CompanyId extra in onCreate and again in onNewIntent, then
	 * forwarded unchanged to whichever bind screen is opened.
	 */
	String CompanyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bicomp_index);
		findViews();
		addListeners();

		String compName = getIntent().getStringExtra("company_name");

		hr_bind_rtv3.setText(compName);

		CompanyId = getIntent().getStringExtra("CompanyId");

		String logo = getIntent().getStringExtra("company_logo");

		// The logo extra is a path joined to Constant.URL.ImageBaseUrl. A missing or empty value
		// skips loading, so the image view keeps what the layout gives it.
		if (!EmptyUtils.isEmpty(logo)) {
			ImgLoader.load(Constant.URL.ImageBaseUrl + logo,
					hr_bind_head_portrait);
		}

		PipaApp.registerActivity(this);
	}

	/**
	 * getIntent() is not replaced by a new delivery unless setIntent is called, so the fresh
	 * values must be read from this parameter.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String compName = intent.getStringExtra("company_name");

		CompanyId = intent.getStringExtra("CompanyId");

		hr_bind_rtv3.setText(compName);

	}

	private void findViews() {
		hr_bind_ltv1 = ViewFindUtils.findViewById(R.id.hr_bind_ltv1, this);
		hr_bind_ltv2 = ViewFindUtils.findViewById(R.id.hr_bind_ltv2, this);

		hr_bind_rtv2 = ViewFindUtils.findViewById(R.id.hr_bind_rtv2, this);
		hr_bind_rtv3 = (TextView) ViewFindUtils.findViewById(R.id.hr_bind_rtv3,
				this);

		hr_bind_head_portrait = (ImageView) ViewFindUtils.findViewById(
				R.id.hr_bind_head_portrait, this);
	}

	private void addListeners() {
		hr_bind_ltv1.setOnClickListener(this);
		hr_bind_ltv2.setOnClickListener(this);
		hr_bind_rtv2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The right-hand view hr_bind_rtv2 works as the back action here.
		case R.id.hr_bind_rtv2:
			onBackPressed();
			break;

		case R.id.hr_bind_ltv1:
			intent = new Intent(this, CompBindExistedMobileActivity.class);
			// CompBindUnexistedMobileActivity reads this same "CompanyId" key, and the other route
			// receives it too, so changing the key means changing both ends.
			intent.putExtra("CompanyId", CompanyId);
			startActivity(intent);
			break;

		case R.id.hr_bind_ltv2:
			intent = new Intent(this, CompBindUnexistedMobileActivity.class);
			intent.putExtra("CompanyId", CompanyId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_company_bind_index_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_company_bind_index_activity));
		MobclickAgent.onPause(this);
	}

}
