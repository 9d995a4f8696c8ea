package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;

import java.util.ArrayList;

/**
 * Grid of city names; the grid's item click handles the choice.
 */
public class HotCityGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<City> list;

	public HotCityGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		TextView cityTv = (TextView) convertView.findViewById(R.id.tv_city);
		City city = list.get(position);
		cityTv.setText(city == null ? "" : city.getCity());
		return convertView;
	}
}
