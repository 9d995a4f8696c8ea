/*
 * Lists the strings given to setData as detail rows. Each row shows one string, left aligned and
 * vertically centred, with 15dp of left padding on a white background.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterPosFinal extends BaseAdapter {
	private ArrayList<String> posStrs ;
	private Context context;
	public AdapterPosFinal(Context context){
		this.context = context;
	}
	
	public void setData(ArrayList<String> data){
		posStrs = data;
	}
	
	@Override
	public int getCount() {
		return posStrs != null ? posStrs.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the string, so callers read the text from their own list.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title  = posStrs.get(position);
		if(convertView== null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pos_detail,null);
			// Set only on inflation because a recycled view keeps its background.
			convertView.setBackgroundColor(Color.WHITE);
		}
		TextView tvTitle = (TextView) ViewFindUtils.hold(R.id.tv_detail, convertView);
		tvTitle.setText(title);
		
		// Colour, gravity and padding are applied on every bind and override whatever the layout
		// defines.
		tvTitle.setTextColor(Color.parseColor("#959595"));
		tvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvTitle.setPadding(DensityUtils.dp2px(15), 0, 0,0);
		
		return convertView;
	}

}
