/*
 * Shows a pull-to-refresh list of job fairs for the job id and company id in the launching intent.
 * Loading is delegated to CommonJobFairPresent, which calls back through ICommonJobFairView. Those
 * callbacks switch between three views: the list, ll_load (shown for empty data), and ll_reload
 * (shown on failure, whose tv_reload starts a new request). A new intent reuses the same presenter
 * with the new ids and reloads.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.ICommonJobFairView;
import com.torvolio.ui.jobfair.presenter.CommonJobFairPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;

public class CommonJobFairActivity extends Activity implements ICommonJobFairView {

    @InjectByName
    View tv_back;
    @InjectByName
    PullToRefreshListView lv_jobfair;
    @InjectByName
    TextView tv_reload;
    @InjectByName
    LinearLayout ll_reload;
    @InjectByName
    LinearLayout ll_load;
    /**
     * These defaults stay empty when the intent carries no extras.
     */
    private String jobid = "";
    private String companyid = "";

    private Context mContext;
    //present
    private CommonJobFairPresent present;
    //load
    private ZeusLoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PipaApp.registerActivity(this);

        // The ids are read before the presenter receives them through setHasData.
        if (this.getIntent().getExtras() != null) {
            jobid = this.getIntent().getExtras().getString(JobFairControllCenter.jobid);
            companyid = this.getIntent().getExtras().getString(JobFairControllCenter.companyid);
        }

        setContentView(R.layout.activity_jobfair_common);

        mContext = this;
        loadView = new ZeusLoadView(this);

        if (present == null) {
            present = new CommonJobFairPresent(this, this);
        }
        present.setHasData(jobid, companyid);
        // Injection.init runs before loadData and actionListener, both of which reach the
        // @InjectByName view fields.
        Injection.init(this);
        present.loadData();
        actionListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without extras keeps the previous ids, and the same presenter reloads with
        // them.
        if (intent.getExtras() != null) {
            jobid = intent.getExtras().getString(JobFairControllCenter.jobid);
            companyid = intent.getExtras().getString(JobFairControllCenter.companyid);
        }

        if (present == null) {
            present = new CommonJobFairPresent(this, this);
        }


        present.setHasData(jobid, companyid);

        present.loadData();

    }

    private void actionListener() {


        // Only pulling from the top is enabled, and onRefresh requests only in that mode.
        lv_jobfair.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //重新加载数据
        tv_reload.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                // Reload shows the loading dialog and the list, then fetches from the top again.
                loadView.loadingText("正在加载...").setLoading();

                showListView();
                present.requestFromTop();

            }

        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        lv_jobfair.getRefreshableView().setDividerHeight(0);
        lv_jobfair.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    present.requestFromTop();
                }
            }
        });

        lv_jobfair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is skipped and later positions shift down by one. For example, a
                // click at position 3 reaches the presenter as 2.
                if (position != 0) {
                    present.setOnItemPrese(position - 1);
                }
            }
        });


    }




    @Override
    public void setAdapter(BaseAdapter adapter) {
        // An empty adapter switches to the ll_load panel but is still set on the list.
        if (adapter.getCount() <= 0) {
            noData();
        } else {
            showListView();
        }
        lv_jobfair.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
        // The presenter calls this, and it calls back into the presenter with requestFromTop. The
        // list stays visible while loading.
        loadView.loadingText("正在加载...").setLoading();
        ll_load.setVisibility(View.GONE);
        lv_jobfair.setVisibility(View.VISIBLE);
        present.requestFromTop();
    }

    @Override
    public void refreshCompete() {
        loadView.dismiss();
        // The dialog closes at once, and the pull indicator is reset 150 ms later through the
        // list's post queue.
        lv_jobfair.postDelayed(new Runnable() {
            public void run() {
                lv_jobfair.onRefreshComplete();

            }
        }, 150);
    }

    @Override
    public void onFaile() {
        // Hides the list and shows the reload panel, so tv_reload becomes the way to retry.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the presenter only if it is missing. It does not reload data.
        if (present == null) {
            present = new CommonJobFairPresent(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
