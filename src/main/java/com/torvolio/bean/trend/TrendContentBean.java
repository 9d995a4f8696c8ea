/*
 * Pairs a TrendBean page under content with a TrendNotification at the same level.
 */
package com.torvolio.bean.trend;

import com.torvolio.ui.trends.bean.TrendNotification;

public class TrendContentBean {
	public TrendBean content;
	public TrendNotification notification;
}
