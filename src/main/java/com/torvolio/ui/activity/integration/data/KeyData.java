/*
 * Intent extra keys passed between the points screens; the sender and the receiver must use the
 * same constant.
 */
package com.torvolio.ui.activity.integration.data;

public class KeyData {

	public static final String ADD_MANS_ACTIVITY = "ADD_MANS_ACTIVITY";
	public static final String SHARE_APP_ACTIVITY = "SHARE_APP_ACTIVITY";
	public static final String FINISH_NUM = "FINISH_NUM";
	public static final String TOTAL_NUM = "TOTAL_MUM";
}
