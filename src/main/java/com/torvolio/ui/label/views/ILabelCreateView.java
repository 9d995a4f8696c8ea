/*
 * View contract: takes a list adapter, returns the entered name, toggles saving.
 */
package com.torvolio.ui.label.views;

import android.widget.BaseAdapter;

public interface ILabelCreateView {
	void setAdapter(BaseAdapter adapter);
	String getName();
	void setSaveAble(boolean able);
}
