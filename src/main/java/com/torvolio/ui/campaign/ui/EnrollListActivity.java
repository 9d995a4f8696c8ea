/*
 * Shows who has enrolled in a party as a pull-to-refresh list, with loading, empty and
 * server-error states in place of the list. onCreate runs initData, initWidget, initObject,
 * setListener, then startRefresh. This order matters: the presenter takes the context set in
 * initData, and the listeners need both the views and the presenter. EnrollListPresenter drives
 * the screen through the IEnrollListView callbacks. It switches between the state views, supplies
 * the adapter, ends refreshes and sets which pull directions are allowed. It reads the party id
 * and sign-up status back through the getters.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IEnrollListView;
import com.torvolio.ui.campaign.presenter.EnrollListPresenter;

public class EnrollListActivity extends Activity implements IEnrollListView,View.OnClickListener {

    /**
     * 上下文，用于初始化其它对象
     */
    private Context context;

    /**
     * 标题栏
     */
    private TextView tv_campaign_back;
    private TextView tv_campaign_title;


    /**
     * 异常显示
     */
    private TextView err_data;
    private TextView tv_reload;


    /**
     * 加载动画
     */
    private View view_loading;
    private View view_loading_failure;


    /**
     * 列表控件
     */

    private PullToRefreshListView lv_enroll_list;


    /**
     * 派对id
     */
    private String partyId;
    private String signUpStatus;

    /**
     * 派对报名列表Presenter
     */
    private EnrollListPresenter enrollListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_enroll_list_activity);

        //页面初始化
        PipaApp.registerActivity(this);
        initData();
        initWidget();
        initObject();
        setListener();
        startRefresh();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        context = this;

        // Both values come from the launching intent's extras, which must be present; they are
        // exposed to the presenter through getPartyId and getSignUpStatus.
        partyId = getIntent().getExtras().getString(CampaignControllCenter.partyIdKey);
        signUpStatus = getIntent().getExtras().getString(CampaignControllCenter.signUpStatusKey);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        tv_campaign_back = (TextView) findViewById(R.id.tv_campaign_back);
        tv_campaign_title = (TextView) findViewById(R.id.tv_campaign_title);


        view_loading = findViewById(R.id.view_loading);
        view_loading_failure = findViewById(R.id.view_loading_failure);

        err_data = (TextView) findViewById(R.id.err_data);
        tv_reload = (TextView) findViewById(R.id.tv_reload);

        lv_enroll_list = (PullToRefreshListView) findViewById(R.id.lv_enroll_list);

    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // context is assigned in initData, so that must run before this or the presenter receives
        // null.
        enrollListPresenter = new EnrollListPresenter(context,this);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        tv_campaign_back.setOnClickListener(this);
        tv_reload.setOnClickListener(this);

        lv_enroll_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the top calls requestFromTop(true); pulling from the end calls
                // requestFromBottom(false). Any other mode does nothing.
                if (lv_enroll_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    enrollListPresenter.requestFromTop(true);
                } else if (lv_enroll_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    enrollListPresenter.requestFromBottom(false);
                }
            }
        });

        lv_enroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions offset by one, so position 1 maps to entry 0. The
                // check drops clicks past the last entry; with 5 entries, pos 5 is ignored.
                int pos = position - 1;
                if(pos<=enrollListPresenter.arrayList.size()-1){
                    enrollListPresenter.onItemClick(pos);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_campaign_back:
                finish();
                break;

            case R.id.tv_reload:
                // Retry shows the loading view again and repeats the top request.
                startRefresh();
                break;
        }
    }

    @Override
    public void showLoading() {
        view_loading.setVisibility(View.VISIBLE);
        view_loading_failure.setVisibility(View.GONE);

        lv_enroll_list.setVisibility(View.GONE);
    }

    @Override
    public void showListView() {
        view_loading.setVisibility(View.GONE);
        view_loading_failure.setVisibility(View.GONE);

        lv_enroll_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        view_loading.setVisibility(View.GONE);
        lv_enroll_list.setVisibility(View.GONE);

        view_loading_failure.setVisibility(View.VISIBLE);
        // An empty result offers no reload link, while showServerError below shows one so the user
        // can retry.
        tv_reload.setVisibility(View.GONE);
        err_data.setText(getResources().getString(R.string.campaign_enroll_no_anyone));
    }

    @Override
    public void showServerError() {
        view_loading.setVisibility(View.GONE);
        lv_enroll_list.setVisibility(View.GONE);

        view_loading_failure.setVisibility(View.VISIBLE);
        tv_reload.setVisibility(View.VISIBLE);
        err_data.setText(getResources().getString(R.string.layout_address_book_error_tips));
    }

    @Override
    public void setEnrollAdapter(BaseAdapter adapter) {
        lv_enroll_list.setAdapter(adapter);
    }

    @Override
    public void refreshComplete() {
        // Completion is posted 150 ms later rather than called at once.
        lv_enroll_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_enroll_list.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void startRefresh() {
        // Hides the list behind the loading view before asking the presenter for the first page
        // from the top.
        showLoading();
        enrollListPresenter.requestFromTop(true);
    }

    @Override
    public void setRefreshMode(final PullToRefreshBase.Mode mode) {
        // The mode is only changed when it differs, and the change is deferred by the same 150 ms
        // used for refreshComplete.
        if (lv_enroll_list.getMode() != mode) {
            lv_enroll_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_enroll_list.setMode(mode);
                }
            }, 150);
        }
    }

    @Override
    public String getPartyId() {
        return partyId;
    }

    @Override
    public String getSignUpStatus() {
        return signUpStatus;
    }
}
