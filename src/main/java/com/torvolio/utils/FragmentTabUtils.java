/*
 * Switches a fixed set of fragments in one container by hiding and showing them, never replacing
 * or removing any. The constructor adds every fragment hidden to the container id, each in its own
 * committed transaction, so nothing is visible until setCurrentIndex, tabNext or tabPre shows one.
 * currentIndex tracks the fragment last shown, and tabNext and tabPre stop at the ends instead of
 * wrapping.
 */
package com.torvolio.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class FragmentTabUtils {
	private FragmentManager manager;
	private int currentIndex = 0;
	private int id;
	private ArrayList<Fragment> fragments;

	public FragmentTabUtils(FragmentManager manager, int id, Fragment... fragments) {
		this.manager = manager;
		this.id = id;
		if (fragments != null) {
			this.fragments = new ArrayList<Fragment>();
			for (int i = 0; i < fragments.length; i++) {
				Fragment temp = fragments[i];
				this.fragments.add(temp);
				manager.beginTransaction().add(id, temp).hide(temp).commit();
			}
		}
	}

	public void setCurrentIndex(int index) {
		// The old fragment is hidden first; an index outside the list is still stored but leaves
		// nothing shown.
		if (currentIndex >= 0) {
			manager.beginTransaction().hide(fragments.get(currentIndex)).commit();
		}
		currentIndex = index;
		if (index >= 0 && index < fragments.size()) {
			manager.beginTransaction().show(fragments.get(currentIndex)).commit();
		}
	}

	public void tabNext() {
		// With a single fragment the index is left alone and that fragment is simply shown again.
		if (fragments.size() == 1) {
			manager.beginTransaction().show(fragments.get(0)).commit();
		} else {
			XL.d("tagutil", "pre_currentIndex " + currentIndex);
			if (currentIndex != -1) {
				manager.beginTransaction().hide(fragments.get(currentIndex)).commit();
			}
			currentIndex++;
			// At the last tab this hides and then reshows the same fragment.
			if (currentIndex >= fragments.size()) {
				currentIndex = fragments.size() - 1;
			}
			XL.d("tagutil", "now_currentIndex " + currentIndex);
			manager.beginTransaction().show(fragments.get(currentIndex)).commit();
		}
	}

	public void tabPre() {
		if (fragments.size() == 1) {
			manager.beginTransaction().show(fragments.get(0)).commit();
		} else {
			if (currentIndex != -1) {
				manager.beginTransaction().hide(fragments.get(currentIndex)).commit();
			}
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			manager.beginTransaction().show(fragments.get(currentIndex)).commit();
		}
	}

	public void hideAll() {
		for (Fragment tab : fragments) {
			manager.beginTransaction().hide(tab).commit();
		}
	}
}
