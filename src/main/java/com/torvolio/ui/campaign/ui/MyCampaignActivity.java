package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IMyCampaignView;
import com.torvolio.ui.campaign.presenter.MyCampaignPresent;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;

/**
 * 我的活动: tab 0 the campaigns I signed up for, tab 1 the ones I published ("tab_index" picks the
 * first tab shown).
 */
public class MyCampaignActivity extends Activity implements IMyCampaignView, View.OnClickListener {

    private MyCampaignPresent presenter;
    private PullToRefreshListView lv_campaign;
    private TextView tv_tip;
    private TextView[] tabs;
    private BaseAdapter adapter;
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_compaign);
        lv_campaign = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_campaign, this);
        tv_tip = (TextView) ViewFindUtils.findViewById(R.id.tv_tip, this);
        tabs = new TextView[]{(TextView) ViewFindUtils.findViewById(R.id.tv_tab_one, this),
                (TextView) ViewFindUtils.findViewById(R.id.tv_tab_two, this)};
        for (int id : new int[]{R.id.tv_back, R.id.tv_send, R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tip})
            ViewFindUtils.findViewById(id, this).setOnClickListener(this);
        lv_campaign.setMode(PullToRefreshBase.Mode.BOTH);
        lv_campaign.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    presenter.requestFromTop(tab, true);
                } else if (presenter.getSizePage(tab)) {
                    presenter.requestFromBottom(tab, false);
                } else {
                    XT.show(getString(R.string.campaign_no_anymore));
                    refComplete();
                }
            }
        });
        lv_campaign.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - lv_campaign.getRefreshableView().getHeaderViewsCount();
                if (adapter != null && index >= 0 && index < adapter.getCount())
                    presenter.onItemPress(index);
            }
        });
        presenter = new MyCampaignPresent(this, this);
        selectTab(getIntent().getIntExtra(CampaignControllCenter.tab_index, 0));
    }

    private void selectTab(int index) {
        tab = index;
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
            case R.id.tv_send:
                presenter.jumpSend();
                break;
            case R.id.tv_tab_one:
                selectTab(0);
                break;
            case R.id.tv_tab_two:
                selectTab(1);
                break;
            case R.id.tv_tip:
                showFirstLoadData();
                presenter.requestFromTop(tab, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CampaignControllCenter.REQUEST_CODE && resultCode == RESULT_OK) {
            selectTab(1);
            presenter.requestFromTop(1, true);
        }
    }

    @Override
    public void refComplete() {
        lv_campaign.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_campaign.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int tab) {
        if (tab != this.tab)
            return;
        this.adapter = adapter;
        lv_campaign.setAdapter(adapter);
        if (adapter.getCount() == 0)
            showNoData();
        else
            tv_tip.setVisibility(View.GONE);
    }

    @Override
    public void startRef(int tab) {
        if (tab == this.tab)
            lv_campaign.setRefreshing();
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        lv_campaign.setMode(mode);
    }

    @Override
    public void showNoData() {
        tv_tip.setText(R.string.campaign_no_data_tips);
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        tv_tip.setText(R.string.screens_load_error);
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirstLoadData() {
        tv_tip.setText(R.string.screens_loading);
        tv_tip.setVisibility(View.VISIBLE);
    }
}
