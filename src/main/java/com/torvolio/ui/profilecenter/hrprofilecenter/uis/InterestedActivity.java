package com.torvolio.ui.profilecenter.hrprofilecenter.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.Expections;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.presenter.hr.PresenterInterested;
import com.torvolio.ui.presenter.presview.IInterestefView;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ProfileCenter;

import java.util.ArrayList;

/**
 * The HR user's talent conditions: gender, areas, industries, positions and companies, saved
 * through PresenterInterested.
 */
public class InterestedActivity extends Activity implements IInterestefView, View.OnClickListener {

	private PresenterInterested presenter;
	private TextView tv_confirm, gender_text, area_text, industry_text, job_text, company_text;
	private String gender;
	private ArrayList<City> cities;
	private ArrayList<IndustryBean> industries;
	private ArrayList<SelectJobBean> jobs;
	private ArrayList<String> companies;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interested);
		presenter = new PresenterInterested(this);
		presenter.setView(this);
		Intent intent = getIntent();
		if (intent.hasExtra("sex")) {
			gender = intent.getStringExtra("sex");
			cities = (ArrayList<City>) intent.getSerializableExtra("city");
			companies = (ArrayList<String>) intent.getSerializableExtra("company");
			jobs = (ArrayList<SelectJobBean>) intent.getSerializableExtra("job");
			industries = (ArrayList<IndustryBean>) intent.getSerializableExtra("industry");
		} else {
			fromProfile(null);
			ProfileCenter.requestProfile(this, new ProfileCenter.Callback() {
				@Override
				public void loadSuccess(final LocalProfile profile) {
					runOnUiThread(new Runnable() {
						public void run() {
							fromProfile(profile.profileBean);
							showAll();
						}
					});
				}

				@Override
				public void loadError(final String errMsg) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(InterestedActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			});
		}
		tv_confirm = (TextView) ViewFindUtils.findViewById(R.id.tv_confirm, this);
		gender_text = (TextView) ViewFindUtils.findViewById(R.id.gender_text, this);
		area_text = (TextView) ViewFindUtils.findViewById(R.id.area_text, this);
		industry_text = (TextView) ViewFindUtils.findViewById(R.id.industry_text, this);
		job_text = (TextView) ViewFindUtils.findViewById(R.id.job_text, this);
		company_text = (TextView) ViewFindUtils.findViewById(R.id.company_text, this);
		for (int id : new int[]{R.id.tv_back, R.id.tv_confirm, R.id.gender_layer, R.id.area_layer, R.id.industry_layer, R.id.job_layer, R.id.company_layer})
			ViewFindUtils.findViewById(id, this).setOnClickListener(this);
		showAll();
	}

	/**
	 * Callers that send no extras get the expectations of the profile fetched anew, so saving keeps
	 * what the user had.
	 */
	private void fromProfile(ProfileBean bean) {
		gender = "不限";
		cities = new ArrayList<City>();
		companies = new ArrayList<String>();
		jobs = new ArrayList<SelectJobBean>();
		industries = new ArrayList<IndustryBean>();
		if (bean == null || bean.expections == null)
			return;
		Expections exp = bean.expections;
		if (exp.sex != null && !EmptyUtils.isEmpty(exp.sex.value))
			gender = exp.sex.value.toLowerCase().equals("m") ? "男" : "女";
		if (exp.locations != null && exp.locations.value != null) {
			for (HrInterestedLocations.LocationData ld : exp.locations.value) {
				City c = new City();
				c.city = ld.city;
				c.cityid = ld.id_city;
				c.provincename = ld.state;
				c.provinceid = ld.id_state;
				cities.add(c);
			}
		}
		if (exp.companies != null && exp.companies.value != null)
			companies.addAll(exp.companies.value);
		if (exp.positions != null && exp.positions.value != null) {
			for (HrInterestedPositions.PositionData pd : exp.positions.value) {
				SelectJobBean jb = new SelectJobBean();
				jb.categ_id = String.valueOf(pd.id_cat);
				jb.group_id = String.valueOf(pd.id_pos2_type == 0 ? 0 : pd.id_pos_type);
				jb.id_pos_id = String.valueOf(pd.id_pos2_type == 0 ? pd.id_pos_type : pd.id_pos2_type);
				jb.position = pd.id_pos_type_text;
				if (!EmptyUtils.isEmpty(jb.position) && !jb.position.equals("null"))
					jobs.add(jb);
			}
		}
		if (exp.industries != null && exp.industries.value != null) {
			for (HrInterestedIndustrys.IndustryData hiis : exp.industries.value) {
				IndustryBean ib = new IndustryBean();
				ib.id = hiis.id_industry;
				ib.name = hiis.industry;
				industries.add(ib);
			}
		}
	}

	private void showAll() {
		setGender(gender);
		StringBuilder area = new StringBuilder();
		for (City c : cities)
			area.append(area.length() > 0 ? "、" : "").append(c.city);
		setArea(area.toString());
		StringBuilder industry = new StringBuilder();
		for (IndustryBean ib : industries)
			industry.append(industry.length() > 0 ? "、" : "").append(ib.name);
		setIndustry(industry.toString());
		StringBuilder job = new StringBuilder();
		for (SelectJobBean sjb : jobs)
			job.append(job.length() > 0 ? "、" : "").append(sjb.position);
		setJob(job.toString());
		StringBuilder company = new StringBuilder();
		for (String name : companies)
			company.append(company.length() > 0 ? "、" : "").append(name);
		setCompanyName(company.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_confirm:
			setCompleteClickable(false);
			presenter.toSave(gender, cities, industries, jobs, companies);
			break;
		case R.id.gender_layer:
			presenter.genDer(gender);
			break;
		case R.id.area_layer:
			presenter.chooseArea(cities);
			break;
		case R.id.industry_layer:
			presenter.chooseIndustry(industries);
			break;
		case R.id.job_layer:
			presenter.addJob(jobs);
			break;
		case R.id.company_layer:
			presenter.addCompany(companies);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case 26:
			cities = (ArrayList<City>) data.getSerializableExtra("city");
			break;
		case 29:
			industries = (ArrayList<IndustryBean>) data.getSerializableExtra("industry");
			break;
		case 16:
			jobs = (ArrayList<SelectJobBean>) data.getSerializableExtra("job");
			break;
		case PresenterInterested.COMPANY:
			companies = (ArrayList<String>) data.getSerializableExtra("companies");
			break;
		default:
			return;
		}
		showAll();
	}

	@Override
	public void setCompleteClickable(boolean clickable) {
		tv_confirm.setClickable(clickable);
	}

	@Override
	public void setCompanyName(String companyname) {
		company_text.setText(companyname);
	}

	@Override
	public void setGender(String gender) {
		this.gender = gender;
		gender_text.setText(gender);
	}

	@Override
	public void setJob(String job) {
		job_text.setText(job);
	}

	@Override
	public void setArea(String area) {
		area_text.setText(area);
	}

	@Override
	public void setIndustry(String industry) {
		industry_text.setText(industry);
	}
}
