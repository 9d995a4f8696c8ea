/*
 * Three callbacks marking the start, success and error of a load.
 */
package com.torvolio.ui.presenter.presview;

public interface I_LoadingState {

	public void LoadingStart();

	public void LoadingSuccess();

	public void LoadingError();
}
