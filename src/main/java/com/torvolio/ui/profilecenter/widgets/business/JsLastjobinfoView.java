/*
 * Shows one work-experience summary (company logo, position, company name and work time) from an
 * inflated layout, and hides itself when the profile lists no companies. setTotalInfos copies the
 * profile's company map into a list, sorts it with SortUtils and shows the entry that ends up
 * first. The other setters let callers change single fields directly. The constructor looks up the
 * child views once, so every setter depends on the layout containing those ids.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.utils.ProfileUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;

import java.util.ArrayList;

public class JsLastjobinfoView extends LinearLayout {

	private ImageView iv_logo_enterprise;
	private TextView tv_position_name;
	private TextView tv_company_name;
	private TextView tv_work_time;

	public JsLastjobinfoView(Context context) {
		this(context, null);
	}

	public JsLastjobinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_lastjobinfo, this);
		initWidgets();
	}

	private void initWidgets() {
		iv_logo_enterprise = (ImageView) findViewById(R.id.iv_logo_enterprise);
		tv_position_name = (TextView) findViewById(R.id.tv_position_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
	}

	/**
	 * profile must not be null. A null or empty companylist hides the whole view but leaves the
	 * text from any earlier call in place.
	 */
	public void setTotalInfos(ProfileBean profile) {
		if (profile.companylist == null || profile.companylist.size() == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// A map's values have no dependable order, so they are copied and sorted before index
			// 0 is taken. Which entry counts as the latest is decided by SortUtils' ordering.
			ArrayList<WorkExpIntro> workexps = new ArrayList<>(profile.companylist.values());
			SortUtils.sortWorkExps(workexps);
			WorkExpIntro latestWork = workexps.get(0);
			setCompanyNameText(latestWork.company_name);
			setPositionNameText(latestWork.position);
			setWorkTimeText(ProfileUtils.getWorkTime(latestWork));
		}
	}

	public void setWorkTimeText(String text) {
		tv_work_time.setText(text);
	}

	public void setWorkTimeVisibility(int visibility) {
		tv_work_time.setVisibility(visibility);
	}

	public void setCompanyNameText(String text) {
		tv_company_name.setText(text);
	}

	public void setCompanyNameVisibility(int visibility) {
		tv_company_name.setVisibility(visibility);
	}

	public void setCompanyLogoUrl(String url) {
		ImgLoader.load(url, iv_logo_enterprise);
	}

	public void setPositionNameText(String text) {
		tv_position_name.setText(text);
		// An empty position hides its row so that no blank line is left in the card.
		if (EmptyUtils.isEmpty(text))
			tv_position_name.setVisibility(GONE);
		else
			tv_position_name.setVisibility(VISIBLE);
	}

}
