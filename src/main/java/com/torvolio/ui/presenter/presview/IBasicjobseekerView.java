/*
 * Display contract for a basic-info editor: the presenter fills each field with a string, sets the
 * header from a string or a Bitmap, and toggles the save button.
 */
package com.torvolio.ui.presenter.presview;

import android.graphics.Bitmap;

public interface IBasicjobseekerView
{
    public void setIvHeader(String ig);

    public void setUserName(String username);

    public void setMobile(String mobile);

    public void setEmail(String email);

    public void setEmailStatusVisibility(int res);

    public void setSex(String sex);

    public void setJobstate(String jobstate);

    public void setBirthday(String time);

    public void setWorkTime(String time);

    public void setHeighestDegree(String degree);

    public void setAddress(String address);

    public void setSaveClickable(boolean clickable);

    public void setBmHeader(Bitmap bm);

    /**
     * Declared without public but still public, as every interface method is.
     */
    void setEmailStatus(int state);
}
