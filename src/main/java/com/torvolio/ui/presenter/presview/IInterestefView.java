/*
 * Contract for a form showing company, gender, job, area and industry strings, with a toggle for
 * the complete button.
 */
package com.torvolio.ui.presenter.presview;

public interface IInterestefView
{
    public void setCompleteClickable(boolean clickable);

    public void setCompanyName(String companyname);

    public void setGender(String gender);

    public void setJob(String job);

    public void setArea(String area);

    public void setIndustry(String industry);

}
