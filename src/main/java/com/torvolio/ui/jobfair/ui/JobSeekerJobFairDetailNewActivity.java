/*
 * Shows one job fair's header details and a two-tab list below them inside a pull-to-refresh
 * scroll view. The JobFairModule passed in the intent fills the header, and
 * JobSeekerJobFairDetailPresent loads each tab's rows and pushes them back through setAdapter,
 * noData, onFaile and the refresh callbacks. TabsViewIndex is shared state: it picks which tab
 * refreshes, retries and no-data labels apply to, and setAdapter drops results tagged with any
 * other index. The presenter is created in onCreate, so clicks and refreshes may reach it at any
 * time after that.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNewScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IJobSeekerJobFairDetailView;
import com.torvolio.ui.jobfair.presenter.JobSeekerJobFairDetailPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.EmptyUtils;

public class JobSeekerJobFairDetailNewActivity extends Activity implements IJobSeekerJobFairDetailView,View.OnClickListener {
    @InjectByName
    LinearLayout ll_reload;
    @InjectByName
    private PullToRefreshNewScrollView refresh_content;

    @InjectByName
    private LinearLayout ll_root;

    @InjectByName
    private TextView tab_zan,tab_invitor,tv_invistor_nodata,tv_zan_nodata,tv_back;
    /**
     * Index of the tab whose content is shown; starts at 0 and is changed only by the tab-click
     * listener.
     */
    private int TabsViewIndex=0;
    private JobSeekerJobFairDetailPresent present;
    private JobFairModule data;
    @InjectByName
    private TextView jobfair_name;
    @InjectByName
    private TextView jobfair_time,jobfair_local;
    @InjectByName
    private View view_baseinfo;
    private Handler mHandler=new Handler();
    @InjectByName
    private ImageView iv_jobfair_status;
    @InjectByName
    private LinearLayout infos_vew;
    @InjectByName
    private SimpleTabsView tabs_view;
    @InjectByName
    TextView tv_reload;
    private int defaultTab=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PipaApp.registerActivity(this);
        setContentView(R.layout.activity_jobfair_jobseeker_detail_new);
        // Without extras, data stays null, the header is left unfilled, and defaultTab stays 0.
        if (getIntent().getExtras() != null){
            data=(JobFairModule) getIntent().getExtras().getSerializable(JobFairControllCenter.jobfair_detail_bean);
            defaultTab = getIntent ().getExtras ().getInt (JobFairControllCenter.tab_index,0);
        }
        // Must run before addListeners and setData, which both dereference the injected views.
        Injection.init (this);
        addListeners();
        setData();
        if (present==null){
            present=new JobSeekerJobFairDetailPresent(this,this,data);

        }
        tabs_view.setCurrentTabIndex (defaultTab);
        // Loads the current tab with true and every other tab from the network cache. With two
        // tabs and TabsViewIndex 0, only tab 1 goes through loadFromNetCache.
        present.loadData(TabsViewIndex,true);
        for (int i =0;i<tabs_view.getTabsCount ();i++){
            if (i != TabsViewIndex) {
                present.loadFromNetCache (present.getUrl (i), i);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setData() {
            if (data!=null){
                jobfair_name.setText(data.title);
                // Builds "date time-range". If start and end dates are equal, A and times s, e
                // give "A s-e"; otherwise A and B give "A s - B e".
                String time=data.start_date == null ? "" : data.start_date.trim();
                if (!EmptyUtils.isEmpty(data.start_date)){
                    time+=" ";
                }
                if((data.start_date == null ? "" : data.start_date.trim()).equals(data.end_date.trim())){
                    time+=data.start_time.trim()+"-"+data.end_time.trim();
                }else{
                    time+=data.start_time.trim()+" - "+data.end_date.trim() + " " + data.end_time.trim();
                }

                // A leading or trailing hyphen means a time part was empty. For example, A with
                // both times empty yields "A -", and then every hyphen in the string is removed,
                // including any inside the date text.
                if (time.trim().endsWith("-")||time.trim().startsWith("-")){
                    time=time.replaceAll("-","");
                }

                if (EmptyUtils.isEmpty(time)){
                    jobfair_time.setVisibility(View.GONE);
                }else{
                    jobfair_time.setVisibility(View.VISIBLE);
                    jobfair_time.setText(time);
                }
                String local="";
                if (!EmptyUtils.isEmpty(data.state)){
                    // State and city go in brackets, and a city equal to the state is shown once:
                    // state S, city C and address X give "【S C】X", while state S, city S and
                    // address X give "【S】X".
                    local+="【"+data.state;
                    if (!EmptyUtils.isEmpty(data.city)&&!data.city.equals(data.state)){
                        local+=" "+data.city+"】";
                    }else{
                        local+="】";
                    }
                }else{
                    if(!EmptyUtils.isEmpty(data.city)){
                        local+="【"+data.city+"】";
                    }
                }
                local+=data.address==null?"":data.address;
                jobfair_local.setText(local);

                if (EmptyUtils.isEmpty(jobfair_local.getText().toString())){
                    jobfair_local.setVisibility(View.GONE);
                }else{
                    jobfair_local.setVisibility(View.VISIBLE);
                }

                // Status "1" hides the status image; any other value shows it.
                if (data.status.equals("1")){
                    iv_jobfair_status.setVisibility(View.GONE);
                }else{
                    iv_jobfair_status.setVisibility(View.VISIBLE);
                }

            }
    }

    private void addListeners(){
        tv_reload.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        view_baseinfo.setOnClickListener(this);
        // setMode applies the mode 20 ms later through mHandler, not at once.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Only pull-down refreshes are forwarded, and only for the tab currently selected.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    present.requestFromTop(TabsViewIndex);
                }
            }
        });
        // Hands tabs_view to the scroll view through its setFlootView method.
        refresh_content.getRefreshableView().setFlootView (tabs_view);
        tabs_view.setOnTabClickedListener (new SimpleTabsView.OnTabClickedListener () {
            @Override
            public void onTabClicked (View v, int index) {
                // Re-tapping the selected tab does nothing. A new index first clears the rows and
                // both no-data labels, so nothing from the old tab stays visible while the new
                // data loads.
                if (TabsViewIndex != index){
                    infos_vew.removeAllViews();
                    tv_zan_nodata.setVisibility (View.GONE);
                    tv_invistor_nodata.setVisibility (View.GONE);
                    switch (index){
                        case 0:
                            TabsViewIndex = 0;
                            mHandler.post (new Runnable () {
                                @Override
                                public void run () {
                                    // Selected tab text is #333333 and the other tab is #999999;
                                    // the change is posted to mHandler.
                                    tab_zan.setTextColor (Color.parseColor ("#333333"));
                                    tab_invitor.setTextColor(Color.parseColor ("#999999"));
                                }
                            });
                            present.loadData(TabsViewIndex,false);
                            break;
                        case 1:
                            TabsViewIndex = 1;
                            mHandler.post (new Runnable () {
                                @Override
                                public void run () {
                                    tab_zan.setTextColor (Color.parseColor ("#999999"));
                                    tab_invitor.setTextColor(Color.parseColor ("#333333"));
                                }
                            });
                            present.loadData(TabsViewIndex,false);
                            break;
                    }
                }
            }
        });



    }

    @Override
    public void startRefresh() {
        // After 150 ms, requests the current tab from the top and shows the refreshing indicator.
        refresh_content.postDelayed (new Runnable () {
            @Override
            public void run () {
                present.requestFromTop (TabsViewIndex);
                refresh_content.setRefreshing();
            }
        },150);
    }

    @Override
    public void refreshComplete(){
        // The indicator is closed 200 ms later on the scroll view's queue.
        refresh_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.onRefreshComplete();
            }
        },200);
    }
    @Override
    public void setAdapter(BaseAdapter adapter,int tabsViewIndex) {
        // ignore results for a tab that is no longer selected
        if (TabsViewIndex==tabsViewIndex) {
            infos_vew.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh from adapter.getView with no convert view or parent and
                // added directly to the LinearLayout, so the whole list is inflated with no
                // recycling.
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
    public void setMode(final PullToRefreshBase.Mode mode) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_content.setMode (mode);
            }
        },20);
    }

    @Override
    public void onFaile() {
        // Hides the rows container as well as both labels; only hasData makes infos_vew visible
        // again.
        tv_zan_nodata.setVisibility (View.GONE);
        tv_invistor_nodata.setVisibility (View.GONE);
        infos_vew.setVisibility (View.GONE);
        ll_reload.setVisibility (View.VISIBLE);
    }

    @Override
    public void noData(){
        // Shows the no-data label for the current tab only; infos_vew keeps its visibility, but it
        // was emptied before this is called. Any index other than 0 or 1 changes nothing.
        switch (TabsViewIndex){
            case 0:
                tv_zan_nodata.setVisibility (View.VISIBLE);
                tv_invistor_nodata.setVisibility (View.GONE);
                ll_reload.setVisibility (View.GONE);
                break;
            case 1:
                tv_zan_nodata.setVisibility (View.GONE);
                tv_invistor_nodata.setVisibility (View.VISIBLE);
                ll_reload.setVisibility (View.GONE);
                break;
        }

    }

    private void hasData () {
        // Both cases set the same visibility, so the outcome does not depend on the tab.
        switch (TabsViewIndex) {
            case 0:
                infos_vew.setVisibility (View.VISIBLE);
                tv_zan_nodata.setVisibility (View.GONE);
                tv_invistor_nodata.setVisibility (View.GONE);
                ll_reload.setVisibility (View.GONE);
                break;
            case 1:
                infos_vew.setVisibility (View.VISIBLE);
                tv_zan_nodata.setVisibility (View.GONE);
                tv_invistor_nodata.setVisibility (View.GONE);
                ll_reload.setVisibility (View.GONE);
                break;
        }


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_baseinfo:
                present.onPressHead();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reload:
                // The reload panel is hidden at once, before the delayed refresh inside
                // startRefresh begins.
                ll_reload.setVisibility (View.GONE);
                startRefresh ();
                break;
        }
    }
}
