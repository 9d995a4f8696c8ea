/*
 * Wraps a RegisterResponseBean under a content field.
 */
package com.torvolio.bean.userbean;

public class RegistContentBean {
	public RegisterResponseBean content;
}
