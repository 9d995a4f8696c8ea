/*
 * Screen contract for the enrollment list: a presenter controls pull-to-refresh and list, loading,
 * empty and error states, and reads back the party id and signup status it requests with.
 */
package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IEnrollListView {

	/**刷新完成**/
	void refreshComplete();
	
	/**刷新开始**/
	void startRefresh();
	
	/**设置刷新模式**/
	void setRefreshMode(PullToRefreshBase.Mode refresh_mode);
	
	/**设置适配器**/
	void setEnrollAdapter(BaseAdapter adapter);
	
	/**显示listview**/
	void showListView();
	
	/**显示加载**/
	void showLoading();
	
	/**显示暂无数据**/
	void showNoData();
	
	/**显示服务器异常**/
	void showServerError();
	
	/**获取报名状态**/
	String getSignUpStatus();
	
	/**获取partyId**/
	String getPartyId();
}
