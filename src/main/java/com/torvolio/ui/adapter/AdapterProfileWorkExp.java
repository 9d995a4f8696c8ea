/*
 * Binds work-experience entries to list-view rows: job title and department, company, industry,
 * salary, company type and size, an HTML-rendered job summary and a date range. getCount is zero
 * until setExps supplies a list. Like the education rows, getView may write a derived
 * current-company flag back into the entry it shows. Every displayed view is set on each bind, so
 * reused rows keep no stale values.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterProfileWorkExp extends BaseAdapter {

	private static final String Tag = AdapterProfileWorkExp.class
			.getSimpleName();
	private ArrayList<WorkExpIntro> workExps;
	private Context context;

	public AdapterProfileWorkExp(Context context) {
		this.context = context;
	}

	public void setExps(ArrayList<WorkExpIntro> exps) {
		this.workExps = exps;
	}

	@Override
	public int getCount() {
		return workExps == null ? 0 : workExps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when the list view offers none for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_profile_workexp, null);
		}
		TextView tvJobName = (TextView) ViewFindUtils.hold(R.id.tv_job_name,
				convertView);
		TextView tvCompanyName = (TextView) ViewFindUtils.hold(
				R.id.tv_company_name, convertView);
		TextView tvJobTime = (TextView) ViewFindUtils.hold(R.id.tv_job_time,
				convertView);
		TextView tvJobField = (TextView) ViewFindUtils.hold(R.id.tv_job_field,
				convertView);
		TextView tvJobSalary = (TextView) ViewFindUtils.hold(
				R.id.tv_job_salary, convertView);
		TextView tvCompanyType = (TextView) ViewFindUtils.hold(
				R.id.tv_company_type, convertView);
		TextView tvCompanyNum = (TextView) ViewFindUtils.hold(
				R.id.tv_company_num, convertView);
		TextView tvJobSummery = (TextView) ViewFindUtils.hold(
				R.id.tv_job_summery, convertView);

		View divider3 = ViewFindUtils.hold(R.id.divider3, convertView);
		View divider2 = ViewFindUtils.hold(R.id.divider2, convertView);

		// This line is reached only for positions below getCount, so the list is non-null.
		WorkExpIntro workExp = workExps.get(position);

		// When both are present, position and department are joined with a bar; otherwise
		// whichever one is set is shown. When both are empty, the department branch runs and sets
		// its empty or null value.
		if (!EmptyUtils.isEmpty(workExp.position)
				&& !EmptyUtils.isEmpty(workExp.department)) {
			tvJobName.setText(workExp.position + " | " + workExp.department);
		} else if (EmptyUtils.isEmpty(workExp.position)) {
			tvJobName.setText(workExp.department);
		} else if (EmptyUtils.isEmpty(workExp.department)) {
			tvJobName.setText(workExp.position);
		}

		tvCompanyName.setText(workExp.company_name);
		tvJobField.setText(workExp.industry);

		// A missing salary or "0" leaves the field blank; otherwise the value gets a yen sign, so
		// "8000" shows "￥8000".
		if (!EmptyUtils.isEmpty(workExp.salary)) {
			if (workExp.salary.equals("0")) {
				tvJobSalary.setText("");
			} else {
				tvJobSalary.setText("￥" + workExp.salary);
			}
		} else {
			tvJobSalary.setText("");
		}

		if (workExp.comp_type != null) {
			tvCompanyType.setText(workExp.comp_type);
		} else {
			tvCompanyType.setText("");
		}

		tvCompanyNum.setText(workExp.size_type);

		// The divider depends only on whether size_type is null, so an empty size_type still shows
		// it.
		if (workExp.size_type != null) {
			divider2.setVisibility(View.VISIBLE);
		} else {
			divider2.setVisibility(View.GONE);
		}

		// A null job_text is bound as an empty summary, since replaceAll runs before the empty check below.
		String msgHtml = workExp.job_text == null ? "" : workExp.job_text;
		tvJobSummery.setText(Html.fromHtml((msgHtml).replaceAll("&amp;", "&")
				.replaceAll("&amp;", "&").replaceAll("&quot;", "\"")
				.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”")
				.replaceAll("&mdash;", "—").replaceAll("&middot;", "·")
				.replaceAll("&hellip;", "…")));
		// The summary divider depends on the raw job_text, not on the rendered text.
		if (EmptyUtils.isEmpty(workExp.job_text)) {
			divider3.setVisibility(View.GONE);
		} else {

			divider3.setVisibility(View.VISIBLE);
		}
		// A flag of "1" shows the start date with the ongoing suffix, and any other non-empty
		// value shows start-end.
		if (!EmptyUtils.isEmpty(workExp.currentcompany)) {
			if (workExp.currentcompany.equals("1")) {
				String startDate = DateTransUtils
						.dateToYearAndMonthDot(workExp.job_year_start);
				String jobTime = startDate + "-至今";
				tvJobTime.setText(jobTime);
			} else {
				String startDate = DateTransUtils
						.dateToYearAndMonthDot(workExp.job_year_start);
				String endDate = DateTransUtils
						.dateToYearAndMonthDot(workExp.job_year_end);
				String jobTime = startDate + "-" + endDate;
				tvJobTime.setText(jobTime);
			}
		} else if (!EmptyUtils.isEmpty(workExp.job_year_end) && !workExp.job_year_end.equals("0000-00-00")) {
			// With no flag, a real end date (not "0000-00-00") gives start-end and stores "0" in
			// the entry, so the next bind of it takes the flag branch.
			String startDate = DateTransUtils
					.dateToYearAndMonthDot(workExp.job_year_start);
			String endDate = DateTransUtils
					.dateToYearAndMonthDot(workExp.job_year_end);

			String jobTime = startDate + "-" + endDate;
			workExp.currentcompany = "0";
			tvJobTime.setText(jobTime);
		} else {
			// With no flag and no usable end date, the job is shown as ongoing and marked "1" in
			// the entry.
			String startDate = DateTransUtils
					.dateToYearAndMonthDot(workExp.job_year_start);
			String jobTime = startDate + "-至今";
			workExp.currentcompany = "1";
			tvJobTime.setText(jobTime);
		}
		return convertView;
	}

}
