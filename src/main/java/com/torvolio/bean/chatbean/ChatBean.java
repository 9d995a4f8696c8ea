/*
 * Serializable page of chat entries, with a total count kept beside the list.
 */
package com.torvolio.bean.chatbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatBean implements Serializable{

	public ArrayList<ChatIntro> list;
	
	public int total;
	
}
