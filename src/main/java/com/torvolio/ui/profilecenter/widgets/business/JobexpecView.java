/*
 * Block showing the expected job: position, salary with locations, industry, and start deadline
 * with job type, all from a ProfileBean's expections. setTotalInfos sets the text and visibility
 * of each of the four lines. When all four end up hidden, or when expections is null, it hides the
 * whole block and shows the add view instead. isExpectinfosEmpty reads that block's visibility,
 * and the next fill overwrites setAddLogoVisibility, so callers should use both after filling.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ExpectLocatValue;
import com.torvolio.bean.profilebean.ProfileBean;

public class JobexpecView extends LinearLayout{
	private TextView tv_expect_position, tv_expect_position_and_salary,
			tv_expect_industry, tv_time_and_property;
	private View tv_expect_add;
	/**
	 * iv_except_logoin is changed only by setArrowVisibility; setTotalInfos never touches it.
	 */
	private View rl_layer_expect_job, iv_except_logoin;

	public JobexpecView(Context context) {
		this(context, null);
	}

	public JobexpecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_expectjobinfo, this);
		initWidgets();
		addListeners();
	}

	protected void initWidgets() {
		tv_expect_position = (TextView) findViewById(R.id.tv_expect_position);
		tv_expect_position_and_salary = (TextView) findViewById(R.id.tv_expect_position_and_salary);
		tv_expect_industry = (TextView) findViewById(R.id.tv_expect_industry);
		tv_time_and_property = (TextView) findViewById(R.id.tv_time_and_property);
		tv_expect_add = findViewById(R.id.tv_expect_add);
		rl_layer_expect_job =  findViewById(R.id.rl_layer_expect_job);
		iv_except_logoin = findViewById(R.id.iv_except_logoin);
	}

	public void setTotalInfos(ProfileBean profileBean) {
		if (profileBean.expections != null) {
			rl_layer_expect_job.setVisibility(View.VISIBLE);
			tv_expect_add.setVisibility(View.GONE);
			// When expect_position is present, its "position" map entry is shown; when it is
			// absent, the line is hidden.
			if (profileBean.expections.expect_position != null) {
				setExpectPositionNameVisibility(View.VISIBLE);
				setExpectPositionNameText(profileBean.expections.expect_position.value.get("position"));
			} else {
				setExpectPositionNameVisibility(View.GONE);
			}
			
			// Joins every entry that has both a state and a city. A matching state and city give
			// the state alone, otherwise the city follows the state with no space, and "、" goes
			// between entries. Example: (S1,C1) then (S2,S2) gives "S1C1、S2". A null result means
			// no usable entry.
			String address = null;
			if (profileBean.expections.expect_locations != null && profileBean.expections.expect_locations.value != null) {
				for (int i = 0; i < profileBean.expections.expect_locations.value.size(); i++) {
					ExpectLocatValue value = 
							profileBean.expections.expect_locations.value.get(i);
					String state = value.state;
					String city = value.city;
					if (state != null && city != null) {
						// The first-entry test checks whether any valid entry has been added yet,
						// so entries skipped for a null part do not affect the separator.
						if (address == null) {
							address = state;
							if (!state.equals(city)) {
								address = address + city;
							}
						} else {
							address = address + "、" + state;
							if (!state.equals(city)) {
								address = address + city;
							}
						}
					}
				}
			}


			// A salary of 0 counts as no salary. Both present gives, for example, "8000元 | S1C1".
			// Salary only gives "8000元", address only gives the address, and neither hides the
			// line.
			setExpectAddressAndSalaryVisibility(View.VISIBLE);
			if (address != null && profileBean.expections.expect_salary != null && profileBean.expections.expect_salary.value != 0) {
				setExpectAddressAndSarayText(profileBean.expections.expect_salary.value + "元 | " + address);
			} else if (address == null && profileBean.expections.expect_salary != null && profileBean.expections.expect_salary.value != 0){
				setExpectAddressAndSarayText(profileBean.expections.expect_salary.value + "元");
			} else if (address != null && (profileBean.expections.expect_salary == null || profileBean.expections.expect_salary.value == 0)) {
				setExpectAddressAndSarayText(address);
			} else {
				setExpectAddressAndSalaryVisibility(View.GONE);
			}

			setExpectIndustryVisibility(View.VISIBLE);
			if (profileBean.expections.expect_industry != null && profileBean.expections.expect_industry.value != null) {
				tv_expect_industry.setText(String.valueOf(profileBean.expections.expect_industry.value.get("text")));
			} else {
				setExpectIndustryVisibility(View.GONE);
			}
			
			String deadline = null;
			String worktype = null;
			// deadline stays null unless the map holds a non-null "text" entry. worktype is read
			// whenever its map exists.
			if (profileBean.expections.entry_deadline != null && profileBean.expections.entry_deadline.value != null) {
				if (profileBean.expections.entry_deadline.value.get("text") != null) {
					deadline = String.valueOf(profileBean.expections.entry_deadline.value.get("text"));
				}
			}
			if (profileBean.expections.expect_jobtype != null && profileBean.expections.expect_jobtype.value != null) {
				worktype = String.valueOf(profileBean.expections.expect_jobtype.value.get("text"));
			}
			setInJobTimeVisibility(View.VISIBLE);
			// Follows the same four-way pattern as the salary line, with "到岗" appended after the
			// deadline.
			if (deadline != null && worktype != null) {
				setInJobTimeText(deadline + "到岗 | " + worktype);
			} else if (deadline == null && worktype != null) {
				setInJobTimeText(worktype);
			} else if (deadline != null && worktype == null){
				setInJobTimeText(deadline + "到岗");
			} else {
				setInJobTimeVisibility(View.GONE);
			}
			
			
			// Checked only after all four lines are set, because any of them may have been hidden
			// above. When all four are hidden, the add view replaces the block.
			if(tv_expect_position.getVisibility() == View.GONE &&
					tv_expect_position_and_salary.getVisibility() == View.GONE &&
					tv_expect_industry.getVisibility() == View.GONE &&
					tv_time_and_property.getVisibility() == View.GONE){
				rl_layer_expect_job.setVisibility(View.GONE);
				tv_expect_add.setVisibility(View.VISIBLE);
			}
		} else {
			rl_layer_expect_job.setVisibility(View.GONE);
			tv_expect_add.setVisibility(View.VISIBLE);
		}
	}

	private void addListeners() {
		
	}

	public void setExpectPositionNameText(String text) {
		tv_expect_position.setText(text);
	}

	public void setExpectPositionNameVisibility(int visibility) {
		tv_expect_position.setVisibility(visibility);
	}

	public void setExpectAddressAndSarayText(String text) {
		tv_expect_position_and_salary.setText(text);
	}

	public void setExpectAddressAndSalaryVisibility(int visibility) {
		tv_expect_position_and_salary.setVisibility(visibility);
	}

	public void setExpectIndustryText(String text) {
		tv_expect_industry.setText(text);
	}

	public void setExpectIndustryVisibility(int visibility) {
		tv_expect_industry.setVisibility(visibility);
	}

	public void setInJobTimeText(String text) {
		tv_time_and_property.setText(text);
	}

	public void setInJobTimeVisibility(int visibility) {
		tv_time_and_property.setVisibility(visibility);
	}
	
	/**
	 * Reflects the last setTotalInfos call, since only that method changes the block: true when
	 * expections was null or all four lines ended hidden.
	 */
	public boolean isExpectinfosEmpty(){
		return rl_layer_expect_job.getVisibility() == View.GONE;
	}

	/**
	 * setTotalInfos sets this view's visibility itself, so a value set here lasts only until the
	 * next fill.
	 */
	public void setAddLogoVisibility(int visibility) {
		 tv_expect_add.setVisibility(visibility);
	}

	public void setArrowVisibility(int visibility) {
		 iv_except_logoin.setVisibility(visibility);
	}
}
