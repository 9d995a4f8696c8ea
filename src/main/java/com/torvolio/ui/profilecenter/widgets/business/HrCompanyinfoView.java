/*
 * Custom layout that shows the company card of a profile: logo, name, type, size, industry and job
 * counts. setTotalInfos is the main entry point. It hides the whole card when there is no company
 * name, and otherwise fills each child through the public setters. Parts hidden in one call are
 * not shown again by a later call, except for the name, type and size lines.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;

public class HrCompanyinfoView extends LinearLayout {

	private TextView tv_company_name;//公司名称
	
	private TextView tv_company_type;//公司类型
	
	private TextView tv_company_human_num;//公司规模
	
	private TextView tv_company_industry;//公司行业
	
	private TextView tv_in_recruit_num;//招募中
	
	private TextView tv_hot_recruit_num;//最新职位
	
	private ImageView iv_company_logo;//公司头像
	
	/**
	 * Container for the job-count lines, hidden as a whole when there are no jobs.
	 */
	private View ll_layer_company_info;
	
	/**
	 * Shown only when the company binding qualifies, together with the card being clickable.
	 */
	private View iv_company_arrow;//箭头
	
	public HrCompanyinfoView(Context context) {
		this(context,null);
	}
	
	public HrCompanyinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_company, this);
		initWidgets();
	}

	private void initWidgets() {
		tv_company_name=(TextView) findViewById(R.id.tv_company_name);
		tv_company_type=(TextView) findViewById(R.id.tv_company_type);
		tv_company_human_num=(TextView) findViewById(R.id.tv_company_human_num);
		tv_company_industry=(TextView) findViewById(R.id.tv_company_industry);
		tv_in_recruit_num=(TextView) findViewById(R.id.tv_in_recruit_num);
		tv_hot_recruit_num=(TextView) findViewById(R.id.tv_hot_recruit_num);
		iv_company_logo=(ImageView) findViewById(R.id.iv_company_logo);
		ll_layer_company_info=findViewById(R.id.ll_layer_company_info);
		iv_company_arrow=findViewById(R.id.iv_company_arrow);
	}
	
	/**
	 * Expects a non-null profileIntro.
	 */
	public void setTotalInfos(ProfileIntro profileIntro){
		// No branch sets the card back to visible, so a later call with a name still leaves it
		// hidden.
		if(EmptyUtils.isEmpty(profileIntro.companyname)){
			setVisibility(View.GONE);
		}else{
			// The card is clickable and shows its arrow only when bind_approved is non-zero and
			// bind_companyid is not -1. Both conditions must hold.
			if(profileIntro.bind_approved != 0 && profileIntro.bind_companyid != -1){
				setClickable(true);
				setArrowVisibility(View.VISIBLE);
			}else{
				setClickable(false);
				setArrowVisibility(View.GONE);
			}
			//公司LOGO路径
			if(!EmptyUtils.isEmpty(profileIntro.bind_companylogo)){
				// The logo field holds a path relative to the image base URL. When it is empty,
				// the previous logo stays.
				String url=Constant.URL.ImageBaseUrl+profileIntro.bind_companylogo;
				setCompanyLogoUrl(url);
			}
			
			//公司名称
			String companyName = profileIntro.companyname;
			// Names longer than 15 characters are cut. For example, a 20-character name becomes
			// its first 15 characters plus "...", 18 in total.
			if (profileIntro.companyname.length() > 15) {
				companyName = profileIntro.companyname.substring(0, 15) + "...";
			}
			setCompanyNameText(companyName);
			//公司类型
			if(EmptyUtils.isEmpty(profileIntro.comp_type)){
				setCompanyTypeVisibility(View.GONE);
			}else{
				setCompanyTypeVisibility(View.VISIBLE);
				setCompanyTypeText(profileIntro.comp_type);
			}
			//公司规模
			if(EmptyUtils.isEmpty(profileIntro.size_type)){
				setCompanyHumannumVisibility(View.GONE);
			}else{
				setCompanyHumannumVisibility(View.VISIBLE);
				setCompanyHumannumText(profileIntro.size_type);
			}
			//公司所属行业
			setCompanyIndustryText(profileIntro.industry);
			setInrecruitNumText(profileIntro.jobnum+"");
			setHotrecruitNumText(profileIntro.hotjobnum+"");
			// Both counts are still written, but a zero job count hides the whole block, including
			// the hot-job count.
			if(profileIntro.jobnum==0){
				setCompanyJobsinfoViewVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the name line for empty text and shows it otherwise.
	 */
	public void setCompanyNameText(String text){
		tv_company_name.setText(text);
		if(EmptyUtils.isEmpty(text)){
			setCompanyNameVisibility(View.GONE);
		}else{
			setCompanyNameVisibility(View.VISIBLE);
		}
	}
	
	public void setCompanyNameVisibility(int valueint){
		tv_company_name.setVisibility(valueint);
	}
	
	public void setCompanyTypeText(String text){
		tv_company_type.setText(text);
	}
	
	public void setCompanyTypeVisibility(int valueint){
		tv_company_type.setVisibility(valueint);
	}
	
	public void setCompanyHumannumText(String text){
		tv_company_human_num.setText(text);
	}
	
	public void setCompanyHumannumVisibility(int valueint){
		tv_company_human_num.setVisibility(valueint);
	}
	
	public void setCompanyIndustryText(String text){
		tv_company_industry.setText(text);
	}
	
	public void setCompanyIndustryVisibility(int valueint){
		tv_company_industry.setVisibility(valueint);
	}
	
	public void setInrecruitNumText(String text){
		tv_in_recruit_num.setText(text);
	}
	
	public void setInrecruitNumVisibility(int valueint){
		tv_in_recruit_num.setVisibility(valueint);
	}
	
	public void setHotrecruitNumText(String text){
		tv_hot_recruit_num.setText(text);
	}
	
	public void setHotrecruitNumVisibility(int valueint){
		tv_hot_recruit_num.setVisibility(valueint);
	}
	
	public void setCompanyLogoUrl(String str){
		// Loading is handed to the project's image loader, which targets the logo view.
		ImgLoader.load(str, iv_company_logo);
	}
	
	public void setCompanyJobsinfoViewVisibility(int valueint){
		ll_layer_company_info.setVisibility(valueint);
	}
	
	public void setArrowVisibility(int valueint){
		iv_company_arrow.setVisibility(valueint);
	}
}
