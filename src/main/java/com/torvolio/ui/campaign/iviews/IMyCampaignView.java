package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 操作的view主要是刷新
 * 
 * */
public interface IMyCampaignView {

	/** 刷新完成 **/
	void refComplete();

	/** 设置适配器 **/
	void setAdapter(BaseAdapter adapter, int tab);

	/** 开启刷新 **/
	void startRef(int tab);

	/** 设置刷新模式 **/
	void setMode(PullToRefreshBase.Mode mode);

	/** 显示无数据 **/
	void showNoData();

	/** 显示传送失败 **/
	void showError();

	/** 显示第一次加载数据 **/
	void showFirstLoadData();

}
