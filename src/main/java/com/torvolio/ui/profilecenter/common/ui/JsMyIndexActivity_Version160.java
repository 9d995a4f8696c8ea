/*
 * Shows the user's own profile page, with a trends tab and an info tab inside one scroll container
 * that floats the tab strip, fades in the title bar, and supports pull-to-refresh at the top and
 * load-more at the bottom. onCreate finds the views and wires the listeners first, then creates
 * the presenter and hands it this activity, so every view exists before the presenter calls back.
 * The presenter then drives the screen through the IJsinfoView setters below. A few fields hold
 * shared state: isBottomEnabled, isNeedReload, distance and lastCommentText. They link the comment
 * input, the scroll offsets and the reload that runs in onResume.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.common.scrollviews.PinnedScrollView.FooterRefreshListener;
import com.common.scrollviews.PinnedScrollView.HeaderPullStateListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.ui.profilecenter.common.presenter.JsMyIndexPresenter_Version160;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.ui.profilecenter.widgets.business.EduexperView;
import com.torvolio.ui.profilecenter.widgets.business.JobexpecView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView.ScrollCallback;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView.TrendsViewCallback;
import com.torvolio.ui.profilecenter.widgets.business.SkillfeatureView;
import com.torvolio.ui.profilecenter.widgets.business.WorkexperView;
import com.torvolio.ui.profilecenter.widgets.business.version160.JsBaseInfoView_Version160;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView.OnFloatDistanceChangedListener;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView.OnTabClickedListener;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.torvolio.widgets.group.CommentInputView.ActionListener;
import com.umeng.analytics.MobclickAgent;

/**
 * The presenter updates the screen through IJsinfoView. onClick handles four views: back, reload,
 * edit profile and more. TrendsViewCallback lets the trends list ask for the comment input box.
 */
public class JsMyIndexActivity_Version160 extends Activity implements IJsinfoView, OnClickListener, TrendsViewCallback {

    View rl_title,  top_refreshing_view,  bottom_refreshing_view,  iv_more,
            view_input_other,  trans_total_view, tv_reload;
    SimpleFloatingScrollView refresh_content;
    /**
     * setMode sets isBottomEnabled, and load-more runs only when it is true. isNeedReload is set
     * before leaving to edit the profile or after posting a trend, and onResume clears it and
     * reloads.
     */
    boolean isBottomEnabled, isNeedReload;
    TextView tv_release_refresh;
    private TextView tv_back, tab_infos, tab_trends;
    private SimpleTabsView tabs_view;
    private PersonTrendsView persontrends_view;
    private View infos_vew;
    private CommentInputView comment_input_view;
    private JsBaseInfoView_Version160 basicinfo_view;
    private EduexperView eduinfos_view;
    private WorkexperView workinfos_view;
    private JobexpecView jobexpec_view;
    private SkillfeatureView skillinfos_view;
    View view_loading_failure, view_loading, profile_emptyview, tv_edtprofile;
    ZeusLoadView loadView;
    private JsMyIndexPresenter_Version160 presenter;
    /**
     * Pixel offset that onCommentVisibilityChanged scrolls the content by, with a negative sign,
     * to line up the focused item. Sending or dismissing the comment scrolls back by the same
     * amount, and useScroll resets it to 0.
     */
    int distance;
    /**
     * Draft text kept when the input box is dismissed and put back the next time the box opens. A
     * successful send sets it to null, so the next box opens empty.
     */
    private String lastCommentText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsindexpage_version160);
        // Widgets must be found before addListeners, because addListeners dereferences every one
        // of them.
        initWidgets();
        addListeners();
        loadView = new ZeusLoadView(this);
        presenter = new JsMyIndexPresenter_Version160();
        // The presenter is created after all views are wired, so any callback it makes during
        // onCreate finds ready views. The listeners read the presenter field only when the user
        // acts.
        presenter.setIView(this, this);
        presenter.onCreate();
        PipaApp.registerActivity(this);
    }

    private void initWidgets() {
        // swallow clicks on the title bar
        findViewById(R.id.rl_real_title).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        trans_total_view = ViewFindUtils.findViewById(R.id.trans_total_view, this);
        tv_release_refresh = (TextView) ViewFindUtils.findViewById(R.id.tv_release_refresh, this);
        bottom_refreshing_view = ViewFindUtils.findViewById(R.id.bottom_refreshing_view, this);
        top_refreshing_view = ViewFindUtils.findViewById(R.id.top_refreshing_view, this);
        rl_title = ViewFindUtils.findViewById(R.id.rl_title, this);
        tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        iv_more = ViewFindUtils.findViewById(R.id.iv_more, this);
        tabs_view = (SimpleTabsView) ViewFindUtils.findViewById(R.id.tabs_view, this);
        tab_trends = (TextView) ViewFindUtils.findViewById(R.id.tab_trends, this);
        tab_infos = (TextView) ViewFindUtils.findViewById(R.id.tab_infos, this);
        refresh_content = (SimpleFloatingScrollView) ViewFindUtils.findViewById(R.id.refresh_content, this);
        // The tab strip is the floating view, and its floating position is 350dp converted to
        // pixels.
        refresh_content.setFloatingPosition(DensityUtils.dp2px(350));
        refresh_content.setFloatingView(tabs_view);
        infos_vew = ViewFindUtils.findViewById(R.id.infos_vew, this);
        // The info content starts hidden, so the trends tab (index 0) is what shows first,
        // matching the else branch in onTabClicked.
        infos_vew.setVisibility(View.GONE);
        basicinfo_view = (JsBaseInfoView_Version160) ViewFindUtils.findViewById(R.id.view_baseinfo, this);
        /*person expec*/
        jobexpec_view = (JobexpecView) ViewFindUtils.findViewById(R.id.jobexpec_view, this);
        // Arrow indicators are turned off on all four sections. Two sections take a View
        // visibility constant and two take a boolean.
        jobexpec_view.setArrowVisibility(View.GONE);
        skillinfos_view = (SkillfeatureView) ViewFindUtils.findViewById(R.id.skillinfos_view, this);
        skillinfos_view.setArrowVisibility(View.GONE);
        eduinfos_view = (EduexperView) ViewFindUtils.findViewById(R.id.eduinfos_view, this);
        eduinfos_view.setArrowVisibility(false);
        workinfos_view = (WorkexperView) ViewFindUtils.findViewById(R.id.workinfos_view, this);
        workinfos_view.setArrowVisibility(false);
        profile_emptyview = ViewFindUtils.findViewById(R.id.profile_emptyview, this);
        // Stays hidden until the presenter calls setProfileEmptyVisibility.
        profile_emptyview.setVisibility(View.GONE);
        tv_edtprofile = ViewFindUtils.findViewById(R.id.tv_edtprofile, this);

        persontrends_view = (PersonTrendsView) ViewFindUtils.findViewById(R.id.persontrends_view, this);
        // The trends view reports comment-input requests back through onCommentVisibilityChanged.
        persontrends_view.setTrendsViewCallback(this);
        view_input_other = findViewById(R.id.view_input_other);
        comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view, this);
        view_loading = ViewFindUtils.findViewById(R.id.view_loading, this);
        view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure, this);
        tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);
    }

    private void addListeners() {
        tv_back.setOnClickListener(this);
        tv_edtprofile.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        refresh_content.setListener(new OnFloatDistanceChangedListener() {

            @Override
            public void onDistanceChanged(float percent) {
                // Any positive scroll progress hides the "release to refresh" hint, so the hint
                // appears only while pulling at the very top.
                if (percent > 0) {
                    tv_release_refresh.setVisibility(View.GONE);
                }
                // Title background alpha follows scroll progress. For example, percent 0.5 gives
                // (int)127.5 = 127, and percent 1 gives fully opaque 255.
                rl_title.getBackground().setAlpha((int) (255 * percent));

            }
        });
        // Pull height of 35dp triggers a refresh. The other relax height is 300dp, both converted
        // to pixels.
        refresh_content.setRefreshHeight(DensityUtils.dp2px(35));
        refresh_content.setOtherRelaxHeight(DensityUtils.dp2px(300));
        refresh_content.setHeaderStateListener(new HeaderPullStateListener() {
            @Override
            public void releaseToRefresh() {
                // Header states go releaseToRefresh (hint shown), then onRefresh (spinner shown),
                // then onReset (both hidden). refreshComplete hides the spinner again when the
                // presenter finishes.
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReset() {
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.GONE);
            }

            @Override
            public void onRefresh() {
                tv_release_refresh.setVisibility(View.GONE);
                top_refreshing_view.setVisibility(View.VISIBLE);
                // The overlay has an empty click listener, so it swallows taps on the content
                // until refreshComplete hides it.
                trans_total_view.setVisibility(View.VISIBLE);
                presenter.requestFromTop();
            }
        });

        refresh_content.setFooterRefreshListener(new FooterRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more runs only on the trends tab (index 0) and only when setMode allowed
                // it. Otherwise the footer is released at once so it does not stay pulled open
                // with nothing loading.
                if (tabs_view.getCurrenTabIndex() == 0 && isBottomEnabled) {
                    bottom_refreshing_view.setVisibility(View.VISIBLE);
                    trans_total_view.setVisibility(View.VISIBLE);
                    presenter.requestMoreTrends();
                } else {
                    refresh_content.release();
                }
            }
        });

        tabs_view.setOnTabClickedListener(new OnTabClickedListener() {
            @Override
            public void onTabClicked(View view, int index) {

                // Index 1 is the info tab and any other index shows trends. The selected tab text
                // gets #333333 and the other tab gets #999999.
                if (index == 1) {
                    tab_trends.setTextColor(Color.parseColor("#999999"));
                    tab_infos.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.GONE);
                    infos_vew.setVisibility(View.VISIBLE);
                } else {
                    tab_infos.setTextColor(Color.parseColor("#999999"));
                    tab_trends.setTextColor(Color.parseColor("#333333"));
                    persontrends_view.setVisibility(View.VISIBLE);
                    infos_vew.setVisibility(View.GONE);
                }
                // The one-pixel scroll is posted, so it runs after the visibility swap has been
                // queued for layout.
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, 1);
                    }
                });

            }

        });

        trans_total_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // Tapping the layer outside the input box hides only the input view. The layer itself is
        // hidden by the send and dismiss callbacks.
        view_input_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                comment_input_view.setVisibility(View.GONE);
            }
        });

        comment_input_view.setActionListener(new ActionListener() {
            @Override
            public void onShow(String replyName) {
            }

            @Override
            public void onSendPressed(String commentInfos) {
                // The text goes to the trends view. The draft is cleared because it has been sent.
                persontrends_view.onSendCommentPressed(commentInfos);
                lastCommentText = null;
                // Hides the outside-tap layer and scrolls by +distance, undoing the -distance
                // scroll made when the box opened.
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0, distance);
                    }
                });
            }

            @Override
            public void onDismiss(String infos) {
                // Keeps whatever was typed, so reopening the box restores it through setInpuText.
                lastCommentText = infos;
                refresh_content.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0, distance);
                    }
                });
            }
        });

        persontrends_view.setPostTrendCallback(new PersonTrendsView.PostTrendCallback() {
            @Override
            public void onPostTrendsPressed() {
                // A posted trend is not added locally. Instead the page reloads in full on the
                // next onResume.
                isNeedReload = true;
            }
        });

        persontrends_view.setScrollCallback(new ScrollCallback() {
            @Override
            public void useScroll() {
                // After 150ms, scrolls up one pixel and zeroes distance. Otherwise a later send or
                // dismiss would scroll back by a stale offset; for example, with distance 400 it
                // would jump 400px.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                // Reload reruns the presenter's onCreate, the same entry point used at startup and
                // in onResume.
                presenter.onCreate();
                break;

            case R.id.tv_edtprofile:
                // Set before leaving, so that returning from the profile editor triggers a reload
                // in onResume.
                isNeedReload = true;
                Intent intent = new Intent(this, JsProfileActivity_Version160.class);
                startActivity(intent);
                break;
            case R.id.iv_more:
                presenter.onSharePressed();
                break;
            default:
                break;
        }

    }

    //IJsinfoView

    @Override
    public void startRefresh() {
        // Shows the loading dialog before asking for top data. refreshComplete dismisses it.
        loadView.setLoading();
        presenter.requestFromTop();
    }

    @Override
    public void refreshComplete() {
        loadView.dismiss();
        // The bottom indicator becomes INVISIBLE and keeps its space, while the top one becomes
        // GONE and collapses.
        bottom_refreshing_view.setVisibility(View.INVISIBLE);
        top_refreshing_view.setVisibility(View.GONE);
        // The header is released after 250ms and the tap-blocking overlay is removed after 500ms,
        // so the content stays untouchable until the release has started.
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
    public void setMode(Mode mode) {
        // PULL_FROM_START disables load-more and hides its indicator, and BOTH enables it. Any
        // other mode leaves isBottomEnabled as it was.
        if (mode == Mode.PULL_FROM_START) {
            isBottomEnabled = false;
            bottom_refreshing_view.setVisibility(View.INVISIBLE);
        } else if (mode == Mode.BOTH) {
            isBottomEnabled = true;
        }
    }

    @Override
    public void setRootViewVisibility(int visibility) {

    }

    @Override
    public void setPersonalTrendsVisbility(int visibility) {
        // GONE clears the trends list instead of hiding the view. Any other value shows the view
        // only when the trends tab is active, so the info tab is never covered.
        if (visibility == View.GONE) {
            persontrends_view.setTrends(null);
        } else {
            if (tabs_view.getCurrenTabIndex() == 0) {
                persontrends_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPersonalTrends(TrendBean PersonalTrends) {
        // A null bean is ignored and the current list is kept.
        if (PersonalTrends != null)
            persontrends_view.setTrends(PersonalTrends.list);
    }

    @Override
    public void addPersonalTrends(TrendBean trends) {
        if (trends != null) {
            persontrends_view.addTrends(trends.list);
        }
        // Runs even when nothing was added. It nudges the scroll by one pixel 110ms after the
        // append.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.scrollBy(0, 1);
            }
        }, 110);
    }

    @Override
    public void setJsLastJobinfos(ProfileBean lastjobInfos) {
    }

    @Override
    public void setJsBaseinfos(ProfileIntro baseinfos) {
        basicinfo_view.setTotalInfos(baseinfos);
    }

    @Override
    public void setRecentVisitors(RecentVisitorBean visitors) {
    }

    @Override
    public void setJsEduinfos(ProfileBean profileBean) {
        eduinfos_view.setTotalInfos(profileBean);
        // Each section shows only if it has content after the new data is set. The same pattern is
        // used for work, skills and job expectations.
        if (eduinfos_view.isEduinfosEmpty()) {
            eduinfos_view.setVisibility(View.GONE);
        } else {
            eduinfos_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setJsWorkinfos(ProfileBean profileBean) {
        workinfos_view.setTotalInfos(profileBean);
        if (workinfos_view.isWorkinfosEmpty()) {
            workinfos_view.setVisibility(View.GONE);
        } else {
            workinfos_view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setJsSkillinfos(ProfileBean profileBean) {
        skillinfos_view.setTotalInfos(profileBean);
        if (skillinfos_view.isSkillinfosEmpty()) {
            skillinfos_view.setVisibility(View.GONE);
        } else {
            skillinfos_view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setJsJobexpecinfos(ProfileBean profileBean) {
        jobexpec_view.setTotalInfos(profileBean);
        if (jobexpec_view.isExpectinfosEmpty()) {
            jobexpec_view.setVisibility(View.GONE);
        } else {
            jobexpec_view.setVisibility(View.VISIBLE);
        }

    }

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

    /**
     * Reports the skills section's emptiness; the method name is set by IJsinfoView.
     */
    @Override
    public boolean isKillinfosEmpty() {
        return skillinfos_view.isSkillinfosEmpty();
    }

    @Override
    public void setErrorPageVisibility(int visibility) {
        view_loading_failure.setVisibility(visibility);
    }

    @Override
    public void setLoadPageVisibility(int visibility) {
        view_loading.setVisibility(visibility);
        // While the loading page shows, the title bar is opaque (alpha 255). Otherwise it goes
        // transparent until the scroll listener raises the alpha again.
        if (visibility == View.VISIBLE) {
            rl_title.getBackground().setAlpha(255);
        } else {
            rl_title.getBackground().setAlpha(0);
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        refresh_content.setVisibility(visibility);
    }

    @Override
    public void setProfileEmptyVisibility(int visibility) {
        profile_emptyview.setVisibility(visibility);
        // A visible empty view hides all four sections. Hiding the empty view shows all four
        // regardless of their content, leaving the per-section setters to hide empty ones again.
        if (visibility == View.VISIBLE) {
            jobexpec_view.setVisibility(View.GONE);
            skillinfos_view.setVisibility(View.GONE);
            eduinfos_view.setVisibility(View.GONE);
            workinfos_view.setVisibility(View.GONE);
        } else {
            jobexpec_view.setVisibility(View.VISIBLE);
            skillinfos_view.setVisibility(View.VISIBLE);
            eduinfos_view.setVisibility(View.VISIBLE);
            workinfos_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEduinfosVisibility(int visibility) {
        eduinfos_view.setVisibility(visibility);
    }

    @Override
    public void setWorkinfosVisibility(int visibility) {
        workinfos_view.setVisibility(visibility);

    }

    @Override
    public void setJobExpecinfosVisibility(int visibility) {
        jobexpec_view.setVisibility(visibility);

    }

    @Override
    public void setSkillinfosVisibility(int visibility) {
        skillinfos_view.setVisibility(visibility);

    }

    @Override
    public void onCommentVisibilityChanged(int visibility, String replyName, final int[] currFousedPos) {
        // Shows the input and the outside-tap layer. The hint includes replyName when replying to
        // someone, and is a generic comment hint otherwise.
        comment_input_view.setVisibility(View.VISIBLE);
        view_input_other.setVisibility(View.VISIBLE);
        if (replyName != null) {
            comment_input_view.setInputHintText("回复" + replyName + ":");
        } else {
            comment_input_view.setInputHintText("写评论:");
        }
        // Restores the draft left by an earlier dismiss, or null after a send.
        comment_input_view.setInpuText(lastCommentText);
        comment_input_view.requestFocus();
        showInputManager();
        // once the keyboard is up, scroll so the focused item sits above the input box
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // distance is the input's screen y minus the focused y. For example, 1200 - 800 =
                // 400, and scrollBy(0, -400) moves the content down 400px so y 800 lands on the
                // input's top edge.
                int commInput[] = new int[2];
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

    /**
     * Forces the soft keyboard for the comment input. Any exception is printed and swallowed,
     * leaving the box focused but without a keyboard.
     */
    public void showInputManager() {
        try {
            InputMethodManager objInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            objInputManager.showSoftInput(comment_input_view, InputMethodManager.SHOW_FORCED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_js_info_activity));
        MobclickAgent.onResume(this);
        // The flag is reset before reloading, so a second onResume without a new trigger does not
        // reload again. The view also scrolls to the top first so the refreshed page starts there.
        if (isNeedReload) {
            refresh_content.smoothScrollTo(0, 0);
            isNeedReload = false;
            presenter.onCreate();
        }
        // After 350ms it scrolls one pixel down and one back, a net-zero move that still produces
        // two scroll updates.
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
        // Ends the analytics page started in onResume under the same string resource name.
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_js_info_activity));
        MobclickAgent.onPause(this);
    }
}
