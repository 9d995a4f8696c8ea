/*
 * Operations a profile view exposes so a caller can drive it. Visibility setters take an int for
 * each section: error page, root, loading, content, base info, contact, company, interest and
 * trend blocks. Data setters fill those sections from ProfileBean, ProfileIntro, TrendBean and
 * RecentVisitorBean. Three methods start the pull-to-refresh widget, set its mode and complete it.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.iviews;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.trend.TrendBean;

public interface IHrUserinfoView {
    void setErrorPageVisibility(int isVisible);

    void setRootVisibility(int isVisible);

    void setCompanyinfosVisibility(int isVisible);

    void setHrContactInfosVisibility(int isVisible);

    void setProfileEmptyVisibility(int isVisible);

    void setLoadPageVisibility(int isVisible);

    void setContentVisibility(int isVisible);

    void setBaseInfosVisibility(int isVisible);

    void setPersonalTrendsVisbility(int isVisible);

    void setHrInterestedInfosVisibility(int isVisible);

    void setHrInterestedInfos(ProfileBean profile);

    void setHrBaseInfos(ProfileIntro profileIntro);

    void setHrContactInfos(ProfileIntro profileIntro);

    void setHrCompanyInfos(ProfileIntro profileIntro);

    void startRefresh();

    void setMode(PullToRefreshBase.Mode mode);

    void refreshComplete();

    void setPersonalTrends(TrendBean total_trend);

    void setHrLatestVisitors(RecentVisitorBean visitors);

    void addPersonalTrends(TrendBean postsBeans2);
}
