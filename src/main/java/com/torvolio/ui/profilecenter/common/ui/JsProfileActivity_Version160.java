/*
 * Shows the job seeker's profile page. onCreate reads a launch mode and a flag from the Intent,
 * binds the section widgets and wires listeners, then hands itself to the presenter. The presenter
 * loads data and calls back through the IJsinfoView setters to fill the base, job-expectation,
 * skill, education and work sections. A pull on the floating scroll view calls
 * presenter.requestFromTop, and refreshComplete later releases the header and hides the
 * touch-blocking overlay. The presenter's isNeedReload field is shared state: the edit callbacks
 * set it, and onResume reads it before calling presenter.onResume.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.common.scrollviews.PinnedScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.ui.profilecenter.common.presenter.JsProfilePresenter_Version160;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.ui.profilecenter.widgets.business.EduexperView;
import com.torvolio.ui.profilecenter.widgets.business.JobexpecView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.SkillfeatureView;
import com.torvolio.ui.profilecenter.widgets.business.WorkexperView;
import com.torvolio.ui.profilecenter.widgets.business.version160.JsBaseInfoView_Version160;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

/**
* 求职者版个人中心页面
*/
public class JsProfileActivity_Version160 extends Activity implements IJsinfoView,
View.OnClickListener,
PersonTrendsView.TrendsViewCallback{

	/**
	 * Intent extra key that getIntentData reads for the launch mode; when the extra is absent, the
	 * mode falls back to MODE_SHOWINFO.
	 */
	public final static String USERINFO_MODE = "mode";

	public final static int MODE_SHOWINFO = 0;

	/**
	 * Mode that shows the submit button and the apply view, and sends the back key to the
	 * presenter.
	 */
	public final static int MODE_COMPLETE = 1;

	/**
	 * Starts in show mode; getIntentData must run before initWidgets and onBackPressed read it.
	 */
	private int user_mode = MODE_SHOWINFO;

	private TextView tv_back;

	private View infos_vew;

	private JsProfilePresenter_Version160 presenter;

	private JsBaseInfoView_Version160 basicinfo_view;

    private SkillfeatureView skillinfos_view;

    private EduexperView eduinfos_view;

    private WorkexperView workinfos_view;

    private JobexpecView jobexpec_view;

	private View tv_submit;

	private View js_apply_view;

	private View view_loading_failure;

	private View view_loading;

	private View tv_reload;

	ZeusLoadView loadView;

	SimpleFloatingScrollView refresh_content;

	TextView tv_release_refresh;
	View top_refreshing_view;
	/**
	 * Overlay shown while a refresh runs and hidden 500 ms after it completes. Its empty click
	 * listener swallows taps so the content below cannot be touched in the meantime.
	 */
	View trans_total_view;
	View flag_floating;
	View rl_title;
	
	/**
	 * Raw value of the JS_PROFILE_ACTIVITY_VERSION160 extra, 0 when absent. The value 1006 turns
	 * on isWebFlag in the education and work views and lets onActivityResult close this page.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jsprofile_version160);
		// Order matters: getIntentData sets user_mode and flag, which initWidgets reads, and
		// addListeners needs the views that initWidgets finds.
		getIntentData();
		initWidgets();
		addListeners();

		loadView = new ZeusLoadView(this);
		presenter = new JsProfilePresenter_Version160();
		// setIView is called before onCreate so the presenter already holds this view when loading
		// starts.
		presenter.setIView(JsProfileActivity_Version160.this,JsProfileActivity_Version160.this);
		presenter.onCreate();
		PipaApp.registerActivity(this);
	}

	private void getIntentData(){
		user_mode = getIntent().getIntExtra(JsProfileActivity_Version160.USERINFO_MODE,JsProfileActivity_Version160.MODE_SHOWINFO);
		flag = getIntent().getIntExtra("JS_PROFILE_ACTIVITY_VERSION160", 0);
		Log.d("Magic", "flag="+flag);
	}

	private void initWidgets(){
		//消费掉一些OnClick,防止下方UI误点击
		findViewById(R.id.rl_real_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		trans_total_view = ViewFindUtils.findViewById(R.id.trans_total_view,this);
		tv_release_refresh = (TextView) ViewFindUtils.findViewById(R.id.tv_release_refresh,this);
		top_refreshing_view = ViewFindUtils.findViewById(R.id.top_refreshing_view,this);
		flag_floating = ViewFindUtils.findViewById(R.id.flag_floating,this);
		rl_title = ViewFindUtils.findViewById(R.id.rl_title,this);

		tv_back = (TextView)ViewFindUtils.findViewById(R.id.tv_back,this);
		tv_submit = ViewFindUtils.findViewById(R.id.tv_submit,this);
		js_apply_view = ViewFindUtils.findViewById(R.id.js_apply_view,this);
		refresh_content = (SimpleFloatingScrollView) ViewFindUtils.findViewById(R.id.refresh_content,this);

		refresh_content.setFloatingView(flag_floating);//添加预绘制悬浮view
		refresh_content.setFloatingPosition(DensityUtils.dp2px(350));

		infos_vew = ViewFindUtils.findViewById(R.id.infos_vew,this);
		basicinfo_view = (JsBaseInfoView_Version160) ViewFindUtils.findViewById(R.id.view_baseinfo,this);
		basicinfo_view.setPersonCodeVisibility(View.GONE);
		basicinfo_view.setPersonalArrowVisiblity(View.VISIBLE);
		basicinfo_view.setPeronNumberIndexVisibility(View.GONE);
		jobexpec_view = (JobexpecView) ViewFindUtils.findViewById(R.id.jobexpec_view,this);
		skillinfos_view = (SkillfeatureView) ViewFindUtils.findViewById(R.id.skillinfos_view,this);
		eduinfos_view =(EduexperView) ViewFindUtils.findViewById(R.id.eduinfos_view,this);
		workinfos_view = (WorkexperView) ViewFindUtils.findViewById(R.id.workinfos_view,this);

		view_loading = ViewFindUtils.findViewById(R.id.view_loading,this);
		view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure,this);
		tv_reload = ViewFindUtils.findViewById(R.id.tv_reload,this);

		// Only complete mode shows the submit button and the apply view; every other mode value,
		// including unknown ones, hides them.
		if(user_mode == JsProfileActivity_Version160.MODE_COMPLETE) {
			tv_submit.setVisibility(View.VISIBLE);
			js_apply_view.setVisibility(View.VISIBLE); //显示求职者投简历View
		} else {
			tv_submit.setVisibility(View.GONE);
			js_apply_view.setVisibility(View.GONE);
		}

		// isWebFlag is written on both branches so it always matches flag; onActivityResult checks
		// it again before finishing.
		if(flag == 1006){
			eduinfos_view.isWebFlag = true;
			workinfos_view.isWebFlag = true;
		} else {
			eduinfos_view.isWebFlag = false;
			workinfos_view.isWebFlag = false;
		}

	}

	private void addListeners(){
		tv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		skillinfos_view.setOnClickListener(this);
		basicinfo_view.setOnClickListener(this);
		jobexpec_view.setOnClickListener(this);
		tv_reload.setOnClickListener(this);
		// Editing education or work only marks the presenter for reload. The reload is not done
		// here; onResume scrolls back to the top and then calls presenter.onResume.
		eduinfos_view.setGoEditCallback(new EduexperView.EditingCallback() {
			@Override
			public void onGoEdit() {
				presenter.isNeedReload = true;
			}
		});
		workinfos_view.setGoEditCallback(new WorkexperView.EditingCallback() {
			@Override
			public void onGoEdit() {
				presenter.isNeedReload = true;
			}
		});
		refresh_content.setListener(new SimpleFloatingScrollView.OnFloatDistanceChangedListener() {
			@Override
			public void onDistanceChanged(float percent) {
				// percent sets the title background alpha, so 0 gives a transparent title, 1 gives
				// 255, and 0.5 gives 127 after the int cast. Any positive percent also hides the
				// release hint.
				if(percent > 0){
					tv_release_refresh.setVisibility(View.GONE);
				}
				rl_title.getBackground().setAlpha((int)(255 * percent));
			}
		});

		trans_total_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		//设置刷新等相关参数
		refresh_content.setRefreshHeight(DensityUtils.dp2px(35));
		refresh_content.setOtherRelaxHeight(DensityUtils.dp2px(300));

		// The release hint shows only in releaseToRefresh. The spinner shows from onRefresh until
		// refreshComplete or onReset hides it.
		refresh_content.setHeaderStateListener(new PinnedScrollView.HeaderPullStateListener() {
			@Override
			public void onReset() {
				top_refreshing_view.setVisibility(View.GONE);
				tv_release_refresh.setVisibility(View.GONE);
			}

			@Override
			public void releaseToRefresh() {
				top_refreshing_view.setVisibility(View.GONE);
				tv_release_refresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRefresh() {
				tv_release_refresh.setVisibility(View.GONE);
				top_refreshing_view.setVisibility(View.VISIBLE);

				// The overlay goes up before the request is sent, so taps stay blocked until
				// refreshComplete hides it.
				trans_total_view.setVisibility(View.VISIBLE);
				presenter.requestFromTop();//发起刷新
			}
		});

	}

    @Override
    public void onClick(View view) {
		// tv_reload reruns presenter.onCreate, a full load, rather than a top refresh.
		switch (view.getId()){
			case R.id.tv_back:
				onBackPressed();
				break;
			case R.id.tv_reload:
				presenter.onCreate();
				break;
			case R.id.tv_submit: //投递简历
				presenter.onSubmitPressed();
				break;
			case R.id.view_baseinfo: //点击基本信息View
				presenter.onBaseinfosPressed();
				break;
			case R.id.jobexpec_view: //点击Jobexpec信息View
				presenter.onJobexpecinfosPressed();
				break;
			case R.id.skillinfos_view: //点击职业技能View
				presenter.onSkillinfosPressed();
				break;
				default:
					break;
		}
    }

	@Override
	public void startRefresh() {
		// This refresh is started by the presenter, so it shows the loading dialog instead of the
		// pull header before requesting from the top.
		loadView.setLoading();
		presenter.requestFromTop();
	}

	@Override
	public void refreshComplete() {
		loadView.dismiss();
		top_refreshing_view.setVisibility(View.GONE);
		// The scroll view is released after 250 ms and the overlay is hidden after 500 ms, so taps
		// stay blocked for another 250 ms after the release.
		refresh_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh_content.release();
			}
		},250);
		refresh_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				trans_total_view.setVisibility(View.GONE);
			}
		},500);

	}

	@Override
	public void setMode(PullToRefreshBase.Mode mode) {
		if(mode == PullToRefreshBase.Mode.PULL_FROM_START || mode != PullToRefreshBase.Mode.BOTH){
		}
	}

	@Override
	public void setRootViewVisibility(int visible) {

	}

	@Override
	public void setPersonalTrendsVisbility(int visible) {
	}

	@Override
	public void setPersonalTrends(TrendBean trendBean) {
	}

	@Override
	public void addPersonalTrends(TrendBean trendBean) {
	}

	@Override
	public void setJsLastJobinfos(ProfileBean ProfileBean) {

	}

	@Override
	public void setJsBaseinfos(ProfileIntro profileIntro) {
		basicinfo_view.setTotalInfos(profileIntro);
	}

	@Override
	public void setRecentVisitors(RecentVisitorBean recentVisitorBean) {

	}

	@Override
	public void setJsEduinfos(ProfileBean ProfileBean) {
		eduinfos_view.setTotalInfos(ProfileBean);
	}

	@Override
	public void setJsWorkinfos(ProfileBean ProfileBean) {
		workinfos_view.setTotalInfos(ProfileBean);
	}

	@Override
	public void setJsSkillinfos(ProfileBean ProfileBean) {
		skillinfos_view.setTotalInfos(ProfileBean);
	}

	@Override
	public void setJsJobexpecinfos(ProfileBean ProfileBean) {
		jobexpec_view.setTotalInfos(ProfileBean);
	}

	/**
	 * The emptiness checks ask each section widget directly, so each answer comes from whatever
	 * that widget was last given through setTotalInfos.
	 */
	@Override
	public boolean isEduinfosEmpty() {
		return eduinfos_view.isEduinfosEmpty();
	}

	@Override
	public boolean isWorkinfosEmpty() {
		return workinfos_view.isWorkinfosEmpty();
	}

	@Override
	public boolean isJobExpecinfosEmpty() {
		return jobexpec_view.isExpectinfosEmpty();
	}

	@Override
	public boolean isKillinfosEmpty() {
		return skillinfos_view.isSkillinfosEmpty();
	}

	@Override
	public void setErrorPageVisibility(int visible) {
        view_loading_failure.setVisibility(visible);
	}

	@Override
    public void setLoadPageVisibility(int visible) {
        view_loading.setVisibility(visible);
		// While loading, the title is fully opaque; otherwise it is made transparent, and the
		// scroll listener then sets its alpha from the scroll distance.
		if(visible == View.VISIBLE){
			rl_title.getBackground().setAlpha(255);
		}else{
			rl_title.getBackground().setAlpha(0);
		}
    }

	@Override
	public void setContentVisibility(int visible) {
        refresh_content.setVisibility(visible);
	}

	@Override
	public void setProfileEmptyVisibility(int visible) {

	}

	@Override
	public void setEduinfosVisibility(int visible) {

	}

	@Override
	public void setWorkinfosVisibility(int visible) {

	}

	@Override
	public void setJobExpecinfosVisibility(int visible) {

	}

	@Override
	public void setSkillinfosVisibility(int visible) {

	}

	@Override
	public void onCommentVisibilityChanged(int visible, String reply_name, int[] currFousedPos) {

	}

	//简历投递模式下, 返回键交由presenter处理
	@Override
	public void onBackPressed() {
		if(user_mode == JsProfileActivity_Version160.MODE_COMPLETE){
			presenter.onAppliedBackpressed();
		}else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with flag 1006 can close this page. It then returns RESULT_OK
		// with an empty Intent to its caller; other request codes do nothing here.
		if(resultCode == Activity.RESULT_OK){
			if(flag == 1006){
				switch (requestCode){
					case 20: //添加教育经历
						if(eduinfos_view.isWebFlag){
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						}
						break;
					case 21: //添加工作经历
						if(workinfos_view.isWebFlag){
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						}
						break;
					default:
						break;
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.name_js_info_activity));  //统计页面
		MobclickAgent.onResume(this);
		// Scrolls to the top before presenter.onResume runs, while isNeedReload still holds the
		// value an edit callback set.
		if(presenter.isNeedReload){
			refresh_content.smoothScrollTo(0,0);
		}
		presenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page using the same name string that onResume passes to onPageStart, so the two
		// calls pair up.
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_js_info_activity));
		MobclickAgent.onPause(this);
	}
}
