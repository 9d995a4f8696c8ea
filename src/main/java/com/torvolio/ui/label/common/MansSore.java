package com.torvolio.ui.label.common;

import com.torvolio.bean.connbean.HumanResponceIntro;

import java.util.Comparator;

/**
 * This class for mans show in list
 * 
 */
public class MansSore implements Comparator<HumanResponceIntro> {
	/**
	 * Orders contacts by startsKey: a leading '#' sorts last, otherwise the '|' parts are compared
	 * one by one.
	 */
	@Override
	public int compare(HumanResponceIntro lhs, HumanResponceIntro rhs) {
		int result = 0;
		// An empty startsKey makes charAt throw; if both start with '#', their parts are compared
		// as usual.
		if (String.valueOf(lhs.startsKey.charAt(0)).equals("#")
				&& !String.valueOf(rhs.startsKey.charAt(0)).equals("#")) {
			result = 1;
		} else if (String.valueOf(rhs.startsKey.charAt(0)).equals("#")
				&& !String.valueOf(lhs.startsKey.charAt(0)).equals("#")) {
			result = -1;
		} else {

			String a[] = lhs.startsKey.split("\\|");

			String b[] = rhs.startsKey.split("\\|");
			int r1;

			int min = a.length <= b.length ? a.length : b.length;

			for (int i = 0; i < min; i++) {

				r1 = a[i].compareTo(b[i]);

				if (r1 != 0) {

					return r1;

				}

			}

			// When one key is a prefix of the other, the shorter comes first: "a|b" vs "a|b|c"
			// gives 2 - 3 = -1.
			return a.length - b.length;

		}

		return result;
	}
}
