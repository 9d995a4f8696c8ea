/*
 * Contract for a pull-to-refresh list view: the presenter sets the adapter, mode, empty flag and
 * scroll position, and starts or ends refreshes. The abstract modifiers add nothing in an
 * interface.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface INewFriendsView {

	public abstract void refreshComplete();

	public abstract void startRefresh();

	public abstract void setAdapter(BaseAdapter adapter);

	public abstract void setMode(PullToRefreshBase.Mode mode);

	public abstract void setDataEmpty(boolean isempty);

	public abstract void setSelection(int position);
	
}
