/*
 * Edits the job seeker's job-intention fields (salary, position, work place, industry, job type
 * and availability time) on one screen. The logic lives in an ExpecinfoPresenter, which calls back
 * through the IExpecjobseekerView setters to fill the TextViews. Clicking a row asks the presenter
 * to open a chooser. Each chooser answers through onActivityResult by request code, and the
 * activity turns the returned extras into presenter setter calls. Save posts through the presenter
 * only when it reports non-empty parameters, back asks for confirmation while it reports edits,
 * and the presenter also receives the resume and pause calls.
 */
package com.torvolio.ui.activity.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.ui.JobSelectLevelOneActivity;
import com.torvolio.ui.presenter.jobseeker.ExpecinfoPresenter;
import com.torvolio.ui.presenter.presview.IExpecjobseekerView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 求职意向Activity
 */
public class JsExpectioneditEditActivity extends Activity implements View.OnClickListener ,IExpecjobseekerView{
	/**
	 * Intent extra keys; onCreate reads the same literal strings, so these constants and those
	 * literals must stay equal.
	 */
	public static String JSBASICEDPROFILE = "profiledata";
	public static String STATICPROFILE = "staticdatabean";
	private static final String Tag = JsExpectioneditEditActivity.class.getSimpleName();
	private Context context;
	private View backView,saveView;
	
	//求职意向字段体系
	private RelativeLayout rlExpectSalary,rlExpectPos,rlExpectWorkaddr,rlExpectIndustry,rlExpectWorktype,rlExpectDeadline;
	private TextView tvExpectSalary,tvExpectJob,tvExpectWorkaddr,tvExpectIndustry,tvExpectWorktype,tvExpectDeadline;
	
	//presenter和数据model
	public ExpecinfoPresenter presenter;
	private ProfileBean profileBean;
	private StaticDataBean staticData;

	/**控制器CustomErrorDialog**/
	private CustomErrorDialog errorDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been added.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_jobseeker_profileeidt_expections);
		context = this;
		PipaApp.registerActivity(this);
		// flag falls back to 0 when the launching intent lacks the extra; onNewIntent overwrites
		// it when this instance receives a new intent.
		flag = getIntent().getIntExtra("JS_EXPECTION_EDIT_EDIT_ACTIVITY",0);
		Log.d("Magic","flag = "+flag);
		profileBean = (ProfileBean)getIntent().getSerializableExtra("profiledata");
		staticData  = (StaticDataBean)getIntent().getSerializableExtra("staticdatabean");
		// Two-button confirmation used by onBackPressed, labelled with the cancel and confirm
		// strings; its click listener is attached each time it is shown.
		errorDialog=new CustomErrorDialog(context, getResources().getString(R.string.error_dialog_cancel),getResources().getString(R.string.error_dialog_determine));
		// A presenter injected through setPresenter before onCreate is kept and only receives this
		// intent's profile and static data; otherwise a new one is built and bound to this view so
		// its callbacks reach the setters below.
		if(presenter == null)
		{
			 presenter = new ExpecinfoPresenter(context);
			 presenter.setProfilebean(profileBean, staticData);
			 presenter.setIView(this);
		}
		else {
			 presenter.setProfilebean(profileBean, staticData);
		}
		
		//初始化本体中的各控件
		initView();
	}
	public int flag = 0 ;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		flag = intent.getIntExtra("JS_EXPECTION_EDIT_EDIT_ACTIVITY",0);
		Log.d("Magic","onNewIntent flag = "+ flag);
	}
	/**初始化函数**/
	public void initView()
	{
		backView = ViewFindUtils.findViewById(R.id.tv_back, context);
		saveView = ViewFindUtils.findViewById(R.id.tv_complete, context);
		
		rlExpectSalary = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_salary_layer, context);
		tvExpectSalary = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_salary, context);
		
		rlExpectPos = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_pos_layer, context);
		tvExpectJob = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_pos, context);
		
		rlExpectWorkaddr = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_workaddr_layer, context);
		tvExpectWorkaddr = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_workaddr, context);
		
		rlExpectIndustry = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_industry_layer, context);
		tvExpectIndustry = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_industry, context);
		
		rlExpectWorktype = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_worktype_layer, context);
		tvExpectWorktype = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_worktype, context);
		
		rlExpectDeadline = (RelativeLayout)ViewFindUtils.findViewById(R.id.expect_deadline_layer, context);
		tvExpectDeadline = (TextView)ViewFindUtils.findViewById(R.id.expect_tv_deadline, context);
		// Listeners are attached only after every view has been looked up, because actionInit
		// dereferences each of these fields.
		actionInit();
	}
	/**
	 * Swaps in another presenter and binds it to this view; clicks, results and lifecycle calls
	 * all go to whichever presenter is current.
	 */
	public void setPresenter(ExpecinfoPresenter presenter)
	{
		this.presenter = presenter;
		this.presenter.setIView(this);
	}
	/**onlicklistener设置函数**/
	private void actionInit()
	{
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		
		rlExpectSalary.setOnClickListener(this);
		rlExpectPos.setOnClickListener(this);
		rlExpectWorkaddr.setOnClickListener(this);
		rlExpectIndustry.setOnClickListener(this);
		rlExpectWorktype.setOnClickListener(this);
		rlExpectDeadline.setOnClickListener(this);
	}
	/**响应控件的点击事件**/
	@Override
	public void onClick(View v) {
		// Each row id maps to one presenter request that opens the matching chooser; its answer
		// returns through onActivityResult below.
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_complete:
			onSavePressed();
			break;
		case R.id.expect_workaddr_layer:
			presenter.requestAddress();
			break;
		case R.id.expect_pos_layer:
			presenter.requestJobname();
			break;
		case R.id.expect_salary_layer:
			presenter.requestSalary();
			break;
		case R.id.expect_industry_layer:
			presenter.requestIndustry();
			break;
		case R.id.expect_deadline_layer:
			presenter.requestChecktime();
			break;
		case R.id.expect_worktype_layer:
			presenter.requestJobtype();
			break;
		default:
			break;
		}
	}
	/**setting**/
	@Override
	public void setExpecSalary(String str) {
		tvExpectSalary.setText(str);
	}
	@Override
	public void setExpecJobname(String str) {
		tvExpectJob.setText(str);
	}
	@Override
	public void setExpecAddress(String str) {
		tvExpectWorkaddr.setText(str);
	}
	@Override
	public void setExpecIndustry(String str) {
		tvExpectIndustry.setText(str);
	}
	@Override
	public void setExpecJobtype(String str) {
		tvExpectWorktype.setText(str);
	}
	@Override
	public void setExpecChecktime(String str) {
		tvExpectDeadline.setText(str);
	}
	@Override
	public void setSaveBtnClickable(boolean flag)
	{
		// Toggled by the presenter; while not clickable, taps on the save view never reach
		// onSavePressed.
		saveView.setClickable(flag);
	}
	/**保存按钮的点击响应函数**/
	public void onSavePressed()
	{
		// Nothing is posted, and nothing is shown here, while the presenter reports empty
		// parameters.
		if(presenter.isParamsEmpty() == false)
		{
			presenter.postData();
		}
	}
	/**回退点击响应函数**/
	@Override
	public void onBackPressed()
	{
		// With edits pending, the dialog is shown: a click at position 1 only dismisses it and
		// stays on this screen, while any other position finishes without posting.
		if(presenter.isEdit() == true)//处于编辑模式,需先提示用户是否保存
		{
			
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
			errorDialog.show();
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {						
				@Override
				public void onClick(int position) {
					if(position==1){
						errorDialog.dismiss();
					}else{
						finish();
					}
						
				}
			});
		}
		else 
		{
			// context was set to this activity in onCreate, so this finishes the current screen.
			Activity activity = (Activity)context;
			activity.finish();
		}
	}
	public void uploadEidtedinfos()
    {
    	// Posts only when there are edits and the parameters are filled; finishDone is set before
    	// postData so the presenter has it during this post.
    	if(presenter.isEdit() == true && presenter.isParamsEmpty() == false)
    	{
			presenter.finishDone = true;
    		presenter.postData();
    	}
    }
    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without data every request returns here except 18, which matches no case below and so
		// changes nothing.
		if (data == null && requestCode != 18) {
			return;
		}
		switch (requestCode) {
		case 10: {
			ArrayList<SelectJobBean> job = (ArrayList<SelectJobBean>) data.getSerializableExtra("job");
			Log.e("ssss", " selected getR " + new Gson().toJson(job));
			if (job.size() > 0 ) {

				setExpecJobname(job.get(0).position);
				
				String id_pos_id;
				String id_pos2_id;
				String id_pos_text = job.get(0).position;
				// A group_id of "0" marks a first-level pick: its own id becomes the first-level
				// id and the second-level id is "0". Otherwise, for example group_id "5" with
				// id_pos_id "12", the call is setJobname(text, "12", "5").
				if (job.get(0).group_id.equals("0")) {
					id_pos2_id = "0";
					id_pos_id = job.get(0).id_pos_id;
				} else {
					id_pos2_id = job.get(0).id_pos_id;
					id_pos_id = job.get(0).group_id;
				}
				
				presenter.setJobname(id_pos_text, id_pos2_id, id_pos_id);
				
				
			} else {
				// An empty selection clears the job name in both the presenter and the view.
				presenter.setJobname("", "", "");
				setExpecJobname("");
			}
			// The chooser's static selection list is emptied after reading, so the next visit does
			// not start with these picks.
			JobSelectLevelOneActivity.job.clear();
		}

			break;

		case 11: {
		
			ArrayList<City> city = (ArrayList<City>) data.getSerializableExtra("city");
		
			// Names are joined with "、" and the trailing separator is cut, so ["A","B"] gives
			// "A、B、" and then "A、B"; an empty list gives "".
			StringBuffer sbcity = new StringBuffer("");
		
			for (City c : city) {
				sbcity.append(c.city + "、");
			}
		
			// The joined names go into a new City, which setAddress receives together with the
			// same string as both the state and the state id.
			City ci = new City();
			if (sbcity.length() > 0) {
				ci.city = sbcity.substring(0, sbcity.length() - 1);
			} else {
				ci.city = sbcity.toString();
			}
			//交给presenter处理
			presenter.setAddress(ci, ci.city, ci.city);
			
		}

			break;

		case 12: {

			// The salary chooser returns a single string, which is forwarded unchanged.
			String Result_Value = data.getStringExtra("Result_Value");
			presenter.setSalary(Result_Value);
		}

			break;

		case 13: {

			ArrayList<IndustryBean> industry = (ArrayList<IndustryBean>) data.getSerializableExtra("industry");
			// Only the first industry is used, with its numeric id turned into a string; an empty
			// list leaves the current industry as it was.
			if (industry.size() > 0) {

				//交给presenter处理
				presenter.setIndustry(industry.get(0).name, String.valueOf(industry.get(0).id));
			}

		}
			break;

		case 15: {
		
			// The availability time comes back as a display value plus its key.
			String ResultValue = data.getStringExtra("ResultValue");
			String ResultKey = data.getStringExtra("ResultKey");

			//交由presenter处理...
			presenter.setChecktime(ResultValue, ResultKey);

		}
			break;
		case 16: {
			
			String ResultValue = data.getStringExtra("ResultValue");
			String ResultKey = data.getStringExtra("ResultKey");
			
			//交由presenter做处理
			presenter.setJobtype(ResultValue, ResultKey);
		
		}
			break;
		// Request codes 16 and 23 both update the job type from the same ResultValue and ResultKey
		// extras.
		case 23: {
			//职位类型选项处理
			String ResultValue = data.getStringExtra("ResultValue");
			String ResultKey = data.getStringExtra("ResultKey");
			presenter.setJobtype(ResultValue, ResultKey);
		}
		
		break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
    	super.onResume();
		// The presenter's lifecycle hooks run on every resume and pause, next to the MobclickAgent
		// page start and end calls, which use the same page name string.
		presenter.didonResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_js_expection_edit_activity));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.didonPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_js_expection_edit_activity));
        MobclickAgent.onPause(this);
    }
}
