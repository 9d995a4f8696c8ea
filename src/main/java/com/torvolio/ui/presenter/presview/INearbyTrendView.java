/*
 * Contract for a pull-to-refresh list view: the presenter sets the adapter and mode, shows an
 * empty view and starts or ends refreshes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface INearbyTrendView {
	public void setRefreshMode(PullToRefreshBase.Mode mode);

	public void setAdapter(BaseAdapter adapter);

	/**
	 * Takes an id, a list position, a reply name and an int array loc.
	 */
	public void setCommentInputVisiblity(int id, int position, String replyname, int[] loc);

	public void startRefresh();
	
	public void refreshCompete();
	
	public void showEmptyView();

}
