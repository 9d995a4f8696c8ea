// Stands in for the Rong Cloud IM SDK (io.rong.imlib.model.Message): a stored message with its
// conversation, sender, direction, time and content.
package io.rong.imlib.model;

public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private Conversation.ConversationType conversationType;
	private String targetId;
	private int messageId;
	private String senderUserId;
	private MessageDirection messageDirection;
	private long sentTime;
	private String objectName;
	private MessageContent content;

	public Message() {
	}

	protected Message(Message m) {
		conversationType = m.conversationType;
		targetId = m.targetId;
		messageId = m.messageId;
		senderUserId = m.senderUserId;
		messageDirection = m.messageDirection;
		sentTime = m.sentTime;
		objectName = m.objectName;
		content = m.content;
	}

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message m = new Message();
		m.targetId = targetId;
		m.conversationType = type;
		m.content = content;
		return m;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}
}
