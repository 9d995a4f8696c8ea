/*
 * Shows a job seeker's profile as two tabs, a personal trends feed and a stack of profile info
 * sections, inside one pull-to-refresh scroll view. JsinfoPresenter does the loading and decides
 * what is visible, calling back through the IJsinfoView methods; this activity fills the child
 * views and passes taps, refreshes and back presses on to the presenter. The intent's mode extra
 * is read before the widgets are set up, because it picks the visible buttons, the starting tab
 * and how back behaves. Each onResume waits 80 ms, syncs the two panels with the selected tab,
 * scrolls to the top and then calls presenter.didOnShow. Typing a comment goes through
 * CommentInputView, which keeps an unsent draft between openings.
 */
package com.torvolio.ui.profilecenter.jsprofilecenter.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.ui.profilecenter.jsprofilecenter.presenter.JsinfoPresenter;
import com.torvolio.ui.profilecenter.widgets.business.EduexperView;
import com.torvolio.ui.profilecenter.widgets.business.JobexpecView;
import com.torvolio.ui.profilecenter.widgets.business.JsLastjobinfoView;
import com.torvolio.ui.profilecenter.widgets.business.JsuserBaseinfoView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.SkillfeatureView;
import com.torvolio.ui.profilecenter.widgets.business.WorkexperView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.umeng.analytics.MobclickAgent;

public class JsinfoActivity extends Activity implements IJsinfoView, View.OnClickListener, PersonTrendsView.TrendsViewCallback {

    /**
     * Intent extra key for the mode; a missing extra falls back to MODE_SHOWINFO.
     */
    public static final String USERINFO_MODE="mode";//用户详情的模式
    public static final int MODE_SHOWINFO=0;//只显示人物信息
    public static final int MODE_COMPLETE=1;//求职者已或者准备申请职位跳转过来填写信息

    /**
     * Set once from the intent in getIntentData; later read by initWidgets for the buttons and
     * first tab, and by onBackPressed.
     */
    private int user_mode=MODE_SHOWINFO;
    private TextView tv_back;
    private View tv_edit,tv_submit,js_apply_view;
    private View root;

    private SimpleTabsView tabs_view;
    private TextView tab_trends,tab_infos;
    private PullToRefreshScrollView refresh_content; //下拉刷新
    private PersonTrendsView persontrends_view; //个人动态
    private View infos_vew;  //用户信息VIEW

    private CommentInputView comment_input_view;
    /**
     * Draft saved when the comment bar is dismissed and put back into the input on its next
     * opening; cleared to null after a send.
     */
    private String lastCommentText;

    private JsuserBaseinfoView basicinfo_view; //求职者基础信息
    private JsLastjobinfoView lastjobinfos_view; //最新岗位工作经验
    private JobexpecView jobexpec_view; //求职期望
    private SkillfeatureView skillinfos_view; //特长信息
    private WorkexperView workinfos_view; //求职者工作经验
    private EduexperView eduinfos_view; //求职者教育经历


    private JsinfoPresenter presenter; //业务协调


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsinfo);

        // getIntentData must run before initWidgets, because the button and tab setup branches on
        // user_mode.
        getIntentData();
        initWidgets();
        addListeners();

        // The presenter is created after the listeners are attached; the listeners read the
        // presenter field only when they fire, so it must be set before the first tap or refresh.
        presenter=new JsinfoPresenter();
        presenter.setIView(this,this);

        PipaApp.registerActivity(this);
    }

    //接收从外部传送过来的数据
    private void getIntentData(){
        user_mode=getIntent().getIntExtra(USERINFO_MODE,MODE_SHOWINFO);
    }

    //初始化控件
    private void initWidgets(){
        tv_back=(TextView)ViewFindUtils.findViewById(R.id.tv_back,this);
        tv_edit=ViewFindUtils.findViewById(R.id.tv_edit, this);
        tv_submit=ViewFindUtils.findViewById(R.id.tv_submit,this);

        tabs_view=(SimpleTabsView)ViewFindUtils.findViewById(R.id.tabs_view,this);
        tab_trends=(TextView)ViewFindUtils.findViewById(R.id.tab_trends,this);
        tab_infos=(TextView)ViewFindUtils.findViewById(R.id.tab_infos,this);

        js_apply_view= ViewFindUtils.findViewById(R.id.js_apply_view,this);

        root=ViewFindUtils.findViewById(R.id.root,this);
        // The root and the info panel start hidden; the presenter reveals root through
        // setRootViewVisibility, and tab selection decides when the info panel shows.
        root.setVisibility(View.GONE);

        refresh_content=(PullToRefreshScrollView)ViewFindUtils.findViewById(R.id.refresh_content,this);
        infos_vew=ViewFindUtils.findViewById(R.id.infos_vew,this);
        infos_vew.setVisibility(View.GONE);


        basicinfo_view=(JsuserBaseinfoView)ViewFindUtils.findViewById(R.id.basicinfo_view,this);
        lastjobinfos_view=(JsLastjobinfoView)ViewFindUtils.findViewById(R.id.lastjobinfos_view,this);
        jobexpec_view=(JobexpecView)ViewFindUtils.findViewById(R.id.jobexpec_view,this);
        skillinfos_view=(SkillfeatureView)ViewFindUtils.findViewById(R.id.skillinfos_view,this);
        eduinfos_view=(EduexperView)ViewFindUtils.findViewById(R.id.eduinfos_view,this);
        workinfos_view=(WorkexperView)ViewFindUtils.findViewById(R.id.workinfos_view,this);

        persontrends_view=(PersonTrendsView)ViewFindUtils.findViewById(R.id.persontrends_view,this);
        persontrends_view.setTrendsViewCallback(this);
        comment_input_view=(CommentInputView)ViewFindUtils.findViewById(R.id.comment_input_view,this);

        //完善信息模式下显示提交按钮和应约相关控件，否则显示编辑按钮
        if(user_mode==MODE_COMPLETE){
            tv_submit.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
            js_apply_view.setVisibility(View.VISIBLE);
            tabs_view.setCurrentTabIndex(1);//展示用户信息
        }else{
            tv_submit.setVisibility(View.GONE);
            tv_edit.setVisibility(View.VISIBLE);
            js_apply_view.setVisibility(View.GONE);
            tabs_view.setCurrentTabIndex(0);//展示用户动态
        }

    }

    //添加监听器
    private void addListeners(){
        tv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        skillinfos_view.setOnClickListener(this);
        basicinfo_view.setOnClickListener(this);
        jobexpec_view.setOnClickListener(this);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling from the start reloads everything through requestFromTop. Pulling from
                // the end pages more trends only on tab 0; the info tab has nothing to page, so
                // the refresh is ended at once to hide the loading footer.
                if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START)
                    presenter.requestFromTop();
                else{
                    if(tabs_view.getCurrenTabIndex()==0)
                        presenter.requestMoreTrends();
                    else
                        refreshComplete();
                }
            }
        });

        tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener(){

            @Override
            public void onTabClicked(View view, int index) {
                // Index 1 is the info tab; every other index is treated as the trends tab.
                if(index==1){

                    tab_trends.setTextColor(Color.parseColor("#999999"));
                    tab_infos.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.GONE);
                    infos_vew.setVisibility(View.VISIBLE);
                    //重置列表滚动
                    refresh_content.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollView scrollView=refresh_content.getRefreshableView();
                            scrollView.smoothScrollTo(0,0);
                        }
                    });
                }else{

                    tab_infos.setTextColor(Color.parseColor("#999999"));
                    tab_trends.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.VISIBLE);
                    infos_vew.setVisibility(View.GONE);
                }

            }
        });

        comment_input_view.setActionListener(new CommentInputView.ActionListener() {
            @Override
            public void onShow(String hintName) {}

            @Override
            public void onSendPressed(String commentText) {

                // The trends view receives the text and handles the send; the draft is dropped so
                // the next opening starts empty.
                persontrends_view.onSendCommentPressed(commentText);
                lastCommentText=null;
            }

            @Override
            public void onDismiss(String currText) {
                // Keeps whatever was typed so reopening the bar restores it.
                lastCommentText=currText;
            }

        });

    }



    @Override
    public void onClick(View view) {
        // The intent is only used by the edit case.
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                presenter.onSubmitPressed();
                break;
            // Opens SettingActivity and finishes this one, so going back from settings does not
            // return here.
            case R.id.tv_edit:
                intent.setClass(this,SettingActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.basicinfo_view:
                presenter.onBaseinfosPressed();
                break;
            case R.id.jobexpec_view:
                presenter.onJobexpecinfosPressed();
                break;
            case R.id.skillinfos_view:
                presenter.onSkillinfosPressed();
                break;
            default:break;
        }

    }

    @Override
    public void startRefresh() {
        // Refresh state changes are posted to the view so they run on the UI thread after any
        // pending layout, whichever thread the presenter calls from.
        refresh_content.post(new Runnable() {
            @Override
            public void run() {
                refresh_content.setRefreshing();
            }
        });

    }

    //隐藏下拉刷新控件
    @Override
    public void refreshComplete() {
        refresh_content.post(new Runnable() {
            @Override
            public void run() {
                refresh_content.onRefreshComplete();
            }
        });
    }

    @Override
    public void setMode(final PullToRefreshBase.Mode mode) {
        refresh_content.post(new Runnable() {
            @Override
            public void run() {
                refresh_content.setMode(mode);
            }
        });
    }

    /**
     * The content, error and loading page calls from the presenter have no effect in this
     * activity.
     */
    @Override
    public void setContentVisibility(int visibility) {}

    @Override
    public void setErrorPageVisibility(int visibility) {}

    @Override
    public void setLoadPageVisibility(int visibility) {}

    @Override
    public void setRootViewVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    @Override
    public void setPersonalTrendsVisbility(int visibility) {
        // GONE clears the trend list instead of hiding the view; any other value only makes the
        // view visible when the trends tab is selected, so it never covers the info tab.
        if(visibility==View.GONE)
            persontrends_view.setTrends(null);
        else
        {
            if(tabs_view.getCurrenTabIndex()==0)
                persontrends_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPersonalTrends(TrendBean trendBean) {
        // A null bean is ignored and the current list stays.
        if(trendBean!=null)
            persontrends_view.setTrends(trendBean.list);
    }

    @Override
    public void addPersonalTrends(TrendBean trendBean) {
        // Appends the next page of trends to the ones already shown; null is ignored.
        if(trendBean!=null)
            persontrends_view.addTrends(trendBean.list);
    }

    /**
     * Presenter calls for the empty-profile state, last job info and per-section visibility have
     * no effect here.
     */
    @Override
    public void setProfileEmptyVisibility(int visibility) {}

    @Override
    public void setJsLastJobinfos(ProfileBean profileBean){
        //暂无内容
    }

    @Override
    public void setJsBaseinfos(ProfileIntro profileIntro) {
        // Fills the basic info header; recent visitors go into the same view through
        // setRecentVisitors.
        basicinfo_view.setTotalInfos(profileIntro);
    }

    @Override
    public void setRecentVisitors(RecentVisitorBean visitorBean) {
        basicinfo_view.setRecentVisitors(visitorBean);
    }

    @Override
    public void setJsEduinfos(ProfileBean profileBean) {
        eduinfos_view.setTotalInfos(profileBean);
    }

    @Override
    public void setJsWorkinfos(ProfileBean profileBean) {
        workinfos_view.setTotalInfos(profileBean);
    }

    @Override
    public void setJsSkillinfos(ProfileBean profileBean) {
        skillinfos_view.setTotalInfos(profileBean);
    }

    @Override
    public void setJsJobexpecinfos(ProfileBean profileBean) {
        jobexpec_view.setTotalInfos(profileBean);
    }

    @Override
    public void setEduinfosVisibility(int visibility) {}

    @Override
    public void setWorkinfosVisibility(int visibility) {}

    @Override
    public void setJobExpecinfosVisibility(int visibility) {}

    @Override
    public void setSkillinfosVisibility(int visibility) {}

    @Override
    public boolean isEduinfosEmpty() {
        // The emptiness checks ask each section view about the data it was last given, so they
        // reflect whatever the set methods passed in before.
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

    /**
     * The method name is fixed by IJsinfoView; it reports on the skill section.
     */
    @Override
    public boolean isKillinfosEmpty() {
        return skillinfos_view.isSkillinfosEmpty();
    }

    @Override
    public void onCommentVisibilityChanged(int visibility, String replyName, final int currFousedPos[]){

        // The bar is always shown; the visibility argument is not used.
        comment_input_view.setVisibility(View.VISIBLE);
        // With a reply target the hint names that user, otherwise it is the generic comment hint.
        if(replyName!=null)
            comment_input_view.setInputHintText("回复"+replyName+":");
        else
            comment_input_view.setInputHintText("写评论:");
        comment_input_view.setInpuText(lastCommentText);
        comment_input_view.requestFocus();
        showInputManager();

        //弹起键盘后将焦点位置滚动到输入栏处
        refresh_content.postDelayed(new Runnable(){
            public void run(){
                int commInput[] = new int[2];
                comment_input_view.getLocationOnScreen(commInput);  //获取编辑栏目的位置
                final int distance=commInput[1]-currFousedPos[1];

                refresh_content.post(new Runnable(){
                    public void run(){
                        ScrollView scrollView=refresh_content.getRefreshableView();
                        scrollView.scrollBy(0,-distance);

                    }
                });
            }
        },550);
    }

    public void showInputManager(){
        try {
        // Any exception while showing the keyboard is printed and swallowed, leaving the bar
        // without a keyboard.
        InputMethodManager m=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        m.showSoftInput(comment_input_view,InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In complete mode the presenter handles back, and this method does not finish the
        // activity itself; in show mode the default back runs.
        if(user_mode==MODE_COMPLETE)
            presenter.onAppliedBackpressed();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 80 ms delay lets the views settle after resume. The panels are then re-synced with
        // the selected tab and scrolled to the top, and presenter.didOnShow runs on every resume,
        // the first one included.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tabs_view.getCurrenTabIndex()==1){
                    persontrends_view.setVisibility(View.GONE);
                    infos_vew.setVisibility(View.VISIBLE);
                }else{
                    persontrends_view.setVisibility(View.VISIBLE);
                    infos_vew.setVisibility(View.GONE);
                }
                ScrollView scrollView=refresh_content.getRefreshableView();
                scrollView.smoothScrollTo(0,0);

                presenter.didOnShow();
            }
        },80);

        // Starts the analytics page under the same string resource name that onPause uses to end
        // it, so the two calls must stay paired.
        MobclickAgent.onPageStart(this.getResources().getString(R.string.name_js_info_activity));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getResources().getString(R.string.name_js_info_activity));
        MobclickAgent.onPause(this);
    }
}
