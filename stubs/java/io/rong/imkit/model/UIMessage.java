// Stands in for the Rong Cloud IM SDK (io.rong.imkit.model.UIMessage): a message as the chat screen
// shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {

	public UIMessage(Message m) {
		super(m);
	}
}
