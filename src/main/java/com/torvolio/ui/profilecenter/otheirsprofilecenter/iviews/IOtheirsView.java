/*
 * Screen contract that OtherUserinfoPresenter drives for another user's profile page. The
 * presenter uses it to start and end pull-to-refresh, attach the base and detail info views, hand
 * over trend pages, toggle section visibility, and show the relation state after friend actions.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.iviews;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.utils.logicenter.ConnectionUtils;

public interface IOtheirsView {

    public int currentTabIndex();

    public void startRefresh();

    public void refreshComplete();

    public void setWait();

    public void setRootVisibility(int visibility);

    public void setErrorPageVisibility(int visibility);

    public void setLoadPageVisibility(int visibility);

    public void setContentVisibility(int visibility);

    public void setPersonalTrendsVisbility(int visibility);

    public void setDetailVisibility(int visibility);

    public void setTrendsAndDetailEmptyVsibility(int visibility);

    public void setDeleteVisibility(int visibility);

    public void setTabBarVisibility(int visibility);

    public void addBaseinfoView(View view);

    public void addDetailinfoView(View view);

    /**
     * The presenter passes the first trend page here from baseInfosInit. Each later page goes to
     * addPersonalTrends instead.
     */
    public void setPersonalTrends(TrendBean trendBean);

    public void addPersonalTrends(TrendBean trendBean);

    public void setOperationClickable(boolean clickable);

    public void setMode(PullToRefreshBase.Mode mode);

    public void setConnIndex(ConnectionUtils.Relation relation);

}
