/*
 * Stores a context and view through setView; its onCreate, onResume and onPause lifecycle hooks
 * have empty bodies.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.content.Context;

import com.torvolio.ui.profilecenter.common.iviews.IUserCenterView;

public class UserCenterPresenter {

	private IUserCenterView iView;
	private Context mContext;

	public void setView(Context mContext, IUserCenterView iView) {
		this.mContext = mContext;
		this.iView = iView;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

}
