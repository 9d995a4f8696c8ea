/*
 * Binds a list of education entries to list-view rows. getCount reports zero until setExps
 * supplies a list. getView then fills in school and degree, major, an HTML-rendered description
 * and a date range. It may also write a derived current-school flag back into the entry it shows.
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
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterProfileEduExp extends BaseAdapter {

	private static final String Tag = AdapterProfileEduExp.class
			.getSimpleName();
	private ArrayList<EducationExpIntro> eduExps;
	private Context context;

	public AdapterProfileEduExp(Context context) {
		this.context = context;
	}

	public void setExps(ArrayList<EducationExpIntro> exps) {
		this.eduExps = exps;
	}

	@Override
	public int getCount() {
		return eduExps == null ? 0 : eduExps.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A reused row still shows an earlier entry, so every view below is set again on each
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_profile_eduexp, null);
		}
		TextView tvSchoolName = (TextView) ViewFindUtils.hold(
				R.id.tv_school_name, convertView);
		TextView tvMajor = (TextView) ViewFindUtils.hold(R.id.tv_major,
				convertView);
		TextView tvTime = (TextView) ViewFindUtils.hold(R.id.tv_school_time,
				convertView);
		TextView tvEduSummery = (TextView) ViewFindUtils.hold(
				R.id.tv_edu_summery, convertView);
		View divider3 = ViewFindUtils.hold(R.id.divider3, convertView);
		
		
		// This line is only reached for positions below getCount, so the list is non-null here.
		EducationExpIntro eduExp = eduExps.get(position);
		tvSchoolName.setText(eduExp.school_name + " | "
				+ eduExp.degree_level);
		tvMajor.setText(eduExp.major_name);
		// An empty description clears the summary and hides its divider, so nothing is left over
		// from a reused row.
		if(EmptyUtils.isEmpty(eduExp.school_desc))
		{
			tvEduSummery.setText("");
			divider3.setVisibility(View.GONE);
		}
		else
		{
			divider3.setVisibility(View.VISIBLE);
			// Entities are unescaped before Html.fromHtml, so "&lt;b&gt;Top&lt;/b&gt;" becomes
			// "<b>Top</b>" and renders bold.
			tvEduSummery.setText(Html.fromHtml((eduExp.school_desc)
					.replaceAll("&amp;", "&").replaceAll("&amp;", "&")
					.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">").replaceAll("&ldquo;", "“")
					.replaceAll("&rdquo;", "”").replaceAll("&mdash;", "—")
					.replaceAll("&middot;", "·")
					.replaceAll("&hellip;", "…")));
		}
		
		// A flag of "1" shows the start date with the ongoing suffix, and any other non-empty
		// value shows start-end.
		if (!EmptyUtils.isEmpty(eduExp.currentschool)) {
			if (eduExp.currentschool.equals("1")) {
				String startDate = DateTransUtils
						.dateToYearAndMonthDot(eduExp.school_year_start);
				String schoolTime = startDate + "-至今";
				tvTime.setText(schoolTime);
			} else {
				String startDate = DateTransUtils
						.dateToYearAndMonthDot(eduExp.school_year_start);
				String endDate = DateTransUtils
						.dateToYearAndMonthDot(eduExp.school_year_end);
				String schoolTime = startDate + "-" + endDate;
				tvTime.setText(schoolTime);
			}
		} else if (!EmptyUtils.isEmpty(eduExp.school_year_end) && !eduExp.school_year_end.equals("0000-00-00")) {
			// With no flag, a real end date (not "0000-00-00") gives start-end and stores "0" in
			// the entry, so later binds of it take the flag branch above.
			String startDate = DateTransUtils
					.dateToYearAndMonthDot(eduExp.school_year_start);
			String endDate = DateTransUtils
					.dateToYearAndMonthDot(eduExp.school_year_end);
			String schoolTime = startDate + "-" + endDate;
			eduExp.currentschool = "0";
			tvTime.setText(schoolTime);
		} else {
			// With no flag and no usable end date, the entry is shown as ongoing and marked "1" in
			// the entry itself.
			String startDate = DateTransUtils
					.dateToYearAndMonthDot(eduExp.school_year_start);
			String schoolTime = startDate + "-至今";
			eduExp.currentschool = "1";
			tvTime.setText(schoolTime);
		}
		return convertView;
	}
}
