// Stands in for the Rong Cloud IM SDK (io.rong.imkit.RongIMClientWrapper): the IM client, in process.
// Every user's conversations live in memory; connecting takes the app server's rc_token, whose
// "<user_id>|<hash>" part is the IM user id (a token "<user_id>|<hash>|<secret>" drops the secret).
// A message sent is stored in the sender's and the target's conversation and counted unread for the
// target; listeners and callbacks run on the main thread. deliver() and kickOffline() let a test act
// as another client.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIMClientWrapper {
	private static RongIMClient.ConnectionStatusListener statusListener;
	private static ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	private static String currentUserId;
	private static int lastMessageId;
	private static String openConversation;
	private static final Map<String, LinkedHashMap<String, Conversation>> conversations = new HashMap<>();
	private static final Map<String, List<Message>> messages = new HashMap<>();
	private static final Map<String, Set<String>> blacklists = new HashMap<>();
	private static final List<Runnable> observers = new ArrayList<>();

	static void reset() {
		statusListener = null;
		status = ConnectionStatus.DISCONNECTED;
		currentUserId = null;
		openConversation = null;
		conversations.clear();
		messages.clear();
		blacklists.clear();
		observers.clear();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void changed() {
		post(() -> {
			for (Runnable r : new ArrayList<>(observers)) {
				r.run();
			}
		});
	}

	public static void addObserver(Runnable r) {
		observers.add(r);
	}

	public static void removeObserver(Runnable r) {
		observers.remove(r);
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		statusListener = listener;
	}

	private static void setStatus(ConnectionStatus s) {
		status = s;
		if (statusListener != null) {
			statusListener.onChanged(s);
		}
	}

	public static String getCurrentUserId() {
		return currentUserId;
	}

	static void connect(final String token, final RongIMClient.ConnectCallback cb) {
		post(() -> {
			if (token == null || token.indexOf('|') <= 0) {
				if (cb != null) {
					cb.onTokenIncorrect();
				}
				return;
			}
			int last = token.lastIndexOf('|');
			currentUserId = token.indexOf('|') == last ? token : token.substring(0, last);
			setStatus(ConnectionStatus.CONNECTING);
			setStatus(ConnectionStatus.CONNECTED);
			if (cb != null) {
				cb.onSuccess(currentUserId);
			}
			changed();
		});
	}

	static void logout() {
		boolean connected = status == ConnectionStatus.CONNECTED;
		currentUserId = null;
		status = ConnectionStatus.DISCONNECTED;
		if (connected) {
			post(() -> {
				if (statusListener != null) {
					statusListener.onChanged(ConnectionStatus.DISCONNECTED);
				}
			});
		}
		changed();
	}

	public static void kickOffline() {
		post(() -> {
			if (status == ConnectionStatus.CONNECTED) {
				currentUserId = null;
				setStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
				changed();
			}
		});
	}

	private static String key(String owner, Conversation.ConversationType type, String targetId) {
		return owner + "\n" + type.getName() + "\n" + targetId;
	}

	private static LinkedHashMap<String, Conversation> conversationsOf(String owner) {
		LinkedHashMap<String, Conversation> map = conversations.get(owner);
		if (map == null) {
			map = new LinkedHashMap<>();
			conversations.put(owner, map);
		}
		return map;
	}

	private static void store(String owner, Message m, boolean persisted, boolean counted) {
		String k = key(owner, m.getConversationType(), m.getTargetId());
		LinkedHashMap<String, Conversation> map = conversationsOf(owner);
		Conversation c = map.remove(k);
		if (c == null) {
			c = new Conversation(m.getConversationType(), m.getTargetId());
		}
		map.put(k, c);
		if (persisted) {
			List<Message> list = messages.get(k);
			if (list == null) {
				list = new ArrayList<>();
				messages.put(k, list);
			}
			list.add(m);
			c.setLatestMessage(m);
		}
		if (counted && !(owner.equals(currentUserId) && k.equals(openConversation))) {
			c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
		}
	}

	private static Message newMessage(Conversation.ConversationType type, String targetId, String senderId,
			Message.MessageDirection direction, String objectName, MessageContent content) {
		Message m = Message.obtain(targetId, type, content);
		m.setMessageId(++lastMessageId);
		m.setSenderUserId(senderId);
		m.setMessageDirection(direction);
		m.setSentTime(System.currentTimeMillis());
		m.setObjectName(objectName);
		return m;
	}

	private static MessageContent decode(String objectName, byte[] data) {
		Class<? extends MessageContent> type = RongIM.getMessageType(objectName);
		if (type == null || data == null) {
			return null;
		}
		try {
			return type.getConstructor(byte[].class).newInstance((Object) data);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public static Message deliver(String senderId, Conversation.ConversationType type, String targetId, String objectName, byte[] data) {
		MessageContent content = decode(objectName, data);
		if (content == null) {
			throw new IllegalArgumentException("no registered message type can read " + objectName);
		}
		return deliver(senderId, type, targetId, content, null);
	}

	public static Message deliver(String senderId, Conversation.ConversationType type, String targetId, MessageContent content) {
		return deliver(senderId, type, targetId, content, null);
	}

	private static Message deliver(String senderId, Conversation.ConversationType type, final String targetId,
			MessageContent content, final RongIMClient.SendMessageCallback cb) {
		if (senderId == null) {
			if (cb != null) {
				post(() -> cb.onError(0, RongIMClient.ErrorCode.NOT_CONNECTED));
			}
			return null;
		}
		MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
		String objectName = tag != null ? tag.value() : content.getClass().getName();
		boolean persisted = tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0;
		boolean counted = tag == null || (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
		final boolean mine = senderId.equals(currentUserId);
		final RongIM im = RongIM.getInstance();
		Message sent = newMessage(type, targetId, senderId, Message.MessageDirection.SEND, objectName, content);
		if (mine && im.getSendMessageListener() != null) {
			sent = im.getSendMessageListener().onSend(sent);
			if (sent == null) {
				return null;
			}
		}
		if (mine && im.isMessageAttachedUserInfo() && content.getUserInfo() == null) {
			content.setUserInfo(im.getUserInfo(senderId));
		}
		store(senderId, sent, persisted, false);
		Set<String> blocked = blacklists.get(targetId);
		final boolean rejected = blocked != null && blocked.contains(senderId);
		if (!rejected && !targetId.equals(senderId)) {
			MessageContent copy = decode(objectName, content.encode());
			if (copy == null) {
				copy = content;
			}
			copy.setUserInfo(content.getUserInfo());
			final Message received = newMessage(type, senderId, senderId, Message.MessageDirection.RECEIVE, objectName, copy);
			store(targetId, received, persisted, counted);
			post(() -> {
				if (!targetId.equals(currentUserId)) {
					return;
				}
				UserInfo info = received.getContent().getUserInfo();
				if (info != null) {
					im.refreshUserInfoCache(info);
				}
				if (RongIM.getOnReceiveMessageListener() != null) {
					RongIM.getOnReceiveMessageListener().onReceived(received, 0);
				}
			});
		}
		final Message result = sent;
		post(() -> {
			if (mine && im.getSendMessageListener() != null) {
				im.getSendMessageListener().onSent(result, rejected ? RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST : null);
			}
			if (cb != null) {
				if (rejected) {
					cb.onError(result.getMessageId(), RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST);
				} else {
					cb.onSuccess(result.getMessageId());
				}
			}
		});
		changed();
		return sent;
	}

	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
		return deliver(currentUserId, type, targetId, content, callback);
	}

	// The SDK uploads the picture and then sends it with its remote URI; with no upload server an
	// ImageMessage's remote URI is its local one, so it is sent as sendMessage sends it.
	public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
		deliver(currentUserId, type, targetId, content, null);
	}

	public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		List<Message> list = currentUserId == null ? null : messages.get(key(currentUserId, type, targetId));
		return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
	}

	public List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<>();
		if (currentUserId != null) {
			list.addAll(conversationsOf(currentUserId).values());
			Collections.reverse(list);
		}
		return list;
	}

	public int getUnreadCount(Conversation.ConversationType... types) {
		int count = 0;
		for (Conversation c : getConversationList()) {
			for (Conversation.ConversationType t : types) {
				if (c.getConversationType() == t) {
					count += c.getUnreadMessageCount();
				}
			}
		}
		return count;
	}

	public static void setOpenConversation(Conversation.ConversationType type, String targetId) {
		openConversation = currentUserId == null || type == null ? null : key(currentUserId, type, targetId);
		Conversation c = openConversation == null ? null : conversationsOf(currentUserId).get(openConversation);
		if (c != null && c.getUnreadMessageCount() > 0) {
			c.setUnreadMessageCount(0);
			changed();
		}
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> cb) {
		Conversation c = currentUserId == null ? null : conversationsOf(currentUserId).get(key(currentUserId, type, targetId));
		if (c != null) {
			c.setUnreadMessageCount(0);
			changed();
		}
		if (cb != null) {
			post(() -> cb.onSuccess(true));
		}
	}

	public void removeConversation(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> cb) {
		final boolean removed = currentUserId != null && conversationsOf(currentUserId).remove(key(currentUserId, type, targetId)) != null;
		changed();
		if (cb != null) {
			post(() -> cb.onSuccess(removed));
		}
	}

	public void addToBlacklist(String userId, final RongIMClient.OperationCallback cb) {
		if (currentUserId != null) {
			Set<String> set = blacklists.get(currentUserId);
			if (set == null) {
				set = new HashSet<>();
				blacklists.put(currentUserId, set);
			}
			set.add(userId);
		}
		done(cb);
	}

	public void removeFromBlacklist(String userId, final RongIMClient.OperationCallback cb) {
		if (currentUserId != null && blacklists.get(currentUserId) != null) {
			blacklists.get(currentUserId).remove(userId);
		}
		done(cb);
	}

	private static void done(final RongIMClient.OperationCallback cb) {
		if (cb == null) {
			return;
		}
		post(() -> {
			if (currentUserId != null) {
				cb.onSuccess();
			} else {
				cb.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
			}
		});
	}
}
