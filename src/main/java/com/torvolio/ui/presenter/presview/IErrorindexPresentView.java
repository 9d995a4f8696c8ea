/*
 * Contract with one call that hands an error message string to the view.
 */
package com.torvolio.ui.presenter.presview;

public interface IErrorindexPresentView
{
    public void setErrorStr(String errorStr);
}
