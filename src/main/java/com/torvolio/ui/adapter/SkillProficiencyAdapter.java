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
 * List of skill proficiency labels, one per row.
 */
public class SkillProficiencyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> proficiencies = new ArrayList<String>();

	public SkillProficiencyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return proficiencies.size();
	}

	@Override
	public Object getItem(int position) {
		return proficiencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_skill_proficiency_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_proficiency);
		tv.setText(proficiencies.get(position));
		return convertView;
	}
}
