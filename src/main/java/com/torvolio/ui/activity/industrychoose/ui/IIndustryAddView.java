/*
 * Presenter callbacks to add, remove or clear chips, set the list adapter, and show the count.
 */
package com.torvolio.ui.activity.industrychoose.ui;

import android.view.View;
import android.widget.BaseAdapter;

public interface IIndustryAddView {

	void addIndustry(View cv);

	void redIndustry(View cv);

	void clear();

	void setIndustryAdapter(BaseAdapter adapter);

	void setShow(String string);

}
