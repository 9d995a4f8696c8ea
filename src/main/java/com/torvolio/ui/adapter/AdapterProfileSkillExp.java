/*
 * Binds skill entries to list-view rows. Each row shows the skill's name, its duration split into
 * years and months, and an experience label looked up in static data. Both setExps and
 * setStaticData must be called before rows are built, and getCount is zero while the skill list is
 * null.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterProfileSkillExp extends BaseAdapter {

	private static final String Tag = AdapterProfileSkillExp.class
			.getSimpleName();
	private ArrayList<SkillIntro> skills;
	private Context context;
	private StaticDataBean staticData;

	public AdapterProfileSkillExp(Context context) {
		this.context = context;
	}

	public void setExps(ArrayList<SkillIntro> skills) {
		this.skills = skills;
	}

	public void setStaticData(StaticDataBean staticData) {
		this.staticData = staticData;
	}

	@Override
	public int getCount() {
		return skills == null ? 0 : skills.size();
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_profile_skillexp, null);
		}
		TextView tvName = (TextView) ViewFindUtils.hold(R.id.tv_name,
				convertView);
		TextView tvExp = (TextView) ViewFindUtils
				.hold(R.id.tv_exp, convertView);

		TextView tvMonText = (TextView) ViewFindUtils.hold(
				R.id.tv_time_day_text, convertView);
		TextView tvMon = (TextView) ViewFindUtils.hold(R.id.tv_time_day,
				convertView);
		TextView tvYearText = (TextView) ViewFindUtils.hold(
				R.id.tv_time_year_text, convertView);
		TextView tvYear = (TextView) ViewFindUtils.hold(R.id.tv_time_year,
				convertView);
		ViewGroup.LayoutParams params = tvYear.getLayoutParams();
		// Any width above 33dp is reduced by 33dp. The whole-years branch below adds the same 33dp
		// back, so a reused row that was widened there returns to its prior width before this
		// bind.
		if(params.width > DensityUtils.dp2px(33))
		{
			params.width = params.width -  DensityUtils.dp2px(33);
			tvYear.setLayoutParams(params);
		}
		SkillIntro skill = skills.get(position);
		tvName.setText(skill.name);

		int month = skill.month;

		// Splits the stored month count into years and months: 14 gives 1 year and 2 months, and
		// 24 gives 2 years and 0 months.
		int year = skill.month / 12;
		month = month % 12;

		// Under a year, only the month views show (7 shows 7 months). The year views are set
		// INVISIBLE, so they still keep their space in the layout.
		if (year == 0) {
			tvYearText.setVisibility(View.INVISIBLE);
			tvYear.setVisibility(View.INVISIBLE);
			tvMon.setVisibility(View.VISIBLE);
			tvMonText.setVisibility(View.VISIBLE);
			tvMon.setText("" + skill.month);
		} else {
			tvYearText.setVisibility(View.VISIBLE);
			tvYear.setVisibility(View.VISIBLE);
			tvMon.setVisibility(View.VISIBLE);
			tvMonText.setVisibility(View.VISIBLE);
			// Whole years hide both month views and widen the year view by 33dp, the amount
			// removed at the top of each bind.
			if (month == 0) {
				tvMon.setVisibility(View.GONE);
				tvMonText.setVisibility(View.GONE);
				tvYear.setText("" + year);
				ViewGroup.LayoutParams year_params = tvYear.getLayoutParams();
				year_params.width = year_params.width + DensityUtils.dp2px(33);
				tvYear.setLayoutParams(year_params);
			} else {
				tvYear.setText("" + year);
				tvMon.setText("" + month);
			}
		}

		// staticData must already be set, or this dereference throws a NullPointerException.
		String skillExp = staticData.skill_exp.get(skill.exp);
		tvExp.setText(skillExp);

		return convertView;
	}
}
