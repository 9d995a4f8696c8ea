/*
 * Contract for a compose screen: the presenter fills company logo and name, job title, salary type
 * and two addresses, and passes a list of ImageTupple images. It also toggles two visibilities and
 * the send control, and reads the typed status text back through getStatusContent.
 */
package com.torvolio.ui.presenter.presview;

import com.torvolio.utils.localimgs.ImageTupple;

import java.util.ArrayList;

public interface ISPView {
	
	public void setCompanyLogo(String avatar);
	
	public void setCompanyText(String companyName);
	
	public void setJobtitleText(String jobtitle);
	
	public void setSalaryType(String salaryType);
	
	public void setJobviewVisibility(int visibility);
	
	public void setMsgTypeVisibility(int visibility);
	
	public void setSendClickable(boolean clickable);
	
	public String getStatusContent();
	
	public void setMyAddress(String myAddress);
	
	public void setCompanyAddress(String companyAddress);
	
	public void setStatusImsg(ArrayList<ImageTupple> tupples);

}
