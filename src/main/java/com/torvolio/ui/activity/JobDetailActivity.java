/*
 * Shows one job's details, including title, pay, requirements, tags, description, HR avatars,
 * company card, interested users and an action button, and leaves every decision to a
 * JobDetailPresenter. The activity is the passive side. onCreate binds views and listeners,
 * connects the presenter through setIView, then asks it to read the launching Intent. The
 * presenter answers by calling the IJobDetailView setters below. Taps are forwarded to presenter
 * methods, and the action button's current label is passed along as its state. On failure the
 * content can be swapped for a reload panel whose button re-reads the current Intent.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.common.JobDetailPresenter;
import com.torvolio.ui.presenter.presview.IJobDetailView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JobDetailActivity extends Activity implements View.OnClickListener, IJobDetailView {
	/**
	 * No method in this class reads these public keys, so their values matter only to code that
	 * references them.
	 */
	public static final String JobIntro = "JobIntro";
	public static final String InviteToken = "invite_token";
	public static final String BackDst = "back_ac";
	public static final String Status = "status";
	private TextView jobdetail_jobname_text;
	private TextView jobdetail_salary_text;
	private TextView jobdetail_address_text;
	private TextView jobdetail_workexp_text;
	private TextView jobdetail_eduexp_text;
	private View jobdetail_tags;
	private CustomLinesView jobdetail_tags_detail;
	private View jobdetail_introduction;
	private TextView jobdetail_introduction_text;
	private View jobdetail_hr;
	private LinearLayout hr_ivs;
	/**
	 * Placeholder shown in place of jobdetail_hr whenever setHrs receives no HRs. Its own tap goes
	 * to onDefaultHrClicked.
	 */
	View jobdetail_hr_default;
	private View jobdetail_interested;
	private TextView jobdetail_status_text;
	/**
	 * Bottom menu bar whose visibility the presenter sets through setBottomMenuVisibility.
	 */
	private View bottom_laer;
	private ImageView interested_icon;

	private View company_info_part;
	private ImageView company_logo;
	private TextView companyintros_tv_name;
	private TextView companyintros_tv_type;
	private TextView companyintros_tv_size;
	private TextView companyintros_tv_industry;
	private View company_jobspart;
	private TextView companyintros_tv_recruit;
	private TextView companyintros_tv_recommend;
	/**
	 * Error panel. setErrorPage shows it after hiding rootView and bottom, and tv_reload inside it
	 * retries the load.
	 */
	private LinearLayout ll_reload;
	private TextView tv_reload;
	private TextView tv_interested_number;

	/**
	 * rootView and bottom are always shown or hidden together by setRootVisibility.
	 */
	private View rootView;
	private View bottom;

	private RelativeLayout rl_grid;
	private LinearLayout info_mans;
	private ImageView iv_more;

	private TextView jobdetail_time_text;

	private View view_divider;

	private View tv_back;
	private View tv_share;
	
	private RelativeLayout rl_interested_mans;
	private LinearLayout ll_jobfair_title;
	
	private Context context;
	/**
	 * Created in onCreate before any listener can fire, so every handler below assumes it is
	 * non-null.
	 */
	private JobDetailPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView, so this call must stay above
		// it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_job_detail);

		context = this;

		// Views are looked up before addListeners runs, because every listener is attached to a
		// field that inflateInit fills.
		inflateInit();
		addListeners();

		// 把这个view传给presenter并初始化
		if (presenter == null) {
			presenter = new JobDetailPresenter();
		}
		// The view must be attached before dataFromIntent, since the presenter pushes results back
		// through the IJobDetailView setters on this activity.
		presenter.setIView(context, this);

		// 把所有的intent传进presenter
		presenter.dataFromIntent(getIntent());

		PipaApp.registerActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new Intent reloads the same screen with the new extras. It is kept as getIntent() so a
		// later reload tap uses it too.
		setIntent(intent);
		presenter.dataFromIntent(intent);
	}

	// View的初始化
	private void inflateInit() {

		tv_back = ViewFindUtils.findViewById(R.id.tv_back, context);
		tv_share = ViewFindUtils.findViewById(R.id.tv_share, context);

		jobdetail_hr_default = ViewFindUtils.findViewById(R.id.jobdetail_hr_default, context);
		rootView = ViewFindUtils.findViewById(R.id.rootview, context);

		bottom = ViewFindUtils.findViewById(R.id.bottom, context);

		rl_grid = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_grid, context);

		info_mans = (LinearLayout) ViewFindUtils.findViewById(R.id.info_mans, context);
		iv_more = (ImageView) ViewFindUtils.findViewById(R.id.iv_more, context);
		ll_jobfair_title = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_jobfair_title, context);
		rl_interested_mans = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_interested_mans, context);

		jobdetail_jobname_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_jobname_text, context);
		jobdetail_salary_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_salary_text, context);
		jobdetail_address_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_address_text, context);
		jobdetail_workexp_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_workexp_text, context);
		jobdetail_eduexp_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_eduexp_text, context);
		jobdetail_tags = ViewFindUtils.findViewById(R.id.jobdetail_tags, context);
		jobdetail_tags_detail = (CustomLinesView) ViewFindUtils.findViewById(R.id.jobdetail_tags_detail, context);
		jobdetail_introduction = ViewFindUtils.findViewById(R.id.jobdetail_introduction, context);
		jobdetail_introduction_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_introduction_text, context);
		bottom_laer = ViewFindUtils.findViewById(R.id.bottom_laer, context);
		jobdetail_hr = ViewFindUtils.findViewById(R.id.jobdetail_hr, context);

		hr_ivs = (LinearLayout) ViewFindUtils.findViewById(R.id.hr_ivs, context);

		jobdetail_interested = ViewFindUtils.findViewById(R.id.jobdetail_interested, context);
		jobdetail_status_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_status_text, context);

		interested_icon = (ImageView) ViewFindUtils.findViewById(R.id.interested_icon, context);

		 company_info_part = ViewFindUtils.findViewById(R.id.company_info_part, context);
		 company_logo = (ImageView) ViewFindUtils.findViewById(R.id.company_logo, context);
		 companyintros_tv_name = (TextView)
		 ViewFindUtils.findViewById(R.id.companyintros_tv_name, context);
		 companyintros_tv_type = (TextView)
		 ViewFindUtils.findViewById(R.id.companyintros_tv_type, context);
		 companyintros_tv_size = (TextView)
		 ViewFindUtils.findViewById(R.id.companyintros_tv_size, context);
		 companyintros_tv_industry = (TextView)
		 ViewFindUtils.findViewById(R.id.companyintros_tv_industry, context);
		 company_jobspart = ViewFindUtils.findViewById(R.id.company_jobspart,
		 context);
		 companyintros_tv_recruit = (TextView)
		 ViewFindUtils.findViewById(R.id.companyintros_tv_recruit, context);
		companyintros_tv_recommend = (TextView) ViewFindUtils.findViewById(R.id.companyintros_tv_recommend, context);

		// 错误页面
		ll_reload = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_reload, context);
		tv_reload = (TextView) ViewFindUtils.findViewById(R.id.tv_reload, context);
		tv_interested_number = (TextView) ViewFindUtils.findViewById(R.id.tv_interested_number, context);

		jobdetail_time_text = (TextView) ViewFindUtils.findViewById(R.id.jobdetail_time_text, context);
		view_divider = ViewFindUtils.findViewById(R.id.view_divider, context);

	}

	// 按钮的点击事件
	private void addListeners() {
		// This listener is separate from the onClick switch. It reads getIntent() at tap time, so
		// after onNewIntent a retry loads the newest extras.
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.dataFromIntent(getIntent());
			}
		});

		tv_back.setOnClickListener(this);
		ll_jobfair_title.setOnClickListener(this);
		jobdetail_hr.setOnClickListener(this);
		jobdetail_interested.setOnClickListener(this);
		jobdetail_status_text.setOnClickListener(this);
		company_info_part.setOnClickListener(this);
		company_jobspart.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		// The QR code view is not kept in a field, because it is only needed for its click.
		findViewById(R.id.jobdetail_qrcode).setOnClickListener(this);

		jobdetail_hr_default.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		{
			switch (v.getId()) {
				case R.id.jobdetail_hr :
					presenter.onHrsPressed();
					break;
				case R.id.jobdetail_interested :
					interestedPressed();
					break;
				// tv_share gets this listener later, in setJobName.
				case R.id.jobdetail_qrcode :
					presenter.onQRCodePressed();
					break;
				case R.id.jobdetail_status_text :
					// The button's visible label is sent as the operation, so the presenter tells
					// actions apart by the text that setOperationText last set.
					presenter.onOperationPressed(jobdetail_status_text.getText().toString());

					break;
				case R.id.tv_back :
					// The on-screen back arrow only notifies the presenter and does not call
					// super.onBackPressed. Unlike the hardware back key, whether the screen closes
					// depends on the presenter.
					presenter.onBackPressed();
					break;

				case R.id.iv_more :
					presenter.onMore();
					break;
				case R.id.tv_share :
					presenter.shareTheJob();
					break;

				case R.id.ll_jobfair_title :
					presenter.jobFairJobPress();
					break;

				// Both company views lead to the same presenter action.
				case R.id.company_info_part :
				case R.id.company_jobspart :
					presenter.onCompanyPressed();
					break;
				case R.id.jobdetail_hr_default :

					presenter.onDefaultHrClicked();
					break;
			}
		}
	}

	private void interestedPressed() {
		// State is changed in the presenter first and posted second, in that order, on every tap.
		presenter.setChangeInterestedState();
		presenter.postInterestedData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter receives every result unfiltered, including request codes it did not
		// start.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showHideJobFair(boolean isShow) {
		if (isShow) {
			ll_jobfair_title.setVisibility(View.VISIBLE);
		} else {
			ll_jobfair_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMansAdapter(BaseAdapter adapter) {
		// Rows are rebuilt from scratch on each call, so a new adapter replaces the old rows
		// instead of adding to them.
		info_mans.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// At most 8 rows are shown. For example, 10 entries add rows 0 to 7, and the last two
			// appear only through the more button.
			if (i < 8) {
				// Passing null as convertView and parent makes the adapter build a fresh row for
				// each index, with no recycling.
				info_mans.addView(adapter.getView(i, null, null));
			}
		}

		// The whole interested-users block disappears when the adapter is empty.
		if (adapter.getCount() > 0) {
			rl_interested_mans.setVisibility(View.VISIBLE);
		} else {
			rl_interested_mans.setVisibility(View.GONE);
		}

		// The more button appears only when some entries were left out, meaning a count of 9 or
		// more.
		if (adapter.getCount() > 8) {
			iv_more.setVisibility(View.VISIBLE);
		} else {
			iv_more.setVisibility(View.GONE);
		}
	}

	// UI change
	@Override
	public void setJobName(String text) {
		// Share taps are routed only once the presenter has delivered a job name. Until then the
		// share view has no listener.
		tv_share.setOnClickListener(this);
		jobdetail_jobname_text.setText(text);
	}

	// UI change
	@Override
	public void setSalary(String text) {
		if (!EmptyUtils.isEmpty(text)) {
			// A currency sign is prefixed to any non-empty value. Empty input, as judged by
			// EmptyUtils, shows a fixed fallback label instead.
			jobdetail_salary_text.setText("￥" + text);
		} else {
			jobdetail_salary_text.setText("￥面议");
		}

	}

	// UI change
	@Override
	public void setAddress(String text) {
		jobdetail_address_text.setText(text);
	}

	// UI change
	@Override
	public void setWorkexp(String text) {
		// Empty input is replaced by a fixed default label rather than left blank. setEduexp
		// follows the same pattern.
		if (!EmptyUtils.isEmpty(text)) {
			jobdetail_workexp_text.setText(text);
		} else {
			jobdetail_workexp_text.setText("不限");
		}
	}

	// UI change
	@Override
	public void setEduexp(String text) {
		if (!EmptyUtils.isEmpty(text)) {
			jobdetail_eduexp_text.setText(text);
		} else {
			jobdetail_eduexp_text.setText("不限");
		}
	}

	// UI change
	@Override
	public void setJobTags(String[] tags) {
		// A null or zero-length array hides the whole tag section instead of showing an empty box.
		if (tags != null && tags.length > 0) {
			jobdetail_tags.setVisibility(View.VISIBLE);
			// Old tags are cleared first, so reloading through onNewIntent or retry does not
			// duplicate them.
			jobdetail_tags_detail.removeAllViews();
			for (String tag : tags) {
				TextView tvJobtag = new TextView(context);
				tvJobtag.setText(tag);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.parseColor("#00ade7"));
				// 10 dp horizontal and 4 dp vertical padding are converted to pixels for the
				// current screen density.
				int padding = DensityUtils.dp2px(10);
				int paddingtop = DensityUtils.dp2px(4);
				tvJobtag.setPadding(padding, paddingtop, padding, paddingtop);
				tvJobtag.setBackgroundResource(R.drawable.rect_blue_solid_white);
				jobdetail_tags_detail.addView(tvJobtag);
			}
			// Requests a redraw of the line layout after all tags have been added.
			jobdetail_tags_detail.postInvalidate();
		} else {
			jobdetail_tags.setVisibility(View.GONE);
		}
	}

	// UI change
	@Override
	public void setJobIntroduction(Spanned text) {
		// Only null hides the section. An empty Spanned still shows the section with no text.
		if (text != null) {
			jobdetail_introduction.setVisibility(View.VISIBLE);
			jobdetail_introduction_text.setText(text);
		} else {
			jobdetail_introduction.setVisibility(View.GONE);
		}
	}

	// UI change
	@Override
	public void setHrs(ArrayList<HrBean> hrs) {
		// A null or empty list swaps the HR row for its placeholder, and the placeholder opens a
		// different presenter action.
		if (hrs != null && hrs.size() != 0) {
			jobdetail_hr_default.setVisibility(View.GONE);
			jobdetail_hr.setVisibility(View.VISIBLE);
			hr_ivs.removeAllViews();
			// Avatars are capped at 3. For example, 5 HRs show the first 3 and 2 HRs show both.
			int img_count = 3;
			if (hrs.size() < 3) {
				img_count = hrs.size();
			}

			for (int i = 0; i < img_count; i++) {
				System.out.println("===========================>>>> " + hrs.size());
				// final lets the size callback below refer to this same avatar view.
				final CircleImageView civ = new CircleImageView(this);

				civ.setImageResource(R.drawable.icon_jw_portrait);
				civ.setChangSize(new CircleImageView.ChangSize() {

					@Override
					public void setRd(int r) {
						// The cast holds because civ is a child of hr_ivs, which is a
						// LinearLayout.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) civ.getLayoutParams();
						// Weight is reset to 0 so the explicit square size r decides the width
						// instead of the share of leftover space.
						lp.weight = 0;
						lp.width = r;
						lp.height = r;
						lp.leftMargin = DensityUtils.dp2px(1);
						lp.rightMargin = DensityUtils.dp2px(1);

						civ.setLayoutParams(lp);
						civ.postInvalidate();
					}
				});

				// The HR avatar path is appended to the shared image base URL before loading.
				String url = Constant.URL.ImageBaseUrl + hrs.get(i).avatar;
				ImgLoader.load(url, civ);
				hr_ivs.addView(civ);
			}

		} else {
			jobdetail_hr.setVisibility(View.GONE);
			jobdetail_hr_default.setVisibility(View.VISIBLE);
		}
	}

	// UI change
	@Override
	public void setOperationText(String text) {
		// Only the two action labels checked below keep the button active, and any other text
		// turns it into a disabled status display.
		jobdetail_status_text.setText(text);

		// text can operation
		if (!text.equals(getString(R.string.new_apply_now)) && !text.equals(getString(R.string.hr_questions))) {
			// BackGround changed
			jobdetail_status_text.setBackgroundColor(Color.parseColor("#cccccc"));
			// Grey background plus setClickable(false) marks the label as a status that cannot be
			// tapped.
			jobdetail_status_text.setClickable(false);
		} else {
			// The apply and question labels get the active color and are clickable again, undoing
			// any earlier disabling.
			jobdetail_status_text.setBackgroundColor(Color.parseColor("#00ade7"));
			jobdetail_status_text.setClickable(true);
		}

	}

	// UI change
	@Override
	public void setRootVisibility(int value) {
		// Both views take the same value, so hiding the content also hides the bottom bar.
		rootView.setVisibility(value);
		bottom.setVisibility(value);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key notifies the presenter first and then closes the screen through
		// the default handling.
		presenter.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void setCompanyLogo(String url) {
		// An empty URL leaves the logo the layout already shows.
		if (!EmptyUtils.isEmpty(url)) {
			ImgLoader.load(url, company_logo);
		}
	}

	@Override
	public void setCompanyName(String text) {
		companyintros_tv_name.setText(text);
	}

	@Override
	public void setCompanyType(String text) {
		companyintros_tv_type.setText(text);
	}

	@Override
	public void setCompanySize(String text) {
		companyintros_tv_size.setText(text);
	}

	@Override
	public void setRecruit(String text) {
		companyintros_tv_recruit.setText(text);
	}

	@Override
	public void setRecommend(String text) {
		companyintros_tv_recommend.setText(text);
	}

	@Override
	public void setCompanyIndustry(String text) {
		companyintros_tv_industry.setText(text);
	}

	@Override
	public void hideCompanyJobpart() {
		// Only the company's jobs strip is toggled. The company info card stays visible.
		company_jobspart.setVisibility(View.GONE);
	}

	@Override
	public void showCompanyJobpart() {
		company_jobspart.setVisibility(View.VISIBLE);
	}

	@Override
	public void setBottomMenuVisibility(int value) {
		bottom_laer.setVisibility(value);
	}

	@Override
	public void setOperationClickable(boolean isClickable) {
		// Only false has an effect. true leaves the button exactly as setOperationText last styled
		// it.
		if (!isClickable) {
			jobdetail_status_text.setBackgroundColor(Color.parseColor("#cccccc"));
			jobdetail_status_text.setClickable(false);
		}
	}

	@Override
	public void setErrorPage() {
		// Hides content and bottom bar, then shows the reload panel. Nothing here re-shows the
		// content on a later success.
		setRootVisibility(View.GONE);
		setErrorVisibility(View.VISIBLE);
	}

	@Override
	public void setErrorVisibility(int value) {
		ll_reload.setVisibility(value);
	}

	@Override
	public void unInterested() {
		// unInterested and interested only swap the icon; the count text is set separately through
		// setInterested.
		interested_icon.setImageResource(R.drawable.job_detail_uninterested);
	}

	@Override
	public void interested() {
		interested_icon.setImageResource(R.drawable.job_detail_interested);
	}

	@Override
	public void setInterested(String number) {
		tv_interested_number.setText(number);
	}

	@Override
	public void setReNewDate(String date) {
		jobdetail_time_text.setText(date);
	}

	@Override
	public void setInterestedClickable(boolean isClickable) {

		// Disabling greys the block, stops clicks and removes the divider. Enabling only restores
		// the divider and leaves the background and clickability unchanged.
		if (!isClickable) {
			jobdetail_interested.setBackgroundColor(Color.parseColor("#cccccc"));
			jobdetail_interested.setClickable(false);

			view_divider.setVisibility(View.GONE);
		} else {
			view_divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setInterestedUI(boolean isHr) {
		// For an HR only the non-clickable icon and white count text are applied, and false
		// changes nothing.
		if (isHr) {
			interested_icon.setImageResource(R.drawable.job_detail_interested_unclick);
			tv_interested_number.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The presenter is notified on every resume, including the first one right after onCreate.
		presenter.didFinishLoading();
		// Page timing for analytics uses the same string in onPageStart here and in onPageEnd in
		// onPause, so both must stay in step.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_job_detail_activity)); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_job_detail_activity));
		MobclickAgent.onPause(this);
	}

}
