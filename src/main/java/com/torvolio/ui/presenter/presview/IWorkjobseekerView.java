/*
 * Contract for a view with work and education lists, each fed by its own adapter, plus visibility
 * ints for two dividers.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

public interface IWorkjobseekerView {

	public void setWorkAdapter(BaseAdapter adapter);

	public void setEduAdapter(BaseAdapter adapter);

	public void setE_SdividVisible(int visibility);
	
	public void setW_EdividVisible(int visibility);

}
