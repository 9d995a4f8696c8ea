/*
 * Contract for a login screen: loading dialog, login button enabling, a network switch tip and
 * finishing the activity.
 */
package com.torvolio.ui.presenter.presview;

public interface ILoginView
{
    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void setTvLoginEnable(boolean clickable);

    void setNetSwitchVisiable(int visiable,String SwitchTip);

    void finishActivity();
}
