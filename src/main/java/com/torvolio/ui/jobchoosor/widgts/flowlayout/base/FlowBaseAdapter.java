package com.torvolio.ui.jobchoosor.widgts.flowlayout.base;

import android.view.View;

/**
 * Supplies the label views of a LabelLayout: one new view per position.
 */
public abstract class FlowBaseAdapter {

	public abstract int getCount();

	public abstract View getView(int position);
}
