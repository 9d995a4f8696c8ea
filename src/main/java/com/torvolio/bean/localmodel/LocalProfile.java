/*
 * Per-user ProfileBean and RecHumanBean, both marked json for DBAnno, with a timestamp and a
 * connNum starting at -1.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.connbean.RecHumanBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.db.DBAnno;

public class LocalProfile {

	public int connNum = -1;
	
	public String userId;
	
	public long lastMillions;
	
	@DBAnno(type="json")
	public RecHumanBean recmans;
	
	@DBAnno(type="json")
	public ProfileBean profileBean;
}
