/*
 * Declares the single showView method that an implementing view must supply.
 */
package com.torvolio.ui.activity.secretary.view;

public interface IAddMansView {
	public void showView();
}
