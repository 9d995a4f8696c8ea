/*
 * Custom layout that shows a profile's phone and email. setTotalInfos shows each line only when
 * its value is present, and the email only when it also passes the email format check. When both
 * lines end up hidden, the whole view is hidden too.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;

public class HrContactinfoView extends LinearLayout {
	
	private TextView tv_phone;
	
	private TextView tv_mail;
	
	public HrContactinfoView(Context context) {
		this(context,null);
	}
	
	public HrContactinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_hr_contactinfo_view, this);
		initWidgets();
	}

	protected void initWidgets() {
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_mail=(TextView) findViewById(R.id.tv_mail);
		// Long addresses end in an ellipsis, and the width is fixed to the screen width minus 6dp
		// so they cut off inside the screen.
		tv_mail.setEllipsize(TextUtils.TruncateAt.END);
		ViewGroup.LayoutParams params = tv_mail.getLayoutParams();
		params.width = DensityUtils.getWidth() - DensityUtils.dp2px(6);
		tv_mail.setLayoutParams(params);
	}
	
	public void setTotalInfos(ProfileIntro profile){
		if(EmptyUtils.isEmpty(profile.phone)){
			tv_phone.setVisibility(View.GONE);
		}else{
			setMobileVisibility(View.VISIBLE);
			setMobileText(profile.phone);
		}
		// An address that is non-empty but fails FormatTools.isEmail is hidden the same as an
		// empty one.
		if(EmptyUtils.isEmpty(profile.profile_email) || !FormatTools.isEmail(profile.profile_email)){
			setMailVisibility(View.GONE);
		}else{
			setMailVisibility(View.VISIBLE);
			setMailText(profile.profile_email);
		}
		// Only hides the view; no path here makes it visible again once both lines were gone.
		if(tv_phone.getVisibility() == View.GONE && tv_mail.getVisibility() == View.GONE){
			setVisibility(View.GONE);
		}
	}
	
	public void setMobileText(String number){
		tv_phone.setText(number);
	}
	
	public void setMobileVisibility(int valueint){
		tv_phone.setVisibility(valueint);
	}
	
	public void setMailText(String mail){
		tv_mail.setText(mail);
	}
	
	public void setMailVisibility(int visibility){
		tv_mail.setVisibility(visibility);
	}
}
