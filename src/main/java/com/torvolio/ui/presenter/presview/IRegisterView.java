/*
 * Contract for a registration form: the presenter styles and enables a timer control and a get
 * action, switches between two colour states, and attaches a watcher. It reads the mobile,
 * password and message code strings back.
 */
package com.torvolio.ui.presenter.presview;

public interface IRegisterView {
	
	public void setTitle(String msg);
	
	public void setTimerClickable(boolean clickable);
	
	public void setIsGetClick(boolean isclickable);

	public void setTimerTextcolor(int colorId);

	public void setTimerDrawable(int drawableId);

	public void setTimerText(String msg);

	public void changeGray();

	public void changeBlue();
	
	public void setWatcher();

	public String getMobile();

	public String getPassword();

	public String getMsgcode();

}
