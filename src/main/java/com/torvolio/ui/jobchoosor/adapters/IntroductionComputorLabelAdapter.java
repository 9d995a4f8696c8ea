/*
 * Same checkable label rendering as the common adapter but over Pos2Bean data, used by the
 * introduction screen when categId is "1". Each label shows the bean's position name, white when
 * checked and blue otherwise.
 */
package com.torvolio.ui.jobchoosor.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Bean;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.base.FlowBaseAdapter;
import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class IntroductionComputorLabelAdapter extends FlowBaseAdapter {
	private Context mContext;
	private ArrayList<Pos2Bean> datas;
	private int padding;
	private ColorStateList colors;
	
	public IntroductionComputorLabelAdapter(Context context){
		mContext = context;
		padding = DensityUtils.dp2px(8);
		// Order matters: the checked state must be listed before the empty state set, because that
		// empty set matches any state and would win if listed first.
		colors= new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { } },
          new int[] {
                Color.parseColor("#ffffff"),
                Color.parseColor("#56abe4")
          }
        );
	}
	
	public void setDatas(ArrayList<Pos2Bean> datas2){
		datas = datas2;
	}
	
	public Pos2Bean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public int getCount() {
		return datas!=null?datas.size() : 0;
	}
	
	@Override
	public View getView(int position) {
		
		RadioButton label = new RadioButton(mContext);
		// Hides the radio mark so that each label looks like a plain text chip.
		label.setButtonDrawable(android.R.color.transparent);
		label.setPadding(padding,padding,padding, padding);
		label.setTextColor(colors);
		// Label indexes follow the order of the grouped Pos2Bean list, which the click handler
		// reads back by the same index.
		label.setText(datas.get(position).position);
		label.setBackgroundResource(R.drawable.back_jobmenu_label);
		return label;
	}

}
