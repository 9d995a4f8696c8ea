/*
 * Edits a campaign's ticket settings. It takes the starting tickets from the "tickets" intent
 * extra, or uses one free ticket if the extra is absent, and keeps copies made with clone() as the
 * original state. CampaignTicketPresenter gets both lists, builds the ticket views and passes them
 * back through addTicketView, switchType and setRefuseMessage. TicketsLinearLayout holds those
 * views and is where getAllTickets reads the current data, so the layout's children are the edited
 * state. The add button is greyed out and made unclickable whenever the layout reports enough
 * tickets. Back and confirm are both decided by the presenter.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.autoview.TicketNotFreeView;
import com.torvolio.ui.campaign.autoview.TicketRefuseView;
import com.torvolio.ui.campaign.autoview.TicketsLinearLayout;
import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.ui.campaign.controll.TicketControll;
import com.torvolio.ui.campaign.iviews.ICampaignTicketView;
import com.torvolio.ui.campaign.presenter.CampaignTicketPresenter;

import java.util.ArrayList;

/**
 * 票务设置页面
 */
public class CampaignTicketActivity extends Activity implements View.OnClickListener,ICampaignTicketView{
    private TextView tv_campaign_intro;//校宣助手
    private TicketsLinearLayout ll_ticket_layer;//票务详情列表
    private TextView tv_detail_back;//返回
    private TextView iv_detail_share;//发布
    private Button bt_add;//增加票务设置
    private CampaignTicketPresenter presenter;
    private ArrayList<TicketData> datas;//用来初始化的数据
    /**
     * Filled in onCreate with clone() copies taken before the presenter can change datas, for
     * comparison against the edited tickets.
     */
    private ArrayList<TicketData> orign_datas = new ArrayList<TicketData>();//用来初始化的拷贝数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_campaign_ticket_activity);
        // Unchecked cast: the extra must be an ArrayList of TicketData, or the cast fails at
        // runtime.
        datas = (ArrayList<TicketData>) getIntent().getSerializableExtra("tickets");
        // Without tickets in the intent, the page starts with one blank free ticket.
        if(datas==null){
            datas = new ArrayList<TicketData>();
            datas.add(new TicketData(TicketControll.FREE_TYPE));
        }
        // The copies are taken before the presenter receives datas, so they reflect the starting
        // state.
        for(TicketData data:datas){
            TicketData orignData = (TicketData) data.clone();
            orign_datas.add(orignData);
        }
        //初始化presenter层
        presenter = new CampaignTicketPresenter(this);
        presenter.setView(this);
        presenter.setTicketDatas(datas);
        presenter.setTicketOrign(orign_datas);
        // initwidget must run before initAction, which attaches listeners to these fields and asks
        // the presenter to add the static ticket view.
        initwidget();//初始化widget
        initAction();//监听
    }
    private void initAction() {
        tv_campaign_intro.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        ll_ticket_layer.setOnItemClickListener(new TicketsLinearLayout.OnItemWidgetClickListener(){
            @Override
            public void OnItemWidgetClick(View view, int postion) {
                switch (view.getId()){
                    case R.id.ll_type_switch://票类型
                        // The class of the child view decides the switch: a TicketNotFreeView
                        // passes false, and any other view passes true.
                        if(ll_ticket_layer.getChildAt(postion) instanceof TicketNotFreeView){
                            presenter.switchTicketType(postion,false);
                        }else{
                            presenter.switchTicketType(postion,true);
                        }
                        break;
                    case R.id.ll_type://不接受自荐
                        // The refuse view is taken to be the layout's last child, and its current
                        // isRefuse flag is passed to the presenter.
                        presenter.switchRefuseType(postion,((TicketRefuseView)ll_ticket_layer.getChildAt(ll_ticket_layer.getChildCount()-1)).isRefuse);
                        break;
                    case R.id.tv_delete: //删除一条票务设置
                        // getAllTickets reads ticket data back from the layout's children, so
                        // removing the view is what drops the ticket from that result. The add
                        // button's state is then recomputed the same way as in addTicketView.
                        ll_ticket_layer.removeViewAt(postion);
                        if(ll_ticket_layer.hasEnoughTickets()){
                            bt_add.setBackgroundResource(R.drawable.gray_corner);
                            bt_add.setClickable(false);
                        }else{
                            bt_add.setBackgroundResource(R.drawable.blue_corner);
                            bt_add.setClickable(true);
                        }
                        break;
                }
            }
        });

        //添加静态的
        presenter.addStaticTicket();
        tv_detail_back.setOnClickListener(this);
        iv_detail_share.setOnClickListener(this);
    }

    private void initwidget() {
        tv_campaign_intro = (TextView) findViewById(R.id.tv_campaign_intro);
        ll_ticket_layer = (TicketsLinearLayout) findViewById(R.id.ll_ticket_layer);
        tv_detail_back = (TextView) findViewById(R.id.tv_detail_back);
        iv_detail_share = (TextView) findViewById(R.id.iv_detail_share);
        bt_add = (Button) findViewById(R.id.bt_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail_back://返回前填内容界面
                presenter.onBackPressed();
            break;
            case R.id.iv_detail_share://修改完票务设置退出
                presenter.confirmTicket();
            break;
            case R.id.tv_campaign_intro://校宣助手
                presenter.showTicketIntro();
                break;
            case R.id.bt_add://点击增加票务设置
                presenter.showSwitchDialog(true);
            default:
            break;
        }
    }
    /**
     * 加入一个view
     * @param ticketView
     */
    @Override
    public void addTicketView(View ticketView){
        ll_ticket_layer.addView(ticketView);
        // Greyed out and unclickable once the layout reports enough tickets, blue and clickable
        // otherwise. This check is repeated after every delete.
        if(ll_ticket_layer.hasEnoughTickets()){
            bt_add.setBackgroundResource(R.drawable.gray_corner);
            bt_add.setClickable(false);
        }else{
            bt_add.setBackgroundResource(R.drawable.blue_corner);
            bt_add.setClickable(true);
        }
    }
    /**
     * 切换类型
     * @param position 位置
     * @param type 类型
     */
    @Override
    public void switchType(int position,int type){
        ll_ticket_layer.switchType(position,type);
    }
    /**
     * 切换拒绝投递
     * @param isRefuse 是否拒绝投递
     */
    @Override
    public void switchRefuseType(boolean isRefuse){
        ll_ticket_layer.switchRefuseType(isRefuse);
    }
    /**
     * @return 获取所有票务信息
     */
    @Override
    public ArrayList<TicketData> getAllTickets() {
        return ll_ticket_layer.getAllTicketsData();
    }

    /**
     * 得到所有的数据不包含不投递
     * @return
     */
    @Override
    public ArrayList<TicketData> getAllTicketsWithoutRefuse(){
        return ll_ticket_layer.getAllTicketsDataWithoutRefuse();
    }
    @Override
    public void onBackPressed() {
        // The hardware back key goes to the presenter, just as the on-screen back button does,
        // instead of finishing the activity directly.
        presenter.onBackPressed();
    }

    /**
     * 设置是否可以发布
     * @param confirmEnable
     */
    @Override
    public void setConfirmEnable(boolean confirmEnable) {
        // Called by the presenter to allow or block the confirm action, which runs
        // presenter.confirmTicket.
        iv_detail_share.setEnabled(confirmEnable);
    }

    /**
     * 设置拒绝投递信息
     * @param data
     */
    @Override
    public void setRefuseMessage(TicketData data){
        ll_ticket_layer.setRefuseMessage(data);
    }

}
