/*
 * Contract for a status-posting screen. The presenter pushes selected images, job card fields,
 * addresses and clickable or visibility toggles, and reads the typed text back through
 * getStatusContent.
 */
package com.torvolio.ui.trends.iviews;

import com.torvolio.utils.localimgs.ImageTupple;

import java.util.ArrayList;

public interface ISPView {


	public void setStatusImsg(ArrayList<ImageTupple> arrayList);

	public void setCompanyLogo(String avatar);

	public void setJobtitleText(String title);

	public void setSalaryType(String format);

	public void setCompanyText(String compony_name);

	public void setJobviewVisibility(int visibility);

	public void setSendClickable(boolean b);

	public String getStatusContent();

	public void setMsgTypeVisibility(int i);

	public void setMyAddress(String addr);

	public void setCompanyAddress(String addr);


}
