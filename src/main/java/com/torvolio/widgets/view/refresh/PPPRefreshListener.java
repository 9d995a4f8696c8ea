/*
 * Callbacks from PPPRefreshListView for a top pull and for a fling at the last row.
 */
package com.torvolio.widgets.view.refresh;

public interface PPPRefreshListener {
	public void onRefreshFromHeader();
	public void onRefreshFromFooter();

}
