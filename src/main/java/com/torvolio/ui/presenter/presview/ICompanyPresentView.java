/*
 * Contract for a company page with a pull-to-refresh job list. The presenter sets the jobs adapter
 * with the company name or the full adapter, drives refreshing and mode, passes HR entries and
 * shows error, empty or root states. Every method returns nothing, so the presenter reads no state
 * back.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.userbean.HrBean;

import java.util.ArrayList;

public interface ICompanyPresentView {
    public void setAdapter(BaseAdapter adapter,String companyname);
    public void setAllAdapter(BaseAdapter adapter);
    public void startRefresh();
    public void refreshCompete();
    public void setHrs(ArrayList<HrBean> hrs);
    public void setErrorPage();
    public void resetRootScrollOffset();
    public void setMode(PullToRefreshBase.Mode mode);

    /**
     * Company details arrive as separate strings; setCompanyLogo takes an address string, not an
     * image.
     */
    public void setCompanyLogo(String addr);
    public void setCompanyname(String name);
    public void setCompanytype(String type);
    public void setCompanysize(String size);
    public void setCompanyaddr(String addr);
    public void setCompanywebsite(String addr);
    public void setCompanyindustry(String industry);
    public void setCompanyIntroduction(String introduction);
    public void setCompanyContact(String contact);
    public void setCompanyMobile(String mobile);

    /**
     * Tags arrive as a string array for the view to lay out.
     */
    public void setTags(String[] tags);
    public void setJobsEmpty();
    public void setRootVisibility(int type);
    public void showHideShaiXuan(boolean isShow);
}
