/*
 * Page of trends, made of a total count plus the TrendData entries in list.
 */
package com.torvolio.bean.trend;

import java.util.ArrayList;

public class TrendBean {
	public int total;
	public ArrayList<TrendData> list;
}
