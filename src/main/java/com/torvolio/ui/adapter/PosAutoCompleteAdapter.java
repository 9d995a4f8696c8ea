package com.torvolio.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Job-name suggestions: every word that contains the typed text, ignoring case.
 */
public class PosAutoCompleteAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> words;

	public PosAutoCompleteAdapter(Context context, int resource, ArrayList<String> words) {
		super(context, resource, new ArrayList<String>(words));
		this.words = new ArrayList<String>(words);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				ArrayList<String> matched = new ArrayList<String>();
				for (String word : words) {
					if (word != null && word.toLowerCase().contains(key)) {
						matched.add(word);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				setNotifyOnChange(false);
				clear();
				addAll((ArrayList<String>) results.values);
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
