/*
 * Contract for a pull-to-refresh jobs list: the presenter sets the adapter, mode and a count to
 * show, chooses between two empty-view variants, and starts or ends refreshes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IRecjobsPresentView {
	
	public void setJobsAdater(BaseAdapter adapter);
	
	public void setEmptyview_Noexpec();
	
	public void setEmptyview_Widthexpec();
	
	public void setRefreshMode(PullToRefreshBase.Mode mode);
	
	public void setShowRecNum(int num);
	
	public void showExperiencesEntry();
	
	public void startRefresh();
	
	public void refreshCompete();
	
}
