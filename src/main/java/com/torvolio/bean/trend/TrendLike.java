package com.torvolio.bean.trend;

import java.util.ArrayList;

/**
 * Likes on a trend, made of a total count plus the TrendLikeTupple entries in list.
 */
public class TrendLike {
	public int total;
	public ArrayList<TrendLikeTupple> list;
}
