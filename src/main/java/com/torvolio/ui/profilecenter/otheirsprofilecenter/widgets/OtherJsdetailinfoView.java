/*
 * Shows another job seeker's detail sections: latest job, job expectation, skills, education and
 * work history. setTotalInfos hands the whole bean to each section after turning off its arrows
 * and add logos. It hides each section that reports itself empty. It then shows an empty
 * placeholder only if the expectation, skill, education and work sections are all hidden.
 * isDetailInfoEmpty reads that placeholder's visibility, so it reflects the last setTotalInfos
 * call.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.profilecenter.widgets.business.EduexperView;
import com.torvolio.ui.profilecenter.widgets.business.JobexpecView;
import com.torvolio.ui.profilecenter.widgets.business.JsLastjobinfoView;
import com.torvolio.ui.profilecenter.widgets.business.SkillfeatureView;
import com.torvolio.ui.profilecenter.widgets.business.WorkexperView;

public class OtherJsdetailinfoView extends LinearLayout{
	
	private JsLastjobinfoView lastjobinfos_view;//求职者的最近工作

	private JobexpecView jobexpec_view;//求职者的期望职位
	private SkillfeatureView skillinfos_view;//求职者的技能
	private EduexperView eduinfos_view;//求职者的教育经历
	private WorkexperView workinfos_view;//求职者的工作经历

	private View empty_view;//空控件，当其他部件都是空/没有的时候，显示吧~~~
	
	public OtherJsdetailinfoView(Context context) {
		this(context, null);
	}
	public OtherJsdetailinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_otherjsdetail, this);
		initWidgets();
	}
	private void initWidgets() {
		lastjobinfos_view = (JsLastjobinfoView) findViewById(R.id.lastjobinfos_view);
		jobexpec_view = (JobexpecView) findViewById(R.id.jobexpec_view);
		skillinfos_view = (SkillfeatureView) findViewById(R.id.skillinfos_view);
		eduinfos_view = (EduexperView) findViewById(R.id.eduinfos_view);
		workinfos_view = (WorkexperView) findViewById(R.id.workinfos_view);
		empty_view = findViewById(R.id.empty_view);
	}
	
	//自身信息的显示
	public void setTotalInfos(ProfileBean profileBean){
		// The latest-job section gets no arrow or logo changes and no visibility toggling here,
		// and it is left out of the empty check below.
		this.lastjobinfos_view.setTotalInfos(profileBean);
		// Each section is configured before it receives data, and its emptiness check then runs on
		// the data just set.
		this.jobexpec_view.setArrowVisibility(View.GONE);
		jobexpec_view.setAddLogoVisibility(View.GONE);
		jobexpec_view.setTotalInfos(profileBean);
		if(jobexpec_view.isExpectinfosEmpty()){
			jobexpec_view.setVisibility(View.GONE);
		}else{
			jobexpec_view.setVisibility(View.VISIBLE);
		}
		
		skillinfos_view.setArrowVisibility(View.GONE);
		skillinfos_view.setAddLogoVisibility(View.GONE);
		skillinfos_view.setTotalInfos(profileBean);
		if(skillinfos_view.isSkillinfosEmpty()){
			skillinfos_view.setVisibility(View.GONE);
		}else{
			skillinfos_view.setVisibility(View.VISIBLE);
		}
		
		eduinfos_view.setAddLogoVisibility(View.GONE);
		// Education and work use a boolean arrow setter and also turn off item clicks, unlike the
		// expectation and skill sections.
		eduinfos_view.setItemClickable(false);
		eduinfos_view.setArrowVisibility(false);
		
		eduinfos_view.setTotalInfos(profileBean);
		if(eduinfos_view.isEduinfosEmpty()){
			eduinfos_view.setVisibility(View.GONE);//教育经历为空，不显示
		}else{
			eduinfos_view.setVisibility(View.VISIBLE);//教育经历存在，显示
		}
		
		workinfos_view.setAddLogoVisibility(View.GONE);
		workinfos_view.setItemClickable(false);
		workinfos_view.setArrowVisibility(false);
		workinfos_view.setTotalInfos(profileBean);
		if(workinfos_view.isWorkinfosEmpty()){
			workinfos_view.setVisibility(View.GONE);//工作经历为空，不显示
		}else{
			workinfos_view.setVisibility(View.VISIBLE);//工作经历存在，显示
		}
		
		// The placeholder appears only when all four of these sections are GONE. For example, a
		// profile with only work history keeps the work section visible and the placeholder
		// hidden.
		if (eduinfos_view.getVisibility() == View.GONE && workinfos_view.getVisibility() == View.GONE && skillinfos_view.getVisibility() ==View.GONE
				&& jobexpec_view.getVisibility() == View.GONE) {
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}
	
	public boolean isDetailInfoEmpty(){
		return empty_view.getVisibility() == View.VISIBLE;
	}
}
