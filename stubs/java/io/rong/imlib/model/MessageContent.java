// Stands in for the Rong Cloud IM SDK (io.rong.imlib.model.MessageContent): the base of every message
// type; a type encodes itself to JSON bytes and is rebuilt from them by its (byte[]) constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
	private UserInfo userInfo;

	protected MessageContent() {
	}

	public abstract byte[] encode();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
