package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IExamineCampaignView;
import com.torvolio.ui.campaign.presenter.ExamineCampaignPresent;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;

/**
 * The organiser reviews a campaign's sign-ups: tab 0 pending, 1 approved (sign-in), 2 rejected or
 * cancelled. Extras: "campaign_id", optional "tab_index".
 */
public class ExamineCampaignActivity extends Activity implements IExamineCampaignView, View.OnClickListener {

    /** The tab shown; CampaignWaitMansAdapter reads it to pick the row's buttons. */
    public static int TabIndex = 0;

    private ExamineCampaignPresent presenter;
    private PullToRefreshListView lv_mans;
    private TextView tv_tip;
    private TextView[] tabs;
    private String[] tabNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_compaign);
        Bundle extras = getIntent().getExtras();
        String partyId = extras == null ? null : extras.getString(CampaignControllCenter.campaign_id);
        lv_mans = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_mans, this);
        tv_tip = (TextView) ViewFindUtils.findViewById(R.id.tv_tip, this);
        tabs = new TextView[]{(TextView) ViewFindUtils.findViewById(R.id.tv_tab_one, this),
                (TextView) ViewFindUtils.findViewById(R.id.tv_tab_two, this),
                (TextView) ViewFindUtils.findViewById(R.id.tv_tab_three, this)};
        tabNames = new String[tabs.length];
        for (int i = 0; i < tabs.length; i++)
            tabNames[i] = tabs[i].getText().toString();
        for (int id : new int[]{R.id.tv_back, R.id.tv_scan, R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three, R.id.tv_tip})
            ViewFindUtils.findViewById(id, this).setOnClickListener(this);
        lv_mans.setMode(PullToRefreshBase.Mode.BOTH);
        lv_mans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    presenter.requestFromTop(TabIndex, true);
                } else if (presenter.getSizePage(TabIndex)) {
                    presenter.requestFromBottom(TabIndex, false);
                } else {
                    XT.show(getString(R.string.campaign_no_anymore));
                    refComplete();
                }
            }
        });
        presenter = new ExamineCampaignPresent(this, this, partyId);
        selectTab(extras == null ? 0 : extras.getInt(CampaignControllCenter.tab_index, 0));
        startRef();
    }

    private void selectTab(int index) {
        TabIndex = index;
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setTextColor(i == index ? Color.parseColor("#2a8ce6") : Color.parseColor("#666666"));
        presenter.loadData(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_scan:
                presenter.toScan();
                break;
            case R.id.tv_tab_one:
                selectTab(0);
                break;
            case R.id.tv_tab_two:
                selectTab(1);
                break;
            case R.id.tv_tab_three:
                selectTab(2);
                break;
            case R.id.tv_tip:
                startRef();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refComplete() {
        lv_mans.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_mans.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int tab) {
        if (tab != TabIndex)
            return;
        lv_mans.setAdapter(adapter);
        if (adapter.getCount() == 0)
            showNoData();
        else
            tv_tip.setVisibility(View.GONE);
    }

    @Override
    public void startRef() {
        tv_tip.setText(R.string.screens_loading);
        tv_tip.setVisibility(View.VISIBLE);
        presenter.requestFromTop(TabIndex, true);
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        lv_mans.setMode(mode);
    }

    @Override
    public void showNoData() {
        tv_tip.setText(R.string.screens_no_data);
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        tv_tip.setText(R.string.screens_load_error);
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTabTitle(int id, int count) {
        tabs[id].setText(tabNames[id] + "(" + count + ")");
    }

    @Override
    public void setWaitNum(int mCount) {
        setTabTitle(0, mCount);
    }
}
