/*
 * View contract for the job seeker's followed job-fair list: adapter, refresh start and end, and
 * failure.
 */
package com.torvolio.ui.jobfair.iviews;

import android.widget.BaseAdapter;

public interface IJobSeekerJobFairAttentionView {

	void setAdapter(BaseAdapter adapter);

	void startRefresh();
	
	void refreshCompete();

	void onFaile();

}
