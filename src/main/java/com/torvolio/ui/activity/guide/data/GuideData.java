/*
 * Static guide constants: two flag strings, flagGuide starting as needGuide, and three numeric
 * guide IDs.
 */
package com.torvolio.ui.activity.guide.data;

public class GuideData {

	public static String needGuide = "needGuide";

	public static String notGuide = "notGuide";

	public static String flagGuide = needGuide;
	
	//jobItem
	public static int RecJobGuide = 10001;
	//name point
	public static int PointGuide = 10002;
	//inforTab
	public static int InforGuide = 10003;

}
