/*
 * Contract for a pull-to-refresh list view: the presenter sets the adapter and mode and starts or
 * ends refreshes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface ISysmsgsPresentView {
	
	public void setAdapter(BaseAdapter adapter);
	
	public void startRefresh();
	
	public void refreshComplete();
	
	public void setMode(PullToRefreshBase.Mode mode);

}
