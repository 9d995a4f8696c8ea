/*
 * Wrapper that exposes one HumanBean through its content field.
 */
package com.torvolio.bean.connbean;

public class HumanContent {
	
	public HumanBean content;
	
}
