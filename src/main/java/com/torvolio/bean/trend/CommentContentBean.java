/*
 * Wraps a CommentBean page of comments under a content field.
 */
package com.torvolio.bean.trend;

public class CommentContentBean {

	public CommentBean content;
	
}
