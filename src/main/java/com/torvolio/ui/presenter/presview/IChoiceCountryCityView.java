/*
 * Contract for a two-level picker view: the presenter names both levels, switches each between
 * edit and non-edit modes, can hide the second and moves to the top.
 */
package com.torvolio.ui.presenter.presview;

public interface IChoiceCountryCityView
{
    public void setFirstTextViewName(String title);

    public void setSecondTextViewName(String title);

    public void setCountryCity1EditMode();

    public void setCountryCity1UnEditMode();

    public void setCountryCity2EditMode();

    public void setCountryCity2UnEditMode();

    public void setCountryCity2Gone();

    public void changeTopView(int currentId);

    public void moveToTop();
}
