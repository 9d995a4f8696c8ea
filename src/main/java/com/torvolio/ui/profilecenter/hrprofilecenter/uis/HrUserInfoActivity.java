/*
 * Shows a recruiter's own profile screen, covering personal details, a list of recommended people,
 * the bound company and contact info, with the data supplied by HrUserInfoPresenter. The presenter
 * drives the screen through the I_Hr_UserInfos setters, each of which fills one view or hides it
 * when its value is empty or zero. Clicks and back presses are forwarded to the presenter, except
 * opening HrProfileEditActivity, which is started here with the presenter's profile bean. Views
 * must be bound in initWidget before the presenter is created, and loading restarts on every
 * onResume.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.I_Hr_UserInfos;
import com.torvolio.ui.profilecenter.hrprofilecenter.presenter.HrUserInfoPresenter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.HorizontalListView;

public class HrUserInfoActivity extends Activity implements I_Hr_UserInfos,
		View.OnClickListener {

	private TextView backTv;
	private ImageView tvSetting;
	private RelativeLayout rl_layer_infos;
	private LinearLayout ll_layer_company_info;
	private RelativeLayout rl_sex_age;
	private RelativeLayout ll_layer_recommend;
	private View rl_load;
	private CircleImageView iv_header;
	private ImageView iv_company_logoin;
	private ImageView iv_arrow;
	private ImageView ivSex;
	private TextView tv_name;
	private TextView tv_age;
	private LinearLayout ll_info;
	private TextView tv_address;
	private TextView tv_position;
	private View tv_personcode;
	private HorizontalListView lvPeoples;
	private RelativeLayout rl_layer_company;
	private ImageView verify_status;
	private ImageView iv_company_logo;
	private TextView tv_company_name;
	private TextView tv_company_type, tv_company_human_num,
			tv_company_industry;
	private TextView tv_in_recruit_num, tv_hot_recruit_num;
	private RelativeLayout rl_contact_layer;
	private TextView tv_phone, tv_email;
	private RelativeLayout rl_company_info;
	/**
	 * Created in onCreate and used by every click, back press and resume, so it must exist before
	 * any of those can run.
	 */
	private HrUserInfoPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_hr_layout);
		initWidget();
		// Runs after initWidget because rl_load is handed to the presenter here; before initWidget
		// has run it would still be null.
		presenter = new HrUserInfoPresenter(this, rl_load);
		presenter.setPresenter(this);

	}

	private void initWidget() {
		// rl_load stays a plain View because it is only passed on to the presenter and never cast.
		rl_load = ViewFindUtils.findViewById(R.id.rl_load, this);
		rl_layer_infos = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_layer_infos, this);
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		tvSetting = (ImageView) ViewFindUtils.findViewById(R.id.tv_edit, this);
		backTv.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		ll_info = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_info, this);
		ll_info.setOnClickListener(this);
		iv_arrow = (ImageView) ViewFindUtils.findViewById(R.id.iv_arrow, this);
		iv_arrow.setOnClickListener(this);
		iv_header = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_header, this);
		iv_header.setOnClickListener(this);
		tv_personcode = ViewFindUtils.findViewById(R.id.tv_personcode, this);
		tv_personcode.setOnClickListener(this);
		verify_status = (ImageView) ViewFindUtils.findViewById(R.id.verify_status, this);
		verify_status.setOnClickListener(this);
		tv_name = (TextView) ViewFindUtils.findViewById(R.id.tv_name, this);
		tv_age = (TextView) ViewFindUtils.findViewById(R.id.tv_age, this);
		ivSex = (ImageView) ViewFindUtils.findViewById(R.id.iv_sex, this);
		rl_sex_age = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_sex_age, this);
		tv_address = (TextView) ViewFindUtils.findViewById(R.id.tv_address, this);
		tv_position = (TextView) ViewFindUtils.findViewById(R.id.tv_position, this);
		ll_layer_recommend = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.ll_layer_recommend, this);
		lvPeoples = (HorizontalListView) ViewFindUtils.findViewById(R.id.lv_peoples, this);
		// Taps are forwarded by position only, so the presenter has to map the index back to its
		// own item list.
		lvPeoples
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						presenter.onConnItemPressed(position);
					}
				});
		rl_layer_company = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.rl_layer_company, this);
		iv_company_logo = (ImageView) ViewFindUtils.findViewById(R.id.iv_company_logo, this);
		tv_company_name = (TextView) ViewFindUtils.findViewById(R.id.tv_company_name, this);
		tv_company_type = (TextView) ViewFindUtils.findViewById(R.id.tv_company_type, this);
		tv_company_human_num = (TextView) ViewFindUtils.findViewById(
				R.id.tv_company_human_num, this);
		tv_company_industry = (TextView) ViewFindUtils.findViewById(
				R.id.tv_company_industry, this);
		ll_layer_company_info = (LinearLayout) ViewFindUtils.findViewById(
				R.id.ll_layer_company_info, this);
		tv_in_recruit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_in_recruit_num,
				this);
		tv_hot_recruit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_hot_recruit_num,
				this);
		rl_company_info = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_company_info,
				this);
		rl_contact_layer = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_contact_layer,
				this);
		tv_phone = (TextView) ViewFindUtils.findViewById(R.id.tv_phone, this);
		tv_email = (TextView) ViewFindUtils.findViewById(R.id.tv_mail, this);

		iv_company_logoin = (ImageView) ViewFindUtils.findViewById(R.id.iv_company_logoin,this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Disabled before delegating, so further taps do nothing while back handling runs;
			// nothing shown here turns it back on.
			backTv.setClickable(false);
			presenter.onBackPressed();
			break;
		case R.id.iv_arrow:
		// The arrow and the info row share one handler that opens the editor with the presenter's
		// current profile bean as an extra.
		case R.id.ll_info: {
			Intent intent = new Intent(this, HrProfileEditActivity.class);
			intent.putExtra(HrProfileEditActivity.JSBASICEDPROFILE,
					presenter.getProfileBean());
			startActivityForResult(intent, 320323);
		}
			break;
		case R.id.iv_header:
			presenter.onHeadPressed();
			break;
		case R.id.tv_personcode:
			presenter.onQRCodePressed();
			break;
		case R.id.tv_edit:
			// Disabled before the jump, the same way as the back button.
			tvSetting.setClickable(false);
			presenter.jumpToSettings();
			break;
		// Reachable only after setBindCompany(true), because that is the only place
		// rl_layer_company gets this listener.
		case R.id.rl_layer_company:
			presenter.jumpToCompany();
			break;
		case R.id.verify_status:
			presenter.jumpToVerify();
			break;
		case R.id.rl_interested_layer:
			presenter.toInterestedActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentVisible(int value) {
		rl_layer_infos.setVisibility(value);
	}

	@Override
	public void setSex(String sex) {
		// "M" gets the blue male styling, and any other non-empty value (e.g. "F" or lowercase
		// "m") gets the red styling; empty hides only the icon, leaving the pill background
		// unchanged.
		if (!EmptyUtils.isEmpty(sex)) {
			ivSex.setVisibility(View.VISIBLE);
			if (sex.equals("M")) {
				ivSex.setBackgroundResource(R.drawable.bg_man);
				rl_sex_age.setBackgroundResource(R.drawable.corners_blue);
			} else {
				ivSex.setBackgroundResource(R.drawable.bg_women);
				rl_sex_age.setBackgroundResource(R.drawable.corners_red);
			}
		} else {
			ivSex.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUsername(String userName) {
		if (EmptyUtils.isEmpty(userName)) {
			tv_name.setVisibility(View.GONE);
		} else {
			tv_name.setText(userName);
			tv_name.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserhead(String path) {
		// The path is relative and is joined to Constant.URL.ImageBaseUrl; an empty path leaves
		// whatever image the header already shows.
		if (!EmptyUtils.isEmpty(path)) {
			String url = Constant.URL.ImageBaseUrl + path;
			ImgLoader.load(url, iv_header);
		}
	}

	@Override
	public void setAddress(String state, String city) {
		// The city is appended only when it adds information: state "Guangdong", city "Shenzhen"
		// gives "Guangdong Shenzhen"; state "Beijing", city "Beijing" gives "Beijing". A city
		// equal to the literal "不限" is also left out, and an empty state hides the field even when
		// a city is given.
		if (!EmptyUtils.isEmpty(state)) {
			String address = state;
			tv_address.setVisibility(View.VISIBLE);
			if (!EmptyUtils.isEmpty(city) && !state.equals(city)
					&& !"不限".equals(city)) {
				address = state + " " + city;
			}
			tv_address.setText(address);
		} else {
			tv_address.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLatestWorkName(String jobtitle) {
		if (EmptyUtils.isEmpty(jobtitle)) {
			tv_position.setVisibility(View.GONE);
		} else {
			tv_position.setText(jobtitle);
			tv_position.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRecmansAdapter(BaseAdapter adapter) {
		// An empty adapter hides the whole recommend section; a non-empty one is attached but the
		// section's visibility is not changed here.
		if (adapter.getCount() == 0) {
			ll_layer_recommend.setVisibility(View.GONE);
		} else {
			lvPeoples.setAdapter(adapter);
		}
	}

	@Override
	public void setBindCompany(boolean value) {

		// False only clears clickability; a listener attached by an earlier true call stays in
		// place.
		if (value) {
			rl_layer_company.setClickable(true);
			rl_layer_company.setOnClickListener(this);
		} else {
			rl_layer_company.setClickable(false);
		}
	}

	@Override
	public void setBindCompanylogo(String url) {

		// Unlike the header, the URL is used as given with no base prefix, and any exception from
		// the loader is printed instead of propagated.
		try {
			ImgLoader.load(url, iv_company_logo);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void setBindCompanyname(String companyname) {
		// An empty name hides the whole company block, including logo and brief, not just the
		// name.
		if (EmptyUtils.isEmpty(companyname)) {
			rl_layer_company.setVisibility(View.GONE);
		} else {
			rl_layer_company.setVisibility(View.VISIBLE);
			tv_company_name.setVisibility(View.VISIBLE);
			tv_company_name.setText(companyname);
		}
	}

	@Override
	public void setBindCompanyNum(int jobnum, int hotjobnum) {
		// The counts are shown together and gated only on jobnum: jobnum 0 with hotjobnum 5 hides
		// both, while jobnum 3 with hotjobnum 0 shows "3" and "0".
		if (jobnum > 0) {
			tv_in_recruit_num.setText(jobnum + "");
			tv_hot_recruit_num.setText(hotjobnum + "");
			ll_layer_company_info.setVisibility(View.VISIBLE);
		} else {
			ll_layer_company_info.setVisibility(View.GONE);
		}
	}

	@Override
	public void setBindCompanybrief(String comp_type, String size_type) {
		// The size text is evaluated only when a type is present; with no type,
		// tv_company_human_num keeps its earlier visibility and text.
		if (EmptyUtils.isEmpty(comp_type)) {
			tv_company_type.setVisibility(View.GONE);
		} else {
			tv_company_type.setVisibility(View.VISIBLE);
			tv_company_type.setText(comp_type);
			if (EmptyUtils.isEmpty(size_type)) {
				tv_company_human_num.setVisibility(View.GONE);
			} else {
				tv_company_human_num.setVisibility(View.VISIBLE);
				tv_company_human_num.setText(size_type);
			}
		}
	}

	@Override
	public void setBindCompanyIndustry(String industry) {
		if (EmptyUtils.isEmpty(industry)) {
			tv_company_industry.setVisibility(View.GONE);
		} else {
			tv_company_industry.setVisibility(View.VISIBLE);
			tv_company_industry.setText(industry);
		}
	}

	@Override
	public void setPhoneAndEmail(String phone, String email) {
		// Email is evaluated only inside the phone branch, and it must be non-empty and pass
		// FormatTools.isEmail to be shown.
		if (EmptyUtils.isEmpty(phone)) {
			tv_phone.setVisibility(View.GONE);
		} else {
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone);
			if (EmptyUtils.isEmpty(email) || !FormatTools.isEmail(email)) {
				tv_email.setVisibility(View.GONE);
			} else {
				tv_email.setVisibility(View.VISIBLE);
				tv_email.setText(email);
				if(tv_phone.getVisibility()==View.GONE&&tv_email.getVisibility()==View.GONE){
					rl_contact_layer.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void setVerifyStatus(boolean isVerify) {
		// The badge is always made visible; the flag picks the change-verification image when true
		// and the verify-now image when false.
		verify_status.setVisibility(View.VISIBLE);
		if (isVerify) {
			verify_status.setImageResource(R.drawable.change_verify);
		} else {
			verify_status.setImageResource(R.drawable.verify_now);
		}
	}

	@Override
	public void setUserAge(int age) {
		// Zero or negative ages hide the text rather than showing "0".
		if (age > 0) {
			tv_age.setText(age + "");
			tv_age.setVisibility(View.VISIBLE);
		} else {
			tv_age.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Bitmap getHeadBm(){
		// getDrawingCache returns the rendered header only while the cache is enabled, so the
		// bitmap is built before the cache is switched off again.
		iv_header.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(iv_header.getDrawingCache());
		iv_header.setDrawingCacheEnabled(false);
		System.gc( );
		return bm;
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same presenter path as the on-screen back button,
		// so the presenter decides how the screen closes.
		presenter.onBackPressed();
	}

	/**
	 * Runs on every resume, including returns from the editor started with request code 320323, so
	 * the presenter's loading starts again each time.
	 */
	protected void onResume() {
		PipaApp.registerActivity(this);
		presenter.LoadingStart();
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}
}
