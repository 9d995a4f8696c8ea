/*
 * Serializable record of one chat message, mostly string fields plus integer trash, read and
 * status values. Its equals identifies entries by id and also fills this entry's missing avatars
 * from the one it is compared with.
 */
package com.torvolio.bean.chatbean;

import com.torvolio.utils.EmptyUtils;

import java.io.Serializable;

public class ChatIntro implements Serializable{

	public String disablereply;
	public String systemflag;
	public String messageid;
	public String fhash;
	public String thash;
	public String id;
	public String fromhash;
	public String replyid;
	public String lastreplydatum;
	public String favatar;
	public String tavatar;
	public String totrashoutbox;
	public String totrashdateoutbox;
	public String expires;
	public String fromid;
	public String toid;
	public String datum;
	public int totrash;
	public int toread;
	public String totrashdate;
	public String subject;
	public String message;
	public String fsex;
	public String tsex;
	public String fusertype;
	public String tusertype;
	public String systemmessage;
	public String toname;
	public String fromname;
	public String archived;
	public String delayed;
	public String cryptmode;
	public String crypthash;
	public String publicname;
	public String publicemail;
	public String flagged;
	public String friendId;
	public int fstatus;
	public int tstatus;
	public String selfId;
	
	
	/**
	 * Returns true only when the argument and both ids are non-null and the ids are equal strings;
	 * the argument is cast without a type check, so it must be a ChatIntro or null.
	 */
	public boolean equals(Object arg){
		boolean flag = false;
		ChatIntro temp = (ChatIntro)arg;
		
		if(this != null)
		if(temp != null)
		if(this.id != null)
		if(temp.id != null){
		// The avatar backfill runs before the id comparison, so even an entry with a different id
		// can pass its favatar and tavatar to this one.
		if(EmptyUtils.isEmpty(this.favatar)){
			this.favatar = temp.favatar;
		}
		if(EmptyUtils.isEmpty(this.tavatar)){
			this.tavatar = temp.tavatar;
		}
		
		if(this.id.equals(temp.id)){
			flag = true;
		}
		}
		return flag;
	}
	
}
