/*
 * Feeds a LabelLayout with one plain blue TextView per Spec2Bean, showing its specialization;
 * JobMenuEntrancesAdapter keeps one instance per category and reads the clicked item back through
 * getItem.
 */
package com.torvolio.ui.jobchoosor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Bean;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.base.FlowBaseAdapter;
import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class EntrancesLableAdapter extends FlowBaseAdapter {
	private Context mContext;
	private ArrayList<Spec2Bean> datas;
	private int padding;

	public EntrancesLableAdapter(Context context) {
		mContext = context;
		// 8dp is converted to pixels once and used for all four sides of every label.
		padding = DensityUtils.dp2px(8);
	}

	public void setDatas(ArrayList<Spec2Bean> datas2) {
		datas = datas2;
	}

	public Spec2Bean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public View getView(int position) {
		// Each call builds a new TextView, and none is reused.
		Spec2Bean data = datas.get(position);
		TextView label = new TextView(mContext);
		label.setPadding(padding, padding, padding, padding);
		label.setBackgroundResource(R.drawable.back_jobmenu_entrance);
		label.setTextColor(Color.parseColor("#56abe4"));
		label.setText(data.specialization);
		return label;
	}

}
