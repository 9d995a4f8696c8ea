/*
 * Fills one row per JobIntro from a single layout, putting fixed fallback text where the job,
 * experience, degree or salary fields are empty and hiding the headcount views when no count is
 * given. Each row has an action label whose text and colour depend on online_interview_progress.
 * Tapping that label opens CompleteInfoProgressActivity with the job's token and the whole
 * JobIntro, but only while the label shows the not-yet-done text.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.ui.activity.jobseeker.CompleteInfoProgressActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

public class DeliveriedJobsAdapter extends BaseAdapter {

	private static final String Tag = DeliveriedJobsAdapter.class.getSimpleName();

	private ArrayList<JobIntro> jobs;

	private Context context;

	public DeliveriedJobsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setJobs(ArrayList<JobIntro> jobs) {
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		return jobs == null ? 0 : jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertedView, ViewGroup parent) {
		if (convertedView == null) {
			// The row is inflated with no parent, and recycled rows are reused as they are, so
			// every visibility change below is set again on each bind.
			convertedView = LayoutInflater.from(context).inflate(R.layout.adapter_job_employ_item, null);
		}

		TextView tvJobName = (TextView) ViewFindUtils.hold(R.id.tv_job_name, convertedView);
		TextView tvCompaneyName = (TextView) ViewFindUtils.hold(R.id.tv_company_name, convertedView);
		TextView tvWorkAddr = (TextView) ViewFindUtils.hold(R.id.tv_work_addr, convertedView);
		TextView tvWorkType = (TextView) ViewFindUtils.hold(R.id.tv_work_type, convertedView);
		TextView tvWorkExp = (TextView) ViewFindUtils.hold(R.id.tv_work_exp, convertedView);
		TextView tvWorkExpText = (TextView) ViewFindUtils.hold(R.id.deliveriedadapter_workexp_text, convertedView);
		View workeduDivid = ViewFindUtils.hold(R.id.deliveriedadapter_workexp_divider,convertedView);
		TextView tvEduExp = (TextView) ViewFindUtils.hold(R.id.tv_edu_exp, convertedView);
		TextView tvDegreeLvDivider = (TextView) ViewFindUtils.hold(R.id.deliveriedadapter_degreelv_divider,convertedView);
		TextView tvSalary = (TextView) ViewFindUtils.hold(R.id.tv_salary, convertedView);
		TextView tvSalaryText = (TextView) ViewFindUtils.hold(R.id.deliveriedadapter_salary_text,convertedView);
		View salarynumDivid = ViewFindUtils
				.hold(R.id.deliveriedadapter_salary_divider, convertedView);
		TextView tvNum = (TextView) ViewFindUtils.hold(R.id.tv_num,convertedView);
		TextView numLabel = (TextView) ViewFindUtils.hold(R.id.deliveriedadapter_num_label,convertedView);

		TextView tvCompetation = (TextView) ViewFindUtils.hold(R.id.tv_competation,convertedView);
		TextView tvDefeat = (TextView) ViewFindUtils.hold(R.id.tv_defeat,convertedView);
		final TextView tvCompete = (TextView) ViewFindUtils.hold(R.id.tv_compete,convertedView);
		TextView tvApplyTime = (TextView) ViewFindUtils.hold(R.id.tv_apply_time,convertedView);

		final JobIntro job = jobs.get(position);
		

		tvJobName.setText(job.job_title);
		tvCompaneyName.setText(job.comp_name);
		tvApplyTime.setText(job.date_added);

		// When state and city are equal, the state is shown with a fixed "no limit" word in place
		// of a repeated city name.
		if (job.state.equals(job.city)) {
			tvWorkAddr.setText(job.state + " " + "不限");
		} else {
			tvWorkAddr.setText(job.state + " " + job.city);
		}

		tvWorkType.setText(job.pos_txt);

		workeduDivid.setVisibility(View.VISIBLE);
		if (EmptyUtils.isEmpty(job.job_exp)) {
			tvWorkExp.setText("不限");
		} else {
			tvWorkExp.setText(job.job_exp);
		}

		if (EmptyUtils.isEmpty(job.degree_level)) {
			tvEduExp.setText("不限");
		} else {
			tvEduExp.setText(job.degree_level);
		}

		// Reset to visible on each bind because the headcount branch below may have hidden it for
		// an earlier job shown in this recycled row.
		salarynumDivid.setVisibility(View.VISIBLE);
		if (EmptyUtils.isEmpty(job.salary)) {
			tvSalary.setText("面议");
		} else {
			tvSalary.setText(job.salary);
		}

		if (EmptyUtils.isEmpty(job.num_needed)) {
			salarynumDivid.setVisibility(View.GONE);
			tvNum.setVisibility(View.GONE);
			numLabel.setVisibility(View.GONE);
		} else {
			// Made visible again for the same recycling reason; a count of "0" shows a fixed word
			// for an open number, otherwise the number gets a person suffix, e.g. "3" shows as 3
			// people.
			numLabel.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.VISIBLE);
			if(job.num_needed.equals("0")){
				tvNum.setText("若干");
			}else{
				tvNum.setText(job.num_needed+"人");
			}
			
		}

		tvCompetation.setText("竞争力 " + job.default_match_degree);
		tvDefeat.setText("打败了 " + job.defeat_rate + "%");

		if (TextUtils.isEmpty(job.online_interview_completion)) {
			// Normalised on the job object itself, so the JobIntro sent in the intent below
			// carries "0" rather than an empty value.
			job.online_interview_completion = "0";
		}
		// A missing progress object or an interview value of -1 counts as not done; any other
		// value shows the done label and the darker colour.
		if (job.online_interview_progress == null || job.online_interview_progress.interview == -1) {
			tvCompete.setText("完善信息");
			tvCompete.setBackgroundColor(Color.parseColor("#049ff1"));
		} else if (job.online_interview_progress != null && job.online_interview_progress.interview != -1) {
			
			tvCompete.setText("已完成");
			tvCompete.setBackgroundColor(Color.parseColor("#065fb9"));
			
		}
		tvCompete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The whole job is logged as JSON on every tap, before the label is checked.
				XL.d(Tag, new Gson().toJson(job));

				// The decision reads the label set during binding, so taps on rows marked done do
				// nothing.
				if (tvCompete.getText().equals("完善信息")) {
					Intent intent = new Intent(context,
							CompleteInfoProgressActivity.class);
					intent.putExtra("token", job.token);
					intent.putExtra("job_intro", job);
					context.startActivity(intent);

				}

			}
		});

		return convertedView;
	}

}
