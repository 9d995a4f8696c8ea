/*
 * Serializable specialization with its own id and the id of its category.
 */
package com.torvolio.bean.constdatabean;

import java.io.Serializable;

public class JobSpec implements Serializable{
	public int id_category;
	public int id_spec;
	public String specialization;
}
