/*
 * View contract for the HR enrollment list: adapter, refresh start and end, failure and empty
 * result.
 */
package com.torvolio.ui.jobfair.iviews;

import android.widget.BaseAdapter;

public interface IHrJobFairEnrollView {

	void setAdapter(BaseAdapter adapter);

	void startRefresh();
	
	void refreshCompete();

	void onFaile();

	void noData();

}
