/*
 * Contract for an expectation editor: the presenter fills six expectation fields with strings and
 * enables or disables the save button.
 */
package com.torvolio.ui.presenter.presview;

public interface IExpecjobseekerView
{
    public void setExpecJobname(String name);

    public void setExpecAddress(String address);

    public void setExpecChecktime(String time);

    public void setExpecIndustry(String industry);

    public void setExpecJobtype(String jobtype);

    public void setExpecSalary(String salary);

    public void setSaveBtnClickable(boolean clickable);
}
