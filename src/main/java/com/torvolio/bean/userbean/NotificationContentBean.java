/*
 * Wraps a NotificationBean under a content field.
 */
package com.torvolio.bean.userbean;

public class NotificationContentBean {
	public NotificationBean content;
}
