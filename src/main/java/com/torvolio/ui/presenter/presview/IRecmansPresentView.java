/*
 * Contract for a pull-to-refresh list using AdapterRecmans. Besides the setters, it lets the
 * presenter read state back through isViewVisible and refreshMode.
 */
package com.torvolio.ui.presenter.presview;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.ui.adapter.AdapterRecmans;

public interface IRecmansPresentView {

	public void setAdapter(AdapterRecmans recAdapter);

	public void setRefreshMode(PullToRefreshBase.Mode mode);

	public void setEmptyView_NoCompany();

	public void setEmptyView_WithCompany();


	public boolean isViewVisible();

	public void startRefresh();

	public void refreshCompete();
	
	public PullToRefreshBase.Mode refreshMode();

}
