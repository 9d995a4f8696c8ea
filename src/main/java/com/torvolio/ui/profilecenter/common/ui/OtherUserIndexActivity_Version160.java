/*
 * Shows another user's profile page: a pull-to-refresh scroll container whose tab bar pins at the
 * top, switching between a trends list and a detail panel, plus a relation-dependent action button
 * and a comment input overlay. onCreate binds widgets and listeners first, then creates the
 * presenter, hands it the launching intent and starts it; onNewIntent repeats only the intent and
 * start steps on the same presenter. The presenter drives the screen back through the view
 * methods, which toggle the loading, error and empty pages, insert the base and detail views,
 * supply trend lists, set the relation state and end refreshes. The field distance links the
 * comment callbacks: opening the input stores how far content was shifted to line the tapped item
 * up with the input, and send or dismiss scrolls back by it and zeroes it.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.common.scrollviews.PinnedScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.ui.profilecenter.common.presenter.OtherUserIndexPresenter_Version160;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.iviews.IOtheirsView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleFloatingScrollView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the presenter's view, as the click handler for back, delete, action, reload and chat,
 * and as the trends view's callback that opens the comment input.
 */
public class OtherUserIndexActivity_Version160 extends Activity implements IOtheirsView, View.OnClickListener, PersonTrendsView.TrendsViewCallback
{
    public static final String USER_ID = "userid";
    public static final String HASH = "hash";
    private LinearLayout baseinfo_layer;
    private LinearLayout detailinfo_view;
    private View tv_back;
    private View iv_delete;
    private TextView tv_edit_profile;
    private CommentInputView comment_input_view;
    View layer_edit_profile;
    private PersonTrendsView trends_view;
    View layer_operation;
    View view_input_other;
    View layer_chat;
    View view_loading;
    View view_loading_failure;
    View view_totalempty;
    SimpleFloatingScrollView refresh_content;
    private SimpleTabsView tabs_view;
    private TextView tab_trends;
    private TextView tab_infos;
    View rl_title;
    View tv_reload;
    View top_refreshing_view;
    View bottom_refreshing_view;
    TextView tv_release_refresh;
    ZeusLoadView loadView;
    private OtherUserIndexPresenter_Version160 presenter;
    /**
     * Read once in onCreate from the "ADD_MANS_ACTIVITY" extra, defaulting to 0 when absent, and
     * passed to presenter.setH5Data whenever the action button is tapped.
     */
    int flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othieruserinfo_version160);
        PipaApp.registerActivity(this);
        flag = getIntent().getIntExtra("ADD_MANS_ACTIVITY",0);
        Log.d("Magic","other activity flag="+flag);
        initWidgets();
        addListeners();
        // The load dialog is built before the presenter starts, because startRefresh, which the
        // presenter can call, uses it at once.
        loadView = new ZeusLoadView(this);
        loadView.loadingText("");
        // The presenter is created after initWidgets and addListeners, so every widget field is
        // already assigned when its first view callback arrives; listeners read the presenter
        // field only when an event fires.
        presenter = new OtherUserIndexPresenter_Version160();
        presenter.setIView(this,this);
        presenter.getIntentData(getIntent());
        presenter.onCreate();
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        // The existing presenter is reused and widgets are not rebuilt; getIntent() is not
        // replaced here, so flag keeps the value from the original intent.
        super.onNewIntent(intent);
        presenter.getIntentData(intent);
        presenter.onCreate();
    }
    private void initWidgets()
    {
        // Setting any click listener makes the title bar clickable, so taps on it are consumed
        // instead of reaching views beneath it.
        findViewById(R.id.rl_real_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        tv_release_refresh = (TextView)ViewFindUtils.findViewById(R.id.tv_release_refresh,this);
        bottom_refreshing_view = ViewFindUtils.findViewById(R.id.bottom_refreshing_view,this);
        top_refreshing_view = ViewFindUtils.findViewById(R.id.top_refreshing_view,this);
        rl_title = ViewFindUtils.findViewById(R.id.rl_title,this);
        tv_back = ViewFindUtils.findViewById(R.id.tv_back,this);
        iv_delete = ViewFindUtils.findViewById(R.id.iv_delete,this);
        refresh_content = (SimpleFloatingScrollView)ViewFindUtils.findViewById(R.id.refresh_content,this);
        // Content stays hidden until the presenter shows it through setContentVisibility or
        // setRootVisibility.
        refresh_content.setVisibility(View.GONE);
        baseinfo_layer = (LinearLayout)ViewFindUtils.findViewById(R.id.baseinfo_layer,this);
        tabs_view = (SimpleTabsView)ViewFindUtils.findViewById(R.id.tabs_view,this);
        // The tab bar becomes the floating view, pinned once scrolling passes 350 dp, converted to
        // pixels for the current screen density.
        refresh_content.setFloatingView(tabs_view);
        refresh_content.setFloatingPosition(DensityUtils.dp2px(350));
        tab_infos = (TextView)ViewFindUtils.findViewById(R.id.tab_infos,this);
        tab_trends = (TextView)ViewFindUtils.findViewById(R.id.tab_trends,this);
        detailinfo_view = (LinearLayout)ViewFindUtils.findViewById(R.id.detailinfo_view,this);
        detailinfo_view.setVisibility(View.GONE);
        trends_view = (PersonTrendsView)ViewFindUtils.findViewById(R.id.trends_view,this);
        trends_view.setTrendsViewCallback(this);
        view_input_other = findViewById(R.id.view_input_other);
        comment_input_view = (CommentInputView)ViewFindUtils.findViewById(R.id.comment_input_view,this);
        tv_edit_profile = (TextView)ViewFindUtils.findViewById(R.id.tv_edit_profile,this);
        layer_edit_profile = ViewFindUtils.findViewById(R.id.layer_edit_profile,this);
        layer_operation = ViewFindUtils.findViewById(R.id.layer_operation,this);
        layer_chat = ViewFindUtils.findViewById(R.id.layer_chat,this);
        // The bottom operation bar starts hidden and is revealed by setRootVisibility, 100 ms
        // after the content.
        layer_operation.setVisibility(View.GONE);
        view_loading = ViewFindUtils.findViewById(R.id.view_loading,this);
        view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure,this);
        tv_reload = ViewFindUtils.findViewById(R.id.tv_reload,this);
        view_totalempty = ViewFindUtils.findViewById(R.id.view_totalempty,this);
        // When the trends view asks for a scroll, the container is nudged up 1 px after 150 ms and
        // distance is zeroed, so a later send or dismiss scrolls back by 0.
        trends_view.setScrollCallback(new PersonTrendsView.ScrollCallback() {
            @Override
            public void useScroll() {
                refresh_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, -1);
                        distance = 0;
                    }
                },150);

            }
        });
    }
    private void addListeners()
    {
        tv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        layer_edit_profile.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        layer_chat.setOnClickListener(this);
        refresh_content.setListener(new SimpleFloatingScrollView.OnFloatDistanceChangedListener()
        {
            // percent maps straight to title alpha, for example 0.5 gives (int)127.5 = 127; any
            // positive percent also hides the release hint.
            @Override public void onDistanceChanged(float percent)
            {
                if (percent > 0) tv_release_refresh.setVisibility(View.GONE);
                rl_title.getBackground().setAlpha((int)(percent * 255));
            }
        });
        // A pull of 35 dp is the distance the header state listener works against; both heights
        // are passed to the container in pixels.
        refresh_content.setRefreshHeight(DensityUtils.dp2px(35));
        refresh_content.setOtherRelaxHeight(DensityUtils.dp2px(300));
        // The three header states switch between the top spinner and the release hint; only
        // onRefresh asks the presenter to reload from the top, and refreshComplete later hides the
        // spinner.
        refresh_content.setHeaderStateListener(new PinnedScrollView.HeaderPullStateListener()
        {
            @Override public void onReset()
            {
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.GONE);
            }
            @Override
            public void releaseToRefresh()
            {
                top_refreshing_view.setVisibility(View.GONE);
                tv_release_refresh.setVisibility(View.VISIBLE);
            }
            @Override public void onRefresh()
            {
                tv_release_refresh.setVisibility(View.GONE);
                top_refreshing_view.setVisibility(View.VISIBLE);
                presenter.requestFromTop();
            }
        });
        refresh_content.setFooterRefreshListener(new PinnedScrollView.FooterRefreshListener()
        {
            @Override public void onRefresh()
            {
                // Loading more runs only on tab 0, the trends tab, and only after setMode(BOTH);
                // otherwise the pull is released at once so the container does not stay in its
                // refreshing state.
                if (tabs_view.getCurrenTabIndex() == 0 && isBottomEnabled)
                {
                    bottom_refreshing_view.setAlpha(1);
                    bottom_refreshing_view.setVisibility(View.VISIBLE);
                    presenter.requestMoreTrends();
                }
                else refresh_content.release();
            }
        });
        tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener()
        {
            // Index 1 shows the detail panel; any other index shows trends. The 1 px scroll 80 ms
            // later runs after the visibility change has been applied.
            @Override public void onTabClicked(View view, int index)
            {
                if (index == 1)
                {
                    tab_infos.setTextColor(Color.parseColor("#333333"));
                    tab_trends.setTextColor(Color.parseColor("#999999"));
                    trends_view.setVisibility(View.GONE);
                    detailinfo_view.setVisibility(View.VISIBLE);
                }
                else
                {
                    tab_trends.setTextColor(Color.parseColor("#333333"));
                    tab_infos.setTextColor(Color.parseColor("#999999"));
                    trends_view.setVisibility(View.VISIBLE);
                    detailinfo_view.setVisibility(View.GONE);
                }
                refresh_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_content.scrollBy(0, 1);
                    }
                },80);
            }
        });
        view_input_other.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                comment_input_view.setVisibility(View.GONE);
            }
        });
        view_input_other.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                comment_input_view.setVisibility(View.GONE);
            }
        });
        // Send and dismiss both hide the overlay and scroll content back by distance; send posts
        // this immediately, while dismiss waits 550 ms.
        comment_input_view.setActionListener(new CommentInputView.ActionListener()
        {
            @Override public void onShow(String oldInput){}
            @Override public void onSendPressed(String input)
            {
                // The typed text goes to the trends view, and the saved draft is cleared so the
                // next opening starts empty.
                trends_view.onSendCommentPressed(input);
                lastCommentText = null;
                refresh_content.post(new Runnable()
                {
                    @Override public void run()
                    {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0,distance);
                        distance = 0;
                    }
                });
            }
            @Override public void onDismiss(String lastInput)
            {
                // The unsent text is kept and restored into the input by
                // onCommentVisibilityChanged.
                lastCommentText = lastInput;
                refresh_content.postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        view_input_other.setVisibility(View.GONE);
                        refresh_content.scrollBy(0,distance);
                        distance = 0;
                    }
                },550);

            }
        });
    }
    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:onBackPressed();break;
            // Reload starts the presenter again through the same onCreate used at launch.
            case R.id.tv_reload:presenter.onCreate();break;
            // delete is true only after setConnIndex received IS_FRIEND; every other relation sets
            // it to false.
            case R.id.iv_delete:presenter.deleteFriend(delete);break;
            case R.id.layer_edit_profile:
                // The add-friend request is sent first, then the data for the H5 jump is set from
                // the intent flag.
                presenter.requestAddFriend();
                // 设置H5跳转时候需要上传的数据
                presenter.setH5Data(flag);
                break;
            case R.id.layer_chat:{
                // Chat opens through the presenter; connIndex was stored by setConnIndex.
                if (connIndex==ConnectionUtils.Relation.IS_FRIEND){
                    presenter.jumpToChat();
                }
                else {
                     presenter.jumpToChat();
                }
            }break;
            default:break;
        }
    }
    /**
     * Routes the back key to finish, which also unregisters the presenter's notifier.
     */
    @Override public void onBackPressed(){finish();}
    @Override public void startRefresh()
    {
        // Shows the load dialog, then reloads from the top; refreshComplete dismisses it.
        loadView.setLoading();
        presenter.requestFromTop();
    }
    @Override public void refreshComplete()
    {
        // Both spinners hide at once; 550 ms later the container leaves its pull state and is
        // nudged 1 px.
        loadView.dismiss();
        bottom_refreshing_view.setVisibility(View.GONE);
        top_refreshing_view.setVisibility(View.GONE);
        refresh_content.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                refresh_content.release();
                refresh_content.scrollBy(0,1);
            }
        },550);

    }
    /**
     * Starts false, so bottom loading stays off until setMode(BOTH); modes other than
     * PULL_FROM_START and BOTH leave it unchanged.
     */
    boolean isBottomEnabled;
    @Override public void setMode(PullToRefreshBase.Mode mode)
    {
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START)
        {
            isBottomEnabled = false;
            bottom_refreshing_view.setVisibility(View.GONE);
        }
        else if (mode == PullToRefreshBase.Mode.BOTH) isBottomEnabled = true;
    }
    /**
     * Content changes immediately and the operation bar follows 100 ms later, using the same
     * visibility value.
     */
    @Override public void setRootVisibility(final int visibility)
    {
        refresh_content.setVisibility(visibility);
        layer_operation.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                layer_operation.setVisibility(visibility);
            }
        },100);
    }
    @Override public void addBaseinfoView(View view)
    {
        // Existing children are removed first, so repeated calls leave only the newest view.
        baseinfo_layer.removeAllViews();
        baseinfo_layer.addView(view);
    }
    @Override public void addDetailinfoView(View view)
    {
        detailinfo_view.removeAllViews();
        detailinfo_view.addView(view);
    }
    /**
     * Appends a page of trends, while setPersonalTrends replaces the list; a null bean is ignored
     * by both.
     */
    @Override public void addPersonalTrends(TrendBean trendBean)
    {
        if (trendBean != null) trends_view.addTrends(trendBean.list);
    }
    @Override public void setPersonalTrends(TrendBean trendBean)
    {
        if (trendBean != null) trends_view.setTrends(trendBean.list);
    }
    /**
     * GONE means only the detail panel can be shown: when the tab bar does not have exactly one
     * tab, the trends tab, cursor and tab listener are removed and bottom loading is disabled.
     * INVISIBLE hides the trends list but keeps its tab; VISIBLE shows it. In both of these cases
     * the tab listener is reinstalled, with an immediate 1 px scroll instead of the 80 ms delay.
     */
    @Override public void setPersonalTrendsVisbility(int visibility)
    {
        if (visibility == View.GONE)
        {
            trends_view.setVisibility(View.GONE);
            detailinfo_view.setVisibility(View.VISIBLE);

            if (tabs_view.getTabsCount() != 1)
            {
                tab_infos.setTextColor(Color.parseColor("#333333"));
                tab_trends.setVisibility(View.GONE);
                tabs_view.setCursorViewVisibility(View.GONE);
                tabs_view.setOnTabClickedListener(null);
                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        else
        {
            if (visibility == View.INVISIBLE)trends_view.setVisibility(View.GONE);
            else trends_view.setVisibility(View.VISIBLE);
            tab_trends.setVisibility(View.VISIBLE);
            tabs_view.setCursorViewVisibility(View.VISIBLE);
            tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener()
            {
                @Override public void onTabClicked(View view, int index)
                {
                    if (index == 1)
                    {
                        tab_infos.setTextColor(Color.parseColor("#333333"));
                        tab_trends.setTextColor(Color.parseColor("#999999"));
                        trends_view.setVisibility(View.GONE);
                        detailinfo_view.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tab_trends.setTextColor(Color.parseColor("#333333"));
                        tab_infos.setTextColor(Color.parseColor("#999999"));
                        trends_view.setVisibility(View.VISIBLE);
                        detailinfo_view.setVisibility(View.GONE);
                    }
                    refresh_content.post(new Runnable()
                    {
                        @Override public void run()
                        {
                            refresh_content.scrollBy(0,1);
                        }
                    });
                }
            });
        }
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to the presenter without calling super.
        presenter.onActivityResult(requestCode,resultCode,data);
    }
    @Override public void setDetailVisibility(int visibility){detailinfo_view.setVisibility(visibility);}
    private ConnectionUtils.Relation connIndex;
    private boolean delete = false;
    /**
     * The relation is stored at once for the chat click, but button changes are posted to the text
     * view's queue and run on the main thread. Every listed relation shows the delete icon;
     * IS_FRIEND hides the action button and sets delete, IS_REJECT greys it out and makes it
     * unclickable, and the others keep it blue and clickable. A null relation throws
     * NullPointerException inside the posted runnable, because a switch on a null enum does.
     */
    @Override public void setConnIndex(final ConnectionUtils.Relation relation)
    {
        connIndex = relation;
        tv_edit_profile.post(new Runnable()
        {
            @Override public void run()
            {
                switch (relation)
                {
                    case IS_FRIEND:
                        tv_edit_profile.setText("发送消息");
                        layer_edit_profile.setClickable(true);
                        layer_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
                        iv_delete.setVisibility(View.VISIBLE);
                        delete = true;
                        layer_edit_profile.setVisibility(View.GONE);
                        break;
                    case IS_REJECT:
                        tv_edit_profile.setText("已拒绝");
                        layer_edit_profile.setClickable(false);
                        layer_edit_profile.setBackgroundColor(Color.parseColor("#cccccc"));
                        iv_delete.setVisibility(View.VISIBLE);
                        delete = false;
                        break;
                    case NEED_ACC:
                        tv_edit_profile.setText("接 受");
                        layer_edit_profile.setClickable(true);
                        layer_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
                        iv_delete.setVisibility(View.VISIBLE);
                        delete = false;
                        break;
                    case NOT_FRIEND:
                        tv_edit_profile.setText("加好友");
                        layer_edit_profile.setClickable(true);
                        layer_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
                        iv_delete.setVisibility(View.VISIBLE);
                        delete = false;
                        break;
                    case WAIT_ACC:
                        tv_edit_profile.setText("加好友");
                        layer_edit_profile.setClickable(true);
                        layer_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
                        iv_delete.setVisibility(View.VISIBLE);
                        delete = false;
                        break;
                }

            }
        });
    }
    @Override public void setDeleteVisibility(int visibility){iv_delete.setVisibility(visibility);}
    @Override public void setOperationClickable(boolean clickable){layer_edit_profile.setClickable(clickable);}
    /**
     * Hiding collapses the bar to height 0 rather than changing its visibility, so the bar stays
     * the floating view; showing sets its visibility and restores 54 dp.
     */
    @Override public void setTabBarVisibility(int visibility)
    {
        if (visibility == View.VISIBLE)
        {
            tabs_view.setVisibility(visibility);
            ViewGroup.LayoutParams params = tabs_view.getLayoutParams();
            params.height = DensityUtils.dp2px(54);
            tabs_view.setLayoutParams(params);
        }
        else
        {
            ViewGroup.LayoutParams params = tabs_view.getLayoutParams();
            params.height = 0;
            tabs_view.setLayoutParams(params);
        }
    }
    /**
     * Puts the button in the grey, unclickable waiting state; delete and the icon are left as they
     * were.
     */
    @Override public void setWait()
    {
        tv_edit_profile.setText("等待接受");
        layer_edit_profile.setClickable(false);
        layer_edit_profile.setBackgroundColor(Color.parseColor("#cccccc"));
    }
    @Override public void setErrorPageVisibility(int visibility){view_loading_failure.setVisibility(visibility);}
    /**
     * The title is opaque while the loading page is visible and transparent otherwise; afterwards
     * the scroll listener sets its alpha from the float percent.
     */
    @Override public void setLoadPageVisibility(int visibility)
    {
        view_loading.setVisibility(visibility);
        if (visibility == View.VISIBLE)rl_title.getBackground().setAlpha(255);
        else rl_title.getBackground().setAlpha(0);
    }
    @Override public void setContentVisibility(int visibility){refresh_content.setVisibility(visibility);}
    @Override public void setTrendsAndDetailEmptyVsibility(int visibility){view_totalempty.setVisibility(visibility);}
    @Override public int currentTabIndex(){return tabs_view.getCurrenTabIndex();}
    /**
     * Pixel offset by which content was shifted to line a tapped item up with the comment input;
     * zero when no shift is pending.
     */
    int distance;
    private String lastCommentText;
    /**
     * xy is the tapped item's position on screen. After 550 ms the input's screen y is read and
     * distance = inputY - xy[1], for example 1200 - 800 = 400; scrollBy(0, -400) then moves the
     * item's row 400 px down to the input's height, and a negative distance moves it up.
     */
    @Override public void onCommentVisibilityChanged(final int visibility, String name, final int[] xy)
    {
        comment_input_view.setVisibility(View.VISIBLE);
        view_input_other.setVisibility(View.VISIBLE);
        // A non-null name gives a reply hint that includes that name; null gives the plain comment
        // hint.
        if (name != null) comment_input_view.setInputHintText("回复" + name + ":");
        else comment_input_view.setInputHintText("写评论:");
        // Restores the draft saved by onDismiss, or null after a send.
        comment_input_view.setInpuText(lastCommentText);
        refresh_content.postDelayed(new Runnable() {
            @Override public void run()
            {

                int[] commInput = new int[2];
                comment_input_view.getLocationOnScreen(commInput);
                distance = commInput[1] - xy[1];
                refresh_content.post(new Runnable() {
                    @Override public void run()
                    {
                        refresh_content.scrollBy(0,-distance);
                    }
                });
            }
        },550);
    }
    @Override public void finish()
    {
        super.finish();
        // The notifier is unregistered only when finish is called, such as through the back
        // button; being destroyed without finish skips this.
        presenter.unRegisterNotifyer();
    }
    @Override protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_otheir_user_info_activity));
        MobclickAgent.onResume(this);
        // Scrolling down and then up 1 px after 350 ms leaves the position unchanged but runs the
        // container's scroll handling twice.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.scrollBy(0, 1);
                refresh_content.scrollBy(0, -1);
            }
        },350);
    }
    @Override protected void onPause()
    {
        super.onPause();
        // Ends the page started in onResume, under the same string resource name, so page start
        // and end calls stay paired.
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_otheir_user_info_activity));
        MobclickAgent.onPause(this);
    }

}
