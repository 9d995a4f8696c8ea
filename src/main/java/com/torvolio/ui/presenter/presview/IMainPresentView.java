/*
 * Contract for a main screen with four radio tabs. Each tab has a text, a visibility flag and a
 * badge value, and the presenter both sets the badges and reads them back through the four int
 * getters. changeToAnother takes a boolean named isJobseeker.
 */
package com.torvolio.ui.presenter.presview;

public interface IMainPresentView
{

    /**
     * Only the first tab has a top image setter, which takes an int drawableId.
     */
    public void setFirTopImage(int drawableId);

    public void setFirRadiotext(String name);

    public void setSecRadiotext(String name);

    public void setThirRadiotext(String name);

    public void setFourRadiotext(String name);

    public void setCheckedId(int checkedId);

    public void setFirRadioVisibility(boolean flag);

    public void setSecRadioVisiblity(boolean flag);

    public void setThirRadioVisibility(boolean flag);

    public void setFourRadioVisibility(boolean flag);

    public void setFirBadgervalue(int value);

    public void setSecBadgervalue(int value);

    public void setThirBadgervalue(int value);

    public void setFourBadgervalue(int value);

    public void setRongYunVisibility(int visiable);

    public int getFirBadgervalue();

    public int getSecBadgervalue();

    public int getThirBadgervalue();

    public int getFourBadgervalue();

    public void changeToAnother(boolean isJobseeker);
}
