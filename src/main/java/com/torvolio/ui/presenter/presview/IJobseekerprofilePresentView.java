/*
 * Contract for a profile page whose methods the inline comments group into person, career,
 * contact, recommendation and tag sections. The presenter pushes strings, ints and adapters,
 * toggles section visibility and manages skill tag Views. getHeadbm and isTagsfull are the only
 * calls that read state back.
 */
package com.torvolio.ui.presenter.presview;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.BaseAdapter;

public interface IJobseekerprofilePresentView
{
    public Bitmap getHeadbm();

    public void setFragmentAdapter(PagerAdapter adapter);

    //person tab
    public void setUsername(String username);

    public void setDegree(String degree);

    public void setSchoolname(String schoolname);

    public void setSex(String sex);

    public void setProvince(String province);

    public void setCity(String city);

    public void setUserhead(String uhead);

    public void setCurrentCharminess(int currChar);

    public void setCurrentJobhappiness(int currJobHap);

    public void setCurrentWorkmonths(int currworkMonth);

    public void setContentVisible(int visibility);

    public void setContactsVisible(int visibility);

    /**
     * Takes a title alongside the visibility int.
     */
    public void setLatestCompanyVisible(int visibility, String title);

    public void setSkillexpsVisible(int visibility);

    public void setEduexpsVisible(int visibility);

    public void setWorkexpsVisible(int visibility);

    public void setSettingsClickable(boolean clickable);

    public void setWorkexpsAdapter(BaseAdapter adapter);

    public void setEduexpsAdapter(BaseAdapter adapter);

    /**
     * Takes two adapters at once for the two skill lists.
     */
    public void setSkillexpsAdapters(BaseAdapter adapterR, BaseAdapter adapterE);

    //career tab
    public void setIndustry(String industry);

    public void setCompanyname(String companyname, String first);

    //contact tab
    public void setContactsnum(int num);

    //recmen
    public void setRecmansAdapter(BaseAdapter adapter);

    //tags
    public void addSkilltag(View tag);

    public void setTagMaxlines(int lines);

    public void setSkillnum(int num);

    /**
     * Returns a boolean the presenter can check before calling addSkilltag.
     */
    public boolean isTagsfull();

    public void tagsInvalidate();

    public void removeAlltags();
}
