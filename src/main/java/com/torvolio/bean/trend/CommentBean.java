/*
 * Page of comments, made of a total count plus the CommentDataBean entries in list.
 */
package com.torvolio.bean.trend;

import java.util.ArrayList;

public class CommentBean {

	public int total;
	public ArrayList<CommentDataBean> list;
	
}
