/*
 * View contract for the job-fair list presenter: adapter delivery, refresh start and end, and
 * failure.
 */
package com.torvolio.ui.jobfair.iviews;

import android.widget.BaseAdapter;

public interface ICommonJobFairView {
	void setAdapter(BaseAdapter adapter);

	void startRefresh();
	
	void refreshCompete();

	void onFaile();
}
