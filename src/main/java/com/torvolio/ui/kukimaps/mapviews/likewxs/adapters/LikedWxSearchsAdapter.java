/*
 * List adapter that shows LocateMapData entries as a brief name line and a full-address line,
 * hiding the address on the first row. Rows are recycled through a ViewHolder kept in the view
 * tag. Each holder recolors its name text when its checkable root changes checked state.
 */
package com.torvolio.ui.kukimaps.mapviews.likewxs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.widgets.view.CheckableLinearLayout;

import java.util.ArrayList;

public class LikedWxSearchsAdapter extends BaseAdapter {

	 Context mContext;
	 ArrayList<LocateMapData> mLocations;
	 
	 public LikedWxSearchsAdapter(Context context){
		 this.mContext = context;
	 }
	 
	 /**
	  * The list is kept by reference, so callers must call notifyDataSetChanged after setting or
	  * changing it.
	  */
	 public void setDatas( ArrayList<LocateMapData> locs ){
		 this.mLocations = locs;
	 }
	 
	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return mLocations!=null?mLocations.size():0;
	}

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if( convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baidu_likewxmapois, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LocateMapData loc = mLocations.get(position);
		holder.tv_key.setText(loc.briefAddressName);
		holder.tv_address.setText(loc.fullAddress());
        // The else branch is needed because a recycled row keeps the visibility set for its
        // previous position.
        if (position == 0) {
            holder.tv_address.setVisibility(View.GONE);
        } else {
            holder.tv_address.setVisibility(View.VISIBLE);
        }
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_key;
		TextView tv_address;
		CheckableLinearLayout checkable_root;
		private ViewHolder(View convertView){
			tv_key = (TextView)convertView.findViewById(R.id.tv_key);
			tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			checkable_root = (CheckableLinearLayout)convertView.findViewById(R.id.checkable_root);
			// Attached once per inflated row, so the listener and its TextView stay paired through
			// recycling.
			checkable_root.setonCheckedChangedListener(new CheckableLinearLayout.onCheckedChanged() {
				@Override
				public void onCheckedChanged(View v, boolean isChecked) {
					if( isChecked ){
						tv_key.setTextColor(Color.parseColor("#00ade7"));
					}else{
						tv_key.setTextColor(Color.parseColor("#666666"));
					}
				}
			});
		}
	}

}
