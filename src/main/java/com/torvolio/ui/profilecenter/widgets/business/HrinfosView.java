/*
 * Container layout that holds three profile sections: company info, interested people and contact
 * info. It forwards one profile bean to each of them.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;

public class HrinfosView extends LinearLayout {
	
	private HrCompanyinfoView companyinfo_view;//公司信息
	
	private IntrerestedMansView intrestedmans_view;//感兴趣的人
	
	private HrContactinfoView contactinfo_view;//联系方式

	public HrinfosView(Context context) {
		this(context, null);
	}
	
	public HrinfosView(Context context, AttributeSet attrs){
		super(context, attrs);
		inflate(context, R.layout.layout_profile_hrinfos, this);
		initWidgets();
	}
	
	protected void initWidgets() {
		companyinfo_view=(HrCompanyinfoView) findViewById(R.id.companyinfo_view);
		intrestedmans_view=(IntrerestedMansView) findViewById(R.id.intrestedmans_view);
		contactinfo_view=(HrContactinfoView) findViewById(R.id.contactinfo_view);
	}
	
	/**
	 * The company and contact sections get only the bean's profile field. The interested-people
	 * section gets the whole bean. Each section decides its own visibility.
	 */
	public void setTotalInfos(ProfileBean intro){
		
		companyinfo_view.setTotalInfos(intro.profile);//公司信息
		
		intrestedmans_view.setTotalInfos(intro);//感兴趣的人
		
		contactinfo_view.setTotalInfos(intro.profile);
		
	}
}
