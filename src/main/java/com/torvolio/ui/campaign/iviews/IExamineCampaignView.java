/*
 * Screen contract for reviewing campaign entries: a presenter refreshes, sets per-tab adapters,
 * shows empty or error states, and updates tab titles and the pending-review count.
 */
package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IExamineCampaignView {
	/** 刷新完成 **/
	void refComplete();

	/** 设置适配器 **/
	void setAdapter(BaseAdapter adapter, int tab);

	/** 开启刷新 **/
	void startRef();

	/** 设置刷新模式 **/
	void setMode(PullToRefreshBase.Mode mode);

	/** 显示无数据 **/
	void showNoData();

	/** 显示传送失败 **/
	void showError();

	/** 设置tab的文字 **/
	void setTabTitle(int id, int count);

	/** 设置待审核的数量 **/
	void setWaitNum(int mCount);
}
