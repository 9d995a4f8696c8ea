/*
 * Hosts the industry picker. It reads the current selection and the limit from the launching
 * Intent, then lays out a header with a chip strip and a count above the industry list. All
 * selection logic is left to the presenter, which calls back through the view interface. Back
 * finishes without a result, and confirm lets the presenter return the selection.
 */
package com.torvolio.ui.activity.industrychoose.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.presenter.PresenterIndustryAdd;
import com.torvolio.ui.activity.industrychoose.ui.IIndustryAddView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IndustryAddActivity extends Activity implements IIndustryAddView, View.OnClickListener {
	private CustomLinesView	interest_industry;
	private ListView		every_industry;
	private TextView		tv_back, tv_sure, tv_num, tv_max;
	private PresenterIndustryAdd	present;
	private final int		GETCITYOK	= 100;
	
	//传递的已选择行业
	private ArrayList<IndustryBean>		industry	= new ArrayList<>();
	private LinearLayout	ll_industry_select;
	private int				maxNum		= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industryadd);
		View view = LayoutInflater.from(this).inflate(R.layout.view_industyadd_head, null);
		industry = (ArrayList<IndustryBean>) getIntent().getExtras().getSerializable("industry");
		// The "max" extra defaults to 3 when absent and replaces this field's initial 1.
		maxNum = getIntent().getExtras().getInt("max", 3);
		
		if (present == null) {
			present = new PresenterIndustryAdd(this);
		}
		// Order matters here. setView supplies the limit and the list, initView creates the chip
		// container that showDefault draws into, and the full list is built 500 ms later on this
		// thread.
		present.setView(this, industry, maxNum);
		initView(view);
		present.showDefault();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				present.initIndustry();
			}
		}, 500);
		PipaApp.registerActivity(this);
	}

	private void initView(View view) {
		tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
		tv_sure = ViewFindUtils.findViewById(R.id.sure, this);
		interest_industry = ViewFindUtils.findViewById(R.id.interest_industry, view);
		tv_num = ViewFindUtils.findViewById(R.id.tv_num, view);
		ll_industry_select = ViewFindUtils.findViewById(R.id.ll_industry_select, view);
		tv_max = ViewFindUtils.findViewById(R.id.tv_max, view);
		// The header mode follows the limit. With 1, chips and confirm are hidden because one tap
		// finishes. With -1, the count is hidden. Any other limit shows a count such as "(2/3)",
		// built from setShow's "(2" and tv_max's "/3)".
		if (maxNum == 1) {
			ll_industry_select.setVisibility(View.GONE);
			tv_sure.setVisibility(View.GONE);
			tv_num.setVisibility(View.VISIBLE);
			tv_max.setVisibility(View.VISIBLE);
		}else if(maxNum==-1){
			ll_industry_select.setVisibility(View.VISIBLE);
			tv_sure.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.GONE);
			tv_max.setVisibility(View.GONE);
			
		} else{
			tv_num.setVisibility(View.VISIBLE);
			tv_max.setVisibility(View.VISIBLE);
			ll_industry_select.setVisibility(View.VISIBLE);
			tv_sure.setVisibility(View.VISIBLE);
			tv_max.setText("/" + maxNum + ")");
		}
		every_industry = ViewFindUtils.findViewById(R.id.every_industry, this);
		// The header is added here, before setIndustryAdapter later sets the adapter.
		every_industry.addHeaderView(view);
		tv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void setShow(String company) {
		tv_num.setText("(" + company);
	}

	@Override
	public void addIndustry(View companyitem) {
		interest_industry.addView(companyitem);
	}

	@Override
	public void redIndustry(View companyitem) {
		interest_industry.removeView(companyitem);
	}

	@Override
	public void setIndustryAdapter(final BaseAdapter citydapter) {
		// setAdapter is posted to this thread's message queue rather than called directly.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				every_industry.setAdapter(citydapter);
			}
		});
	}

	@Override
	public void clear() {
		interest_industry.removeAllViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.sure:
			present.OkSelect();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		present.tCancel();
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start/end and resume/pause to the Umeng analytics agent, using the screen's
		// string-resource name.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_industry_add_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_industry_add_activity));
		MobclickAgent.onPause(this);
	}
}
