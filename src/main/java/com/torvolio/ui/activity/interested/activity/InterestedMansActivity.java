/*
 * Shows the people linked to one company and job in a pull-to-refresh list, driven by
 * InterestedMansPresenter. onCreate fills the annotated view fields through Injection, reads the
 * companyid and jobid intent extras, passes them to the presenter and starts the first load. The
 * presenter reports back through IInterestedMans by installing the adapter, showing results,
 * starting or completing refreshes and signalling failure. The screen switches between three
 * layouts: the list, ll_load (shown when there are no rows) and ll_reload (shown on failure).
 * Bottom pulls are only honoured while the presenter says more data can be loaded.
 */
package com.torvolio.ui.activity.interested.activity;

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
import com.torvolio.ui.activity.interested.iview.IInterestedMans;
import com.torvolio.ui.activity.interested.presenter.InterestedMansPresenter;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;

public class InterestedMansActivity extends Activity implements IInterestedMans, View.OnClickListener
{
    private InterestedMansPresenter present;
    @InjectByName
    PullToRefreshListView lv_mans;
    @InjectByName
    LinearLayout  ll_reload;
    @InjectByName
    LinearLayout ll_load;
    @InjectByName
    TextView tv_reload;
    @InjectByName
    View tv_back;
    private ZeusLoadView loadView;
    private String	  jobid;
    private String    companyid;

    /**
     * These defaults are overwritten in onCreate by getStringExtra, which returns null when an
     * extra is missing.
     */
    public InterestedMansActivity() {
        super();
        this.jobid = "";
        this.companyid = "";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_interested_mans);
        // Injection runs after setContentView so that the layout holding the annotated views
        // already exists.
        Injection.init(this);
        PipaApp.registerActivity(this);
        this.loadView = new ZeusLoadView(this);
        if (this.present == null) {
            this.present = new InterestedMansPresenter(this, this);
        }
        this.companyid = this.getIntent().getStringExtra("companyid");
        this.jobid = this.getIntent().getStringExtra("jobid");
        // The ids must reach the presenter before loadData, because the load is scoped to this
        // company and job.
        this.present.setData(this.companyid, this.jobid);
        this.present.loadData();
        this.actionListener();
    }

    private void actionListener() {
        this.tv_back.setOnClickListener(this);
        this.tv_reload.setOnClickListener(this);
        this.lv_mans.setMode(PullToRefreshBase.Mode.BOTH);
        // A divider height of 0 removes the gaps between rows.
        this.lv_mans.getRefreshableView().setDividerHeight(0);
        this.lv_mans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    InterestedMansActivity.this.present.requestFromTop();
                }
                else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && InterestedMansActivity.this.present.canLoadMore()) {
                    InterestedMansActivity.this.present.requestFromBottom();
                }
            }
        });
        this.lv_mans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // Position 0 is not a data row and is skipped. A tap at position 1 selects item 0.
                if (i != 0) {
                    InterestedMansActivity.this.present.setOnItemPrese(i - 1);
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // The presenter is recreated only when missing, so the instance built in onCreate survives
        // normal resumes.
        if (this.present == null) {
            this.present = new InterestedMansPresenter(this, this);
        }
    }

    @Override
	public void setAdapter(final BaseAdapter adapter) {
        this.lv_mans.setAdapter(adapter);
    }

    @Override
	public void showView(final BaseAdapter adapter) {
        // An adapter with 0 rows switches to the ll_load layout instead of the list.
        if (adapter.getCount() <= 0) {
            this.noData();
        }
        else {
            this.showListView();
        }
        if (this.present == null) {
            return;
        }
        this.refreshCompete();
        // After 300 ms, the mode is BOTH while more pages exist and PULL_FROM_START once they run
        // out, which turns off pull-up at the end of the data.
        this.lv_mans.postDelayed(new Runnable() {
            @Override
			public void run() {
                if ( InterestedMansActivity.this.present.canLoadMore() ) {
                	InterestedMansActivity.this.lv_mans.setMode(PullToRefreshBase.Mode.BOTH);
                }
                else {
                	InterestedMansActivity.this.lv_mans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 300L);
    }
    
    private void showListView() {
        this.lv_mans.setVisibility(View.VISIBLE);
        this.ll_reload.setVisibility(View.GONE);
        this.ll_load.setVisibility(View.GONE);
    }
    
    private void noData() {
    	this.ll_load.setVisibility(View.VISIBLE);
        this.lv_mans.setVisibility(View.GONE);
        this.ll_reload.setVisibility(View.GONE);
    }

    @Override
	public void startRefresh() {
        // A loading dialog is shown and the list is made visible in place of the empty layout
        // before the top reload starts.
        this.loadView.loadingText("正在加载...").setLoading();
        this.ll_load.setVisibility(View.GONE);
        this.lv_mans.setVisibility(View.VISIBLE);
        this.present.requestFromTop();
    }

    @Override
	public void refreshCompete() {
        // The dialog closes at once, while the pull header is closed 200 ms later.
        this.loadView.dismiss();
        this.lv_mans.postDelayed(new Runnable() {
            @Override
			public void run() {
                InterestedMansActivity.this.lv_mans.onRefreshComplete();
            }
        }, 200L);
    }

    @Override
	public void onFaile() {
        this.ll_load.setVisibility(View.GONE);
        this.ll_reload.setVisibility(View.VISIBLE);
        this.lv_mans.setVisibility(View.GONE);
    }

    @Override
	public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_reload: {
                // The reload button repeats the startRefresh steps but restores the list with
                // showListView, which also hides ll_reload.
                this.loadView.loadingText("正在加载...").setLoading();
                this.showListView();
                this.present.requestFromTop();
                break;
            }
            case R.id.tv_back: {
                this.finish();
                break;
            }
            default: {}
        }
    }
}
