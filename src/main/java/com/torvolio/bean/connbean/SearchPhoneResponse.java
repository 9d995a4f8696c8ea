package com.torvolio.bean.connbean;

/**
 * Single search hit in content, with total defaulting to -1 until it is set.
 */
public class SearchPhoneResponse {
	public int total = -1;
	public SearchBean content;
}
