/*
 * Per-user RecHumanIntro list with start, count, total and a long timestamp, the list marked json
 * for DBAnno.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.dao.db.DBAnno;

import java.util.ArrayList;

public class LocalRecmans {

	public String userId;
	
	public long lastMillions;
	
	public int total;
	
	public int start;
	
	public int count;
	
	@DBAnno(type="json")
	public ArrayList<RecHumanIntro> mans;
	
}
