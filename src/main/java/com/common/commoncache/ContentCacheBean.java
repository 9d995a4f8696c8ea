/*
 * One cached response body keyed by URL, with its store time in milliseconds.
 */
package com.common.commoncache;

import java.io.Serializable;

public class ContentCacheBean implements Serializable {
	public String url;
	public String content;
	public long time;

}
