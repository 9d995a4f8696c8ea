/*
 * Contract for a keyword list view: the presenter reads the keyword and current mode, sets the
 * adapter and mode, and ends refreshes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface ISMView {
	
	public String getKeyword();
	
	public void setRefreshMode(PullToRefreshBase.Mode mode);
	
	public PullToRefreshBase.Mode getRefreshMode();
	
	public void setAdapter(BaseAdapter adapter);
	
	public void refreshComplete();

}
