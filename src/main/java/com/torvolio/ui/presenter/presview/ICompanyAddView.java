/*
 * Contract for adding and removing company entries as Views, plus showing a text.
 */
package com.torvolio.ui.presenter.presview;

import android.view.View;

public interface ICompanyAddView
{
    public void addCompany(View v, String title);

    public void redCompany(View v);

    public void setShow(String str);
}
