/*
 * Per-user HumanResponceIntro list with a long last-update time, the list marked json for DBAnno.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalSortedMans implements Serializable{

	public String userId;
	
	public long lastUpdateMillions;
	
	@DBAnno(type="json")
	public ArrayList<HumanResponceIntro> mans;
	
	/**
	 * Builds a new list of the same element references, so adding or removing entries on the copy
	 * leaves this list alone. A null list here is first set to empty.
	 */
	@Override
	public LocalSortedMans clone(){
		LocalSortedMans mansModel = new LocalSortedMans();
		mansModel.userId = userId;
		mansModel.lastUpdateMillions = lastUpdateMillions;
		if(mans == null){
			mans = new ArrayList<>();
		}
		mansModel.mans = new ArrayList<HumanResponceIntro>(mans);
		return mansModel;
	}
}
