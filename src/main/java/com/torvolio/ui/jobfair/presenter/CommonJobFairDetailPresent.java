/*
 * Holds the activity and the detail view for the common job-fair detail screen; the constructor
 * only stores the two, and the class defines no other behavior.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;

import com.torvolio.ui.jobfair.iviews.ICommonJobFairDetailView;

public class CommonJobFairDetailPresent {

	private ICommonJobFairDetailView mView;
	private Activity mActivity;

	public CommonJobFairDetailPresent(Activity activity,
			ICommonJobFairDetailView view) {
		this.mActivity = activity;
		this.mView = view;

	}
}
