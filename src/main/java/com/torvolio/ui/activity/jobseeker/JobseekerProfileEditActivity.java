/*
 * Serves as the view side of the profile editor and leaves the logic to
 * JobseekerProfileEditPresenter. It sends back, save, system back, activity results, resume and
 * pause to the presenter. The presenter calls back through setAdapter, hide and show to fill the
 * pager and toggle its visibility.
 */
package com.torvolio.ui.activity.jobseeker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.presenter.jobseeker.JobseekerProfileEditPresenter;
import com.torvolio.ui.presenter.presview.IJobseekerProfileEditView;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.Collections;

public class JobseekerProfileEditActivity extends FragmentActivity implements
        IJobseekerProfileEditView, View.OnClickListener {
	private JobseekerProfileEditPresenter presenter;

	private ViewPager pager;
	private View backView;
	private View saveView;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jobseeker_profile_edit);
		PipaApp.registerActivity(this);
		this.context = this;
		pager = (ViewPager) ViewFindUtils.findViewById(R.id.frag_pager, this.context);

		backView = ViewFindUtils.findViewById(R.id.tv_back, this);
		saveView = ViewFindUtils.findViewById(R.id.tv_complete, this);

		final ArrayList<String> tabs = new ArrayList<String>();
		Collections.addAll(tabs, "我的资料", "求职意向", "我的特长", "我的经历");

		// Boolean.valueOf is true only for the text "true", so new users get no back button here
		// either.
		boolean isNewUser=Boolean.valueOf(SP.create().get("isNewUser"));
		if(isNewUser){
			backView.setVisibility(View.GONE);
		}

		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);

		// The presenter needs the view attached before the first resume, because onResume calls
		// didonResume.
		presenter = new JobseekerProfileEditPresenter(this.context);
		presenter.setIView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			presenter.onBackPressed();
			break;
		case R.id.tv_complete:
			presenter.onSavePressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the screen closes on system back only if the presenter finishes
		// it.
		presenter.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code goes to the presenter, including results from screens it started.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The presenter supplies the page adapter, and the pager stays empty until it does.
		pager.setAdapter(adapter);
	}

	@Override
	public void setIndicator(int page) {

	}

	@Override
	public void hide() {
		pager.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		pager.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.didonResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.didonPause();
	}

}
