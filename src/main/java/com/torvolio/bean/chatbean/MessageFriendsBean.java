/*
 * Summary of one conversation between two members, with names, the last message, new and total
 * counts, and avatar, sex, type and status for each side.
 */
package com.torvolio.bean.chatbean;

public class MessageFriendsBean {
	public long id;
	public long fromid;
	public long toid;
	public String fname;
	public String tname;
	public String message;
	public String datum;
	public String toread;
	public int numnew;
	public int numtotal;
	public String fhash;
	public String thash;
	public String favatar;
	public String tavatar;
	public String totrash;
	public String fsex;
	public String tsex;
	public String fusertype;
	public String tusertype;
	public int tstatus;
	public int fstatus;
	public String f_usertype;
	public String t_usertype;
	
	/**
	 * Treats two entries as the same conversation when their ids match in either direction, e.g.
	 * from 3 to 7 equals from 7 to 3; the argument is cast unchecked and must be a non-null
	 * MessageFriendsBean.
	 */
	public boolean equals(Object arg){
		MessageFriendsBean temp = (MessageFriendsBean)arg;
		
		if((this.toid == temp.toid) && (this.fromid == temp.fromid)){
			return true;
		}
		
		if((this.toid == temp.fromid) && (this.fromid == temp.toid)){
			return true;
		}
		
		return false;
	}
	
}
