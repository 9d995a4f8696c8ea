/*
 * List screen for HR entries shown in a pull-to-refresh list, with data, adapter and item handling
 * in HRListPresenter. The activity implements IHRListView and only forwards UI events to the
 * presenter. onCreate lays out the list with pulling disabled, binds the presenter to this view
 * and passes it the launch intent; onNewIntent passes later intents the same way. The refresh,
 * mode and adapter methods are the view callbacks available to the presenter.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.common.HRListPresenter;
import com.torvolio.ui.presenter.presview.IHRListView;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

public class HRsActivity extends Activity implements IHRListView, View.OnClickListener {

    private Context                     context;
    private HRListPresenter             presenter;
    private PullToRefreshListView       lv_hrlist;
    private View                        backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrlist);
        context = this;
        inflateInit();
        addListeners();
        // The presenter is created only if absent, before it is bound to this view.
        if (presenter == null)
            presenter = new HRListPresenter();

        // Binding comes before dataFromIntent so the presenter already has its view when it starts
        // working on the intent.
        presenter.setIView(context, this);
        presenter.dataFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.dataFromIntent(intent);
    }

    private void inflateInit() {
        backView = ViewFindUtils.findViewById(R.id.tv_back, context);
        lv_hrlist = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_hrlist, context);
        // Pulling stays disabled until the presenter changes it through setMode.
        lv_hrlist.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void addListeners() {
        backView.setOnClickListener(this);
        lv_hrlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one for the header row of the pull-to-refresh
                // list: position 1 maps to item 0, and a click at position 0 is ignored.
                int temp = position - 1;
                if (temp >= 0)
                    presenter.onItemClick(temp);
            }

        });
    }

    @Override
    public void startRefresh() {
        // Starts the refresh 150 ms later on the list's message queue instead of immediately;
        // completeRefresh and setMode post with the same delay.
        lv_hrlist.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_hrlist.setRefreshing();

            }
        }, 150);

    }

    @Override
    public void setMode(final PullToRefreshBase.Mode mode) {
        // The mode is compared at call time, so a request for the mode the list already has posts
        // nothing.
        if (lv_hrlist.getMode() != mode) {
            lv_hrlist.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_hrlist.setMode(mode);

                }
            }, 150);
        }
    }

    @Override
    public void completeRefresh() {
        lv_hrlist.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_hrlist.onRefreshComplete();
            }
        }, 150);

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lv_hrlist.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The back label behaves like the system back button.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getResources().getString(R.string.name_hrs_activity));
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getResources().getString(R.string.name_hrs_activity));
        MobclickAgent.onPause(this);

    }

}
