/*
 * One section of Completion, holding an int total and a lastupdate string.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class Skill implements Serializable {
	public int total;
	public String lastupdate;
}
