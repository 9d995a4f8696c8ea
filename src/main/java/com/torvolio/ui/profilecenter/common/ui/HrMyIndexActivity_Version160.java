/*
 * Shows an HR user's own profile page. It is a scroll view with pinned tabs that switch between a
 * trends list and an info section, and it supports pull-down refresh, pull-up load-more and an
 * inline comment box. onCreate finds and wires the widgets, then creates a presenter, hands it
 * this activity as its view and starts it. The presenter calls back through the IHrUserinfoView
 * methods to fill sections and switch between the loading, error, empty and content states.
 * Refresh gestures and the reload button call back into the presenter, and refreshComplete closes
 * the spinners and the overlay that blocks taps.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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
import com.torvolio.ui.profilecenter.common.presenter.HrMyIndexPresenter_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.IHrUserinfoView;
import com.torvolio.ui.profilecenter.widgets.business.HrCompanyinfoView;
import com.torvolio.ui.profilecenter.widgets.business.HrContactinfoView;
import com.torvolio.ui.profilecenter.widgets.business.IntrerestedMansView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.version160.HrBaseInfoView_Version160;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the presenter's view, as the click handler for the header buttons, and as the trends
 * list's callback for opening the comment box.
 */
public class HrMyIndexActivity_Version160 extends Activity implements IHrUserinfoView, OnClickListener, PersonTrendsView.TrendsViewCallback {
    /**
     * trans_total_view is shown while a refresh runs, and its empty click listener makes it absorb
     * taps until refreshComplete hides it.
     */
    View trans_total_view, bottom_refreshing_view, top_refreshing_view, rl_title, iv_more, view_input_other;
    private View tv_back;
    SimpleFloatingScrollView refresh_content;
    private View infos_view;
    private IntrerestedMansView intrestedmans_view;
    private CommentInputView comment_input_view;
    private HrContactinfoView contactinfo_view;
    private HrCompanyinfoView companyinfo_view;
    private HrBaseInfoView_Version160 basicinfo_view;
    private HrMyIndexPresenter_Version160 presenter;
    private SimpleTabsView tabs_view;
    private PersonTrendsView persontrends_view;
    View tv_edtprofile, view_loading, view_loading_failure, tv_reload, profile_emptyview;
    TextView tv_release_refresh;
    private TextView tab_trends, tab_infos;
    /**
     * Set before leaving to edit the profile or post a trend; onResume uses it once to reload the
     * page, then clears it.
     */
    boolean isNeedToReload;
    /**
     * Pixels the content was scrolled up so the focused item sits at the comment box. Send or
     * dismiss scrolls back by this amount and resets it to 0, and useScroll also zeroes it.
     */
    int distance;
    ZeusLoadView loadView;
    /**
     * Cleared by setMode(PULL_FROM_START) and set again by BOTH; it gates footer load-more.
     */
    boolean isBottomEnabled = true;
    /**
     * Draft comment kept when the box is dismissed and restored the next time it opens; cleared
     * after a send.
     */
    private String lastCommentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initWidgets looks up views, and addListeners
        // dereferences the fields that initWidgets fills, so the order matters.
        setContentView(R.layout.activity_hrindex_version160);
        initWidgets();
        addListeners();
        presenter = new HrMyIndexPresenter_Version160();
        // The view is attached before presenter.onCreate so that the presenter's first callbacks
        // land on widgets that are already set up.
        presenter.setIView(this, this);
        presenter.onCreate();
        PipaApp.registerActivity(this);
    }

    private void initWidgets() {
        loadView = new ZeusLoadView(this);
        // The empty listener makes the title bar consume taps instead of passing them to views
        // beneath it.
        findViewById(R.id.rl_real_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        trans_total_view = ViewFindUtils.findViewById(R.id.trans_total_view, this);
        bottom_refreshing_view = ViewFindUtils.findViewById(R.id.bottom_refreshing_view, this);
        top_refreshing_view = ViewFindUtils.findViewById(R.id.top_refreshing_view, this);
        rl_title = ViewFindUtils.findViewById(R.id.rl_title, this);
        tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
        iv_more = ViewFindUtils.findViewById(R.id.iv_more, this);
        tv_release_refresh = (TextView) ViewFindUtils.findViewById(R.id.tv_release_refresh, this);
        refresh_content = (SimpleFloatingScrollView) ViewFindUtils.findViewById(R.id.refresh_content, this);
        // Converts 350 dp to pixels for the floating position; tabs_view is registered as the
        // floating view a few lines below.
        refresh_content.setFloatingPosition(DensityUtils.dp2px(350));
        infos_view = ViewFindUtils.findViewById(R.id.infos_view, this);
        // Tab 0 (trends) is selected first, so the info section starts hidden.
        infos_view.setVisibility(View.GONE);
        basicinfo_view = (HrBaseInfoView_Version160) ViewFindUtils.findViewById(R.id.basicinfo_view, this);
        tabs_view = (SimpleTabsView) ViewFindUtils.findViewById(R.id.tabs_view, this);
        tabs_view.setCurrentTabIndex(0);
        tab_trends = (TextView) ViewFindUtils.findViewById(R.id.tab_trends, this);
        tab_infos = (TextView) ViewFindUtils.findViewById(R.id.tab_infos, this);
        refresh_content.setFloatingView(tabs_view);

        companyinfo_view = (HrCompanyinfoView) ViewFindUtils.findViewById(R.id.companyinfo_view, this);
        companyinfo_view.setArrowVisibility(View.GONE);
        intrestedmans_view = (IntrerestedMansView) ViewFindUtils.findViewById(R.id.intrestedmans_view, this);
        // Stays hidden until the presenter calls setHrInterestedInfosVisibility.
        intrestedmans_view.setVisibility(View.GONE);
        intrestedmans_view.setArrowVisibility(View.GONE);
        contactinfo_view = (HrContactinfoView) ViewFindUtils.findViewById(R.id.contactinfo_view, this);
        profile_emptyview = ViewFindUtils.findViewById(R.id.profile_emptyview, this);
        tv_edtprofile = ViewFindUtils.findViewById(R.id.tv_edtprofile, this);
        persontrends_view = (PersonTrendsView) ViewFindUtils.findViewById(R.id.persontrends_view, this);
        persontrends_view.setTrendsViewCallback(this);
        persontrends_view.setVisibility(View.VISIBLE);
        view_loading = ViewFindUtils.findViewById(R.id.view_loading, this);
        view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure, this);
        tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);

        view_input_other = ViewFindUtils.findViewById(R.id.view_input_other, this);
        comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view, this);
    }

    private void addListeners() {
        tv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_edtprofile.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        companyinfo_view.setOnClickListener(this);
        refresh_content.setListener(new SimpleFloatingScrollView.OnFloatDistanceChangedListener() {
            /**
             * @param percent 移动的百分比
             */
            @Override
            public void onDistanceChanged(float percent) {
                // Any pull distance hides the "release" label. The title background alpha scales
                // linearly with percent: 0.5 gives (int) 127.5 = 127, and 1.0 gives fully opaque.
                if (percent > 0)
                    tv_release_refresh.setVisibility(View.GONE);
                rl_title.getBackground().setAlpha((int) (255 * percent));
            }
        });
        refresh_content.setRefreshHeight(DensityUtils.dp2px(35));
        refresh_content.setOtherRelaxHeight(DensityUtils.dp2px(300));
        refresh_content.setHeaderStateListener(new PinnedScrollView.HeaderPullStateListener() {
            @Override
            public void onReset() {
                // Header pull states: reset hides both indicators, release-to-refresh shows only
                // the label, and refresh shows the spinner and overlay.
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
                trans_total_view.setVisibility(View.VISIBLE);
                // The overlay and spinner shown here are undone by refreshComplete once the
                // presenter finishes.
                presenter.requestFromTop();
            }
        });
        trans_total_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        refresh_content.setFooterRefreshListener(new PinnedScrollView.FooterRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more runs only on the trends tab and when bottom refresh is enabled.
                // Otherwise the footer is released at once so it does not stay stuck in its pulled
                // state.
                if (tabs_view.getCurrenTabIndex() == 0 && isBottomEnabled) {
                    bottom_refreshing_view.setVisibility(View.VISIBLE);
                    trans_total_view.setVisibility(View.VISIBLE);
                    presenter.requestMoreTrends();
                } else {
                    refresh_content.release();
                }
            }
        });
        tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener() {
            @Override
            public void onTabClicked(View view, int index) {
                // Index 1 is the info tab and anything else is trends. The selected tab gets the
                // darker #333333 and the other gets #999999.
                if (index == 1) {
                    tab_trends.setTextColor(Color.parseColor("#999999"));
                    tab_infos.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.GONE);
                    infos_view.setVisibility(View.VISIBLE);
                } else {
                    tab_infos.setTextColor(Color.parseColor("#999999"));
                    tab_trends.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.VISIBLE);
                    infos_view.setVisibility(View.GONE);
                }
                // The one-pixel scroll is posted so it runs after the visibility swap has been
                // laid out with the new content.
                refresh_content.post(new Runnable() {

                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, 1);
                    }
                });
            }
        });

        view_input_other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the area outside the comment box closes the box.
                comment_input_view.setVisibility(View.GONE);
            }
        });
        comment_input_view.setActionListener(new CommentInputView.ActionListener() {

            @Override
            public void onShow(String initalWorld) {
            }

            @Override
            public void onSendPressed(String comment) {
                // Hands the text to the trends view and drops the draft. On the next loop it hides
                // the outside area and scrolls down by distance, undoing the upward scroll made in
                // onCommentVisibilityChanged.
                persontrends_view.onSendCommentPressed(comment);
                lastCommentText = null;
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0, distance);
                        distance = 0;
                    }
                });
            }

            @Override
            public void onDismiss(String cacheText) {
                // Unlike send, dismiss keeps the typed text so the next open restores it.
                lastCommentText = cacheText;
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0, distance);
                        distance = 0;
                    }
                });
            }
        });
        persontrends_view.setPostTrendCallback(new PersonTrendsView.PostTrendCallback() {
            @Override
            public void onPostTrendsPressed() {
                // Posting a trend marks the page for a full reload when this activity resumes.
                isNeedToReload = true;
            }
        });
        persontrends_view.setScrollCallback(new PersonTrendsView.ScrollCallback() {

            @Override
            public void useScroll() {
                // After 150 ms it moves back one pixel and zeroes distance, so a later send or
                // dismiss does not scroll back by an outdated offset.
                refresh_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, -1);
                        distance = 0;
                    }
                }, 150);

            }
        });
    }

    @Override
    public void setRootVisibility(int visbility) {
    }

    @Override
    public void setBaseInfosVisibility(int visbility) {
        // Applied only while the info tab is selected; otherwise the tab listener decides the
        // section's visibility.
        if (tabs_view.getCurrenTabIndex() == 1) {
            infos_view.setVisibility(visbility);
        }
    }

    @Override
    public void setHrBaseInfos(ProfileIntro profile) {
        basicinfo_view.setTotalInfos(profile);
    }

    @Override
    public void setHrLatestVisitors(RecentVisitorBean visitorBean) {
    }

    @Override
    public void setHrCompanyInfos(ProfileIntro profile) {
        companyinfo_view.setTotalInfos(profile);
    }

    @Override
    public void setHrContactInfos(ProfileIntro profile) {
        contactinfo_view.setTotalInfos(profile);
    }

    @Override
    public void setHrInterestedInfos(ProfileBean profile) {
    }

    @Override
    public void setPersonalTrendsVisbility(int visbility) {
        // GONE clears the list by passing null rather than hiding the view. Any other value shows
        // the view, but only on the trends tab.
        if (visbility == View.GONE) {
            persontrends_view.setTrends(null);
        } else if (tabs_view.getCurrenTabIndex() == 0) {
            persontrends_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPersonalTrends(TrendBean bean) {
        // Replaces the list with bean.list, whereas addPersonalTrends appends to it.
        persontrends_view.setTrends(bean.list);
    }

    @Override
    public void addPersonalTrends(TrendBean bean) {
        persontrends_view.addTrends(bean.list);
        // A posted one-pixel scroll runs after the appended items have been laid out.
        refresh_content.post(new Runnable() {
            @Override
            public void run() {
                refresh_content.scrollBy(0, 1);
            }
        });
    }

    @Override
    public void refreshComplete() {
        // Spinners hide at once, the scroll view is released after 250 ms, and the overlay is
        // hidden at 500 ms, so taps stay blocked until after the release.
        loadView.dismiss();
        bottom_refreshing_view.setVisibility(View.INVISIBLE);
        top_refreshing_view.setVisibility(View.GONE);
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.release();
            }
        }, 250);
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                trans_total_view.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void startRefresh() {
        // Shows the loading dialog and then makes the same top request as a pull-down refresh;
        // refreshComplete dismisses the dialog.
        loadView.setLoading();
        presenter.requestFromTop();
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        // Modes other than PULL_FROM_START and BOTH leave isBottomEnabled unchanged.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            isBottomEnabled = false;
            bottom_refreshing_view.setVisibility(View.INVISIBLE);
        } else if (mode == PullToRefreshBase.Mode.BOTH) {
            isBottomEnabled = true;
        }
    }

    @Override
    public void setErrorPageVisibility(int visbility) {
        view_loading_failure.setVisibility(visbility);
    }

    @Override
    public void setLoadPageVisibility(int visbility) {
        view_loading.setVisibility(visbility);
        if (visbility == View.VISIBLE) {
            // The title is opaque while the loading page shows and transparent otherwise, which
            // matches percent 0 in the scroll listener.
            rl_title.getBackground().setAlpha(255);
        } else {
            rl_title.getBackground().setAlpha(0);
        }
    }

    @Override
    public void setContentVisibility(int visbility) {
        refresh_content.setVisibility(visbility);
    }

    @Override
    public void setProfileEmptyVisibility(int visbility) {
        profile_emptyview.setVisibility(visbility);
    }

    @Override
    public void setCompanyinfosVisibility(int visbility) {
        companyinfo_view.setVisibility(visbility);
    }

    @Override
    public void setHrInterestedInfosVisibility(int visbility) {
        intrestedmans_view.setVisibility(visbility);
    }

    @Override
    public void setHrContactInfosVisibility(int visbility) {
        contactinfo_view.setVisibility(visbility);
    }

    @Override
    public void onClick(View v) {
        // Only the edit-profile case uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                // Reload re-runs presenter.onCreate, the same entry point as the first load.
                presenter.onCreate();
                break;
            case R.id.companyinfo_view:
                presenter.jumpToCompany();
                break;
            case R.id.tv_edtprofile:
                // The flag is set before leaving, so onResume reloads the edited profile on
                // return.
                isNeedToReload = true;
                intent.setClass(this, HrProfileActivity_Version160.class);
                startActivity(intent);
                break;
            case R.id.iv_more:
                presenter.onSharePressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommentVisibilityChanged(int visibility, String replyName, final int[] currFousedPos) {
        // The visibility argument is ignored; this call always opens the box and the outside area.
        comment_input_view.setVisibility(View.VISIBLE);
        view_input_other.setVisibility(View.VISIBLE);
        if (replyName != null) {
            comment_input_view.setInputHintText("回复" + replyName + ":");
        } else {
            comment_input_view.setInputHintText("写评论:");
        }
        // Restores any draft saved by onDismiss; after a send it is null.
        comment_input_view.setInpuText(lastCommentText);
        comment_input_view.requestFocus();
        showInputManager();
        // After 550 ms it reads the box's on-screen y and subtracts the focused item's y from
        // currFousedPos[1]. For example, a box at 1200 and an item at 1500 give distance -300, so
        // scrollBy(0, 300) lifts the item to the box, and a later send or dismiss scrolls by -300
        // back.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] commInput = new int[2];
                comment_input_view.getLocationOnScreen(commInput);
                distance = commInput[1] - currFousedPos[1];
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, -distance);
                    }
                });
            }
        }, 550);

    }

    public void showInputManager() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard for the comment box; any exception is only printed.
            imm.showSoftInput(comment_input_view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_hr_info_activity));
        MobclickAgent.onResume(this);
        Log.e("ssss", "isNeedToReload" + isNeedToReload);
        // The flag is cleared before the presenter reloads, and the content scrolls to the top
        // first.
        if (isNeedToReload) {
            refresh_content.smoothScrollTo(0, 0);
            isNeedToReload = false;
            presenter.onCreate();
        }
        // After 350 ms it scrolls one pixel down and one back, a net-zero move that still goes
        // through the scroll view's scroll handling.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.scrollBy(0, 1);
                refresh_content.scrollBy(0, -1);
            }
        }, 350);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page and session started in onResume.
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_hr_info_activity));
        MobclickAgent.onPause(this);
    }
}
