/*
 * Binds one row of applied jobs. The constructor inflates adapter_appliedjobs, injects the
 * annotated views, builds the tag outline, and hands the caller's listener to the HR-question
 * button and the HR avatar. setData fills the row from a JobIntro and stores the job as the tag of
 * those two views, so the listener can recover it. A tap on the save icon flips job.saved locally
 * through changeInterested. postInterested then sends the matching save or unsave action to
 * savepos and marks two job lists for refresh.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.fragment.jobseeker.AppliedjobsFragment;
import com.torvolio.ui.fragment.jobseeker.RecJobsFragment;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.AddrTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.JobstatusLogic;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.XL;
import com.torvolio.widgets.view.CustomLinesView;

import java.util.ArrayList;

public class AdapterAppliedHrQuestion extends ViewHolder {

	private final static String tag = AdapterAppliedjobs.class.getSimpleName();

	public AdapterAppliedHrQuestion(Context context, View.OnClickListener ocl) {
		mContext = context;
		setContentView(R.layout.adapter_appliedjobs);
		// Injection.init comes before any use of the injected fields, because the listener calls
		// below already dereference btn_hr_question and jobintros_iv_hr.
		Injection.init(this, holder);

		// One instance is shared as the background of every tag view that setData creates, with a
		// blue 1dp stroke, 14dp corners and a white fill.
		tagD = new GradientDrawable();
		tagD.setShape(GradientDrawable.RECTANGLE);
		tagD.setStroke(DensityUtils.dp2px(1), Color.parseColor("#00ace7"));
		tagD.setCornerRadius(DensityUtils.dp2px(14));
		tagD.setColor(Color.WHITE);

		btn_hr_question.setOnClickListener(ocl);
		jobintros_iv_hr.setOnClickListener(ocl);
	}

	private GradientDrawable tagD;

	@InjectByName
	ImageView iv_interested, iv_renzheng;

	@InjectByName
	View btn_hr_question, btn_complete, right_part;

	@InjectByName
	TextView jobintros_tv_jobname, jobintros_tv_salary,
			jobintros_tv_jobtime, jobintros_tv_jobaddr, jobintros_tv_jobedu,
			jobintros_tv_hr, jobintros_operation, jobintros_tv_companyname;

	@InjectByName
	ImageView jobintros_iv_hr;

	@InjectByName
	View jobintros_tags;

	@InjectByName
	CustomLinesView jobintros_tags_container;

	@Override
	public void setData(int position, Object data) {
		/********job_question***********/
		final JobIntro job = (JobIntro) data;

		// The caller's listener receives only the clicked view, so the job travels as its tag.
		btn_hr_question.setTag(job);

		jobintros_iv_hr.setTag(job);

		// "1" shows the saved icon and "0" the unsaved one. Any other value leaves whatever image
		// this reused row showed last.
		if (job.saved != null) {
			if (job.saved != "") {
				if (job.saved.equals("1")) {
					iv_interested.setImageResource(R.drawable.guide_interested_clicked);
				} else if (job.saved.equals("0")) {
					iv_interested
							.setImageResource(R.drawable.guide_interested_unclicked);
				}
			}
		}

		iv_interested.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The action is read from the state before changeInterested flips it, so "1" sends
				// unsave and "0" sends save. If saved is neither, the action stays empty.
				String savedState = "";
				if (job.saved != null) {
					if (job.saved != "") {
						if (job.saved.equals("1")) {
							savedState = "unsave";
						} else if (job.saved.equals("0")) {
							savedState = "save";
						}
					}
				}
				Log.d("Magic", savedState);
				changeInterested(iv_interested, job);
				postInterested(savedState, job);
			}

		});

		/**********hr info*************/
		final ArrayList<HrBean> hrs = job.hrlist;
		// Only the first HR in the list is shown. Its avatar path is appended to ImageBaseUrl to
		// form the image URL.
		if (hrs != null && hrs.size() > 0) {
			String avatar = hrs.get(0).avatar;
			jobintros_tv_hr.setText(hrs.get(0).name);

			if (!EmptyUtils.isEmpty(avatar)) {
				right_part.setVisibility(View.VISIBLE);
				iv_renzheng.setVisibility(View.VISIBLE);
				jobintros_tv_hr.setVisibility(View.VISIBLE);
				String compLogurl = Constant.URL.ImageBaseUrl + avatar;
				jobintros_iv_hr.setVisibility(View.VISIBLE);
				ImgLoader.load(compLogurl, jobintros_iv_hr);
			} else {
				right_part.setVisibility(View.VISIBLE);
				iv_renzheng.setVisibility(View.INVISIBLE);
				jobintros_tv_hr.setVisibility(View.INVISIBLE);
				jobintros_iv_hr.setVisibility(View.INVISIBLE);
			}
		} else {
			// right_part stays visible in all three branches. INVISIBLE hides the HR views but
			// keeps their space, so the layout does not shift.
			right_part.setVisibility(View.VISIBLE);
			iv_renzheng.setVisibility(View.INVISIBLE);
			jobintros_tv_hr.setVisibility(View.INVISIBLE);
			jobintros_iv_hr.setVisibility(View.INVISIBLE);
		}

		/*****job name******/
		jobintros_tv_jobname.setText(job.job_title);

		/*****salary*******/
		if (!EmptyUtils.isEmpty(job.salary)) {
			// A non-empty salary goes through SalaryWrapper and gets a yuan sign. An empty one
			// shows a negotiable label.
			String salary = SalaryWrapper.wrapSalary(job.salary);
			jobintros_tv_salary.setText("￥" + salary);
		} else {
			jobintros_tv_salary.setText("￥面议");
		}

		/*****experience****/
		if (!EmptyUtils.isEmpty(job.job_exp)) {
			// Empty experience or education shows a no-limit label instead.
			jobintros_tv_jobtime.setText(job.job_exp);
		} else {
			jobintros_tv_jobtime.setText("不限");
		}

		/****edu**********/
		if (!EmptyUtils.isEmpty(job.degree_level)) {
			jobintros_tv_jobedu.setText(job.degree_level);
		} else {
			jobintros_tv_jobedu.setText("不限");
		}

		/***job addr******/
		String jobAddr = AddrTransUtils.convertToaddrIgnoredcity(job.state,
				job.city);
		XL.d(tag, "job --> " + job.job_title + " jobAddr --> " + jobAddr);
		// GONE removes the address view entirely when no address can be built from state and city.
		if (!EmptyUtils.isEmpty(jobAddr)) {
			jobintros_tv_jobaddr.setVisibility(View.VISIBLE);
			jobintros_tv_jobaddr.setText(jobAddr);
		} else {
			jobintros_tv_jobaddr.setVisibility(View.GONE);
		}

		/******company name*******/
		jobintros_tv_companyname.setText(job.comp_name);
		/*****status*****/
		// status is both responsible to remark job status and operation

		String status = JobstatusLogic.getStatus(job);
		// If the status text or the status event time is missing, the row falls back to the
		// completed-status text.
		if (EmptyUtils.isEmpty(status) || job.status == null
				|| EmptyUtils.isEmpty(job.status.event_time)) {
			android.util.Log.d("owen", "status is empty");
			status = JobstatusLogic.convertCompleteStatus(job);
		}

		jobintros_operation.setText(status);

		// Exactly one of the two buttons shows: the HR-question button when
		// onlineinterview_unfinish is "1", the complete button otherwise.
		if (job.onlineinterview_unfinish != null
				&& job.onlineinterview_unfinish.equals("1")) {
			btn_hr_question.setVisibility(View.VISIBLE);
			btn_complete.setVisibility(View.GONE);
		} else {
			btn_hr_question.setVisibility(View.GONE);
			btn_complete.setVisibility(View.VISIBLE);
		}

		/*****job tags******/
		if (!EmptyUtils.isEmpty(job.tags)) {
			jobintros_tags.setVisibility(View.VISIBLE);
			// Rows are reused, so the old tags must be removed or they would pile up. Example:
			// "a,b" yields two tag views.
			jobintros_tags_container.removeAllViews();
			String[] tagStrs = job.tags.split(",");
			for (String tag : tagStrs) {
				TextView tvJobtag = new TextView(mContext);
				tvJobtag.setText(tag);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.parseColor("#00ace7"));
				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(4);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				// All tags share tagD, so any change to that drawable shows on every tag.
				tvJobtag.setBackgroundDrawable(tagD);
				jobintros_tags_container.addView(tvJobtag);
			}
			jobintros_tags_container.postInvalidate();
		} else {
			jobintros_tags.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips "1" to "0" or "0" to "1" on the shared JobIntro and then sets the icon to match.
	 * Values that are null or unknown are left alone.
	 */
	private void changeInterested(ImageView iv_interested, JobIntro job) {
		if (job.saved != null) {
			if (job.saved != "") {
				if (job.saved.equals("1")) {
					job.saved = "0";
				} else if (job.saved.equals("0")) {
					job.saved = "1";
				}
				if (job.saved.equals("1")) {
					iv_interested
							.setImageResource(R.drawable.guide_interested_clicked);
				} else if (job.saved.equals("0")) {
					iv_interested
							.setImageResource(R.drawable.guide_interested_unclicked);
				}
			}
		}
	}

	/**
	 * The refresh flags are set before the request is sent, and the callbacks are empty, so the
	 * local toggle is not tied to the server's reply.
	 */
	public void postInterested(String savedState, final JobIntro job) {
		RecJobsFragment.rec_job_need_ref = true;
		AppliedjobsFragment.apl_job_need_ref = true;
		String url = Constant.URL.BaseUrl + "savepos";

		HttpParams params = new HttpParams();
		params.put("action", savedState);
		// The id is sent as its string form, and the employer id is sent as the company id.
		String jobId = String.valueOf(job.id);
		params.put("jobid", jobId);
		params.put("companyid", job.employer_id);

		PipaApp.getHttpClient().post(url, params,
				new TorvolioHttpCallBack<ResponseBean>(mContext,
						ResponseBean.class) {

					@Override
					public void onSuccess(ResponseBean intro) {

					}

					@Override
					public void onPreStart() {

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

					}

				});
	}

}
