/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.torvolio.utils;

public class EmptyUtils {
	public static boolean isEmpty(String dst) {
		if (dst == null || dst.trim().equals("")) {
			return true;
		}
		return false;
	}
}
