/*
 * Serializable page of conversation summaries with their total count.
 */
package com.torvolio.bean.chatbean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListBean implements Serializable{
	public ArrayList<MessageFriendsBean> list;
	public int total;
}
