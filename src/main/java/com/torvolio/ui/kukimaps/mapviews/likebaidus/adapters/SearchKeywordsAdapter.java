package com.torvolio.ui.kukimaps.mapviews.likebaidus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.torvolio.android.jobseeker.R;

import java.util.ArrayList;

/**
 * Keyword suggestions for the search box. The suggestions already match what was typed, so the
 * filter passes them through; a chosen row puts its key into the box.
 */
public class SearchKeywordsAdapter extends BaseAdapter implements Filterable {

	Context mContext;
	ArrayList<SuggestionResult.SuggestionInfo> mKeys;

	public SearchKeywordsAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(ArrayList<SuggestionResult.SuggestionInfo> keys) {
		this.mKeys = keys;
	}

	@Override
	public int getCount() {
		return mKeys != null ? mKeys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baidu_mapkeys, null);
		}
		TextView tv_key = (TextView) convertView.findViewById(R.id.tv_key);
		tv_key.setText(mKeys.get(position).key);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = mKeys;
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((SuggestionResult.SuggestionInfo) resultValue).key;
			}
		};
	}
}
