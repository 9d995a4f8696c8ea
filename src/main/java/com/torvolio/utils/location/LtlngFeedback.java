/*
 * Caller-facing location callback that receives a filled PPPLocation on success or a message on
 * failure.
 */
package com.torvolio.utils.location;

import com.torvolio.bean.localmodel.PPPLocation;

public interface LtlngFeedback {
	public void onLtlngFeed(PPPLocation obj);
	public void onLtlngError(String info);
}
