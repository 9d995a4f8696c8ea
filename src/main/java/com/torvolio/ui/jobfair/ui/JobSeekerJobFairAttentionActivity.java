/*
 * Lists job fairs in a pull-to-refresh ListView filled by JobSeekerJobFairAttentionPresent, which
 * reports back through the IJobSeekerJobFairAttentionView methods setAdapter, startRefresh,
 * refreshCompete and onFaile. The list, the empty panel ll_load and the retry panel ll_reload are
 * switched so that only one shows at a time. The presenter is built in onResume and reloads on
 * every resume, so the listeners set up in onCreate expect it to exist by the time the user can
 * interact.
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
import com.torvolio.ui.jobfair.iviews.IJobSeekerJobFairAttentionView;
import com.torvolio.ui.jobfair.presenter.JobSeekerJobFairAttentionPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;

public class JobSeekerJobFairAttentionActivity extends Activity implements IJobSeekerJobFairAttentionView {
    @InjectByName
    PullToRefreshListView  lv_jobfair;
    @InjectByName
              View tv_back;
    private JobSeekerJobFairAttentionPresent present;
    private ZeusLoadView loadView;
    @InjectByName
         LinearLayout ll_load, ll_reload;
    @InjectByName
    TextView tv_reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PipaApp.registerActivity(this);

        setContentView(R.layout.activity_jobfair_jobseeker_list);
        loadView=new ZeusLoadView(this);
        // Injection must run after setContentView and before actionListener, because
        // actionListener dereferences the injected fields at once.
        Injection.init(this);
        actionListener();

    }



    private void actionListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog and the list again before re-requesting from the top,
                // which hides the retry panel during the request.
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
                // With the mode fixed to PULL_FROM_START, only pull-down refreshes reach the
                // presenter.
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
                    // Shifts past the header row, so the presenter sees zero-based indexes;
                    // tapping position 1 selects item 0.
                    present.setOnItemPrese(position - 1);
                }
            }
        });
    }
    @Override
    public void setAdapter(BaseAdapter adapter) {
        // A count of zero or less switches to the empty panel, but the adapter is still attached.
        if (adapter.getCount()<=0){
            noData();
        }else{
            hasData();
        }
        lv_jobfair.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
         // Only forces the list visible; ll_load and ll_reload keep whatever state they had.
         loadView.loadingText("正在加载...").setLoading();
         lv_jobfair.setVisibility(View.VISIBLE);
         present.requestFromTop();
    }

     @Override
     public void refreshCompete() {
         loadView.dismiss();
         // The refresh indicator is closed on the list's queue 150 ms after the dialog is
         // dismissed.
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

     private void showListView() {
         lv_jobfair.setVisibility(View.VISIBLE);
         ll_reload.setVisibility(View.GONE);
         ll_load.setVisibility(View.GONE);
     }
     private void noData() {
         ll_load.setVisibility(View.VISIBLE);
         lv_jobfair.setVisibility(View.GONE);
         ll_reload.setVisibility(View.GONE);
     }

    /**
     * Gives the same visibility result as showListView, in a different order.
     */
    private void hasData() {
        ll_load.setVisibility(View.GONE);
        lv_jobfair.setVisibility(View.VISIBLE);
        ll_reload.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created once and reused, but loadData runs again each time the activity
        // resumes.
        if (present==null){
            present=new JobSeekerJobFairAttentionPresent(this,this);
        }
        present.loadData();
    }
}
