/*
 * CompBindExistedMobilePresenter reads the typed mobile number and password through this on
 * submit.
 */
package com.torvolio.ui.company.iview;

public interface I_BiexistedMobileView {

    String getMobileText();
    String getPasswordText();
}
