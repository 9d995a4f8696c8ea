/*
 * Contract for a pull-to-refresh list: the presenter sets its adapter and mode, then starts and
 * completes refreshing.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IHRListView{
    public void setAdapter(BaseAdapter adapter);
    public void setMode(PullToRefreshBase.Mode mode);
    public void startRefresh();
    public void completeRefresh();
}
