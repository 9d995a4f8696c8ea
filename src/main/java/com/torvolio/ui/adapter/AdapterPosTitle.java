/*
 * Lists the strings given to setData as title rows. Each row shows one string in a fixed text
 * colour on a white background.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterPosTitle extends BaseAdapter {

	private ArrayList<String> posStrs ;
	private Context context;
	public AdapterPosTitle(Context context){
		this.context = context;
	}
	
	public void setData(ArrayList<String> data){
		posStrs = data;
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView never reads posStrs before setData.
		return posStrs != null ? posStrs.size():0;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pos_title,null);
			// Only new views need the background; recycled ones keep it.
			convertView.setBackgroundColor(Color.WHITE);
		}
		TextView tvTitle = (TextView) ViewFindUtils.hold(R.id.tv_title, convertView);
		tvTitle.setText(title);
		// Applied on every bind, overriding the text colour from the layout.
		tvTitle.setTextColor(Color.parseColor("#049ff1"));
		return convertView;
	}

}
