/*
 * Holds a list of CompleteInfoQuestion entries and their total count.
 */
package com.torvolio.bean.completeinfobean;

import java.util.ArrayList;

public class CompleteInfoBean {
	public int total;
	
	public ArrayList<CompleteInfoQuestion> list;
}
