/*
 * One share target in the share grid: icon resource id, label, ShareSDK platform key and a useEdit
 * flag.
 */
package com.melnofen.share;

import java.io.Serializable;

public class PlatBean implements Serializable{
	
	public int icon;
	public String name;
	public String key;
	public boolean useEdit;
	
	public PlatBean(int icon,String name,String key,boolean useEdit){
		this.icon = icon;
		this.name = name;
		this.key = key;
		this.useEdit = useEdit;
	} 
	
	

}
