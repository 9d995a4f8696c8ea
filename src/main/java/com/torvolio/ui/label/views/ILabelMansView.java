/*
 * List view contract: set adapter, scroll to position, signal no data, toggle saving.
 */
package com.torvolio.ui.label.views;

import android.widget.BaseAdapter;

public interface ILabelMansView {
	void setSelection(int position);
	void setMansAdapter(BaseAdapter adapter);
	void setNoData();
	void setSaveAble(boolean able);
}
