package com.torvolio.ui.activity.jobchoose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.ui.activity.jobchoose.bean.CategBean;

import java.util.ArrayList;

/**
 * Index grid of the job categories. The list's first entry is the index group's own title, so
 * cell p shows category p + 1, the group that a click on it scrolls to.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CategBean> categs;

	public GridViewAdapter(Context context, ArrayList<CategBean> categs) {
		this.context = context;
		this.categs = categs;
	}

	@Override
	public int getCount() {
		return categs == null || categs.isEmpty() ? 0 : categs.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return categs.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px(36)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setSingleLine(true);
		}
		tv.setText(categs.get(position + 1).categ_name);
		return tv;
	}

	private int dp2px(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
