/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.torvolio.ui.presenter.presview;

public interface IPersionDetailView {
	
}
