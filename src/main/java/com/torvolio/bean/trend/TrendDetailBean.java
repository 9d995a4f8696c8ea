/*
 * Wraps a single TrendData under content, as for one trend's detail.
 */
package com.torvolio.bean.trend;

public class TrendDetailBean {
	public TrendData content;
}
