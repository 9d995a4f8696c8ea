package com.torvolio.ui.campaign.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignMans;
import com.torvolio.ui.campaign.ui.ExamineCampaignActivity;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;

/**
 * Row holder for campaign applicants; visible controls depend on ExamineCampaignActivity.TabIndex,
 * and every clickable area is tagged with the row position for the shared listener.
 */
public class CampaignWaitMansAdapter extends ViewHolder {

	@InjectByName
	private RelativeLayout rl_mans;
    
	//联系人电话
	@InjectByName
	private RelativeLayout rl_tel;
	@InjectByName
	private LinearLayout ll_content ; 
	
	@InjectByName
	private TextView tv_contact ; 
	 
	@InjectByName
	private FrameLayout fl_btn ; 
	
	@InjectByName
	private RelativeLayout rl_sign_layer ; 
	
	@InjectByName
	private LinearLayout ll_action_layer ; 
	
	//已签到
	@InjectByName
	private TextView tv_has_signin ; 
	
	//签到
	@InjectByName
	private TextView tv_signin ; 	
	
	//图片
	@InjectByName
	private CircleImageView iv_photo;
	
	@InjectByName
	private LinearLayout ll_name_layout ; 
	
	//用户名字
	@InjectByName
	private TextView tv_name;

	//性别
	@InjectByName
	private TextView tv_gender_man;
	@InjectByName
	private TextView tv_gender_woman;

	@InjectByName
	private View iv_renzheng;
	@InjectByName
	private View iv_hricon;

	//工作
	@InjectByName
	private TextView tv_job;

	//地址
	@InjectByName
	private TextView tv_local;


	@InjectByName
	private TextView tv_ticket_type ; 
	
	@InjectByName
	private View view_divider;
	
	private final View.OnClickListener onCliclListener;
	private int total;
	
	@InjectByName
	private RelativeLayout ll_pass ;
	
	@InjectByName
	private RelativeLayout ll_refuse ;
	

	public CampaignWaitMansAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        	this.mContext = mActivity;
		this.onCliclListener = onClickListener;
		setContentView(R.layout.adapter_campaign_mans);
		// Views must be inflated by setContentView before Injection fills the @InjectByName fields
		// from the holder.
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		final CampaignMans campaignMans = (CampaignMans)data ; 
			
		// Clears both action layers first so a recycled row does not keep the previous tab's
		// controls.
		hideAll() ; 
		
		//联系人电话
		if(EmptyUtils.isEmpty(campaignMans.phone))
		{
			tv_contact.setVisibility(View.GONE) ; 
			// Without a phone number both action layers stop taking clicks; tab 1 below may turn
			// the sign layer clickable again based on sign-in state.
			rl_sign_layer.setClickable(false) ; 
			ll_action_layer.setClickable(false) ; 
		}else
		{
			tv_contact.setVisibility(View.VISIBLE) ; 
			tv_contact.setText(campaignMans.phone) ; 
			rl_sign_layer.setClickable(true) ; 
			ll_action_layer.setClickable(true) ; 
		}

		// The tag carries the position so the one listener can tell which row and which area were
		// tapped.
		rl_tel.setOnClickListener(onCliclListener) ; 
		rl_tel.setTag(Integer.valueOf(position)) ; 
		
		ll_pass.setOnClickListener(onCliclListener) ; 
		ll_pass.setTag(Integer.valueOf(position)) ;
		
		ll_refuse.setOnClickListener(onCliclListener) ; 
		ll_refuse.setTag(Integer.valueOf(position)) ;
		
		rl_sign_layer.setOnClickListener(onCliclListener) ; 
		rl_sign_layer.setTag(Integer.valueOf(position)) ; 
		
		
		//添加监听事件  并且添加position
		ll_content.setVisibility(View.VISIBLE) ; 
		rl_mans.setOnClickListener(onCliclListener);
		rl_mans.setTag(Integer.valueOf(position));
		
		if(campaignMans.ticket_detail == null || EmptyUtils.isEmpty(campaignMans.ticket_detail.ticket_name))
		{
		 tv_ticket_type.setVisibility(View.GONE); 	
		}else{
		 tv_ticket_type.setVisibility(View.VISIBLE) ; 
		 tv_ticket_type.setText(campaignMans.ticket_detail.ticket_name) ; 
		}			
				
		fl_btn.setVisibility(View.VISIBLE) ; 
		
		// Tab 0 shows pass and refuse actions, tab 1 shows the sign-in layer, tab 2 hides the
		// whole button area; any other value leaves both layers hidden.
		switch(ExamineCampaignActivity.TabIndex)
		{
		case 0 : 
			//等待
			ll_action_layer.setVisibility(View.VISIBLE) ; 
			rl_sign_layer.setVisibility(View.GONE) ; 
			break ; 
		case 1 : 
			//通过 
			ll_action_layer.setVisibility(View.GONE) ; 
			rl_sign_layer.setVisibility(View.VISIBLE) ; 
		
			
			//签到的状态
			if("1".equals(campaignMans.is_signin))
			{
				tv_has_signin.setVisibility(View.VISIBLE) ; 
				tv_signin.setVisibility(View.GONE) ; 
				rl_sign_layer.setClickable(false) ; 
			}else
			{
				tv_has_signin.setVisibility(View.GONE) ; 
				tv_signin.setVisibility(View.VISIBLE) ; 
				rl_sign_layer.setClickable(true) ; 
			}
			
			break ;
		case 2 : 
			//拒绝
			fl_btn.setVisibility(View.GONE) ; 
			break ; 
		}		
		
		//添加头像
		String url = campaignMans.avatar;
		// Requests a 50 by 50 variant of the avatar through the suffix from getOtheirLogo.
		int with = 50;
		ImgLoader.load(Constant.URL.ImageBaseUrl + url + Common.getOtheirLogo(with, with), iv_photo);

		//添加名字
		tv_name.setText(campaignMans.name);
		
		// Only "m" uses the man badge; any other or missing sex, including empty, falls to the
		// woman badge with the age.
		if (!EmptyUtils.isEmpty(campaignMans.sex)
				&& campaignMans.sex.toLowerCase().equals("m")) {
			tv_gender_man.setVisibility(View.VISIBLE);

			if(EmptyUtils.isEmpty(campaignMans.dateofbirth))
			{
				tv_gender_man.setText("") ; 			
			}else
			{
				long time = Common.getTimeLong(campaignMans.dateofbirth);
				tv_gender_man.setText(Common.getDifYear(time) + "");
			}
			
			tv_gender_woman.setVisibility(View.GONE);
		} else {
			tv_gender_man.setVisibility(View.GONE);

			if(EmptyUtils.isEmpty(campaignMans.dateofbirth))
			{
				tv_gender_woman.setText("") ; 								
			}else
			{
				long time = Common.getTimeLong(campaignMans.dateofbirth);
				tv_gender_woman.setText(Common.getDifYear(time) + "");
			}
			tv_gender_woman.setVisibility(View.VISIBLE);
		}

		// The name row hides only when both name and sex are empty.
		if (EmptyUtils.isEmpty(campaignMans.name) && EmptyUtils.isEmpty(campaignMans.sex)) {
			ll_name_layout.setVisibility(View.GONE);
		} else {
			ll_name_layout.setVisibility(View.VISIBLE);
		}

		String local = "";
		if (!EmptyUtils.isEmpty(campaignMans.state)) {
			local += campaignMans.state + " ";
			// City is added after the state only when it differs, so "A A" becomes "A ".
			if (!EmptyUtils.isEmpty(campaignMans.city) && !campaignMans.city.equals(campaignMans.state)) {
				local += campaignMans.city;
			}
		} else if (!EmptyUtils.isEmpty(campaignMans.city)) {
			local += campaignMans.city;
		}

		if (EmptyUtils.isEmpty(local)) {
			tv_local.setVisibility(View.GONE);
		} else {
			tv_local.setText(local);
			tv_local.setVisibility(View.VISIBLE);
		}

		if (!EmptyUtils.isEmpty(campaignMans.comp_school_name)) {
			String s = campaignMans.comp_school_name;
			if (!EmptyUtils.isEmpty(campaignMans.job_major_title)) {
				s += "-" + campaignMans.job_major_title;
				tv_job.setText(s);
				tv_job.setVisibility(View.VISIBLE);
			} else {
				tv_job.setText(s);
				tv_job.setVisibility(View.VISIBLE);
			}
		} else {
			String s = campaignMans.job_major_title;
			if (!EmptyUtils.isEmpty(s)) {
				tv_job.setText(s);
				tv_job.setVisibility(View.VISIBLE);
			} else {
				tv_job.setVisibility(View.GONE);
			}
		}

		// Throws when mb_usertype is null; the verify mark shows for HR users with
		// verification_status "2" or verified "1".
		if ("hr".equals(campaignMans.mb_usertype.toLowerCase())) {
			iv_hricon.setVisibility(View.VISIBLE);
			if (EmptyUtils.isEmpty(campaignMans.verification_status)
					&& EmptyUtils.isEmpty(campaignMans.verified)) {
				iv_renzheng.setVisibility(View.GONE);
			} else {
				if ("2".equals(campaignMans.verification_status)
						|| "1".equals(campaignMans.verified)) {
					iv_renzheng.setVisibility(View.VISIBLE);
				} else {
					iv_renzheng.setVisibility(View.GONE);
				}
			}
		} else {
			iv_hricon.setVisibility(View.GONE);
			iv_renzheng.setVisibility(View.GONE);
		}

		// Both branches hide the divider, so total has no visible effect.
		if (position == total - 1) {// 最后一个不显示分割线
			view_divider.setVisibility(View.GONE);
		} else {
			view_divider.setVisibility(View.GONE);
		}

	}
	
	private void hideAll()
	{
		rl_sign_layer.setVisibility(View.GONE) ; 
		ll_action_layer.setVisibility(View.GONE) ; 
	}
	
	@Override
	public void setTotal(int count) {
		total = count;
	}	

}
