/*
 * Wraps a single CommentDataBean under content, where CommentContentBean wraps a whole page.
 */
package com.torvolio.bean.trend;

public class ComentDataContentBean {
	public CommentDataBean content;
	
}
