package com.torvolio.ui.campaign.iviews;

import android.view.View;

import com.torvolio.ui.campaign.bean.TicketData;

import java.util.ArrayList;

/**
 * 操作报名界面view的所有操作
 * **/
public interface ICampaignTicketView {

	/** 按类型设置是否是拒绝 **/
	void switchType(int type, int number);

	/** 构造界面门票 **/
	void addTicketView(View view);

	/** 得到改变后的ticket **/
	ArrayList<TicketData> getAllTickets();

	/** 设置拒绝的原因 **/
	void setRefuseMessage(TicketData ticketData);

	/** 设置确定是否可点击 **/
	void setConfirmEnable(boolean isEnable);

	/** 得到选中的ticket，不包括0 **/
	ArrayList<TicketData> getAllTicketsWithoutRefuse();

	/** 切换type **/
	void switchRefuseType(boolean type);
}
