/*
 * Contract for a pull-to-refresh list view: the presenter sets and reads back a count, sets a
 * message, mode and adapter, checks visibility and starts or ends refreshes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IMsgsPresentView {
	
	public void setSysnewnums(int nums);
	
	public int getSysnewnums();
	
	public void setRefreshmode(PullToRefreshBase.Mode mode);
	
	public void setSysps(String msg);
	
	public void setChatsAdapter(BaseAdapter adapter);
	
	public boolean isVisible();
	
	public void startRefresh();
	
	public void refreshComplete();

}
