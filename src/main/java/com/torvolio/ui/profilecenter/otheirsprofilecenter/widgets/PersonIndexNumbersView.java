/*
 * Displays three person indices: the contact count, the familiarity (charm) degree and the quit
 * index. It inflates a shared layout and looks up each value label and its surrounding area once.
 * Two setTotalInfos overloads write the three values as text: one reads them from a ProfileBean's
 * profile, the other from a ProfileIntro. setQuitNumVisibility lets a host hide the quit area;
 * OtherHrbaseinfoView calls it with GONE, while OtherJsbaseinfoView leaves the area as laid out.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;

/**
 * 人员的界面 含有 联系人数目，熟悉度指数，离职指数三个部分
 *
 */
public class PersonIndexNumbersView extends LinearLayout {

	// 联系人数目
	private TextView tv_contact_num;
	private View rl_contact_layer;
	
	// 熟悉度指数
	private TextView tv_charm_num;
	private View rl_charm_layer;
	// 离职指数 区域
	private View quit_line;
	private View rl_quit_layer;
	private TextView tv_quit_num;

	public PersonIndexNumbersView(Context context) {
		this(context, null);
	}

	public PersonIndexNumbersView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		inflate(mContext, R.layout.userinfo_jobseeker_data, this);
		initWidgets();
	}

	protected void initWidgets() {

		rl_contact_layer = findViewById(R.id.rl_contact_layer);
		tv_contact_num = (TextView) findViewById(R.id.tv_contact_num);

		rl_charm_layer = findViewById(R.id.rl_charm_layer);
		tv_charm_num = (TextView) findViewById(R.id.tv_charm_num);

		quit_line = findViewById(R.id.quit_line);
		rl_quit_layer = findViewById(R.id.rl_quit_layer);
		tv_quit_num = (TextView) findViewById(R.id.tv_quit_num);

	}

	/**
	 * 通过传入一完整资料来显示所用控件的效果
	 * 
	 * @param profileBean
	 */
	public void setTotalInfos(ProfileBean profileBean) {

		// Appending the field to a new StringBuffer yields its text form, so a numeric count of 12
		// is shown as "12".
		StringBuffer num_con = new StringBuffer();
		num_con.append(profileBean.profile.num_connection);
		this.setContactNumText(num_con.toString());

		StringBuffer num_charm = new StringBuffer();
		num_charm.append(profileBean.profile.charm_degree);
		this.setCharmNumText(num_charm.toString());
	
		// The pos_happiness value is what appears in the quit index label.
		StringBuffer pos_hap = new StringBuffer();
		pos_hap.append(profileBean.profile.pos_happiness);
		this.setQuitNumText(pos_hap.toString());
	}
	/**
	 * This overload fills the same three labels from the same fields as the ProfileBean overload,
	 * for callers that hold a ProfileIntro directly.
	 */
	public void setTotalInfos(ProfileIntro profile) {

		StringBuffer num_con = new StringBuffer();
		num_con.append(profile.num_connection);
		this.setContactNumText(num_con.toString());

		StringBuffer num_charm = new StringBuffer();
		num_charm.append(profile.charm_degree);
		this.setCharmNumText(num_charm.toString());
	
		StringBuffer pos_hap = new StringBuffer();
		pos_hap.append(profile.pos_happiness);
		this.setQuitNumText(pos_hap.toString());
	}
	
	/**
	 * 设置离职指数
	 * @param s
	 */
	public void setQuitNumText(String s){
		this.tv_quit_num.setText(s);
	}

	/**
	 * 设置是否有离职指数相应区域显示，有别人指数的情况下，此区域是显示的，没有指数的情况，此区域不动显示
	 * @param visibility
	 */
	public void setQuitNumVisibility(int visibility){
		// The divider is toggled together with the area, so both share one visibility after this
		// call.
		this.rl_quit_layer.setVisibility(visibility);
		this.quit_line.setVisibility(visibility);
	}
	
	/**
	 * 设置联系人数目
	 * @param s
	 */
	public void setContactNumText(String s){
		this.tv_contact_num.setText(s);
	}
	
	/**
	 * 设置熟悉度指数
	 * @param s
	 */
	public void setCharmNumText(String s){
		this.tv_charm_num.setText(s);
	}
}
