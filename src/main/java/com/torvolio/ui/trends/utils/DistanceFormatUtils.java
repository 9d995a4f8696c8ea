/*
 * Turns a distance in metres into a label: a fixed label below 100, whole metres below 1000,
 * otherwise kilometres to one decimal.
 */
package com.torvolio.ui.trends.utils;

public class DistanceFormatUtils {
		
	public static String formatDistance(float distance) {
		String distanceS = "";
		if (distance < 100) {
			distanceS = "100米以内";
		} else if (distance < 1000) {
			int distanceInt = Math.round(distance);
			distanceS = distanceInt + "米以内";
		} else {
			// kilometres rounded to one decimal place
			float distanceFloat = distance /1000;
			distanceFloat *=10;
			
			// For example, 1234 becomes 1.234, then 12.34, then rounds to 12, then 1.2.
			distanceFloat = Math.round(distanceFloat);
			distanceFloat = distanceFloat/10;
			
			distanceS = distanceFloat + "千米以内";
			
		}
		return distanceS;
	}
	
	
}
