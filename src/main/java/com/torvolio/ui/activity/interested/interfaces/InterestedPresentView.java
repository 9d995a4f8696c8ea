/*
 * Screen callbacks that InterestedPresenter drives: the pull-to-refresh mode, start and
 * completion; the error panel's visibility, text and retry button; the switch to the list page;
 * and the list adapter.
 */
package com.torvolio.ui.activity.interested.interfaces;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface InterestedPresentView {

	public abstract void setErrorContent(String error);

	public abstract void setErrorButtonVisibility(int visibility);

	public abstract void setRefreshMode(PullToRefreshBase.Mode pull_from_end);

	public abstract void refreshCompete();

	public abstract void setErrorVisibility(int visibility);

	public abstract void startRefresh();

	public abstract void setTruePage();

	public abstract void setErrorPage();

	public abstract void setInterestedAdapter(BaseAdapter adpater);

	public abstract void setListViewVisibility(int visibility);

}
