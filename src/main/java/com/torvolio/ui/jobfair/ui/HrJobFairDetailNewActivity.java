/*
 * Shows one job fair's header (title, time range, location, status badge) above three tabbed lists
 * of entries, with the data work done by HrJobFairDetailNewPresent. onCreate reads the fair and a
 * starting tab from the intent extras, wires the injected views, fills the header, then asks the
 * presenter to load the current tab and to read every other tab from the net cache. The
 * IHrJobFairDetailView methods render results, toggle the pull-to-refresh modes and show the empty
 * or reload states. TabsViewIndex is the shared state that decides which tab's rows are displayed.
 * Two tab bars, tabs_view and tabs_view2, mirror each other's selection.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNewScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IHrJobFairDetailView;
import com.torvolio.ui.jobfair.presenter.HrJobFairDetailNewPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;

public class HrJobFairDetailNewActivity extends Activity implements IHrJobFairDetailView, View.OnClickListener {

  /**
   * Fair passed as a Serializable extra; stays null when the intent has no extras, in which case
   * setData shows nothing and the presenter is built with null.
   */
  private JobFairModule data;

  @InjectByName
  private TextView jobfair_name, jobfair_time, jobfair_local, tab_attend, tab_zan, tab_invitor, tv_all_nodata,
      tv_zan_nodata, tv_invistor_nodata, tab_attend2, tab_zan2, tab_invitor2, tv_back;

  @InjectByName
  private LinearLayout infos_vew, ll_root;

  @InjectByName
  private FrameLayout fl_content;

  @InjectByName
  private SimpleTabsView tabs_view, tabs_view2;

  @InjectByName
  private PullToRefreshNewScrollView refresh_content;

  @InjectByName
  private View view_baseinfo, view_content;

  private HrJobFairDetailNewPresent present;

  /**
   * Index (0, 1 or 2) of the tab whose list is on screen; only the tab click listeners change it,
   * and setAdapter, noData, hasData and the refresh listener read it.
   */
  private int TabsViewIndex = 0;

  @InjectByName
  private ImageView iv_jobfair_status;

  private Handler mHandler = new Handler();

  /**
   * -1 means not yet captured; the first onScroll call records tabs_view's top here.
   */
  private int mFloatingOriginY = -1;
  /**
   * Stays -1 in this class, so onScroll's newT is t - 1.
   */
  private int mPositionY = -1;

  @InjectByName
  LinearLayout ll_reload;

  @InjectByName
  TextView tv_reload;

  ZeusLoadView mZeusLoadView;
  
  /**
   * Starting tab from the extras, 0 when absent; applied to tabs_view's selection only.
   */
  private int defaultTab = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PipaApp.registerActivity(this);
    setContentView(R.layout.activity_jobfair_hr_detail_new);
    // Without extras, data stays null and defaultTab stays 0.
    if (null != getIntent().getExtras()) {
      data = (JobFairModule) getIntent().getExtras().getSerializable(JobFairControllCenter.jobfair_detail_bean);
      defaultTab = getIntent().getExtras().getInt(JobFairControllCenter.tab_index, 0);
    }
    // Must run before addListeners and setData, both of which dereference the @InjectByName
    // fields.
    Injection.init(this);
    addListeners();
    setData();
    if (present == null) {
      present = new HrJobFairDetailNewPresent(this, this, data);
    }
    tabs_view.setCurrentTabIndex(defaultTab);
    present.loadData(TabsViewIndex, true, true);
    // Every tab except the current one is asked for cached content by its URL, so only the visible
    // tab hits the network here.
    for (int i = 0; i < tabs_view.getTabsCount(); i++) {
      if (i != TabsViewIndex)
        present.loadFromNetCache(present.getUrl(i, true), i);
    }
    // Created last; getIsShow dereferences it, so it must not be called before onCreate completes.
    mZeusLoadView = new ZeusLoadView(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new listener is added on every resume and none is removed, but the shared movei counter
    // lets only the very first callback act. With DensityUtils.getHeight() at 1920 and
    // fl_content's top at 600, view_content becomes 1340 tall. movei is bumped even when the size
    // check fails, so if the first layout has top 0 no resize ever happens.
    fl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (movei == 0) {
          movei++;
          if (fl_content.getTop() > 0 && view_content.getMeasuredHeight() > 0) {
            view_content.getLayoutParams().height = DensityUtils.getHeight() + 20 - fl_content.getTop();
          }
        }
      }
    });
  }

  /**
   * Builds the header text from data; does nothing when data is null.
   */
  private void setData() {
    if (null != data) {
      jobfair_name.setText(data.title);

      // A null start_date is treated as empty; end_date, start_time and end_time are assumed
      // non-null.
      String time = data.start_date == null ? "" : data.start_date.trim();
      // A separating space is added only when a start date is present.
      if (!EmptyUtils.isEmpty(data.start_date)) {
        time += " ";
      }
      // Same-day fairs show "D 09:00-17:00"; otherwise the end date is repeated, giving "D1 09:00
      // - D2 17:00". A null start date compares as an empty string.
      if ((data.start_date == null ? "" : data.start_date.trim()).equals(data.end_date.trim())) {
        time += data.start_time.trim() + "-" + data.end_time.trim();
      } else {
        time = time + data.start_time.trim() + " - " + data.end_date.trim() + " " + data.end_time.trim();
      }
      // With empty dates and times the text is just "-", which is stripped to "" and then hidden
      // below; note replaceAll drops every hyphen, including any inside the date strings.
      if (time.trim().endsWith("-") || time.trim().startsWith("-")) {
        time = time.replaceAll("-", "");
      }
      if (EmptyUtils.isEmpty(time)) {
        jobfair_time.setVisibility(View.GONE);
      } else {
        jobfair_time.setVisibility(View.VISIBLE);
        jobfair_time.setText(time);
      }
      // State "S", city "C" and address "A" give "【S C】A"; a city equal to the state gives "【S】A";
      // a city with no state gives "【C】A".
      String local = "";
      if (!EmptyUtils.isEmpty(data.state)) {
        local = local + "【" + data.state;
        if (!EmptyUtils.isEmpty(data.city) && !data.city.equals(data.state))
          local = local + " " + data.city + "】";
        else
          local = local + "】";
      } else if (!EmptyUtils.isEmpty(data.city)) {
        local = local + "【" + data.city + "】";
      }

      local = local + (null == data.address ? "" : data.address);
      jobfair_local.setText(local);
      // Visibility is decided from the text actually set, so an empty address with no state or
      // city hides the row.
      if (EmptyUtils.isEmpty(jobfair_local.getText().toString())) {
        jobfair_local.setVisibility(View.GONE);
      } else {
        jobfair_local.setVisibility(View.VISIBLE);
      }
      // Status "1" hides the badge and every other value shows it; a null status would throw here.
      if (data.status.equals("1")) {
        iv_jobfair_status.setVisibility(View.GONE);
      } else {
        iv_jobfair_status.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Registers the click, pull-to-refresh, scroll and tab listeners; present is still null at this
   * point, so these handlers rely on it being assigned later in onCreate.
   */
  private void addListeners() {
    // Keeps tabs_view drawn above its siblings.
    tabs_view.bringToFront();
    tv_back.setOnClickListener(this);
    tv_reload.setOnClickListener(this);
    view_baseinfo.setOnClickListener(this);

    refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
      @Override
      public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Pulling from the top re-requests the current tab; pulling from the bottom asks for the
        // next page, which is only possible when changeMode has enabled BOTH.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
          present.requestFromTop(TabsViewIndex, true);
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
          present.requestFromBottom(TabsViewIndex, false);
        }
      }
    });

    refresh_content.getRefreshableView().setFlootView(tabs_view);
    refresh_content.getRefreshableView().setOnScrollListener(new MyScrollView.OnScrollListener() {

      @Override
      public void onScroll(int t) {
        // Example: tabs_view's top is 280, so a scroll of t = 300 gives newT 299 ≥ 280 and the
        // second bar stays visible, while t = 100 gives 99 and hides it; at t ≤ 0 it is always
        // visible.
        if (mFloatingOriginY == -1) {
          mFloatingOriginY = tabs_view.getTop();
        }
        int newT = t + mPositionY;

        if (t <= 0) {
          tabs_view2.setVisibility(View.VISIBLE);
        }
        else if (newT >= mFloatingOriginY) {
          tabs_view2.setVisibility(View.VISIBLE);
        }
        else if (t > 0) {
          tabs_view2.setVisibility(View.INVISIBLE);
        }

      }
    });

    tabs_view.setOnTabClickedListener(onTabClickedListener1);
    tabs_view2.setOnTabClickedListener(onTabClickedListener2);
  }

  /**
   * Handles clicks on the first tab bar; clicking the already current tab only syncs tabs_view2
   * and does nothing else.
   */
  SimpleTabsView.OnTabClickedListener onTabClickedListener1 = new SimpleTabsView.OnTabClickedListener() {

    @Override
    public void onTabClicked(View v, int index) {
      tabs_view2.setCurrentTabIndex(index);
      if (index != TabsViewIndex) {
        // Clears the previous tab's rows and empty-state labels before the new load so stale
        // content is not shown.
        infos_vew.removeAllViews();
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        // Uses the clicked index, not TabsViewIndex, since the field is updated only in the switch
        // below.
        changeMode(index);

        switch (index) {
          case 0:
            // 出席
            TabsViewIndex = 0;
            // Color changes are posted, so they run after this click handler returns; dark marks
            // the selected tab and grey the other two, on both bars.
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#333333"));
                tab_zan.setTextColor(Color.parseColor("#999999"));
                tab_invitor.setTextColor(Color.parseColor("#999999"));

                tab_attend2.setTextColor(Color.parseColor("#333333"));
                tab_zan2.setTextColor(Color.parseColor("#999999"));
                tab_invitor2.setTextColor(Color.parseColor("#999999"));
              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          case 1:
            TabsViewIndex = 1;
            // 点赞
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#999999"));
                tab_zan.setTextColor(Color.parseColor("#333333"));
                tab_invitor.setTextColor(Color.parseColor("#999999"));

                tab_attend2.setTextColor(Color.parseColor("#999999"));
                tab_zan2.setTextColor(Color.parseColor("#333333"));
                tab_invitor2.setTextColor(Color.parseColor("#999999"));
              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          case 2:
            TabsViewIndex = 2;
            // 邀请
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#999999"));
                tab_zan.setTextColor(Color.parseColor("#999999"));
                tab_invitor.setTextColor(Color.parseColor("#333333"));

                tab_attend2.setTextColor(Color.parseColor("#999999"));
                tab_zan2.setTextColor(Color.parseColor("#999999"));
                tab_invitor2.setTextColor(Color.parseColor("#333333"));

              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          default:
            break;
        }

        // Posted so the one-pixel scroll runs after this handler returns, once the list has been
        // emptied.
        refresh_content.getRefreshableView().post(new Runnable() {

          @Override
          public void run() {
            refresh_content.getRefreshableView().scrollBy(0, 1);
          }
        });
      }
    }
  };

  /**
   * Mirror of onTabClickedListener1 with the bar roles swapped; any change to one must be repeated
   * in the other.
   */
  SimpleTabsView.OnTabClickedListener onTabClickedListener2 = new SimpleTabsView.OnTabClickedListener() {

    @Override
    public void onTabClicked(View v, int index) {
      tabs_view.setCurrentTabIndex(index);
      if (index != TabsViewIndex) {
        infos_vew.removeAllViews();
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        changeMode(index);

        switch (index) {
          case 0:
            // 出席
            TabsViewIndex = 0;
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#333333"));
                tab_zan.setTextColor(Color.parseColor("#999999"));
                tab_invitor.setTextColor(Color.parseColor("#999999"));

                tab_attend2.setTextColor(Color.parseColor("#333333"));
                tab_zan2.setTextColor(Color.parseColor("#999999"));
                tab_invitor2.setTextColor(Color.parseColor("#999999"));
              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          case 1:
            TabsViewIndex = 1;
            // 点赞
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#999999"));
                tab_zan.setTextColor(Color.parseColor("#333333"));
                tab_invitor.setTextColor(Color.parseColor("#999999"));

                tab_attend2.setTextColor(Color.parseColor("#999999"));
                tab_zan2.setTextColor(Color.parseColor("#333333"));
                tab_invitor2.setTextColor(Color.parseColor("#999999"));
              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          case 2:
            TabsViewIndex = 2;
            // 邀请
            mHandler.post(new Runnable() {

              @Override
              public void run() {
                tab_attend.setTextColor(Color.parseColor("#999999"));
                tab_zan.setTextColor(Color.parseColor("#999999"));
                tab_invitor.setTextColor(Color.parseColor("#333333"));

                tab_attend2.setTextColor(Color.parseColor("#999999"));
                tab_zan2.setTextColor(Color.parseColor("#999999"));
                tab_invitor2.setTextColor(Color.parseColor("#333333"));

              }
            });
            present.loadData(TabsViewIndex, true, false);
            break;
          default:
            break;
        }

        refresh_content.getRefreshableView().post(new Runnable() {

          @Override
          public void run() {
            refresh_content.getRefreshableView().scrollBy(0, 1);
          }
        });
      }
    }
  };

  /**
   * When the presenter reports more pages for this tab, pulling from the end is enabled too;
   * otherwise only pull-from-start remains.
   */
  private void changeMode(int index) {
    if (present.getSizePage(index)) {
      setMode(PullToRefreshBase.Mode.BOTH);
    } else {
      setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }

  @Override
  public void startRefresh(final boolean loadfromnet) {
    refresh_content.postDelayed(new Runnable() {

      @Override
      public void run() {
        if (loadfromnet) {
          refresh_content.setRefreshing();
        }

      }
    }, 150);

  }

  @Override
  public void refreshComplete() {

    // Delayed 200 ms so the spinner finishes after the rows are added.
    refresh_content.postDelayed(new Runnable() {

      @Override
      public void run() {
        refresh_content.onRefreshComplete();
      }
    }, 200);

  }

  @Override
  public void setMode(final PullToRefreshBase.Mode mode) {
    // Skips the post when the mode already matches; the check happens at call time, so two quick
    // calls with a new mode can both post.
    if (refresh_content.getMode() != mode) {
      mHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          refresh_content.setMode(mode);
        }
      }, 20);

    }
  }

  @Override
  public void setAdapter(BaseAdapter adapter, int tabsViewIndex) {
    changeMode(tabsViewIndex);
    if (tabsViewIndex == TabsViewIndex) {
      infos_vew.removeAllViews();
      for (int i = 0; i < adapter.getCount(); i++) {
        infos_vew.addView(adapter.getView(i, null, null));
      }

      if (adapter.getCount() == 0) {
        noData();
      } else {
        hasData();
      }
    }
  }

  @Override
  public void onFaile() {
    tv_all_nodata.setVisibility(View.GONE);
    tv_zan_nodata.setVisibility(View.GONE);
    infos_vew.setVisibility(View.GONE);
    tv_invistor_nodata.setVisibility(View.GONE);
    ll_reload.setVisibility(View.VISIBLE);
  }

  @Override
  public void noData() {
    // Shows only the current tab's empty label and hides the reload row; the list's own visibility
    // is left as it was.
    switch (TabsViewIndex) {
      case 0:
        tv_all_nodata.setVisibility(View.VISIBLE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        break;
      case 1:
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.VISIBLE);
        tv_invistor_nodata.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        break;
      case 2:
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.VISIBLE);
        ll_reload.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean getIsShow() {
    return mZeusLoadView.isShowing();
  }

  /**
   * All three tabs take the same action: show the list and hide every label and the reload row.
   */
  public void hasData() {
    switch (TabsViewIndex) {
      case 0:
        infos_vew.setVisibility(View.VISIBLE);
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        break;
      case 1:
        infos_vew.setVisibility(View.VISIBLE);
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        break;
      case 2:
        infos_vew.setVisibility(View.VISIBLE);
        tv_all_nodata.setVisibility(View.GONE);
        tv_zan_nodata.setVisibility(View.GONE);
        tv_invistor_nodata.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
      case R.id.view_baseinfo:
        present.onPressHead();
        break;
      // Hides the reload row and starts the delayed refresh; the list reappears once hasData runs.
      case R.id.tv_reload:
        ll_reload.setVisibility(View.GONE);
        startRefresh(true);
        break;
      default:
        break;

    }
  }

  /**
   * Counter shared with the onResume layout listener; only the callback that sees 0 resizes
   * view_content.
   */
  private int movei = 0;

}
