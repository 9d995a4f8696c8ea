/*
 * Binds one label entry into a row inflated from item_label_main, showing the tag name followed by
 * its hit count in parentheses, and stores the row position as the tag of rl_label.
 */
package com.torvolio.ui.label.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;

public class LabelAdapter extends ViewHolder {

	@InjectByName
	RelativeLayout rl_label;
	@InjectByName
	TextView tv_label_name;

	public LabelAdapter(Context mContext) {
		this.mContext = mContext;
		setContentView(R.layout.item_label_main);
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {

		LabelBean lb = (LabelBean) data;

		rl_label.setTag(position);
		if (lb != null) {
			if (lb.tag_name != null) {
				tv_label_name.setText(lb.tag_name + "(" + lb.hits+")");
			} else {
				// A null tag name still shows the count, so hits 7 gives "(7)".
				tv_label_name.setText("(" + lb.hits+")");
			}
		}
	}

}
