package com.torvolio.bean.constdatabean;

import java.io.Serializable;

/**
 * City entry; provinceid links it to its province, first holds its index letter.
 */
public class City implements Serializable{
	public String city;
	public int cityid;
	public int provinceid;
	public String provincename;
	public String first;
	public boolean isSelect;

	public String getCity() {
		return city;
	}
}
