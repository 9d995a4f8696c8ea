/*
 * Feeds an expandable list whose groups are category names and whose children are that category's
 * JobSpec specializations. setData supplies the ordered group names and a map from each name to
 * its list. Group rows show the name on a blue header, and child rows show one specialization
 * each. Recycled views are rewritten on every bind.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.JobSpec;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PosSelectAdapter extends BaseExpandableListAdapter{
	private Context context ;
	private ArrayList<String> posList;
	private HashMap<String,ArrayList<JobSpec>> posSpecMap;
	private static final String Tag=PosSelectAdapter.class.getSimpleName();
	public PosSelectAdapter(Context context)
	{
		this.context = context;
	}
	public void setData(ArrayList<String> posList,HashMap<String,ArrayList<JobSpec>> posSpecMap)
	{
		this.posList = posList;
		this.posSpecMap = posSpecMap;
	}
	@Override
	public int getGroupCount() {
		// Stays zero until setData is called.
		return posList == null? 0 : posList.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are found by the group's name, so a name with no map entry gets zero children.
		// posSpecMap must be set whenever posList has entries.
		String firstSpec = posList.get(groupPosition);
		ArrayList<JobSpec> childs = posSpecMap.get(firstSpec);
		return childs == null ? 0 : childs.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// Positions are returned instead of data objects; the views read posList and posSpecMap
		// directly.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String firstSpec = posList.get(groupPosition);
		if(convertView == null)
		{
			// The background and the 30dp title height are set only when a row is first inflated,
			// and recycled rows keep them.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pos_title, null);
			convertView.setBackgroundColor(Color.parseColor("#049ff1"));
			TextView tvTitle = (TextView) ViewFindUtils.hold(R.id.tv_title, convertView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30));
			tvTitle.setLayoutParams(params);
			
		}
		TextView tvTitle = (TextView) ViewFindUtils.hold(R.id.tv_title, convertView);
		// Text and color are rewritten on every bind because a recycled header may belong to
		// another group.
		tvTitle.setText(firstSpec);
		tvTitle.setTextColor(Color.WHITE);
		
		
		return convertView;
	}
	
	

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String firstSpec = posList.get(groupPosition);
		ArrayList<JobSpec> childs = posSpecMap.get(firstSpec);
		// The list is non-null here because the view only asks for children that getChildrenCount
		// reported for this group.
		String secSpec = childs.get(childPosition).specialization;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pos_detail, null);
			convertView.setBackgroundColor(Color.WHITE);
		}
		TextView tvDetail = (TextView) ViewFindUtils.hold(R.id.tv_detail, convertView);
		tvDetail.setText(secSpec);
		tvDetail.setTextColor(Color.parseColor("#959595"));
		// Gravity and the 15dp left padding are reapplied on every bind, together with the text.
		tvDetail.setGravity(Gravity.LEFT|Gravity.CENTER);
		tvDetail.setPadding(DensityUtils.dp2px(15), 0, 0, 0);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable so that the list delivers child clicks.
		return true;
	}

}
