/*
 * Smallest view contract: accepts a BaseAdapter to display.
 */
package com.torvolio.ui.label.views;

import android.widget.BaseAdapter;

public interface ILabelView {
	void setAdapter(BaseAdapter adapter);
}
