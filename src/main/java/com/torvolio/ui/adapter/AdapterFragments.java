package com.torvolio.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pager adapter over the fragments added to it, in the order added.
 */
public class AdapterFragments extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public AdapterFragments(FragmentManager fm) {
		super(fm);
	}

	public void addFragments(Fragment... frags) {
		fragments.addAll(Arrays.asList(frags));
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
