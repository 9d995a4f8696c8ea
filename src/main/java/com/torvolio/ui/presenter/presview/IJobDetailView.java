/*
 * Contract for a job detail screen in which every method returns void, so the presenter pushes all
 * state. Job and company fields arrive as strings, the description as a Spanned, tags as a string
 * array, and HR entries and an adapter for the lists. Further calls set the visibility or
 * clickability of the bottom menu, interest and operation controls, error page, company-job part
 * and job-fair part.
 */
package com.torvolio.ui.presenter.presview;

import android.text.Spanned;
import android.widget.BaseAdapter;

import com.torvolio.bean.userbean.HrBean;

import java.util.ArrayList;

public interface IJobDetailView
{

    public void setJobName(String jobname);

    public void setBottomMenuVisibility(int visibility);

    public void setCompanyName(String companyname);

    public void setCompanyLogo(String name);

    public void setAddress(String address);

    public void setReNewDate(String time);

    public void setEduexp(String edu);

    public void setSalary(String salary);

    public void setCompanySize(String size);

    public void setCompanyIndustry(String industry);

    public void setCompanyType(String type);

    public void setWorkexp(String workexp);

    /**
     * Takes a Spanned, so any formatting is built by the caller before the view shows it.
     */
    public void setJobIntroduction(Spanned spanned);

    /**
     * interested and unInterested take no arguments, unlike setInterestedUI, which takes a flag.
     */
    public void interested();

    public void unInterested();

    public void setInterestedUI(boolean flag);

    public void setInterested(String str);

    public void setInterestedClickable(boolean flag);

    public void setOperationText(String text);

    public void setOperationClickable(boolean flag);

    public void setErrorVisibility(int visibility);

    public void setErrorPage();

    public void setRootVisibility(int visibility);

    public void setMansAdapter(BaseAdapter adapter);

    public void setRecruit(String str);

    public void setRecommend(String str);

    public void setJobTags(String[] tags);

    public void setHrs(ArrayList<HrBean> hrs);

    public void hideCompanyJobpart();

    public void showCompanyJobpart();

    public void showHideJobFair(boolean isShow);
}
