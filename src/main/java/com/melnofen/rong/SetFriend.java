/*
 * Connects the current user to RongIM with a token and forwards SDK events to one RongListener.
 * loadRong installs a connection status listener, then calls connect. On success in the main
 * process it installs the user info provider, the send and receive listeners and the given
 * ConversationBehaviorListener. Every forward checks that the listener is non-null, and loadRong
 * does nothing when the token is null.
 */
package com.melnofen.rong;

import android.content.Context;

import com.torvolio.application.PipaApp;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class SetFriend {
	private Context context;
	private String token;
	/**
	 * Passed to setUserInfoProvider as the flag that controls user info caching.
	 */
	private boolean isCacheFriend=false;
	private RongListener listener;
	private RongIM.ConversationBehaviorListener cbl;

	/**
	 * 融云监听器回调
	 */

	private interface OnStateChange{
		void onConnected();

		void onDisconnected();

		void onConnecting();

		void onNetwork_Unavailable();

		void onKicked_Offline_By_Other_Client();
	}

	private interface OnReceiveMessage{
		void onReceiveMessage();
	}

	private interface OnSendMessage{
		Message onSend(Message message);
	}

	private interface OnRongLoad{
		void onTokenIncorrect();

		UserInfo getUserInfo(String userId);

		void onLoadError(RongIMClient.ErrorCode errorCode);

		void onLoadSuccess(String userId);
	}


	/**
	 * Merges the four private callback interfaces, so a single object receives connection, message
	 * and load events.
	 */
	public interface RongListener extends OnStateChange,OnReceiveMessage,OnSendMessage,OnRongLoad{

	}


	public SetFriend(Context context,String rongToken,boolean isCacheFriend,
					 RongIM.ConversationBehaviorListener cbl, RongListener listener){
		this.context=context;
		this.token=rongToken;
		this.listener=listener;
		this.isCacheFriend = isCacheFriend;
		this.cbl=cbl;
	}
	
	/**
	 *加载融云服务
	 */
	public void loadRong(){
		if(token!=null){
			RongIM.getInstance().getRongIMClient();
			
			// The status listener is registered before connect is called, so it is already in
			// place when connecting starts.
			RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
				
				@Override
				public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus arg0) {
					if(listener!=null){
						switch (arg0) {
			                case CONNECTED://连接成功。
			                	listener.onConnected();
			                    break;
			                case DISCONNECTED://断开连接。
			                	listener.onDisconnected();
			                    break;
			                case CONNECTING://连接中。
			                	listener.onConnecting();
			                    break;
			                case NETWORK_UNAVAILABLE://网络不可用。
			                	listener.onNetwork_Unavailable();
			                    break;
			                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
			                	listener.onKicked_Offline_By_Other_Client();
			                    break;
			                // Connection statuses other than the five listed are ignored.
			                default:
			                    break;
						}
					}
				}
			});
			
			
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				
				@Override
				public void onTokenIncorrect() {
					if(listener!=null){
						listener.onTokenIncorrect();
					}
				}
				
				@Override
				public void onSuccess(String arg0) {
					String packagename = PipaApp.getInstance().getPackageName();
					
						// Providers and listeners are installed, and onLoadSuccess is reported,
						// only in the app's main process. Success in any other process is silent.
						if(packagename.equals(PipaApp.getCurProcessName(context))){
						if(listener!=null){
							listener.onLoadSuccess(arg0);
						}
						// 设置朋友消息
						RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
					        @Override
					        public UserInfo getUserInfo(String userid) {
					        	// Returns null when there is no listener to supply user info.
					        	return listener!=null?listener.getUserInfo(userid):null;
					        }
					    },isCacheFriend);//设置是否提供缓存

						RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {//消息发送前监听器。
							@Override
							public Message onSend(Message message) {
								if(listener!=null){
									// The listener's return value is discarded.
									listener.onSend(message);
								}
								// The original message is always sent unchanged, whatever the
								// listener did with it.
								return message;
							}

							@Override
							public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
								// Returning false leaves handling of sent messages to the SDK.
								return false;
							}
						});
						
						//设置接收到消息后的监听器
						RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
							
							@Override
							public boolean onReceived(Message arg0, int arg1) {
								if(listener!=null){
									listener.onReceiveMessage();
								}

								// Prints the content class of every received message to standard
								// output.
								System.out.println("--------------------------> "+String.valueOf(arg0.getContent().getClass()));

								// Returns false for every message and does no handling of its own
								// beyond notifying the listener.
								return false;
							}

						});

						// Installed again on each successful connect in the main process; cbl may
						// be the null passed to the constructor.
						RongIM.setConversationBehaviorListener(cbl);
						
						
					}
				}
				

				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					if(listener!=null){
						listener.onLoadError(arg0);
					}
				}
			});
		}
	}




}
