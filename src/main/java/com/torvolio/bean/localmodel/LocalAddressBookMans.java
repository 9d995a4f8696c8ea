/*
 * Per-user list of AddressBookBean entries with a long last-update time, the list marked json for
 * DBAnno.
 */
package com.torvolio.bean.localmodel;

import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalAddressBookMans implements Serializable{

	public String userId;
	
	public long lastUpdateMillions;
	
	@DBAnno(type="json")
	public ArrayList<AddressBookBean> mans;
	
	/**
	 * Copies userId and the timestamp and builds a new list holding the same AddressBookBean
	 * references. A null list on this object is first replaced with an empty one, so the source
	 * changes too.
	 */
	@Override
	public LocalAddressBookMans clone(){
		LocalAddressBookMans mansModel = new LocalAddressBookMans();
		mansModel.userId = userId;
		mansModel.lastUpdateMillions = lastUpdateMillions;
		if(mans == null){
			mans = new ArrayList<>();
		}
		mansModel.mans = new ArrayList<AddressBookBean>(mans);
		return mansModel;
	}
}
