/*
 * Defines the calls a presenter uses to drive the city picker: it updates the selected count, adds
 * or removes chosen-city views, installs list adapters, clears the selection and scrolls the list.
 */
package com.torvolio.ui.activity.citychoose.ui;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 增加工作城市
 *
 */
public interface ICityAddView {
	public void setShow(String company);
	public void addCity(View indusitrateView);
	public void redCity(View indusitrateview);
	public void setHotAdapter(BaseAdapter hotadapter);
	public void setCityAdapter(BaseAdapter cityAdapter);
	public void clear();
	public void setSelection(int location);
}
