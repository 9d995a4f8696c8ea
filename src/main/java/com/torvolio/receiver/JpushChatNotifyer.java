/*
 * Receives each pushed chat message after JPushReceiver has cached it.
 */
package com.torvolio.receiver;

import com.torvolio.bean.chatbean.ChatIntro;

public interface JpushChatNotifyer {
	public void msgNotifyer(ChatIntro msg);
}
