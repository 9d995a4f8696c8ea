// Stands in for the Rong Cloud IM SDK (io.rong.imkit.RongIM): the IM kit's entry point. Keeps the
// registered message types and their providers, the input extensions, the app's listeners and the
// user info cache; connecting, sending and the stored conversations are RongIMClientWrapper's.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class RongIM {

	public interface LocationProvider {
		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	public enum SentMessageErrorCode {
		UNKNOWN, REJECTED_BY_BLACKLIST
	}

	private static RongIM instance;
	private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
	private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
	private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
	private static LocationProvider locationProvider;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static RongIMClient.OnReceiveMessageListener receiveListener;
	private static ConversationBehaviorListener behaviorListener;

	private final RongIMClientWrapper client = new RongIMClientWrapper();
	private final Map<String, UserInfo> userCache = new HashMap<>();
	private OnSendMessageListener sendListener;
	private boolean attachUserInfo;

	public static void init(Context context) {
		RongContext.init(context);
		messageTypes.clear();
		templates.clear();
		extendProviders.clear();
		locationProvider = null;
		userInfoProvider = null;
		receiveListener = null;
		behaviorListener = null;
		RongIMClientWrapper.reset();
		instance = new RongIM();
		registerMessageType(TextMessage.class);
		registerMessageType(ImageMessage.class);
		registerMessageType(LocationMessage.class);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClientWrapper.connect(token, callback);
		return instance;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		MessageTag tag = type.getAnnotation(MessageTag.class);
		if (tag == null) {
			throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
		}
		messageTypes.put(tag.value(), type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
		ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
		if (tag == null) {
			throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
		}
		templates.put(tag.messageContent(), provider);
	}

	public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> type) {
		return templates.get(type);
	}

	static Class<? extends MessageContent> getMessageType(String objectName) {
		return messageTypes.get(objectName);
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
		InputProvider.ExtendProvider[] providers = extendProviders.get(type);
		return providers != null ? providers : new InputProvider.ExtendProvider[0];
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static LocationProvider getLocationProvider() {
		return locationProvider;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	static RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
		return receiveListener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendListener = listener;
	}

	OnSendMessageListener getSendMessageListener() {
		return sendListener;
	}

	public void setMessageAttachedUserInfo(boolean attach) {
		attachUserInfo = attach;
	}

	boolean isMessageAttachedUserInfo() {
		return attachUserInfo;
	}

	public void refreshUserInfoCache(UserInfo info) {
		userCache.put(info.getUserId(), info);
		RongIMClientWrapper.changed();
	}

	public UserInfo getUserInfo(String userId) {
		UserInfo info = userCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				userCache.put(userId, info);
			}
		}
		return info;
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	public void logout() {
		RongIMClientWrapper.logout();
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (title != null) {
			uri.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
