/*
 * Serializable page of recommended people with their total count.
 */
package com.torvolio.bean.connbean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecHumanBean implements Serializable{
	public int total;
	
	public ArrayList<RecHumanIntro> list;
}
