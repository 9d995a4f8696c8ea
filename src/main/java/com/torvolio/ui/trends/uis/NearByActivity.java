/*
 * Shows three pull-to-refresh lists of nearby people, companies and trends for the device's
 * location, with a NearByPresenter loading the data and this activity acting as its view. onCreate
 * finds the widgets, attaches listeners, creates the presenter and then starts the location
 * client. A successful fix passes the location to the presenter, which fills the lists through the
 * adapter setters and reports back through setRefreshComplete, setRefreshMode and showEmptyView.
 * currentPage and emptyInfos record which tab is shown and which pages reported no data, so a tab
 * switch starts a first load only when one is needed. A comment box opened over the trends list
 * scrolls the list to line the commented item up with the box and scrolls it back when the box
 * closes.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.adapter.AdapterNearbyMans;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.controller.BDMapLocationClient;
import com.torvolio.ui.kukimaps.controller.BDMapReceiver;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.ui.trends.iviews.INearByView;
import com.torvolio.ui.trends.presenter.NearByPresenter;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.SingleselectionsView;
import com.torvolio.widgets.group.CommentInputView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the view interface the presenter drives, the location callback and one click handler
 * for the back button, the reload button, the title layer and the cover.
 */
public class NearByActivity extends Activity implements View.OnClickListener, INearByView, BDMapLocationClient.KLocationListener {
    TextView tv_title;

    View layer_title, iv_filter;
    /**
     * Index of the page whose list is shown, compared in the tab handler so that tapping the
     * already shown tab only recolours the tab labels.
     */
    private int currentPage = 0;
    /**
     * One flag per page, indexed by the PAGE_ constants. showEmptyView sets a flag when it shows
     * the empty text, and an adapter setter clears it when it receives an adapter with items.
     * While a flag is true, switching to its tab starts a refresh.
     */
    boolean[] emptyInfos = new boolean[]{false, false, false};

    /**
     * These values double as tab indexes from SimpleTabsView and as indexes into emptyInfos, so
     * the three must stay 0, 1 and 2.
     */
    private static final int PAGE_PEOPLE = 0;
    private static final int PAGE_COMPANY = 1;
    private static final int PAGE_TREND = 2;

    /**
     * Covering overlay, shown while a list is refreshing or after location fails;
     * setCoverVsibility also toggles whether the filter button and the title layer take clicks.
     */
    View v_cover;
    /*头部tab*/
    private SimpleTabsView tabs_view;
    TextView tv_tab_newbypeople, tv_tab_company, tv_tab_trend;
    /*顶部的返回*/
    private TextView tv_back;

    /*各个页面的listview*/
    private PullToRefreshListView lv_list_people, lv_list_company, lv_list_trends;
    /*加载动画*/
    private LinearLayout ll_load;


    private NearByPresenter presenter;

    private TextView tv_reload;
    private LinearLayout ll_reload;

    /**
     * Pixel offset the trends list was scrolled by to line the commented item up with the comment
     * box; the send and dismiss handlers scroll back by this amount and reset it to 0.
     */
    private int lastLength = 0;

    private CommentInputView comment_input_view;

    private View view_input_other;

    /**
     * Draft text kept when the comment box is dismissed, restored only when the box reopens for
     * the same position as lastCurrPos, and discarded on send.
     */
    private String lastCommentText;
    private int lastCurrPos;
    CustomErrorDialog errorDialog;
    SingleselectionsView optionsDialog;

    TextView tv_empty_view;

    /**
     * People filter sent to the presenter, one of "all", "jobseeker" or "hr"; it starts as "all",
     * which matches the third dialog option.
     */
    String type = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        // Widgets must be found before listeners attach to them, and the presenter must exist
        // before requestData starts location, because onLocSuccess forwards straight to it.
        initWidget();
        initListener();
        initData();
        requestData();
        PipaApp.registerActivity(this);
    }


    private void initWidget() {
        // Built once here and only shown from onLocError.
        errorDialog = new CustomErrorDialog(this);
        errorDialog.setOnceSelector(null);

        tv_back = (TextView) findViewById(R.id.tv_back);
        layer_title = findViewById(R.id.layer_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setLinksClickable(false);
        iv_filter = findViewById(R.id.iv_filter);
        v_cover = findViewById(R.id.v_cover);
        v_cover.setOnClickListener(this);
        tabs_view = (SimpleTabsView) findViewById(R.id.tabs_view);

        tv_tab_newbypeople = (TextView) findViewById(R.id.tv_tab_newbypeople);
        tv_tab_company = (TextView) findViewById(R.id.tv_tab_company);
        tv_tab_trend = (TextView) findViewById(R.id.tv_tab_trend);

        // Mode.BOTH lets a pull from the top reload a list and a pull from the bottom fetch more.
        // The adapters set here are replaced later, when the presenter calls the adapter setters
        // on the inner ListView.
        lv_list_people = (PullToRefreshListView) findViewById(R.id.lv_list_people);
        lv_list_people.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list_people.setAdapter(new AdapterNearbyMans(this));
        lv_list_company = (PullToRefreshListView) findViewById(R.id.lv_company);
        lv_list_company.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list_company.setAdapter(new AdapterNearbyMans(this));
        lv_list_trends = (PullToRefreshListView) findViewById(R.id.lv_trends);
        lv_list_trends.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list_trends.setAdapter(new AdapterNearbyMans(this));
        ll_load = (LinearLayout) findViewById(R.id.ll_load);
        ll_reload = (LinearLayout) findViewById(R.id.ll_reload);
        tv_reload = (TextView) findViewById(R.id.tv_reload);

        comment_input_view = (CommentInputView) findViewById(R.id.comment_input_view);
        view_input_other = findViewById(R.id.view_input_other);
        tv_empty_view = (TextView) findViewById(R.id.tv_empty_view);
        initOptionsDialog();
    }

    private void initOptionsDialog() {
        optionsDialog = new SingleselectionsView(this);
        ArrayList<String> options = new ArrayList<String>();
        // The order of these labels fixes the positions the listener below maps: 0 to "hr", 1 to
        // "jobseeker" and 2 to "all".
        Collections.addAll(options, "只看HR", "只看求职者", "查看全部");
        optionsDialog.setOptions(options);
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
        optionsDialog.setItemSelectedListener(new SingleselectionsView.itemSelectedListener() {
            @Override
            public void onItemSelected(String item, int position) {
                String currType = null;
                switch (position) {
                    case 0:
                        currType = "hr";
                        break;
                    case 1:
                        currType = "jobseeker";
                        break;
                    case 2:
                        currType = "all";
                        break;
                }
                // The presenter is told only about a real change: picking position 2 while type is
                // already "all" does nothing.
                if (!type.equals(currType)) {
                    type = currType;
                    presenter.setPepoleType(currType);
                }
            }
        });
    }

    private void initListener() {
        tv_back.setOnClickListener(this);
        layer_title.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        // The title stays inert until setCoverVsibility(View.GONE) first runs; the same holds for
        // the filter button, switched off at the end of this method.
        layer_title.setClickable(false);
        lv_list_people.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which edge was pulled: PULL_FROM_START reloads the first
                // page and any other mode asks the presenter for the next one.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                    presenter.requestNearByPeopleFromTop();
                else
                    presenter.requestNearByPeopleFromBottom();
            }
        });
        lv_list_company.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                    presenter.requestNearbyCompanyFromTop();
                else
                    presenter.requestNearbyCompanyFromBottom();
            }
        });
        lv_list_trends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                    presenter.requestTrendsFromTop();
                else
                    presenter.requestTrendsFromBottom();
            }
        });
        lv_list_people.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the inner list belongs to a header row, so positions are shifted
                // down by one, and a click on the header gives -1 and is ignored.
                int adapterPosition = position - 1;
                if (adapterPosition >= 0)
                    presenter.onPeopleItemClicked(adapterPosition);
            }
        });
        lv_list_company.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = position - 1;
                if (adapterPosition >= 0)
                    presenter.onCompanyItemClicked(adapterPosition);
            }
        });
        tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener() {
            @Override
            public void onTabClicked(View view, int index) {
                // Every case recolours all three labels, but lists and the cover change only when
                // the tab differs from currentPage. If the target list is mid-refresh, the cover
                // stays up. If its page was flagged empty, setRefreshing(true) fires that list's
                // refresh listener and so starts a load. Otherwise the cover is hidden. For
                // example, company flagged empty while people is shown: tapping index 1 shows the
                // company list and starts its refresh. Only the people page shows the filter
                // button.
                switch (index) {
                    case PAGE_PEOPLE:
                        tv_tab_newbypeople.setTextColor(Color.parseColor("#333333"));
                        tv_tab_company.setTextColor(Color.parseColor("#999999"));
                        tv_tab_trend.setTextColor(Color.parseColor("#999999"));
                        if (currentPage != PAGE_PEOPLE) {
                            lv_list_people.setVisibility(View.VISIBLE);
                            lv_list_company.setVisibility(View.GONE);
                            lv_list_trends.setVisibility(View.GONE);
                            tv_empty_view.setVisibility(View.GONE);
                            iv_filter.setVisibility(View.VISIBLE);

                            if (lv_list_people.isRefreshing())
                                setCoverVsibility(View.VISIBLE);
                            else {
                                if (emptyInfos[PAGE_PEOPLE])//如果刷新状态没进行而且数据为空则主动进行首次加载
                                    lv_list_people.setRefreshing(true);
                                else
                                    setCoverVsibility(View.GONE);
                            }
                            currentPage = PAGE_PEOPLE;
                        }
                        break;
                    case PAGE_COMPANY:
                        tv_tab_newbypeople.setTextColor(Color.parseColor("#999999"));
                        tv_tab_company.setTextColor(Color.parseColor("#333333"));
                        tv_tab_trend.setTextColor(Color.parseColor("#999999"));

                        if (currentPage != PAGE_COMPANY) {
                            lv_list_people.setVisibility(View.GONE);
                            lv_list_company.setVisibility(View.VISIBLE);
                            lv_list_trends.setVisibility(View.GONE);
                            tv_empty_view.setVisibility(View.GONE);
                            iv_filter.setVisibility(View.GONE);
                            if (lv_list_company.isRefreshing())
                                setCoverVsibility(View.VISIBLE);
                            else {
                                if (emptyInfos[PAGE_COMPANY])//如果刷新状态没进行而且数据为空则主动进行首次加载
                                    lv_list_company.setRefreshing(true);
                                else
                                    setCoverVsibility(View.GONE);
                            }
                            currentPage = PAGE_COMPANY;
                        }
                        break;
                    case PAGE_TREND:
                        tv_tab_newbypeople.setTextColor(Color.parseColor("#999999"));
                        tv_tab_company.setTextColor(Color.parseColor("#999999"));
                        tv_tab_trend.setTextColor(Color.parseColor("#333333"));

                        if (currentPage != PAGE_TREND) {
                            lv_list_people.setVisibility(View.GONE);
                            lv_list_company.setVisibility(View.GONE);
                            lv_list_trends.setVisibility(View.VISIBLE);
                            tv_empty_view.setVisibility(View.GONE);
                            iv_filter.setVisibility(View.GONE);
                            if (lv_list_trends.isRefreshing())
                                setCoverVsibility(View.VISIBLE);
                            else {
                                if (emptyInfos[PAGE_TREND])//如果刷新状态没进行而且数据为空则主动进行首次加载
                                    lv_list_trends.setRefreshing(true);

                                else
                                    setCoverVsibility(View.GONE);
                            }
                            currentPage = PAGE_TREND;
                        }
                        break;
                }
            }
        });
        // A tap on the area outside the comment box closes the box itself; the tap-catching view
        // is hidden in the send and dismiss handlers.
        view_input_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_input_view.setVisibility(View.GONE);
            }
        });
        comment_input_view.setActionListener(new CommentInputView.ActionListener() {
            @Override
            public void onShow(String text) {

            }

            @Override
            public void onSendPressed(String text) {
                // The draft is cleared so the next box starts empty. The scroll back is posted so
                // it runs after the box's visibility change is handled, undoing the scrollBy(0,
                // -lastLength) made when the box opened.
                presenter.onSendCommentPressed(text);
                lastCommentText = null;
                lv_list_trends.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        lv_list_trends.getRefreshableView().scrollBy(0, lastLength);
                        lastLength = 0;
                    }
                });
            }

            @Override
            public void onDismiss(String text) {
                // Keeping the dismissed text lets setCommentInputVisiblity restore it if the box
                // reopens on the same item.
                lastCommentText = text;
                lv_list_trends.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        lv_list_trends.getRefreshableView().scrollBy(0, lastLength);
                        lastLength = 0;
                    }
                });

            }
        });
        // Map errors arrive as action strings: two known strings get their own toast and any other
        // gets a generic one. The receiver is unregistered in onDestroy.
        LocalMapController.registerMapReceiver(this, new BDMapReceiver.BDEventListener() {
            @Override
            public void onMapError(String action) {
                if (action.equals("permission check error")) {
                    Toast.makeText(NearByActivity.this, "权限认证错误!", Toast.LENGTH_SHORT).show();
                } else if (action.equals("network error")) {
                    Toast.makeText(NearByActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NearByActivity.this, "未知的百度地图错误!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps type back to its option label so the dialog opens with the current filter
                // marked; if type matches none of the three, the default stays an empty string.
                String defaultStr = "";
                if (type.equals("all"))
                    defaultStr = "查看全部";
                else if (type.equals("jobseeker"))
                    defaultStr = "只看求职者";
                else if (type.equals("hr"))
                    defaultStr = "只看HR";
                optionsDialog.setDefault(defaultStr);
                optionsDialog.show();

            }
        });
        iv_filter.setClickable(false);
    }

    private void initData() {
        presenter = new NearByPresenter(this);
        presenter.setView(this);
    }

    private void requestData() {
        // The loading panel stays up until the presenter or onLocError hides it; the result of
        // start arrives through onLocSuccess or onLocError.
        setLoadingVisiable(View.VISIBLE);
        LocalMapController.useLocationClient(this).start(this);
        // Posted to the list's message queue, so the people list is made the visible one after
        // onCreate returns.
        lv_list_people.post(new Runnable() {
            @Override
            public void run() {
                lv_list_people.setVisibility(View.VISIBLE);
                lv_list_company.setVisibility(View.GONE);
                lv_list_trends.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reload:
                // Puts the screen back into the state it has at startup and asks for a location
                // again. The posted block then shows the list of whichever tab is current, since
                // the tab may have changed while the reload panel was up.
                setLoadingVisiable(View.VISIBLE);
                ll_reload.setVisibility(View.GONE);
                v_cover.setVisibility(View.GONE);
                tv_title.setText("定位中...");
                LocalMapController.useLocationClient(this).start(this);
                lv_list_people.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (tabs_view.getCurrenTabIndex()) {
                            case PAGE_PEOPLE:
                                lv_list_people.setVisibility(View.VISIBLE);
                                lv_list_company.setVisibility(View.GONE);
                                lv_list_trends.setVisibility(View.GONE);
                                break;
                            case PAGE_COMPANY:
                                lv_list_people.setVisibility(View.GONE);
                                lv_list_company.setVisibility(View.VISIBLE);
                                lv_list_trends.setVisibility(View.GONE);
                                break;
                            case PAGE_TREND:
                                lv_list_people.setVisibility(View.GONE);
                                lv_list_company.setVisibility(View.GONE);
                                lv_list_trends.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                break;
            case R.id.layer_title:
                // Opens the map picker with request code 1001; a RESULT_OK reply is handled in
                // onActivityResult.
                LocalMapController.startNativeMap(this, 1001);
                break;
        }
    }


    /**
     * The presenter calls this with a page index to end that list's refresh animation; any other
     * index is ignored.
     */
    @Override
    public void setRefreshComplete(int index) {
        switch (index) {
            case PAGE_PEOPLE:
                lv_list_people.onRefreshComplete();
                break;
            case PAGE_COMPANY:
                lv_list_company.onRefreshComplete();
                break;
            case PAGE_TREND:
                lv_list_trends.onRefreshComplete();
                break;
        }
    }

    /**
     * Lets the presenter change, page by page, which edges of a list can be pulled.
     */
    @Override
    public void setRefreshMode(int index, PullToRefreshBase.Mode mode) {
        switch (index) {
            case PAGE_PEOPLE:
                lv_list_people.setMode(mode);
                break;
            case PAGE_COMPANY:
                lv_list_company.setMode(mode);
                break;
            case PAGE_TREND:
                lv_list_trends.setMode(mode);
                break;
        }
    }

    @Override
    public void setPeopleAdapter(BaseAdapter adapter_people) {
        // The adapter goes on the inner ListView. The empty flag is cleared only for a non-null
        // adapter with at least one item; a null or empty adapter leaves the flag as showEmptyView
        // last set it.
        lv_list_people.getRefreshableView().setAdapter(adapter_people);
        if (adapter_people != null && adapter_people.getCount() > 0)
            emptyInfos[PAGE_PEOPLE] = false;
    }

    @Override
    public void setTrendsAdapter(BaseAdapter adapter_trends) {
        lv_list_trends.getRefreshableView().setAdapter(adapter_trends);
        if (adapter_trends != null && adapter_trends.getCount() > 0)
            emptyInfos[PAGE_TREND] = false;
    }

    @Override
    public void setCompanyAdapter(BaseAdapter adapter_company) {
        lv_list_company.getRefreshableView().setAdapter(adapter_company);
        if (adapter_company != null && adapter_company.getCount() > 0)
            emptyInfos[PAGE_COMPANY] = false;
    }

    @Override
    public void setLoadingVisiable(int visiable) {
        ll_load.setVisibility(visiable);
    }

    /**
     * Shows or hides the comment box and its tap-catcher together and sets the hint to a reply to
     * replyName or to a plain comment. On show, the draft comes back only for the same position.
     * lastCurrPos is updated even when hiding.
     */
    @Override
    public void setCommentInputVisiblity(int value, int position, String replyName, int[] commPos) {
        comment_input_view.setVisibility(value);
        view_input_other.setVisibility(value);
        if (replyName != null) {
            String text = TrendViewFactory.generateReplyName(replyName);
            comment_input_view.setInputHintText("回复" + text + ":");
        } else
            comment_input_view.setInputHintText("写评论:");
        if (value == View.VISIBLE) {
            if (lastCurrPos == position)
                comment_input_view.setInpuText(lastCommentText);
            else
                comment_input_view.setInpuText("");
        }
        lastCurrPos = position;
        // Runs 550 ms later so the box's window position is read after the visibility change. With
        // commPos[1] = 900 and the box top at 1200, lastLength is 300 and scrollBy(0, -300) moves
        // the content down 300 px. With commPos[1] = 1500, lastLength is -300 and the content
        // moves up instead. Without commPos the list selects lastCurrPos + 1, skipping the header
        // row.
        lv_list_trends.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commPos != null) {
                    int[] commInput = new int[2];
                    comment_input_view.getLocationInWindow(commInput);
                    lastLength = commInput[1] - commPos[1];
                    lv_list_trends.getRefreshableView().scrollBy(0, -lastLength);
                    lv_list_trends.postInvalidate();
                } else {
                    lastLength = 0;
                    lv_list_trends.getRefreshableView().setSelection(lastCurrPos + 1);
                }

            }
        }, 550);
    }

    /**
     * On the current tab this toggles the empty text. On other tabs it only records the flag, so
     * the page loads when the user later switches to it. When hiding on the current tab, the flag
     * is left alone; the adapter setters clear it.
     */
    @Override
    public void showEmptyView(int index, String text, boolean isShown) {
        int currentIndex = tabs_view.getCurrenTabIndex();
        if (!isShown) {
            if (index == currentIndex)
                tv_empty_view.setVisibility(View.GONE);
            else
                emptyInfos[index] = false;
        } else {
            if (index == currentIndex) {
                tv_empty_view.setVisibility(View.VISIBLE);
                tv_empty_view.setText(text);
            }
            emptyInfos[index] = true;
        }
    }

    /**
     * Acts on the current tab and does not use index. It scrolls that list to the top, forces
     * PULL_FROM_START so the refresh reloads from the start, and starts refreshing. The mode stays
     * PULL_FROM_START until setRefreshMode changes it.
     */
    @Override
    public void startRefreshing(int index) {
        switch (tabs_view.getCurrenTabIndex()) {
            case PAGE_PEOPLE:
                lv_list_people.setVisibility(View.VISIBLE);
                lv_list_trends.setVisibility(View.GONE);
                lv_list_company.setVisibility(View.GONE);
                lv_list_people.getRefreshableView().setSelection(0);
                lv_list_people.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_list_people.setRefreshing(true);
                break;
            case PAGE_COMPANY:
                lv_list_company.setVisibility(View.VISIBLE);
                lv_list_people.setVisibility(View.GONE);
                lv_list_trends.setVisibility(View.GONE);
                lv_list_company.getRefreshableView().setSelection(0);
                lv_list_company.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_list_company.setRefreshing(true);
                break;
            case PAGE_TREND:
                lv_list_trends.setVisibility(View.VISIBLE);
                lv_list_people.setVisibility(View.GONE);
                lv_list_company.setVisibility(View.GONE);
                lv_list_trends.getRefreshableView().setSelection(0);
                lv_list_trends.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_list_trends.setRefreshing(true);
                break;
        }
    }

    @Override
    public int currenTabIndex() {
        return tabs_view.getCurrenTabIndex();
    }

    @Override
    public void setTitleText(String text) {
        // Text longer than 8 chars is cut to its first 8 plus "...": a 10-char text shows 8 chars
        // and the dots, and an 8-char text is shown whole.
        String title = text.length() > 8 ? text.substring(0, 8) + "..." : text;
        tv_title.setText(title);

    }

    /**
     * Whenever the cover is up, the filter button and the title layer are switched off, so no
     * filter change or map pick can start while a list is refreshing.
     */
    @Override
    public void setCoverVsibility(int visiblity) {
        v_cover.setVisibility(visiblity);
        //遮蔽效果，防止出现错乱
        if (visiblity == View.VISIBLE) {
            iv_filter.setClickable(false);
            layer_title.setClickable(false);
        } else {
            iv_filter.setClickable(true);
            layer_title.setClickable(true);
        }
    }

    @Override
    public void setReloadVisibility(int visibility) {
        ll_reload.setVisibility(visibility);
    }

    /**
     * Lets the presenter check whether the startup loading panel is still showing.
     */
    @Override
    public int getLoadingVisibility() {
        return ll_load.getVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the reply must carry a "location" extra. All three lists
        // are hidden until the presenter shows one again. The title uses the same 8-char
        // truncation as setTitleText.
        if (resultCode == RESULT_OK) {
            lv_list_people.setVisibility(View.GONE);
            lv_list_company.setVisibility(View.GONE);
            lv_list_trends.setVisibility(View.GONE);
            LocateMapData location = (LocateMapData) data.getSerializableExtra("location");
            presenter.setLocation(location);
            String address = location.fullAddress();
            if (address.length() > 8)
                address = address.substring(0, 8) + "...";
            tv_title.setText(address);
        }
    }

    @Override
    public void onLocSuccess(LocateMapData data) {
        // The presenter gets the fix first and then the title shows the address, cut to 8 chars
        // plus "..." when longer. The loading panel is left as it is here.
        presenter.setLocation(data);
        String address = data.fullAddress();
        if (address.length() > 8)
            address = address.substring(0, 8) + "...";
        tv_title.setText(address);
    }

    @Override
    public void onLocError(String errMsg) {
        // Swaps the lists for the reload panel and the error dialog. The cover is shown directly,
        // not through setCoverVsibility, so the filter button and title keep whatever clickability
        // they had.
        tv_title.setText("定位失败");
        setLoadingVisiable(View.GONE);
        ll_reload.setVisibility(View.VISIBLE);
        lv_list_people.setVisibility(View.GONE);
        lv_list_trends.setVisibility(View.GONE);
        lv_list_company.setVisibility(View.GONE);
        v_cover.setVisibility(View.VISIBLE);
        errorDialog.setErrorMsg(errMsg);
        errorDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client and unregisters the map receiver before the base class tears
        // the activity down.
        LocalMapController.useLocationClient(this).onDestroy();
        LocalMapController.unRegisterMapReceiver(this);
        super.onDestroy();
    }
}
