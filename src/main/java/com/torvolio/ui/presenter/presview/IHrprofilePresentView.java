/*
 * Contract for a profile page with paged fragments. The presenter fills personal, latest-company
 * and bound-company fields, toggles the visibility of those sections and of contacts, and sets the
 * recommendation adapter. getHeadBm is the only method that returns a value.
 */
package com.torvolio.ui.presenter.presview;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.widget.BaseAdapter;

public interface IHrprofilePresentView
{
    public Bitmap getHeadBm();

    public void setFragmentAdapter(PagerAdapter adapter);

    public void setProvince(String province);

    public void setCity(String city);

    public void setSex(String sex);

    public void setUsername(String username);

    public void setVip(boolean isVip);

    public void setContactsnum(int num);

    public void setUserhead(String url);

    public void setContentVisible(int visibility);

    public void setAddressVisible(int visibility);

    public void setLatestJobindustry(String industry);

    public void setLatestWorkName(String workname);

    /**
     * Company names and the brief each arrive as two strings.
     */
    public void setLatestCompanyname(String companyname1, String companyname2);

    public void setContactVisible(int visibility);

    public void setBindCompanyname(String name);

    public void setBindCompanylogo(String logo);

    public void setBindCompanyaddr(String addr);

    public void setBindCompanybrief(String brief1, String brief2);

    public void setLatestCompanyVisible(int visibility);

    public void setBindCompanyVisible(int visibility);

    /**
     * Takes the adapter together with an int count.
     */
    public void setRecmansAdapter(BaseAdapter adatper, int num);
}
