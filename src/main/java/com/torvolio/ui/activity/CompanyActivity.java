/*
 * Shows a company's profile: a header with logo, facts, tags and contact avatars above two tabs, a
 * job list and a company detail block, inside a pull-to-refresh scroll view. The activity is the
 * view of CompanyPresenter. onCreate finds views, builds the filter popup and listeners, then
 * hands the intent to the presenter, which pushes data back through the ICompanyPresentView
 * setters and adapters. The filter type, all or jobfair, is shared state used by every refresh
 * request. TabsViewIndex decides whether adapter rows or the detail block fill infos_vew. A
 * floating copy of the tab bar is kept in step with the first and shown from the scroll offset.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNewScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.common.CompanyPresenter;
import com.torvolio.ui.presenter.presview.ICompanyPresentView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Holds no loading logic of its own. Taps, pulls and filter choices are forwarded to the
 * presenter, which calls back into the view methods below.
 */
public class CompanyActivity extends Activity implements ICompanyPresentView{
    //相关常量
    public static final String comeType="cometype";
    /**
     * ALL and JOBFAIR are the two filter values passed to the presenter, and each has its own
     * cached adapter. comeType, above, is the intent extra key that holds one of them.
     */
    public static final String ALL="all";
    public static final String JOBFAIR="jobfair";
    public static final String HOT="hot";

    /**
     * Static, so it is shared by every instance of this activity and keeps its value after one
     * finishes. Only setAdapter with a non-ALL type changes it, setting it true when the job-fair
     * adapter has rows. It gates whether the filter bars may show on tab 0.
     */
    public static boolean ShowSelected=false;


    private Context context;
    /**
     * The in-page tab bar and its floating twin. Each tab listener copies the chosen index to the
     * other bar so both stay in step.
     */
    private SimpleTabsView tabs_view, tabs_view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"pipa_seeker_recommand_jobdetails_jobsnumber");
        //去掉Activity上面的标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the no-title feature request above, because the window rejects
        // feature requests once content has been set.
        setContentView(R.layout.activity_company_new);
        context = CompanyActivity.this;
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. Without a comeType entry the filter falls back to "all".
        type = getIntent().getExtras().getString(comeType, "all");
        // Order matters: views must be found before the popup and listeners reference tv_result,
        // the tabs and the scroll view. Listeners reach presenter only when tapped, so creating it
        // afterwards is fine.
        infalteInit();
        initPopwWindow();
        addListeners();
        // The presenter is created once and kept across onNewIntent. It gets this view before
        // onIntent so the data it pushes back has somewhere to land.
        if (presenter == null) {
            presenter = new CompanyPresenter(context);
        }
        presenter.setPresentView(this);
        presenter.onIntent(getIntent());

        PipaApp.registerActivity(this);

    }

    /**
     * Builds the filter popup. Each option updates both result labels (in-page and floating bar)
     * and stores the chosen type so later refreshes and tab switches use it. It then reloads from
     * the first page and closes the popup.
     */
    private void initPopwWindow() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_window_selected, null);
        tv_all_job = (TextView) popView.findViewById(R.id.tv_all_job);
        tv_jobfair_job = (TextView) popView.findViewById(R.id.tv_jobfair_job);
        tv_all_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_result.setText(tv_all_job.getText());
                tv_result2.setText(tv_all_job.getText());
                type=CompanyActivity.ALL;
                presenter.requestFromTop(type);
                popupWindow.dismiss();
            }
        });
        tv_jobfair_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_result.setText(tv_jobfair_job.getText());
                tv_result2.setText(tv_jobfair_job.getText());
                type=CompanyActivity.JOBFAIR;
                presenter.requestFromTop(type);
                popupWindow.dismiss();

            }
        });
        // Focusable plus outside-touchable lets a tap outside, or Back, dismiss the popup. A
        // background drawable, here fully transparent, is what older platform versions need for
        // that outside dismissal to work.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(popView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        company_detail_height=0;
        // The new intent is kept as getIntent(), so its extra is read here as the presenter's is.
        setIntent(intent);
        type = getIntent().getExtras().getString(comeType, "all");
        presenter.onIntent(intent);
    }


    //infos_vew职位信息浏览
    private LinearLayout infos_vew;


    //公司详情实体信息
    private View layout_company_detail;
    /**
     * Each company_* row pairs a container with its text view, and the setters below hide the
     * container when the value is empty. The dividers are hidden along with the row they belong
     * to.
     */
    private View company_contact;
    private TextView company_contact_text;
    private View company_mobile;
    private TextView company_mobile_text;
    private View company_address;
    private TextView company_address_text;
    private View company_website;
    private TextView company_website_text;
    private View company_introduction;
    private TextView company_introduction_text;
    private View mobile_divider;
    private View address_divider;
    private View website_divider;
    private View introduction_divider;

    //顶部标题栏
    private View rl_title,backView,codeView;
    //公司信息条目
    private View company_brief;
    private ImageView company_logo;
    private View company_connect_hrs;
    /**
     * Five HR avatar slots, tagged 0 to 4 in addListeners so a tap passes that list index to the
     * presenter, plus a "more" slot. company_hr_default stands in when the list is empty.
     */
    private ImageView company_hr_1,company_hr_2,company_hr_3,company_hr_4,company_hr_5,company_hr_more;
    private ImageView company_hr_default;
    //刷新列表
    private PullToRefreshNewScrollView state_view;
    //Tab 与 浮动Tab
    private RelativeLayout rl_fllow,rl_fllow2;
    /**
     * Filter bars for the in-page and floating tab rows: tv_result shows the current filter name
     * and tv_selected opens the popup.
     */
    private LinearLayout ll_shaixuan,ll_shaixuan2;
    private TextView tab_zan,tab_invitor,tv_result,tv_selected;
    private TextView tab_zan2,tab_invitor2,tv_result2,tv_selected2;
    //筛选相关的PopWindow
    private PopupWindow popupWindow;
    private TextView tv_all_job,tv_jobfair_job;
    //其他
    private TextView companyintros_tv_name, companyintros_tv_type, companyintros_tv_size, companyintros_tv_industry;
    private View companyintros_tags;
    private CustomLinesView companyintros_tags_container;
    private FrameLayout fl_content;
    private LinearLayout ll_reload;
    private TextView tv_reload;
    private View view_cover;
    private View view_content;
    private View view_42;
    private View empty_view;//无内容时显示

    /**
     * 初始化控件
     */
    private void infalteInit() {
        // Views are looked up against the activity, except the detail block. That block is
        // inflated detached and only attached to infos_vew when tab 1 is chosen.
        rl_title = ViewFindUtils.findViewById(R.id.rl_title, context);
        backView = ViewFindUtils.findViewById(R.id.tv_back, context);
        codeView = ViewFindUtils.findViewById(R.id.iv_code, context);

        state_view = (PullToRefreshNewScrollView) ViewFindUtils.findViewById(R.id.state_view, context);
        // Both ends can be pulled at first. Later mode changes narrow this to start-only when
        // there is nothing more to load or the detail tab is showing.
        state_view.setMode(PullToRefreshBase.Mode.BOTH);

        ll_reload = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_reload, context);
        tv_reload = (TextView) ViewFindUtils.findViewById(R.id.tv_reload, context);

        view_cover=ViewFindUtils.findViewById(R.id.view_cover, context);
        // A click listener makes the cover clickable, so while it is visible during a refresh it
        // swallows taps meant for the views under it. The handler itself does nothing.
        view_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        company_brief = ViewFindUtils.findViewById(R.id.company_brief, context);
        company_logo = (ImageView) ViewFindUtils.findViewById(R.id.company_logo, context);
        companyintros_tv_name = (TextView) ViewFindUtils.findViewById(R.id.companyintros_tv_name, context);
        companyintros_tv_type = (TextView) ViewFindUtils.findViewById(R.id.companyintros_tv_type, context);
        companyintros_tv_size = (TextView) ViewFindUtils.findViewById(R.id.companyintros_tv_size, context);
        companyintros_tv_industry = (TextView) ViewFindUtils.findViewById(R.id.companyintros_tv_industry, context);
        companyintros_tags = ViewFindUtils.findViewById(R.id.companyintros_tags, context);
        companyintros_tags_container = (CustomLinesView) ViewFindUtils.findViewById(R.id.companyintros_tags_container, context);
        company_connect_hrs = ViewFindUtils.findViewById(R.id.company_connect_hrs, context);
        company_hr_1 = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_1, context);
        company_hr_2 = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_2, context);
        company_hr_3 = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_3, context);
        company_hr_4 = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_4, context);
        company_hr_5 = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_5, context);
        company_hr_default = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_default, context);
        company_hr_more = (ImageView) ViewFindUtils.findViewById(R.id.company_hr_more, context);

        rl_fllow = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_fllow, context);
        tabs_view = (SimpleTabsView) ViewFindUtils.findViewById(R.id.tabs_view, context);
        tab_zan = (TextView) ViewFindUtils.findViewById(R.id.tab_zan, context);
        tab_invitor = (TextView) ViewFindUtils.findViewById(R.id.tab_invitor, context);
        ll_shaixuan = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_shaixuan, context);
        tv_result = (TextView) ViewFindUtils.findViewById(R.id.tv_result, context);
        tv_selected = (TextView) ViewFindUtils.findViewById(R.id.tv_selected, context);

        rl_fllow2 = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_fllow2, context);
        tabs_view2 = (SimpleTabsView) ViewFindUtils.findViewById(R.id.tabs_view2, context);
        tab_zan2 = (TextView) ViewFindUtils.findViewById(R.id.tab_zan2, context);
        tab_invitor2 = (TextView) ViewFindUtils.findViewById(R.id.tab_invitor2, context);
        ll_shaixuan2 = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_shaixuan2, context);
        tv_result2 = (TextView) ViewFindUtils.findViewById(R.id.tv_result2, context);
        tv_selected2 = (TextView) ViewFindUtils.findViewById(R.id.tv_selected2, context);

        view_42 = ViewFindUtils.findViewById(R.id.view_42, context);

        fl_content=(FrameLayout) ViewFindUtils.findViewById(R.id.fl_content,context);
        view_content = ViewFindUtils.findViewById(R.id.view_content, context);
        infos_vew = (LinearLayout) ViewFindUtils.findViewById(R.id.infos_vew, context);

        //公司详情页信息
        layout_company_detail = LayoutInflater.from(context).inflate(R.layout.layout_company_detail, null);
        // Lookups here are scoped to the detached detail layout, since it is not in the activity's
        // view hierarchy yet.
        company_contact = ViewFindUtils.findViewById(R.id.company_contact, layout_company_detail);
        company_contact_text = (TextView) ViewFindUtils.findViewById(R.id.company_contact_text, layout_company_detail);
        company_mobile = ViewFindUtils.findViewById(R.id.company_mobile, layout_company_detail);
        company_mobile_text = (TextView) ViewFindUtils.findViewById(R.id.company_mobile_text, layout_company_detail);
        mobile_divider = ViewFindUtils.findViewById(R.id.divider_1, layout_company_detail);
        company_address = ViewFindUtils.findViewById(R.id.company_address, layout_company_detail);
        company_address_text = (TextView) ViewFindUtils.findViewById(R.id.company_address_text, layout_company_detail);
        address_divider = ViewFindUtils.findViewById(R.id.divider_2, layout_company_detail);
        company_website = ViewFindUtils.findViewById(R.id.company_website, layout_company_detail);
        company_website_text = (TextView) ViewFindUtils.findViewById(R.id.company_website_text, layout_company_detail);
        website_divider = ViewFindUtils.findViewById(R.id.divider_3, layout_company_detail);
        company_introduction = ViewFindUtils.findViewById(R.id.company_introduction, layout_company_detail);
        company_introduction_text = (TextView) ViewFindUtils.findViewById(R.id.company_introduction_text, layout_company_detail);
        introduction_divider = ViewFindUtils.findViewById(R.id.divider_4, layout_company_detail);

        empty_view=ViewFindUtils.findViewById(R.id.empty_view,context);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 增加监听器
     */
    private void addListeners() {
        ll_shaixuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both filter triggers share one listener, so the popup behaves the same from either bar.
        tv_selected.setOnClickListener(onSelected);

        tv_selected2.setOnClickListener(onSelected);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first page with the current filter type after the error page is
                // shown.
                presenter.requestFromTop(type);

            }
        });
        // One shared listener for the header controls. Hidden or invisible views are ignored,
        // which matters for the avatar slots setHrs blanks out. Anything not matched by identity
        // is treated as an avatar slot, and its Integer tag set below is the HR index. A view
        // registered here without a tag would fail the unboxing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getVisibility()==View.VISIBLE) {
                    if (v == company_hr_more) {
                        CompanyActivity.this.presenter.onHrsMorePressed();
                    } else if (v == backView) {
                        CompanyActivity.this.onBackPressed();
                    }else if (v==codeView){
                        presenter.startScan();
                    } else if (v == company_hr_default) {
                        presenter.startDefaultHr();
                    } else {
                        int position = (Integer) v.getTag();
                        presenter.onHrPressed(position);
                    }
                }
            }
        };
        backView.setOnClickListener(listener);
        codeView.setOnClickListener(listener);
        company_hr_1.setOnClickListener(listener);
        company_hr_1.setTag(0);
        company_hr_2.setOnClickListener(listener);
        company_hr_2.setTag(1);
        company_hr_3.setOnClickListener(listener);
        company_hr_3.setTag(2);
        company_hr_4.setOnClickListener(listener);
        company_hr_4.setTag(3);
        company_hr_5.setOnClickListener(listener);
        company_hr_5.setTag(4);

        company_hr_more.setOnClickListener(listener);

        company_hr_default.setOnClickListener(listener);

        tabs_view.setOnTabClickedListener(onTabClickedListener1);
        tabs_view2.setOnTabClickedListener(onTabClickedListener2);


        state_view.getRefreshableView().setFlootView(rl_fllow);



        // Decides whether the floating tab bar shows. The in-page bar's top is cached on the first
        // scroll and compared with the offset plus mPositionY, which stays -1 in this class. For
        // an origin of 600, offset 600 gives 599 and keeps the bar hidden, while 601 gives 600 and
        // shows it. At the very top (t <= 0) the bar is shown too. On the detail tab its divider
        // and filter stay hidden.
        state_view.getRefreshableView().setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int t) {
                if (mFloatingOriginY == -1) {
                    mFloatingOriginY = rl_fllow.getTop();
                }
                int newT = t + mPositionY;
                if(t<=0){
                    rl_fllow2.setVisibility(View.VISIBLE);
                    tabs_view2.setVisibility(View.VISIBLE);
                    view_42.setVisibility(View.VISIBLE);
                    if (ShowSelected&&TabsViewIndex==0){
                        ll_shaixuan2.setVisibility(View.VISIBLE);
                    }
                }else if (newT >= mFloatingOriginY) {
                    rl_fllow2.setVisibility(View.VISIBLE);
                    tabs_view2.setVisibility(View.VISIBLE);
                    if (TabsViewIndex==1){
                        view_42.setVisibility(View.INVISIBLE);
                        ll_shaixuan2.setVisibility(View.INVISIBLE);
                    } else {
                        view_42.setVisibility(View.VISIBLE);
                        if (ShowSelected&&TabsViewIndex==0){
                            ll_shaixuan2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (t > 0){
                    rl_fllow2.setVisibility(View.INVISIBLE);
                    tabs_view2.setVisibility(View.INVISIBLE);
                    view_42.setVisibility(View.INVISIBLE);
                    ll_shaixuan2.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Pulling down reloads from the first page and pulling up asks for the next page, both for
        // the current filter type. The cover goes up first so no other input lands while the
        // request runs, and refreshCompete takes it down.
        state_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    setUnEnable();
                    presenter.requestFromTop(type);
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    setUnEnable();
                    presenter.requestFromBottom(type);
                }

            }
        });

    }



    //当前选中的tab
    private int TabsViewIndex;
    /**
     * TabsViewIndex is 0 for the job list and 1 for the company detail, starting at 0, so tapping
     * the first tab at launch does nothing. This listener and the one below run the same switch
     * and differ only in which bar they copy the index to.
     */
    private SimpleTabsView.OnTabClickedListener onTabClickedListener1 = new SimpleTabsView.OnTabClickedListener() {
        @Override
        public void onTabClicked(View view, int index) {
            tabs_view2.setCurrentTabIndex(index);
            if (index!=TabsViewIndex){
                // Clearing first matters: the detail block is reused, and addView throws if it
                // still has a parent. On tab 0 the old detail block must also go before rows are
                // added.
                infos_vew.removeAllViews();
                empty_view.setVisibility(View.GONE);
                TabsViewIndex=index;
                resetRootScrollOffset();
                switch (index){
                    case 0:
                        // On the job tab the filter bar comes back only if the job-fair list had
                        // rows.
                        if (ShowSelected){
                            showHideShaiXuan(true);
                        }else {
                            showHideShaiXuan(false);
                        }
                        // The selected label turns dark grey and the other light grey, on both
                        // bars.
                        tab_zan.setTextColor(Color.parseColor("#333333"));
                        tab_invitor.setTextColor(Color.parseColor("#999999"));
                        tab_zan2.setTextColor(Color.parseColor("#333333"));
                        tab_invitor2.setTextColor(Color.parseColor("#999999"));
                        showJobList();
                        break;
                    case 1:
                        showHideShaiXuan(false);
                        tab_zan.setTextColor(Color.parseColor("#999999"));
                        tab_invitor.setTextColor(Color.parseColor("#333333"));
                        tab_zan2.setTextColor(Color.parseColor("#999999"));
                        tab_invitor2.setTextColor(Color.parseColor("#333333"));
                        showCompanyDetail();
                        break;
                }
                // scrollBy recomputes the content height and nudges the scroll position for the
                // content just swapped in.
                scrollBy();
            }
        }
    };
    private SimpleTabsView.OnTabClickedListener onTabClickedListener2 = new SimpleTabsView.OnTabClickedListener() {
        @Override
        public void onTabClicked(View view, int index) {
            // Mirror of the listener above, driven from the floating bar.
            tabs_view.setCurrentTabIndex(index);
            if (index!=TabsViewIndex){
                infos_vew.removeAllViews();
                empty_view.setVisibility(View.GONE);
                TabsViewIndex=index;
                resetRootScrollOffset();
                switch (index){
                    case 0:
                        if (ShowSelected){
                            showHideShaiXuan(true);
                        }else {
                            showHideShaiXuan(false);
                        }
                        tab_zan.setTextColor(Color.parseColor("#333333"));
                        tab_invitor.setTextColor(Color.parseColor("#999999"));
                        tab_zan2.setTextColor(Color.parseColor("#333333"));
                        tab_invitor2.setTextColor(Color.parseColor("#999999"));
                        showJobList();
                        break;
                    case 1:
                        showHideShaiXuan(false);
                        tab_zan.setTextColor(Color.parseColor("#999999"));
                        tab_invitor.setTextColor(Color.parseColor("#333333"));
                        tab_zan2.setTextColor(Color.parseColor("#999999"));
                        tab_invitor2.setTextColor(Color.parseColor("#333333"));
                        showCompanyDetail();
                        break;
                }
                scrollBy();
            }

        }
    };




    /**
     * Re-renders the cached adapter for the current filter. If none has arrived yet, the list
     * stays empty until the presenter supplies one. The BOTH mode posted here is queued after any
     * mode setAdapter posts, so it is the one that takes effect.
     */
    private void showJobList(){
        if (type.equals(CompanyActivity.ALL)){
            if (adapterAll != null) {
                setAdapter(adapterAll, type);
            }
        } else{
            if (adapterJobFair != null) {
                setAdapter(adapterJobFair, type);
            }
        }
        setMode(PullToRefreshBase.Mode.BOTH);
    }
    /**
     * Tab 1 shows only the detail block, with pull-up disabled and pull-down refresh kept.
     */
    private void showCompanyDetail(){
        infos_vew.addView(layout_company_detail);
        infos_vew.setVisibility(View.VISIBLE);
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    @Override
    public void showHideShaiXuan(boolean ischeck){
         if (ischeck){
            if (TabsViewIndex==0){
                ll_shaixuan.setVisibility(View.VISIBLE);
                ll_shaixuan2.setVisibility(View.VISIBLE);
            }else {
                ll_shaixuan.setVisibility(View.GONE);
                ll_shaixuan2.setVisibility(View.GONE);
            }
        }else {
             ll_shaixuan.setVisibility(View.GONE);
             ll_shaixuan2.setVisibility(View.GONE);
         }

     }






    /**
     * 刷新列表相关
     * Presenter用于控制加载第几页
     */
    private int mFloatingOriginY = -1;
    /**
     * mFloatingOriginY is -1 until the first scroll event measures rl_fllow's top, and mPositionY
     * is added to each scroll offset. The two adapters cache the last list per filter, so tab
     * switches can redraw without a new request.
     */
    private int mPositionY = -1;
    private CompanyPresenter presenter;
    private BaseAdapter adapterAll;
    private BaseAdapter adapterJobFair;

    /**
     * Plain setters the presenter calls once company data arrives.
     */
    @Override
    public void setCompanyname(String value) {
        companyintros_tv_name.setText(value);
    }
    @Override
    public void setCompanytype(String value) {
        companyintros_tv_type.setText(value);
    }
    @Override
    public void setCompanysize(String value) {
        companyintros_tv_size.setText(value);

    }
    @Override
    public void setCompanyindustry(String value) {
        companyintros_tv_industry.setText(value);

    }
    /**
     * Values EmptyUtils.isEmpty reports as empty hide the row instead of showing a blank label.
     */
    @Override
    public void setCompanyContact(String value) {
        if (EmptyUtils.isEmpty(value)) {
            company_contact.setVisibility(View.GONE);
        } else {
            company_contact.setVisibility(View.VISIBLE);
            company_contact_text.setText(value);
        }
    }
    @Override
    public void setCompanyMobile(String value) {
        // The row's divider is hidden together with it when there is no number.
        if (EmptyUtils.isEmpty(value)) {
            company_mobile.setVisibility(View.GONE);
            mobile_divider.setVisibility(View.GONE);
        } else {
            company_mobile.setVisibility(View.VISIBLE);
            company_mobile_text.setText(value);
        }
    }

    @Override
    public void setCompanywebsite(String value) {
        if (EmptyUtils.isEmpty(value)) {
            company_website.setVisibility(View.GONE);
            website_divider.setVisibility(View.GONE);
        } else {
            company_website.setVisibility(View.VISIBLE);
            company_website_text.setText(value);
        }
    }

    @Override
    public void setCompanyaddr(String value) {
        if (EmptyUtils.isEmpty(value)) {
            company_address.setVisibility(View.GONE);
            address_divider.setVisibility(View.GONE);
        } else {
            company_address.setVisibility(View.VISIBLE);
            company_address_text.setText(value);
        }
    }

    @Override
    public void setCompanyIntroduction(String value) {
        if (EmptyUtils.isEmpty(value)) {
            company_introduction.setVisibility(View.GONE);
            introduction_divider.setVisibility(View.GONE);
        } else {
            company_introduction.setVisibility(View.VISIBLE);
            // The introduction is parsed as HTML, so markup in it renders as styled text and not
            // as literal tags.
            company_introduction_text.setText((Html.fromHtml(value)));
        }
    }


    /**
     * Toggles the filter popup from either bar and is ignored while either tab bar is animating.
     * Before showing, the option whose text equals the current tv_result label is highlighted in
     * blue, and the other is reset to white text with no background. The popup only opens on tab
     * 0.
     */
    View.OnClickListener onSelected=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!tabs_view.isAnimRun&&!tabs_view2.isAnimRun){
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }else {
                    if (TabsViewIndex == 0) {
                        if (tv_all_job.getText().toString().equals(tv_result.getText().toString())) {
                            tv_all_job.setBackgroundResource(R.drawable.selected_popuwindow_item_bg);
                            tv_all_job.setTextColor(Color.parseColor("#56abe4"));
                            tv_jobfair_job.setBackgroundColor(0);
                            tv_jobfair_job.setTextColor(Color.WHITE);
                        } else {
                            tv_all_job.setBackgroundColor(0);
                            tv_all_job.setTextColor(Color.WHITE);
                            tv_jobfair_job.setBackgroundResource(R.drawable.selected_popuwindow_item_bg);
                            tv_jobfair_job.setTextColor(Color.parseColor("#56abe4"));
                        }
                        // Anchored below the tapped trigger and right-aligned. This showAsDropDown
                        // overload with a gravity argument needs API 19.
                        popupWindow.showAsDropDown(v, 0, 0, Gravity.RIGHT);
                    } else {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        }
    };


    @Override
    public void setAllAdapter(BaseAdapter adapter) {
        this.adapterAll=adapter;
        if (infos_vew.getChildCount()<=0){
            setAdapter(adapterAll, CompanyActivity.ALL);
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter, String type) {
        this.type = type;
        if(type.equals(CompanyActivity.ALL)){
            this.adapterAll=adapter;
        }else{
            this.adapterJobFair=adapter;
            if (adapter.getCount()<=0){
                ShowSelected=false;
                showHideShaiXuan(false);
            }else {
                ShowSelected=true;
                showHideShaiXuan(true);
            }
        }
        // Rows are drawn only on the job tab; on tab 1 the adapter is just cached. Each row comes
        // from a fresh getView call with no recycled view and no parent, so every row is built
        // anew.
        if (TabsViewIndex==0){
            infos_vew.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                infos_vew.addView(adapter.getView(i, null, null));
            }
            if (adapter.getCount()>0){
                infos_vew.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
                ll_reload.setVisibility(View.GONE);
            }else {
                ll_reload.setVisibility(View.GONE);
                infos_vew.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }
        }
        scrollBy();
        //判断是否可以加载
        if (presenter.canLoadMore(type)) {
            setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }




    /**
     * Stretches view_content once fl_content has been placed and view_content measured. Its height
     * becomes DensityUtils.getHeight() plus 20 minus fl_content's top, for example 1920 + 20 - 500
     * = 1440. Before layout both checks fail and only the scroll step runs.
     */
    private void scrollBy() {
        if (fl_content.getTop()>0){
            if (view_content.getMeasuredHeight()>0){
                view_content.getLayoutParams().height=DensityUtils.getHeight()+20-fl_content.getTop();
            }
        }

        // The one-pixel scroll is posted to the UI thread's message queue, so it runs on a later
        // pass rather than inside the current call.
        state_view.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                state_view.getRefreshableView().scrollBy(0, 1);
            }
        });
    }

    @Override
    public void startRefresh() {
        state_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                state_view.setRefreshing(true);
                setUnEnable();
            }
        }, 150);
    }

    @Override
    public void refreshCompete() {
        state_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                state_view.onRefreshComplete();

            }
        }, 150);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnable();
            }
        }, 500);
    }
    @Override
    public void setMode(final PullToRefreshBase.Mode mode) {
        state_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                state_view.setMode(mode);
            }
        }, 150);
    }

    @Override
    public void setTags(String[] tags) {
        if (tags == null) {
            companyintros_tags.setVisibility(View.GONE);
        } else {
            companyintros_tags_container.removeAllViews();

            for (String tag:tags){
                TextView tvTag = new TextView(context);
                tvTag.setText(tag);
                tvTag.setTextSize(14);
                tvTag.setTextColor(Color.parseColor("#00ade7"));
                int paddingRL = DensityUtils.dp2px(10);
                int paddingBT = DensityUtils.dp2px(4);
                tvTag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
                tvTag.setBackgroundResource(R.drawable.rect_blue_solid_white);
                companyintros_tags_container.addView(tvTag);
            }
            companyintros_tags_container.postInvalidate();
            companyintros_tags.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void setCompanyLogo(String url) {
        // An empty URL leaves whatever logo was already shown.
        if (!EmptyUtils.isEmpty(url)) {
            ImgLoader.load(url, company_logo);
        }
    }

    @Override
    public void resetRootScrollOffset() {
        state_view.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50);
    }

    @Override
    public void setRootVisibility(int value) {
        state_view.setVisibility(value);
    }

    @Override
    public void setHrs(ArrayList<HrBean> hrs) {
        if (hrs == null || hrs.size() == 0) {
            company_connect_hrs.setVisibility(View.VISIBLE);
            company_hr_default.setVisibility(View.VISIBLE);
            company_hr_more.setVisibility(View.GONE);
            // hr_head_layer must have at least five children, because getChildAt gives null past
            // the last child.
            ViewGroup hr_head_layer=(ViewGroup)findViewById(R.id.hr_head_layer);
            hr_head_layer.getChildAt(0).setVisibility(View.GONE);
            hr_head_layer.getChildAt(1).setVisibility(View.GONE);
            hr_head_layer.getChildAt(2).setVisibility(View.GONE);
            hr_head_layer.getChildAt(3).setVisibility(View.GONE);
            hr_head_layer.getChildAt(4).setVisibility(View.GONE);
        } else {
            ViewGroup hr_head_layer=(ViewGroup)findViewById(R.id.hr_head_layer);
            hr_head_layer.getChildAt(0).setVisibility(View.VISIBLE);
            hr_head_layer.getChildAt(1).setVisibility(View.VISIBLE);
            hr_head_layer.getChildAt(2).setVisibility(View.VISIBLE);
            hr_head_layer.getChildAt(3).setVisibility(View.VISIBLE);
            hr_head_layer.getChildAt(4).setVisibility(View.VISIBLE);


            company_connect_hrs.setVisibility(View.VISIBLE);
            company_hr_default.setVisibility(View.GONE);
            company_hr_more.setVisibility(View.VISIBLE);

            // company_hr_1 is not reset here because a non-empty list always fills index 0.
            // Invisible slots keep their space and ignore taps through the shared listener's
            // visibility check.
            company_hr_2.setVisibility(View.INVISIBLE);
            company_hr_3.setVisibility(View.INVISIBLE);
            company_hr_4.setVisibility(View.INVISIBLE);
            company_hr_5.setVisibility(View.INVISIBLE);
            company_hr_more.setVisibility(View.INVISIBLE);
            for (int i = 0; i < hrs.size(); i++) {
                if (i == 6) {
                    break;
                }
                // Avatar paths are joined onto the image base URL before loading.
                String url = Constant.URL.ImageBaseUrl + hrs.get(i).avatar;
                switch (i) {
                    case 0:
                        ImgLoader.load(url, company_hr_1);
                        company_hr_1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ImgLoader.load(url, company_hr_2);
                        company_hr_2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ImgLoader.load(url, company_hr_3);
                        company_hr_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ImgLoader.load(url, company_hr_4);
                        company_hr_4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ImgLoader.load(url, company_hr_5);
                        company_hr_5.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        company_hr_more.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        }

    }

    @Override
    public void setJobsEmpty() {
        infos_vew.setVisibility(View.GONE);
        if (TabsViewIndex==1){
            empty_view.setVisibility(View.GONE);
        }else {
            empty_view.setVisibility(View.VISIBLE);
        }
        ll_reload.setVisibility(View.GONE);
        state_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void setErrorPage() {
        state_view.setVisibility(View.GONE);
        ll_reload.setVisibility(View.VISIBLE);
    }

    /**
     * Current filter type, "all" until an intent or popup selection changes it. onResume syncs
     * both result labels with it, and any other value leaves them untouched.
     */
    private String type = "all";
    @Override
    protected void onResume() {
        super.onResume();
        switch (type){
            case CompanyActivity.ALL:
                tv_result.setText(tv_all_job.getText());
                tv_result2.setText(tv_all_job.getText());
                break;

            case CompanyActivity.JOBFAIR:
                tv_result.setText(tv_jobfair_job.getText());
                tv_result2.setText(tv_jobfair_job.getText());
                break;
        }
        PipaApp.registerActivity(this);

        MobclickAgent.onPageStart(getResources().getString(R.string.name_company_activity));
        MobclickAgent.onResume(this);

        presenter.didFinishLoading();

        // The layout listener is added on every resume, but movei makes it call scrollBy only on
        // the first layout pass over the activity's life. Later passes return at once.
        fl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (movei==0){
                    movei++;
                    scrollBy();
                }
            }
        });

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_company_activity));
        MobclickAgent.onPause(this);
    }

    private int company_detail_height=0;
    /**
     * movei counts the one-time scroll from onResume. setEnable and setUnEnable hide and show the
     * touch-blocking cover.
     */
    private int movei=0;
    private void setEnable() {
        view_cover.setVisibility(View.GONE);
    }
    private void setUnEnable() {
        view_cover.setVisibility(View.VISIBLE);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
