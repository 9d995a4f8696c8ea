/*
 * Shows a pull-to-refresh list of job fair entries whose adapter comes from
 * HrJobFairEnrollPresent, which calls back into this activity through IHrJobFairEnrollView. Only
 * one of three panels is visible at a time: the list, ll_load when the adapter is empty, or
 * ll_reload after onFaile. The presenter is created in onResume, not in onCreate, and is asked for
 * data on every resume. The click and refresh listeners wired in onCreate therefore reach it only
 * after the activity has resumed.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.jobfair.iviews.IHrJobFairEnrollView;
import com.torvolio.ui.jobfair.presenter.HrJobFairEnrollPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;

public class HrJobFairEnrollActivity extends Activity implements IHrJobFairEnrollView {
    @InjectByName
    PullToRefreshListView  lv_jobfair;
    @InjectByName
    View tv_back;
    private HrJobFairEnrollPresent present;
    private ZeusLoadView loadView;
    @InjectByName
    TextView tv_reload;
    @InjectByName
    LinearLayout ll_load;
    @InjectByName
    LinearLayout ll_reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PipaApp.registerActivity(this);
        setContentView(R.layout.activity_jobfair_hr_list);
        loadView=new ZeusLoadView(this);
        // Fills the @InjectByName view fields. It must follow setContentView and come before
        // actionListener, which uses those fields straight away.
        Injection.init(this);
        actionListener();

    }

    private void actionListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: shows the loading dialog and switches back to the list before
                // re-requesting, so ll_reload is hidden while the request runs.
                loadView.loadingText("正在加载...").setLoading();
                showListView();
                present.requestFromTop();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_jobfair.getRefreshableView().setDividerHeight(0);
        lv_jobfair.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refresh) {
                // The mode is set to PULL_FROM_START below, so this check only filters out
                // refreshes started from any other mode.
                if (refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    present.requestFromTop();
                }
            }
        });
        lv_jobfair.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_jobfair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (position != 0) {
                    // The presenter gets a zero-based data index; for example, row position 3 maps
                    // to item 2.
                    present.setOnItemPrese(position-1);
                }
            }
        });
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // The adapter is attached below even when it is empty; only the visible panel depends on
        // the count.
        if (adapter.getCount()<=0){
            noData();
        }else{
            showListView();
        }
        lv_jobfair.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
         // Unlike the retry button, this only makes the list visible and leaves ll_load and
         // ll_reload as they are.
         loadView.loadingText("正在加载...").setLoading();
         lv_jobfair.setVisibility(View.VISIBLE);
         present.requestFromTop();
    }

     @Override
     public void refreshCompete() {
         loadView.dismiss();
         // The loading dialog closes at once, but the pull indicator is closed 150 ms later on the
         // list's UI message queue.
         lv_jobfair.postDelayed(new Runnable() {
             @Override
             public void run() {
                 lv_jobfair.onRefreshComplete();
             }
         }, 150);

     }

    @Override
    public void onFaile() {
        ll_load.setVisibility(View.GONE);
        ll_reload.setVisibility(View.VISIBLE);
        lv_jobfair.setVisibility(View.GONE);
    }

    @Override
    public void noData() {
        // ll_load acts as the empty-state panel in this activity.
        ll_load.setVisibility(View.VISIBLE);
        lv_jobfair.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
    }

    private void showListView() {
        lv_jobfair.setVisibility(View.VISIBLE);
        ll_reload.setVisibility(View.GONE);
        ll_load.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps one presenter across pause and resume cycles, while loadData still
        // runs on each resume.
        if (present==null){
            present=new HrJobFairEnrollPresent(this,this);
        }
        present.loadData();
    }

}
