/*
 * Shows PPPLocation entries as rows of name and detail text inside a CheckableLinearLayout. One
 * onCheckedChanged listener is built in the constructor and attached to each row's checkable
 * parent on every bind.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CheckableLinearLayout;

import java.util.ArrayList;

public class AdapterPoilocations extends BaseAdapter {
	private ArrayList<PPPLocation> datas;
	private Context context;
	/**
	 * Created once and shared by all rows, since it reads everything it needs from the view it is
	 * handed.
	 */
	private CheckableLinearLayout.onCheckedChanged listener;
	public AdapterPoilocations(Context context){
		this.context = context;
		listener = new CheckableLinearLayout.onCheckedChanged() {

			@Override
			public void onCheckedChanged(View view, boolean isChecked) {
				// view is the row whose check state changed, so the icon is looked up inside that
				// row.
				ImageView icStatus = (ImageView) view.findViewById(R.id.poilocation_selections_status);
				if(isChecked){
					icStatus.setVisibility(View.GONE);
				}else  {
					icStatus.setVisibility(View.GONE);
				}
			}
		};
	}
	
	public void setData(ArrayList<PPPLocation> datas){
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas != null ? datas.size():0;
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poilocation_item, null);
		}		
		TextView  tvName = (TextView) ViewFindUtils.hold(R.id.poilocation_name, convertView);
		TextView tvDetail = (TextView) ViewFindUtils.hold(R.id.poilocation_detail, convertView);
		CheckableLinearLayout itemParent  = (CheckableLinearLayout) ViewFindUtils.hold(R.id.poilocation_item_parent, convertView);
		// Set on every bind, so a recycled row always carries the shared listener.
		itemParent.setonCheckedChangedListener(listener);
		// datas must have been set; getCount returns 0 until then, so this is not reached with
		// null.
		PPPLocation location = datas.get(position);
		tvName.setText(location.name);
		tvDetail.setText(location.detail);
		return convertView;
	}

}
