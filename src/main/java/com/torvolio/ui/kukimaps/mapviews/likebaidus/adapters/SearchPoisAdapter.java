package com.torvolio.ui.kukimaps.mapviews.likebaidus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.torvolio.android.jobseeker.R;

import java.util.ArrayList;

/**
 * POI search results: name and address per row. The list is kept by reference, so pages added to
 * it show after notifyDataSetChanged.
 */
public class SearchPoisAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<PoiInfo> mPois;

	public SearchPoisAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(ArrayList<PoiInfo> pois) {
		this.mPois = pois;
	}

	@Override
	public int getCount() {
		return mPois != null ? mPois.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baidu_mapois, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		PoiInfo poi = mPois.get(position);
		tv_name.setText(poi.name);
		tv_address.setText(poi.address);
		return convertView;
	}
}
