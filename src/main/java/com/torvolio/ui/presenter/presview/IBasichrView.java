/*
 * Display contract for a profile with personal and company details. Every method pushes a value
 * from presenter to view and returns nothing. The avatar can be set from a URL or a ready Bitmap.
 */
package com.torvolio.ui.presenter.presview;

import android.graphics.Bitmap;

public interface IBasichrView
{
    public void setHeadurl(String url);

    public void setHeadBitmap(Bitmap bitmap);

    public void setUserName(String username);

    public void setEmail(String email);

    public void setMobile(String mobile);

    public void setBirthday(String birthday);

    public void setSex(String sex);

    public void setCompanyname(String companyname);

    public void setCompanysize(String companysize);

    public void setCompanytype(String companytype);

    public void setCompanyjob(String companyjob);

    public void setCompanyindustry(String companyindustry);

    public void setCompanyaddr(String companyaddr);

    public void hideCompanyInfoArrows();

    public void setEnable();

    /**
     * state and visibility are plain ints whose meaning is set by the implementing view.
     */
    public void setEmailVerifyStatus(int state);

    public void setEmailStatusVisibility(int visibility);
}
