/*
 * Editing contract with the same three members as ILabelCreateView.
 */
package com.torvolio.ui.label.views;

import android.widget.BaseAdapter;

public interface ILabelEditeView {
	void setAdapter(BaseAdapter adapter);
	String getName();
	void setSaveAble(boolean able);
}
