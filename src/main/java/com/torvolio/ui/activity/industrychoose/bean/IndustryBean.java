/*
 * One selectable industry: display name, list check flag and numeric id.
 */
package com.torvolio.ui.activity.industrychoose.bean;

import java.io.Serializable;

public class IndustryBean implements Serializable {
	public String	name;
	public boolean	isSelect	= false;
	
	public int id;
}
