/*
 * Exposes the ViewHolder that belongs to an item view.
 */
package com.torvolio.ui.presenter.common;

public interface ViewHolderItemView {

	ViewHolder getItemView();
	
}
