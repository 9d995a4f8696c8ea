/*
 * Screen contract for the campaign list: a presenter drives pull-to-refresh start, end and mode,
 * attaches the adapter, and switches between list, loading, empty and error states.
 */
package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface ICampaignListView {

	/** 刷新完成 **/
	void refreshComplete();

	/** 刷新开始 **/
	void startRefresh();

	/** 设置listview刷新模式 **/
	void setRefreshMode(PullToRefreshBase.Mode refresh_mode);

	/** 设置适配器 **/
	void setCampaignAdapter(BaseAdapter adapter);

	/** 显示listview **/
	void showListView();

	/** 显示加载 **/
	void showLoading();

	/** 显示暂无数据 **/
	void showNoData();

	/** 显示服务器异常 **/
	void showServerError();
}
