/*
 * Binds one job fair entry into a row built from a fixed item layout: logo, title, a time range, a
 * bracketed location line and an ended marker. The constructor sets the layout and injects the
 * named views. setData then casts its data to JobFairModule, builds the strings and sets each
 * view's text and visibility.
 */
package com.torvolio.ui.jobfair.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;

/**
 * 用于共有的招聘会的处理
 */
public class CommonJobFairAdapter extends ViewHolder{

	
	@InjectByName
	private TextView jobfair_time;

	@InjectByName
	private TextView jobfair_local;

	@InjectByName
	private ImageView jobfair_logo;

	@InjectByName
	private RelativeLayout rl_job_fair;
	
	@InjectByName
	private TextView jobfair_name;
	
	@InjectByName
	private View iv_end;
	
	public CommonJobFairAdapter(Activity mActivity) {
		super();
		this.mContext= mActivity;
		// The layout is set before Injection.init is handed holder, so these two calls keep this
		// order.
		setContentView(R.layout.adapter_jobfair_item);
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		
		JobFairModule jfm = (JobFairModule) data;
		
		ImgLoader.load(jfm.logo + Common.getJobFairLogo(60, 60), jobfair_logo);
		
		jobfair_name.setText(jfm.title);
		
		// A null start_date is treated as empty, so the emptiness check below adds no space.
		String time = jfm.start_date == null ? "" : jfm.start_date.trim();
		
		if(!EmptyUtils.isEmpty(jfm.start_date)){
			time = time + " ";
		}
		
		// end_date, start_time and end_time are trimmed without null checks, so they must be
		// non-null. With start date A, end date A and times 9 and 17 the text is "A 9-17"; with
		// end date B it is "A 9-B 17".
		if ((jfm.start_date == null ? "" : jfm.start_date.trim()).equals(jfm.end_date.trim())) {
			
			time = time + jfm.start_time.trim() + "-" + jfm.end_time.trim();
		}else{
			time = time + jfm.start_time.trim() + "-" + jfm.end_date.trim() + " " + jfm.end_time.trim();
		}
		
		// If both times are empty on the same day the text is "A -". replaceAll then strips every
		// hyphen in the string, leaving "A ".
		if(time.trim().endsWith("-")|| time.trim().startsWith("-")){
			time =time.replaceAll("-", "");
		}
		
		if(EmptyUtils.isEmpty(time)){
			jobfair_time.setVisibility(View.INVISIBLE);
		}else{
			jobfair_time.setVisibility(View.VISIBLE);
			jobfair_time.setText(time);
		}

		String local = "";

		if(!EmptyUtils.isEmpty(jfm.state)){
			local = local +"【"+ jfm.state;
			
			if (!EmptyUtils.isEmpty(jfm.city)
					&& !jfm.city.equals(jfm.state)) {
				
				local += " " + jfm.city + "】";
				
			}else{
				local += "】";
			}
		}else if(!EmptyUtils.isEmpty(jfm.city)){
			local = local +"【"+ jfm.city +"】";
		}
		
		local += (jfm.address == null ? "" : jfm.address);
		
		jobfair_local.setText(local);
		
		// Checks the text as shown, so an empty state, city and address hides the line but keeps
		// its space.
		if(EmptyUtils.isEmpty(jobfair_local.getText().toString())){
			jobfair_local.setVisibility(View.INVISIBLE);
		}else{
			jobfair_local.setVisibility(View.VISIBLE);
		}
		
		// Only status "1" hides the ended marker, and status must be non-null.
		if(jfm.status.equals("1")){
			iv_end.setVisibility(View.GONE);
		}else{
			iv_end.setVisibility(View.VISIBLE);
		}

	}
	
	

}
