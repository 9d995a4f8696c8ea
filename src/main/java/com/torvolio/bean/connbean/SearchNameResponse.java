/*
 * List of search hits, with total defaulting to -1 until it is set.
 */
package com.torvolio.bean.connbean;

import java.util.ArrayList;

public class SearchNameResponse {
	public int total = -1;
	public ArrayList<SearchBean> list;
}
