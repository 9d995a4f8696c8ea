/*
 * Serializable wrapper whose single field holds the notice list payload.
 */
package com.torvolio.ui.activity.secretary.data;

import java.io.Serializable;

public class NoticeContentBean implements Serializable {
	public NoticeContentBeanList content;
}
