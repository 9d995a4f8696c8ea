/*
 * Serializable position record; its id_spec is the key under which positions are grouped by
 * specialization.
 */
package com.torvolio.bean.constdatabean;

import java.io.Serializable;

public class JobPos implements Serializable{
	public String position;
	public int id_pos;
	public int id_spec;
}
