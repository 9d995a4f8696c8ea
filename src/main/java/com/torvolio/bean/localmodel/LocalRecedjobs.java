/*
 * Per-user JobIntro list with start, total and a long timestamp, the list marked json for DBAnno.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.db.DBAnno;

import java.util.ArrayList;

public class LocalRecedjobs {

	public String userId;
	
	public long lastMillions;
	
	public int total;
	
	public int start;
	
	@DBAnno(type="json")
	public ArrayList<JobIntro> jobs;
	
}
