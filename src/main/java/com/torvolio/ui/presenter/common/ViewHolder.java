/*
 * Base for list row holders: each keeps a row View and looks up its children by id, and subclasses
 * fill the row in setData.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewHolder {
	public View holder;
	protected Context mContext;

	public void setTotal(int total){

	}

	public abstract void setData(int position, Object obj);

	public ViewHolder(View v) {
		super();
		setContentView(v);

	}

	public ViewHolder(Context c) {
		super();
		this.mContext = c;
	}

	public ViewHolder() {
		super();

	}

	public View findView(int id) {
		return holder.findViewById(id);
	}

	/**
	 * Needs the Context constructor, because inflation uses mContext.
	 */
	public void setContentView(int id) {
		View view = LayoutInflater.from(mContext).inflate(
				id, null);
		setContentView(view);
	}

	public void setContentView(View v){
		this.holder = v;
	}
}
