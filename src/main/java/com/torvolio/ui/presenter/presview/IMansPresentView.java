/*
 * Contract for a list view: the presenter sets new and total counts, gives it an AdapterMansoptim,
 * starts and ends refreshes, scrolls to a position and hands it a HumanResponceIntro to open.
 */
package com.torvolio.ui.presenter.presview;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.ui.adapter.AdapterMansoptim;

public interface IMansPresentView {
	
	public void setNewNums(int newnums);

	public void setTotal(int total);

	public void setMansAdapter(AdapterMansoptim adapter);

	public void startRefresh();
	
	public void refreshCompete();
	
	public void setSelection(int position);
	
	public void checkPersonInfo(HumanResponceIntro intro);
}
