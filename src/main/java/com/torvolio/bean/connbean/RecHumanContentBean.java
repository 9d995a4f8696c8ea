/*
 * Wrapper that carries one RecHumanBean page in its content field.
 */
package com.torvolio.bean.connbean;

public class RecHumanContentBean {
	
	public RecHumanBean content;
}
