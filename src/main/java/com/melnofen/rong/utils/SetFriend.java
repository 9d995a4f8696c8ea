/*
 * Connects the current user to RongIM with a stored token and relays the SDK's events to one
 * caller-supplied RongListener. The constructor only stores its inputs. loadRong then registers a
 * connection status listener, starts the connect, and on success in the main app process installs
 * the user info provider, the send and receive listeners and the conversation behaviour listener.
 * Each relay checks the listener for null, so a null listener just drops events.
 */
package com.melnofen.rong.utils;

import android.content.Context;

import com.torvolio.application.PipaApp;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 设置融云好友工具类
 */
public class SetFriend {
	/**
	 * Used on connect success to compare the running process name with the package name.
	 */
	private Context context;
	/**
	 * Token passed to RongIM.connect; when it is null, loadRong does nothing at all.
	 */
	private String token;
	/**
	 * Installed as the conversation behaviour listener only after a successful connect in the main
	 * process; may be null.
	 */
	private RongIM.ConversationBehaviorListener cbl;

	/**
	 * The one public callback type; joining the private event groups lets a single object receive
	 * every relayed event.
	 */
	public interface RongListener extends OnStateChange,OnReceiveMessage,OnSendMessage,OnRongLoad{}


	/**
	 * One method for each connection state that loadRong forwards.
	 */
	private interface OnStateChange {
         void onConnecting();
         void onConnected();
         void onDisconnected();
         void onNetwork_Unavailable();
         void onKicked_Offline_By_Other_Client();
	}

	private interface OnReceiveMessage {
         void onReceiveMessage();
	}

	private interface OnSendMessage {
          Message onSend(Message message);
	}
	
	/**
	 * Connect results, plus the user info lookup that the provider installed after connect
	 * delegates to.
	 */
	private interface OnRongLoad {
         UserInfo getUserInfo(String userid);
		 void onTokenIncorrect();
         void onLoadSuccess(String id);
         void onLoadError(RongIMClient.ErrorCode code);
	}
	
	/**
	 * Receives every relayed event; may be null, in which case events are dropped.
	 */
	private RongListener listener;

	/**
	 * 第一个参数:context当前上下文，第二个参数:融云token,第三个是否添加到好友缓存
	 * 第四个:添加点击监听 ，第五个:各种状态监听
	 */
	public SetFriend(Context context,String token,boolean isCacheFriend, RongIM.ConversationBehaviorListener cbl,
			RongListener listener) {
		// Nothing connects here; the caller must call loadRong afterwards.
		this.context = context;
		this.token = token;
		this.listener = listener;
		this.isCacheFriend = isCacheFriend;
		this.cbl = cbl;
	}

	/**
	 * 加载用户
	 */
	public void loadRong(){
		// Without a token no listener is registered and no connect is attempted, so the caller
		// gets no callback of any kind.
		if(token != null){
			RongIM.getInstance().getRongIMClient();
			// Registered before connect so that the status changes this connect causes can reach
			// the caller.
			RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener(){

				@Override
				public void onChanged(ConnectionStatus paramConnectionStatus) {
					if (listener != null) {

                        // Any state not listed here falls through the switch without a callback.
                        switch (paramConnectionStatus) {
                            case CONNECTED://连接成功。
                                listener.onConnected();
                                break;
                            case DISCONNECTED://断开连接
                                listener.onDisconnected();
                                break;
                            case CONNECTING://连接中。
                                listener.onConnecting();
                                break;
                            case NETWORK_UNAVAILABLE://网络不可用
                                listener.onNetwork_Unavailable();
                                break;
                            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                                listener.onKicked_Offline_By_Other_Client();
                                break;
                        }
                    }
                }

            });
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String id) {
                    // The rest of the success work runs only when the current process name equals
                    // the package name. In any other process neither onLoadSuccess nor the
                    // listeners below are set up.
                    String packagename = PipaApp.getInstance().getPackageName();
                    if (packagename.equals(PipaApp.getCurProcessName(context))) {
                        if (listener != null) {
                            listener.onLoadSuccess(id);
                        }
                        // Asks the listener for names and avatars on the SDK's behalf, returning
                        // null when there is no listener; isCacheFriend is passed as the SDK's
                        // caching flag.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userid) {
                                if (listener != null) {
                                    return listener.getUserInfo(userid);
                                }
                                return null;
                            }

                        }, isCacheFriend);
                        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                            @Override
                            public Message onSend(Message message) {
                                if (listener != null) {
                                    listener.onSend(message);
                                }
                                return message;
                            }

                            @Override
                            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                                // onSent does nothing with the send result and always returns
                                // false.
                                return false;
                            }
                        });
                        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                            @Override
                            public boolean onReceived(Message message, int left) {
                                if (listener != null) {
                                    listener.onReceiveMessage();
                                }
                                return false;
                            }
                        });
                        // cbl is passed exactly as given, including null.
                        RongIM.setConversationBehaviorListener(cbl);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (listener != null) {
                        listener.onLoadError(errorCode);
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    if (listener != null) {
                        listener.onTokenIncorrect();
                    }
                }

            });
        }

	}

	// 是否加载时缓存当前融云好友
	private boolean isCacheFriend = false;

}
