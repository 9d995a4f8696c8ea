/*
 * Supplies the introduction screen's LabelLayout with one checkable label per PosBean, showing its
 * position name. The text is white when checked and blue otherwise, over the label background. One
 * instance exists per id_spec key when the category is not "1".
 */
package com.torvolio.ui.jobchoosor.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.PosBean;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.base.FlowBaseAdapter;
import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class IntroductionCommonLabelAdapter extends FlowBaseAdapter {
	private Context mContext;
	private ArrayList<PosBean> datas;
	private int padding;
	private ColorStateList colors;
	
	public IntroductionCommonLabelAdapter(Context context){
		mContext = context;
		padding = DensityUtils.dp2px(8);
		// ColorStateList takes the first state set that matches, so the checked entry must come
		// before the empty catch-all; in the other order the empty set would match every state and
		// the text would stay blue.
		colors= new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { } },
          new int[] {
                Color.parseColor("#ffffff"),
                Color.parseColor("#56abe4")
          }
        );
	}
	
	public void setDatas(ArrayList<PosBean> datas2){
		datas = datas2;
	}
	
	public PosBean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public int getCount() {
		return datas!=null?datas.size() : 0;
	}
	
	@Override
	public View getView(int position) {
		
		RadioButton label = new RadioButton(mContext);
		// A transparent button drawable hides the radio circle, so the checked state shows only
		// through the text color and the background.
		label.setButtonDrawable(android.R.color.transparent);
		label.setPadding(padding,padding,padding, padding);
		label.setTextColor(colors);
		// Index position here matches the list that dataReset grouped, which is how click
		// positions map back to PosBean entries.
		label.setText(datas.get(position).position);
		label.setBackgroundResource(R.drawable.back_jobmenu_label);
		return label;
	}

}
