/*
 * View contract for a pull-to-refresh list: the presenter supplies a BaseAdapter, starts and ends
 * refreshing, sets the pull mode, scrolls to the bottom and calls isEmpty, which returns nothing.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IAppliedPresentView {
    public void setAdapter(BaseAdapter adapter);
    public void startRefresh();
    public void setMode(PullToRefreshBase.Mode mode);
    public void refreshCompete();
    public void setSelectionBottom();
    public void isEmpty();
}
