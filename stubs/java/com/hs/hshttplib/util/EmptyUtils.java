// Stand-in for the HSHttp library (com.hs.hshttplib): its string helper, as the app calls it.
package com.hs.hshttplib.util;

public class EmptyUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
