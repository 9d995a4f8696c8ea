/*
 * Callbacks that a share-contact screen exposes to its presenter for list updates.
 */
package com.melnofen.share.iview;

import com.torvolio.ui.adapter.AdapterMansoptim;

public interface IShreMansView {

	public void setSelection(int position);

	public void setNoData();

	public void setMansAdapter(AdapterMansoptim adapterMans);

}
