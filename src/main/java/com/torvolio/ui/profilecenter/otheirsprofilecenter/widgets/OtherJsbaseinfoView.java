/*
 * Shows another job seeker's base information with their index numbers, inflated from its own
 * layout. Setup hides the person code and the arrow. Unlike the HR variant, it never calls
 * setQuitNumVisibility, so the quit index area keeps its layout visibility. setTotalInfos fills
 * both child views, then shows either the numbers or, when the base info is empty, a placeholder
 * in their place.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.support.Log;
import com.torvolio.ui.profilecenter.widgets.business.JsuserBaseinfoView;

public class OtherJsbaseinfoView extends LinearLayout{
	
	private JsuserBaseinfoView jsbaseinfos_view;
	private PersonIndexNumbersView jsindexnums_view;
	private View tv_baseempty;

	public OtherJsbaseinfoView(Context context) {
		this(context, null);
	}
	public OtherJsbaseinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_otherjsbase, this);
		initWidgets();
	}
	private void initWidgets() {
		jsindexnums_view = (PersonIndexNumbersView) findViewById(R.id.jsindexnums_view);
		jsbaseinfos_view = (JsuserBaseinfoView) findViewById(R.id.jsbaseinfos_view);
		tv_baseempty = findViewById(R.id.tv_baseempty);
		// The placeholder is hidden at the start, so isBaseInfoEMpty is false before any profile
		// is set.
		tv_baseempty.setVisibility(View.GONE);
		jsbaseinfos_view.setPersonCodeVisibility(View.GONE);
		jsbaseinfos_view.setArrowVisibility(View.GONE);//设置个人资料箭头不显示
	}
	
	public void setTotalInfos(ProfileBean profileBean){
		Log.e("ssss", "Profile "+profileBean.profile.name);
		jsbaseinfos_view.setTotalInfos(profileBean.profile);
		jsindexnums_view.setTotalInfos(profileBean);
		// An empty base hides the numbers as well, leaving only the placeholder.
		if(jsbaseinfos_view.isBaseInfoEmpty()){
			this.tv_baseempty.setVisibility(View.VISIBLE);
			this.jsindexnums_view.setVisibility(View.GONE);
		}else{
			this.tv_baseempty.setVisibility(View.GONE);
			this.jsindexnums_view.setVisibility(View.VISIBLE);
		}
	}
	public boolean isBaseInfoEMpty(){
		return tv_baseempty.getVisibility() == View.VISIBLE;
	}
}
