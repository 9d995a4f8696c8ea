package com.torvolio.ui.profilecenter.jsprofilecenter.iviews;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.trend.TrendBean;

/**
 * View contract for the jobseeker's own profile pages; visibility arguments are View constants.
 */
public interface IJsinfoView {
    void startRefresh();

    void refreshComplete();

    void setMode(PullToRefreshBase.Mode mode);

    void setRootViewVisibility(int visibility);

    void setContentVisibility(int visibility);

    void setErrorPageVisibility(int visibility);

    void setLoadPageVisibility(int visibility);

    void setProfileEmptyVisibility(int visibility);

    void setPersonalTrendsVisbility(int visibility);

    void setPersonalTrends(TrendBean trendBean);

    void addPersonalTrends(TrendBean trendBean);

    void setRecentVisitors(RecentVisitorBean visitorBean);

    void setJsBaseinfos(ProfileIntro profileIntro);

    void setJsLastJobinfos(ProfileBean profileBean);

    void setJsEduinfos(ProfileBean profileBean);

    void setJsWorkinfos(ProfileBean profileBean);

    void setJsSkillinfos(ProfileBean profileBean);

    void setJsJobexpecinfos(ProfileBean profileBean);

    void setEduinfosVisibility(int visibility);

    void setWorkinfosVisibility(int visibility);

    void setJobExpecinfosVisibility(int visibility);

    void setSkillinfosVisibility(int visibility);

    boolean isEduinfosEmpty();

    boolean isWorkinfosEmpty();

    boolean isJobExpecinfosEmpty();

    boolean isKillinfosEmpty();
}
