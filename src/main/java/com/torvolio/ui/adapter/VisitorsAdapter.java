/*
 * Binds a list of recent-visitor records to list rows, one adapter_visitors layout per row. A
 * caller hands the list to setData, and getCount and getView then read that shared list. getView
 * fills each row from one record: a verification badge through setVerify, an HR icon, the avatar,
 * the name with an age label, a region line, and a work or study line. Each view whose data is
 * missing is hidden.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean.RecentVisitorDetail;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class VisitorsAdapter extends BaseAdapter {

	private static final String tag = AdapterRecmans.class.getSimpleName();

	private Context context;
	/**
	 * Stored by reference from setData and null until then, in which case getCount reports zero
	 * rows.
	 */
	private ArrayList<RecentVisitorDetail> mans;

	public VisitorsAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<RecentVisitorDetail> data) {
		mans = data;
	}

	@Override
	public int getCount() {
		return mans != null ? mans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows the badge only when both status strings are non-null and non-empty and either
	 * validate_status parses to 2 or verified parses to 1. For example, "0" and "1" shows it,
	 * while "2" and "" hides it because the empty string fails the presence check. A non-numeric
	 * value makes Integer.parseInt throw NumberFormatException out of getView.
	 */
	private void setVerify(int position,ImageView ta_verify_status){
		
		if (mans != null) {
			
			RecentVisitorDetail humanIntro = mans.get(position);

			if(humanIntro.validate_status != null && humanIntro.verified != null && !humanIntro.validate_status.isEmpty() && !humanIntro.verified.isEmpty()){
								
				int validate_status = Integer.parseInt(humanIntro.validate_status);
				int verified        = Integer.parseInt(humanIntro.verified);
			
				if (validate_status==2 || verified==1){
		    		ta_verify_status.setVisibility(View.VISIBLE);
				}else{
					ta_verify_status.setVisibility(View.GONE);
				}
				
			}else{
				ta_verify_status.setVisibility(View.GONE);
			}
		}else{
			ta_verify_status.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new row inflates the layout; a recycled convertView keeps its previous view
		// states, so the branches below set visibility on the views they touch.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_visitors, null);
		}

		ImageView ivHead = (ImageView) ViewFindUtils.hold(
				R.id.recmans_iv_photo, convertView);

		LinearLayout ll_name_layout = (LinearLayout) ViewFindUtils.hold(
				R.id.ll_name_layout, convertView);
		TextView tvName = (TextView) ViewFindUtils.hold(R.id.recmans_tv_name,
				convertView);
		
		TextView tv_gender_man = (TextView) ViewFindUtils.hold(R.id.tv_gender_man,convertView);
		TextView tv_gender_woman = (TextView) ViewFindUtils.hold(R.id.tv_gender_woman,convertView);
		
		ImageView iv_hricon = (ImageView) ViewFindUtils.hold(R.id.iv_hricon,
				convertView);
		TextView tvCompany = (TextView) ViewFindUtils.hold(
				R.id.recmans_tv_company, convertView);
		TextView tvArea = (TextView) ViewFindUtils.hold(R.id.recmans_tv_area,
				convertView);
		
		ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);
		
		setVerify(position,ta_verify_status);
		
		
		// Unlike setVerify, this read has no null check; getView is reached only for positions
		// below getCount, which is zero while mans is null.
		RecentVisitorDetail man = mans.get(position);

		// A missing user type defaults to jobseeker and is written back into the record, so the HR
		// check for the company line also sees a non-null value.
		if (man.mb_usertype == null) {
			man.mb_usertype = "jobseeker";
		}
		if (man.mb_usertype.toLowerCase().equals("hr")) {
			iv_hricon.setVisibility(View.VISIBLE);
		} else {
			iv_hricon.setVisibility(View.GONE);
		}

		if (!EmptyUtils.isEmpty(man.avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + man.avatar;
			ImgLoader.load(imgUrl, ivHead);
		} else {
			ivHead.setImageResource(R.drawable.icon_jw_portrait);
		}

		if (!EmptyUtils.isEmpty(man.name)) {
			tvName.setText(man.name);
			ll_name_layout.setVisibility(View.VISIBLE);
			Calendar calendar = Calendar.getInstance();

			if (!EmptyUtils.isEmpty(man.sex)) {
				if (man.sex.toLowerCase().equals("f")) {
					
					// -1 marks an unknown age; it stays -1 when there is no birth date, and the
					// label is then set to empty text instead of keeping a recycled row's number.
					int tempAge = -1;
					
					if(man.dateofbirth!=null){
						tempAge = DateTransUtils.getAge(man.dateofbirth);
					}				
					
					if(tempAge!=-1){
						String age = String.valueOf(tempAge);
						tv_gender_man.setText(age);			
					}else{
						tv_gender_man.setText("");			
					}	
					tv_gender_man.setVisibility(View.VISIBLE);
					tv_gender_woman.setVisibility(View.GONE);					
				} else if (man.sex.toLowerCase().equals("m")) {				
					
					int tempAge = -1;
					
					if(man.dateofbirth!=null){
						tempAge = DateTransUtils.getAge(man.dateofbirth);
					}				
					
					if(tempAge!=-1){
						String age = String.valueOf(tempAge);
						tv_gender_woman.setText(age);			
					}else{
						tv_gender_woman.setText("");			
					}						
					tv_gender_woman.setVisibility(View.VISIBLE);
					tv_gender_man.setVisibility(View.GONE);
				} else {
					tv_gender_woman.setVisibility(View.GONE);					
					tv_gender_man.setVisibility(View.GONE);					
				}
			} else {
				tv_gender_woman.setVisibility(View.GONE);				
				tv_gender_man.setVisibility(View.GONE);				
			}
		} else {
			ll_name_layout.setVisibility(View.GONE);
		}

		// Empty values and the literal 不限 both become empty strings before joining. State "X" with
		// city "Y" gives "X Y", and equal parts such as "X" and "X" show once. Two empty parts are
		// also equal, so the text is empty and the view is hidden.
		String state = man.state;
		String city = man.city;
		if (EmptyUtils.isEmpty(man.state)) {
			state = "";
		}
		if (EmptyUtils.isEmpty(man.city)) {
			city = "";
		}

		if (state.equals("不限")) {
			state = "";
		}

		if (city.equals("不限")) {
			city = "";
		}

		String text_area = state + " " + city;
		if (state.equals(city)) {
			text_area = city;
		}

		if (!EmptyUtils.isEmpty(text_area)) {
			tvArea.setText(text_area);
			tvArea.setVisibility(View.VISIBLE);
		} else {
			tvArea.setVisibility(View.GONE);
		}

		// HR users show their HR company and job title, others their own company and position.
		// Non-empty parts join as company-title, so a company alone gives "Acme-" and a title
		// alone gives just the title. When both are empty, the row falls back to school-major
		// built the same way.
		String companyName;
		String jobTitle;
		if (!man.mb_usertype.toLowerCase().equals("hr")) {
			companyName = man.company_name;
			jobTitle = man.position;
		} else {
			companyName = man.hr_company_name;
			jobTitle = man.hr_job_title;
		}
		if (companyName == null) {
			companyName = "";
		}
		if (jobTitle == null) {
			jobTitle = "";
		}
		String text = "";

		if (!EmptyUtils.isEmpty(companyName)) {
			text += companyName + "-";
		}

		if (!EmptyUtils.isEmpty(jobTitle)) {
			text += jobTitle;
		}

		if (EmptyUtils.isEmpty(text)) {

			String school_name = man.school_name;
			String major_name = man.major_name;

			if (!EmptyUtils.isEmpty(man.school_name)) {
				text += school_name + "-";
			}

			if (!EmptyUtils.isEmpty(man.major_name)) {
				text += major_name;
			}

			if (!EmptyUtils.isEmpty(text) && !"-".equals(text)) {
				tvCompany.setText(text);
				tvCompany.setVisibility(View.VISIBLE);
			} else {
				tvCompany.setVisibility(View.GONE);
			}
		} else {
			if (!"-".equals(text)) {
				tvCompany.setText(text);
				tvCompany.setVisibility(View.VISIBLE);
			} else {
				tvCompany.setVisibility(View.GONE);
			}
		}
		tvName.requestLayout();
		return convertView;
	}
}
