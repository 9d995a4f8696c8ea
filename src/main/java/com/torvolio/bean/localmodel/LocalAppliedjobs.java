/*
 * Per-user JobIntro list with start, count and total ints, a long timestamp, and the list marked
 * json for DBAnno.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.db.DBAnno;

import java.util.ArrayList;

public class LocalAppliedjobs {
	
	public String userId;
	
	public long lastMillions;
	
	public int start;
	
	public int count;
	
	public int total;
	
	@DBAnno(type="json")
	public ArrayList<JobIntro> jobs;

}
