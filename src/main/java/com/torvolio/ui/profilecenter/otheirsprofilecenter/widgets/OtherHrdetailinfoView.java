/*
 * Shows the company another HR user belongs to, and opens that company's page when tapped.
 * setTotalInfos stores the bean, passes its profile to the company view, and shows an empty
 * placeholder when that view has ended up GONE. isDetailinfoEmpty reads the placeholder's
 * visibility back.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.profilecenter.widgets.business.HrCompanyinfoView;

public class OtherHrdetailinfoView extends LinearLayout{
	
	private HrCompanyinfoView hrcompanyinfo_view;//HR所在公司信息

	private View empty_view;//空控件，当其他部件都是空/没有的时候，显示吧~~~
	/**
	 * It is assigned only by setTotalInfos, and the click handler reads bind_companyid from it, so
	 * it always holds the bean from the latest call.
	 */
	private ProfileBean profileBean;
	
	public OtherHrdetailinfoView(Context context) {
		this(context, null);
	}
	public OtherHrdetailinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_otherhrdetail, this);
		initWidgets();
		addListeners();
	}
	private void initWidgets() {
		hrcompanyinfo_view = (HrCompanyinfoView) findViewById(R.id.hrcompanyinfo_view);
		empty_view = findViewById(R.id.empty_view);
	}
	
	private void addListeners(){
		hrcompanyinfo_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), CompanyActivity.class);
				// String concatenation turns the company id into text before it is put under the
				// company_id key.
				intent.putExtra("company_id",profileBean.profile.bind_companyid + "");
				getContext().startActivity(intent);
			}
		});
	}
	
	
	//自身信息的显示
	public void setTotalInfos(ProfileBean profileBean){
		this.profileBean = profileBean;
		this.hrcompanyinfo_view.setTotalInfos(profileBean.profile);
		if(hrcompanyinfo_view.getVisibility() == View.GONE){
			this.empty_view.setVisibility(View.VISIBLE);
		}else{
			this.empty_view.setVisibility(View.GONE);
		}
	}
	
	public boolean isDetailinfoEmpty(){
		return empty_view.getVisibility() == View.VISIBLE;
	}
}
