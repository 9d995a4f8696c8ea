/*
 * Serializable record with an id, display words, three keyword strings and an integer system flag.
 */
package com.torvolio.bean.constdatabean;

import java.io.Serializable;

public class Jobtypes implements Serializable{
	public long id;
	public String words;
	public String orkeywords;
	public String andKeywords;
	public String skillkeywords;
	public int is_system;
}
