/*
 * Shows another user's HR base information with their index numbers beneath it, as a LinearLayout
 * that inflates its own layout. The constructor finds the child views and hides the parts not
 * wanted on someone else's profile. setTotalInfos then passes the profile in and shows either the
 * details with the numbers or an empty placeholder. isBaseInfoEMpty reads the placeholder's
 * visibility, so it reflects the last setTotalInfos call.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.profilecenter.widgets.business.HruserBaseinfoView;

public class OtherHrbaseinfoView extends LinearLayout{
	
	private HruserBaseinfoView hrbaseinfos_view;
	private PersonIndexNumbersView hrindexnums_view;
	private View tv_baseempty;

	public OtherHrbaseinfoView(Context context) {
		this(context, null);
	}
	public OtherHrbaseinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_otherhrbase, this);
		initWidgets();
	}
	private void initWidgets() {
		hrbaseinfos_view = (HruserBaseinfoView) findViewById(R.id.hrbaseinfos_view);
		hrbaseinfos_view.setPersonCodeVisibility(View.GONE);
		hrbaseinfos_view.setArrowVisibility(View.GONE);//设置个人资料箭头不显示
		hrbaseinfos_view.setVerifyStatusVisibility(View.GONE);//设置未认证还是已认证标签显示
		hrbaseinfos_view.setIsOtherProfileinfo(true);//判断为别人的profile中的个人信息
		hrindexnums_view = (PersonIndexNumbersView) findViewById(R.id.hrindexnums_view);
		hrindexnums_view.setQuitNumVisibility(View.GONE);
		tv_baseempty = findViewById(R.id.tv_baseempty);
		// The placeholder starts hidden, so isBaseInfoEMpty returns false until a profile with
		// empty base info is set.
		tv_baseempty.setVisibility(View.GONE);
	}
	
	public void setTotalInfos(ProfileBean profileBean){
		hrbaseinfos_view.setTotalInfos(profileBean.profile);
		hrindexnums_view.setTotalInfos(profileBean);
		// The child view decides emptiness after it has received the profile; when the base info
		// is empty, the index numbers are hidden too.
		if(hrbaseinfos_view.isBaseInfoEmpty()){
			this.tv_baseempty.setVisibility(View.VISIBLE);
			this.hrindexnums_view.setVisibility(View.GONE);
		}else{
			this.tv_baseempty.setVisibility(View.GONE);
			this.hrindexnums_view.setVisibility(View.VISIBLE);
		}
	}
	public boolean isBaseInfoEMpty(){
		return tv_baseempty.getVisibility() == View.VISIBLE;
	}
}
