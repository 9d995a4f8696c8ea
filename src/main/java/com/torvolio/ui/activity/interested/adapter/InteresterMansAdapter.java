/*
 * Fills one row of the interested-people list from a JobFairManModule: the avatar, the name, an
 * age in a gender-specific view, a location line and one work-or-study line. The constructor
 * inflates the row layout and prepares the annotated view fields. setData then sets text and
 * visibility on each field for the given item.
 */
package com.torvolio.ui.activity.interested.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.jobfair.bean.JobFairManModule;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;

/**
 * 感兴趣的人
 */
public class InteresterMansAdapter extends ViewHolder {

	@InjectByName
	CircleImageView recmans_iv_photo;//头像
	@InjectByName
	TextView recmans_tv_name;//name 姓名

	@InjectByName TextView tv_gender_man;//性别 man
	@InjectByName TextView tv_gender_woman;//性别 woman
	@InjectByName TextView tv_local;//地区
	@InjectByName TextView tv_job;//公司 职务


	/**
	 * Injection.init runs after setContentView. setData uses every annotated field without a null
	 * check, so both calls must finish before the first setData.
	 */
	public InteresterMansAdapter(Context context) {
		mContext = context;

		setContentView(R.layout.adapter_interested_mans);
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data_) {
		// An item that is not a JobFairManModule throws ClassCastException here.
		JobFairManModule data = (JobFairManModule)data_;

		ImgLoader.load(Constant.URL.ImageBaseUrl + data.avatar,recmans_iv_photo);

		if(EmptyUtils.isEmpty(data.name)){
			recmans_tv_name.setVisibility(View.GONE);
		}else {
			recmans_tv_name.setText(data.name);
			recmans_tv_name.setVisibility(View.VISIBLE);
		}
		//性别，未知时按女显示
		if(!EmptyUtils.isEmpty(data.sex) && data.sex.toLowerCase().equals("m")){
			// This branch runs only when sex is m, in either case. An empty, null or any other
			// value takes the else branch and shows the woman view. Each branch sets both views'
			// visibility, so exactly one of them shows.
			tv_gender_man.setVisibility(View.VISIBLE);
			if(EmptyUtils.isEmpty(data.dateofbirth)){
				// With no birth date the age text is cleared, so text from an earlier setData call
				// on this holder is not left behind.
				tv_gender_man.setText("");
			}else {
				// The age text is whatever Common.getDifYear returns for the birth date converted
				// to milliseconds.
				long millisecond_date = Common.getTimeLong(data.dateofbirth);
				tv_gender_man.setText(""+Common.getDifYear(millisecond_date));
			}

			tv_gender_woman.setVisibility(View.GONE);
		}else {
			tv_gender_man.setVisibility(View.GONE);
			if(EmptyUtils.isEmpty(data.dateofbirth)){
				tv_gender_woman.setText("");
			}else {
				long millisecond_date = Common.getTimeLong(data.dateofbirth);
				tv_gender_woman.setText(""+Common.getDifYear(millisecond_date));
			}
			tv_gender_woman.setVisibility(View.VISIBLE);
		}

		//居住地区：州 市
		String county = "";
		// Joins state then city, skipping a city that equals the state. State CA with city LA
		// gives "CA LA". State and city both CA give "CA " with a trailing space. City LA alone
		// gives "LA". With neither, the line is hidden.
		if(!EmptyUtils.isEmpty(data.state)){
			county = county + data.state + " ";
			if(!EmptyUtils.isEmpty(data.city)&&!data.city.equals(data.state)){
				county = county + data.city;
			}
		}else{
			if(!EmptyUtils.isEmpty(data.city)){
				county = county + data.city;
			}
		}
		if(EmptyUtils.isEmpty(county)){
			tv_local.setVisibility(View.GONE);
		}else {
			tv_local.setText(county);
			tv_local.setVisibility(View.VISIBLE);
		}

		//公司 职业

		if(EmptyUtils.isEmpty(data.job_title)){
			// With no job title, the line shows the company name alone. Failing that, school and
			// major joined by a space ("School Major", "School " or "Major"). Failing that, the
			// degree level. Otherwise the line is hidden.
			if(!EmptyUtils.isEmpty(data.company_name)){
				tv_job.setText(data.company_name);
				tv_job.setVisibility(View.VISIBLE);
			}else{
				if(EmptyUtils.isEmpty(data.school_name)&&EmptyUtils.isEmpty(data.major_name)){
					if(EmptyUtils.isEmpty(data.degree_level)){
						tv_job.setVisibility(View.GONE);
					}else {
						tv_job.setText(data.degree_level);
						tv_job.setVisibility(View.VISIBLE);
					}
				}else {
					String job_title = "";
					if(!EmptyUtils.isEmpty(data.school_name)){
						job_title = job_title + data.school_name + " ";
					}
					if(!EmptyUtils.isEmpty(data.major_name)){
						job_title = job_title + data.major_name;
					}
					tv_job.setText(job_title);
					tv_job.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// With a job title, any company name is prefixed with a dash: company Acme and title
			// Engineer give "Acme-Engineer".
			String job_title = data.job_title;
			if(!EmptyUtils.isEmpty(data.company_name)){
				job_title = data.company_name + "-" + job_title;
			}
			tv_job.setText(job_title);
			tv_job.setVisibility(View.VISIBLE);
		}
	}

}
