/*
 * Shows an HR user's profile page as the view half of a presenter pair. onCreate finds and
 * configures the widgets and wires the listeners, then creates HrProfilePresenter_Version160,
 * hands it this activity and starts its load. The presenter answers through the IHrUserinfoView
 * callbacks, which fill the base, company and contact sections and switch the loading, error and
 * content layers. A pull on the custom scroll container drives a header state machine: its refresh
 * state shows a spinner and a touch-blocking overlay and asks the presenter for fresh data, and
 * refreshComplete undoes those steps. Scroll progress also fades the title bar background in and
 * out.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.torvolio.support.Log;
import com.torvolio.ui.profilecenter.common.presenter.HrProfilePresenter_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.IHrUserinfoView;
import com.torvolio.ui.profilecenter.widgets.business.HrCompanyinfoView;
import com.torvolio.ui.profilecenter.widgets.business.HrContactinfoView;
import com.torvolio.ui.profilecenter.widgets.business.IntrerestedMansView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.version160.HrBaseInfoView_Version160;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own click listener for the back, reload and section views, and onClick tells them
 * apart by view id.
 */
public class HrProfileActivity_Version160 extends Activity implements IHrUserinfoView, View.OnClickListener, PersonTrendsView.TrendsViewCallback
{
    private View tv_back;
    View flag_floating;
    View rl_title;
    SimpleFloatingScrollView refresh_content;

    private HrBaseInfoView_Version160 basicinfo_view;
    private HrCompanyinfoView companyinfo_view;
    private HrContactinfoView contactinfo_view;
    private IntrerestedMansView intrestedmans_view;
    View view_loading;
    View view_loading_failure;
    View tv_reload;
    View infos_view;
    TextView tv_release_refresh;
    View top_refreshing_view;
    View trans_total_view;

    /**
     * The loader is shown by startRefresh and dismissed by refreshComplete.
     */
    ZeusLoadView loadView;

    /**
     * The presenter is created in onCreate only after the widgets exist, so any callback it makes
     * can already reach these fields.
     */
    private HrProfilePresenter_Version160 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrprofile_version160);
        // Widgets must be found before listeners are attached and before presenter.onCreate runs,
        // because the presenter may call back into setters that use these fields.
        initWidgets();
        addListeners();
        presenter = new HrProfilePresenter_Version160();
        presenter.setIView(this, this);
        presenter.onCreate();
        PipaApp.registerActivity(this);
    }

    private void initWidgets()
    {
        // Swallow clicks on the title bar
        findViewById(R.id.rl_real_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        trans_total_view = ViewFindUtils.findViewById(R.id.trans_total_view, this);
        tv_release_refresh = (TextView) ViewFindUtils.findViewById(R.id.tv_release_refresh, this);
        top_refreshing_view = ViewFindUtils.findViewById(R.id.top_refreshing_view, this);
        flag_floating = ViewFindUtils.findViewById(R.id.flag_floating, this);
        infos_view = ViewFindUtils.findViewById(R.id.infos_view, this);
        rl_title = ViewFindUtils.findViewById(R.id.rl_title, this);
        tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
        refresh_content = (SimpleFloatingScrollView) ViewFindUtils.findViewById(R.id.refresh_content, this);
        // The container is given a 350dp offset, converted to pixels for the screen density, and
        // the marker view it uses for its floating behaviour.
        refresh_content.setFloatingPosition(DensityUtils.dp2px(350));
        refresh_content.setFloatingView(flag_floating);

        basicinfo_view = (HrBaseInfoView_Version160) ViewFindUtils.findViewById(R.id.basicinfo_view, this);
        // On this page the base info section shows its arrow but hides the code and number rows.
        basicinfo_view.setPersonalArrowVisiblity(View.VISIBLE);
        basicinfo_view.setPersonCodeVisibility(View.GONE);
        basicinfo_view.setPersonNumberVisibility(View.GONE);
        companyinfo_view = (HrCompanyinfoView) ViewFindUtils.findViewById(R.id.companyinfo_view, this);
        intrestedmans_view = (IntrerestedMansView) ViewFindUtils.findViewById(R.id.intrestedmans_view, this);
        // The interested section starts hidden, though addListeners still gives it a click
        // listener.
        intrestedmans_view.setVisibility(View.GONE);
        contactinfo_view = (HrContactinfoView) ViewFindUtils.findViewById(R.id.contactinfo_view, this);
        view_loading = ViewFindUtils.findViewById(R.id.view_loading, this);
        view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure, this);
        tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);
        loadView = new ZeusLoadView(this);
    }

    private void addListeners()
    {
        companyinfo_view.setOnClickListener(this);
        intrestedmans_view.setOnClickListener(this);
        basicinfo_view.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        // Blocks touches while a refresh is running
        trans_total_view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
            }
        });
        refresh_content.setListener(new SimpleFloatingScrollView.OnFloatDistanceChangedListener()
        {

            @Override
            public void onDistanceChanged(float percent)
            {
                // Any positive progress hides the release hint; a value of zero leaves it as the
                // header listener last set it.
                if (percent > 0)
                {
                    tv_release_refresh.setVisibility(View.GONE);
                }
                Log.e("ssss", "percent " + percent + " " + (int) (255 * percent));
                // The title background alpha follows the progress: 0.5 gives (int) 127.5 = 127 and
                // 1.0 gives a fully opaque 255.
                rl_title.getBackground().setAlpha((int) (255 * percent));

            }
        });
        // Both pull heights are given in dp and converted to pixels before they are passed to the
        // container.
        refresh_content.setRefreshHeight(DensityUtils.dp2px(35));
        refresh_content.setOtherRelaxHeight(DensityUtils.dp2px(300));
        refresh_content.setHeaderStateListener(new PinnedScrollView.HeaderPullStateListener()
        {

            @Override
            public void onReset()
            {
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.GONE);
            }

            @Override
            public void releaseToRefresh()
            {
                // Once the pull passes the trigger point, the release hint replaces the spinner.
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRefresh()
            {
                // The overlay appears before the request goes out, so taps are absorbed until
                // refreshComplete hides it 500ms after the response.
                tv_release_refresh.setVisibility(View.GONE);
                top_refreshing_view.setVisibility(View.VISIBLE);
                trans_total_view.setVisibility(View.VISIBLE);
                presenter.requestFromTop();

            }

        });
    }

    public void setRootVisibility(int visiblity)
    {

    }

    public void setBaseInfosVisibility(int visiblity)
    {

    }

    public void setHrBaseInfos(ProfileIntro mProfileIntro)
    {
        // The base, company and contact sections each receive the same ProfileIntro and read their
        // own fields from it.
        basicinfo_view.setTotalInfos(mProfileIntro);
    }

    public void setHrLatestVisitors(RecentVisitorBean bean)
    {

    }

    public void setHrCompanyInfos(ProfileIntro mProfileIntro)
    {
        companyinfo_view.setTotalInfos(mProfileIntro);
    }

    public void setHrContactInfos(ProfileIntro mProfileIntro)
    {
        contactinfo_view.setTotalInfos(mProfileIntro);
    }

    public void setHrInterestedInfos(ProfileBean mProfileBean)
    {
        // Each call adds a new layout listener. The listener stays registered until a layout pass
        // gives a positive measured height, and then it removes itself.
        infos_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                // Keep the info area at least 420dp tall once it has been measured
                infos_view.measure(0, 0);
                // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the height measured is
                // the content's natural height, not the current layout height. For example, if
                // dp2px(420) returns 1260, a natural height of 900 is raised to 1260, while 1500
                // sets the height back to WRAP_CONTENT.
                int height = infos_view.getMeasuredHeight();
                if (height > 0)
                {
                    if (height < DensityUtils.dp2px(420))
                    {
                        ViewGroup.LayoutParams params = infos_view.getLayoutParams();
                        params.height = DensityUtils.dp2px(420);
                        infos_view.setLayoutParams(params);
                    }
                    else
                    {
                        // The height goes back to WRAP_CONTENT so that taller content, or a view
                        // that an earlier pass fixed at the minimum, can size itself freely.
                        ViewGroup.LayoutParams params = infos_view.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        infos_view.setLayoutParams(params);
                    }
                    infos_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    public void setPersonalTrendsVisbility(int visiblity)
    {

    }

    public void setPersonalTrends(TrendBean trends)
    {

    }

    public void addPersonalTrends(TrendBean trends)
    {

    }

    public void refreshComplete()
    {
        // Undoes startRefresh and onRefresh in steps. The loader and spinner go at once, the
        // container is released after 250ms, and the overlay is hidden after 500ms, so taps stay
        // blocked until after the release has run.
        loadView.dismiss();
        top_refreshing_view.setVisibility(View.GONE);

        refresh_content.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                refresh_content.release();

            }
        }, 250);
        refresh_content.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                trans_total_view.setVisibility(View.GONE);

            }
        }, 500);

    }

    @Override
    public void startRefresh()
    {
        // A refresh started from code uses the loader dialog instead of the pull header but sends
        // the same presenter request as a pull.
        loadView.setLoading();
        presenter.requestFromTop();

    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode)
    {

    }

    @Override
    public void setErrorPageVisibility(int visiblity)
    {
        view_loading_failure.setVisibility(visiblity);
    }

    @Override
    public void setLoadPageVisibility(int visiblity)
    {
        view_loading.setVisibility(visiblity);
        // The title is opaque while the loading page shows and fully transparent otherwise, which
        // leaves later scroll progress to set its alpha.
        if (visiblity == View.VISIBLE)
        {
            rl_title.getBackground().setAlpha(255);
        }
        else
        {
            rl_title.getBackground().setAlpha(0);
        }
    }

    @Override
    public void setContentVisibility(int visiblity)
    {
        refresh_content.setVisibility(visiblity);
    }

    @Override
    public void setProfileEmptyVisibility(int visiblity)
    {

    }

    @Override
    public void setCompanyinfosVisibility(int visiblity)
    {

    }

    @Override
    public void setHrInterestedInfosVisibility(int visiblity)
    {

    }

    @Override
    public void setHrContactInfosVisibility(int visiblity)
    {

    }

    @Override
    public void onClick(View v)
    {

        // Reload calls presenter.onCreate again to repeat the first load. The section views open
        // the editing, company or interested screens through the presenter.
        switch (v.getId())
        {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                presenter.onCreate();
                break;
            case R.id.basicinfo_view:
                presenter.jumpProfileEdit();
                break;
            case R.id.companyinfo_view:
                presenter.jumpToCompany();
                break;
            case R.id.intrestedmans_view:
                presenter.toInterestedActivity();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCommentVisibilityChanged(int visibility, String replyName, int[] currFousedPos)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause, and both use the same
        // string resource as the page name.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_hr_info_activity));
        MobclickAgent.onResume(this);
        // When the presenter flags a reload, the page scrolls back to the top before
        // presenter.onResume runs.
        if (presenter.isNeedReload)
        {
            refresh_content.smoothScrollTo(0, 0);
        }
        presenter.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_hr_info_activity));
        MobclickAgent.onPause(this);

    }

}
