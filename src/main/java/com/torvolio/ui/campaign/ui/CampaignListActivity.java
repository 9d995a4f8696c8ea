/*
 * Shows the campaign list in a pull-to-refresh list and hands all loading and item logic to
 * CampaignListPresenter. The presenter calls back into the ICampaignListView methods here to
 * switch between three panels: the loading view, the failure view and the list. The city filter is
 * kept in static fields of CampaignControllCenter, which are reset each time the screen is
 * created. A CampaignCityChoosePopup is built first and passed into the presenter, so onCreate
 * must create the popup before the presenter and must create the presenter before any listener or
 * refresh uses it.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ICampaignListView;
import com.torvolio.ui.campaign.iviews.ISetChooseView;
import com.torvolio.ui.campaign.presenter.CampaignListPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 校宣列表页面
 */
public class CampaignListActivity  extends Activity implements ICampaignListView,ISetChooseView,View.OnClickListener{
    /**
     * Holds the list data (its public list field) and the adapters; this activity only forwards
     * events to it.
     */
    private CampaignListPresenter campaignListPresenter;//present层
    private PullToRefreshListView lv_campaign_list;//下拉刷新控件
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout iv_edit;//发布校宣按钮
    private RelativeLayout rl_notice_all;//城市弹窗的锚点
    private View view_loading,view_loading_failure;
    private TextView err_data;//列表无数据提示
    private TextView tv_reload;//重新加载
    private TextView tv_campaign_back,//返回按钮
                        tv_campaign_title;//标题
    private ImageView iv_campaign_extended;//标题尾端的下箭头
    /**
     * Created in initPopup and given to the presenter's constructor, so it must exist before
     * initObject runs.
     */
    private CampaignCityChoosePopup campaignCityChoosePopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_list_activity);
        PipaApp.registerActivity(this);
        initData();
        initWidget();
        // initPopup must come before initObject, or the presenter would get a null popup.
        // startRefresh needs the presenter already built.
        initPopup();
        initObject();
        setListener();
        startRefresh();
    }

    private void initData() {
        context = this;
        inflater = LayoutInflater.from(context);
        // These filter fields are static and shared, so they are reset here to stop a city chosen
        // on an earlier visit from carrying into this one.
        CampaignControllCenter.chooseId = 0;
        //筛选条件初始化
        CampaignControllCenter.idCity = "0";
        CampaignControllCenter.lastIdCity = "0";
    }

    private void initWidget() {
        rl_notice_all = (RelativeLayout) findViewById(R.id.rl_notice_all);
        tv_campaign_back = (TextView) findViewById(R.id.tv_campaign_back);
        tv_campaign_title = (TextView) findViewById(R.id.tv_campaign_title);
        iv_campaign_extended = (ImageView) findViewById(R.id.iv_campaign_extended);
        view_loading = findViewById(R.id.view_loading);
        view_loading_failure = findViewById(R.id.view_loading_failure);
        err_data = (TextView) findViewById(R.id.err_data);
        tv_reload = (TextView)findViewById(R.id.tv_reload);
        lv_campaign_list = (PullToRefreshListView) findViewById(R.id.lv_campaign_list);
        // The footer is added to the inner ListView that getRefreshableView returns, not to the
        // pull-to-refresh wrapper.
        View footView = inflater.inflate(R.layout.campaign_foot_view,null);
        lv_campaign_list.getRefreshableView().addFooterView(footView);
        iv_edit = (RelativeLayout) findViewById(R.id.iv_edit);
    }

    public void initObject() {
        campaignListPresenter = new CampaignListPresenter(context,this,campaignCityChoosePopup);
    }
    private void setListener(){
        tv_campaign_back.setOnClickListener(this);
        tv_campaign_title.setOnClickListener(this);
        iv_campaign_extended.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        //下拉刷新监听器
        lv_campaign_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top calls requestFromTop(true) and a pull from the bottom calls
                // requestFromBottom(false). The presenter decides what the flag means.
                if(lv_campaign_list.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START){//从上向下拉加载
                    MobclickAgent.onEvent(context,"from_top");//work flow 刷新
                    campaignListPresenter.requestFromTop(true);
                }else if(lv_campaign_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//从下向上拉加载
                    MobclickAgent.onEvent(context,"rom_bottom");//work flow 刷新
                    campaignListPresenter.requestFromBottom(false);
                }
            }
        });
        //列表点击监听
        lv_campaign_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner ListView counts one leading row before the first data item, so raw
                // position 1 becomes list index 0.
                position--;
                // Positions past the last data item are not forwarded. With 5 items, a tap on the
                // footer at raw position 6 becomes 5, which is greater than 4, so it is ignored.
                if(position<=campaignListPresenter.list.size()-1){
                    campaignListPresenter.onItemClick(position);
                }
            }
        });
        //发布校宣监听
        iv_edit.setOnClickListener(this);
    }

    /**
     * 设置适配器
     * @param adapter
     */
    @Override
    public void setCampaignAdapter(BaseAdapter adapter){
        lv_campaign_list.setAdapter(adapter);
    }

    /**
     * 展示loading
     */
    @Override
    public void showLoading(){
        view_loading.setVisibility(View.VISIBLE);
        view_loading_failure.setVisibility(View.GONE);
        lv_campaign_list.setVisibility(View.GONE);

    }

    /**
     * 展示空界面
     */
    @Override
    public void showNoData() {
        // Reuses the failure panel for the empty state, with different text and the reload button
        // hidden.
        view_loading.setVisibility(View.GONE);
        lv_campaign_list.setVisibility(View.GONE);
        view_loading_failure.setVisibility(View.VISIBLE);
        err_data.setText(
                getResources().getString(R.string.campaign_no_data_tips));
        tv_reload.setVisibility(View.GONE);
    }

    /**
     * 展示列表
     */
    @Override
    public void showListView(){
        view_loading.setVisibility(View.GONE);
        lv_campaign_list.setVisibility(View.VISIBLE);
        view_loading_failure.setVisibility(View.GONE);
    }

    /**
     * 展示网络错误的提示页
     */
    @Override
    public void showServerError(){
        view_loading.setVisibility(View.GONE);
        lv_campaign_list.setVisibility(View.GONE);
        view_loading_failure.setVisibility(View.VISIBLE);
        err_data.setText(
                getResources().getString(R.string.layout_address_book_error_tips));
        // Unlike the empty state, a server error shows the reload button, which calls
        // startRefresh.
        tv_reload.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新完成
     */
    @Override
    public void refreshComplete(){
        // The indicator is released 150 ms after the presenter reports completion, posted through
        // the list view's message queue.
        lv_campaign_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_campaign_list.onRefreshComplete();
            }
        },150);
    }

    /**
     * 展示loading并从头加载
     */
    @Override
    public void startRefresh(){
        // Hides the list until the presenter reports a new state. This runs from onCreate, from
        // the reload button and from onResume after an enrollment.
        showLoading();
        campaignListPresenter.requestFromTop(true);
    }

    /**
     * 设置下拉刷新方式
     * @param mode
     */
    @Override
    public void setRefreshMode(final PullToRefreshBase.Mode mode){
        // The mode only changes when it differs. The change is posted with the same 150 ms delay
        // as refreshComplete, so if both are posted back to back they run in posting order.
        if(lv_campaign_list.getMode()!=mode){
            lv_campaign_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_campaign_list.setMode(mode);
                }
            },150);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_campaign_back://返回
                finish();
                break;
            case R.id.tv_campaign_title://城市筛选
            // The title and the arrow next to it both open the city popup.
            case R.id.iv_campaign_extended:
                showPopup();
                break;
            case R.id.iv_edit://发布校宣
                campaignListPresenter.jumpToSendCampaign();
                break;
            case R.id.tv_reload://重新加载
                startRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitleText(String text) {
        tv_campaign_title.setText(text);
    }

    @Override
    public void setArrow(int arrow) {
        iv_campaign_extended.setImageResource(arrow);
    }

    @Override
    public void reLoad() {
        // Unlike startRefresh, this requests data without first switching to the loading panel.
        campaignListPresenter.requestFromTop(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isEnroll is a static flag set outside this class. It is cleared after one reload so
        // later resumes do not reload again.
        if(CampaignControllCenter.isEnroll){
            startRefresh();
            CampaignControllCenter.isEnroll = false;
        }
    }

    private void initPopup(){
        campaignCityChoosePopup = new CampaignCityChoosePopup(context,this);
        campaignCityChoosePopup.setFocusable(true);
        campaignCityChoosePopup.setTouchable(true);
        campaignCityChoosePopup.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        campaignCityChoosePopup.setBackgroundDrawable(new ColorDrawable(0));
    }
    private void showPopup(){
        // The arrow points up while the popup is open.
        setArrow(R.drawable.arrow_up);
        BaseAdapter adapter = campaignListPresenter.getCityAdapter();
        // If the presenter has no city adapter, the popup still opens with whatever adapter it
        // already holds.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
            campaignCityChoosePopup.setCityAdapter(adapter);
        }
        campaignCityChoosePopup.showAsDropDown(rl_notice_all);
    }
}
