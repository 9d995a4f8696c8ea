/*
 * CompanyBindLoginPresenter reads the typed mobile number and password through this on submit.
 */
package com.torvolio.ui.company.iview;

public interface I_BiLoginView {

    String getMobileText();
    String getPasswordText();
}
