package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

import java.util.ArrayList;

/**
 * Grid of the index letters of the city list; blank entries show as empty cells.
 */
public class AllCityGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> keys;

	public AllCityGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> keys) {
		this.keys = keys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
		}
		TextView keyTv = (TextView) convertView.findViewById(R.id.tv_city);
		keyTv.setText(keys.get(position));
		return convertView;
	}
}
