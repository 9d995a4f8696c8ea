/*
 * A screen for choosing companies of interest, driven by a PresenterCompanyAdd that receives the
 * company list and the limit num from the launching intent. The presenter updates the screen
 * through the ICompanyAddView callbacks: setShow sets the tv_num text, and addCompany and
 * redCompany insert or remove item views. The confirm button calls okFinish on the presenter, and
 * every back path calls tCancel.
 */
package com.torvolio.ui.activity.hr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.presview.ICompanyAddView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CompanyAddActivity extends Activity implements ICompanyAddView,View.OnClickListener{
	private PresenterCompanyAdd present;
	private ArrayList<String> company = new ArrayList<String>();
	private CustomLinesView interest_company;
	private TextView tv_num,tv_back,tv_sure,tv_title;
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyadd);	
		// getExtras() must return a Bundle or a NullPointerException follows; a missing num reads
		// as 0.
		company=getIntent().getExtras().getStringArrayList("company");
		num=getIntent().getExtras().getInt("num");
		if(present==null){
			present=new PresenterCompanyAdd(this);
		}
		// The presenter gets its view, list and limit first. showDefault runs after initView so
		// that the views its callbacks touch already exist.
		present.setView(this,company,num);
		initView();
		present.showDefault();
	}
	
	private void initView() {
		interest_company=(CustomLinesView) ViewFindUtils.findViewById(R.id.interest_company,this);
		tv_num=(TextView) ViewFindUtils.findViewById(R.id.tv_num,this);
		tv_back=(TextView) ViewFindUtils.findViewById(R.id.tv_back,this);
		tv_sure=(TextView) ViewFindUtils.findViewById(R.id.sure,this);
		tv_title=(TextView) ViewFindUtils.findViewById(R.id.tv_title,this);
		setNumTitle(num);
		tv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}
	private void setNumTitle(int num){
		// For example, num 5 gives "最多添加5个感兴趣的公司 (", and tv_num is shown after it.
		tv_title.setText("最多添加"+num+"个感兴趣的公司 (");
	}
	@Override
	public void setShow(final String company) {
		// Posting to tv_num runs setText on the UI thread, so the presenter may call setShow from
		// any thread.
		tv_num.post(new Runnable() {
			@Override
			public void run() {
				tv_num.setText(company);
			}
		}); 
	}
	@Override
	public void addCompany(View companyitem,String pos) {
		// An empty or null pos appends the item; any other value inserts it at index 0, the front.
		if(EmptyUtils.isEmpty(pos)){
			interest_company.addView(companyitem);
		}else{
			interest_company.addView(companyitem,0);
		}
	}
	@Override
	public void redCompany(View companyitem) {
		interest_company.removeView(companyitem);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.sure:
			present.okFinish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Both the back key and the back text reach here. tCancel runs before finish(), and the
		// super call is skipped.
		present.tCancel();
		finish();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		  MobclickAgent.onPageStart(getResources().getString(R.string.name_company_add_activity));
		  MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		  MobclickAgent.onPageEnd(getResources().getString(R.string.name_company_add_activity));
		  MobclickAgent.onPause(this);
	}
}
