/*
 * Static helpers around RongIM: one-time SDK setup with caller hooks for custom messages and
 * location, and short calls for the user info cache, the blacklist, private conversations, logout,
 * opening a chat, sending a private text and reading unread counts. Every helper except RongInit
 * first checks that RongIM.getInstance() is non-null, and those that use the client also check
 * getRongIMClient(). When the SDK is not ready they do nothing, or return 0 for the unread count.
 */
package com.melnofen.rong.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongStaticUtil{

	/**
	 * Caller hooks for RongInit: customerInitMessage runs right after RongIM.init, and
	 * customerLocalUtil gets each location request along with the callback that should receive the
	 * answer.
	 */
	public interface RongInitCustomerMessage{
		public void customerInitMessage();
		public void customerLocalUtil(Context context,RongIM.LocationProvider.LocationCallback locCallBack);
	}

	/**
	 * Order is init, then the message hook, then the location provider. A null hook is allowed and
	 * just skips both forwards. Any exception from these steps is shown as a short toast with its
	 * message instead of being thrown.
	 */
	public static void RongInit(Context context,final RongInitCustomerMessage mRongInitCustomerMessage){
		try {
			RongIM.init(context);
			if(mRongInitCustomerMessage!=null){
				mRongInitCustomerMessage.customerInitMessage();
			}
			// The provider is installed even when the hook is null; in that case location requests
			// are ignored and the callback is never called.
			RongIM.setLocationProvider(new RongIM.LocationProvider() {
				@Override
				public void onStartLocation(Context context, LocationCallback locationCallback) {
					if(mRongInitCustomerMessage!=null){
						mRongInitCustomerMessage.customerLocalUtil(context,locationCallback);
					}
				}
			});
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

 
	
	 /**
	  * Builds a fresh UserInfo from the given id, name and icon and hands it to the SDK's user
	  * info cache in place of whatever was held for that id.
	  */
	 public static void refFriendInfo(String userid,String userName,Uri userICon){
         if(RongIM.getInstance()!=null){
             RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userid,userName,userICon));
		 }
	 }
	
	 /**
	  * Unblocks the user with no result callback, then refreshes the cached name and icon right
	  * away without waiting for the unblock to finish.
	  */
	 public static void removeFromBlock(String id,String userName,Uri userICon){
         if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
             RongIM.getInstance().getRongIMClient().removeFromBlacklist(id, null);
             refFriendInfo(id, userName, userICon);
		 }
	 }
	 
	 /**
	  * Order matters here: unread marks are cleared and the private conversation is removed before
	  * the blacklist call, so nothing for that user is left in the conversation list.
	  */
	 public static void addToBlock(String id){
         if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
             clearMessageUnreadStatus(id);
             removeConverstion(id);
             RongIM.getInstance().getRongIMClient().addToBlacklist(id, null);
		 }
	 }
	 
	 /**
	  * Only the PRIVATE conversation with this id is removed; the null argument means no result
	  * callback.
	  */
	 public static void removeConverstion(String userid){
         if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
             RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, userid,null);
			 }
	 }
	 

     /**
      * Clears unread marks only for the PRIVATE conversation with this id, with no result
      * callback.
      */
     public static void clearMessageUnreadStatus(String id) {
         if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
             RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, id, null);
         }
     }
    
   
	 public static void logOut(){
		 if(RongIM.getInstance()!=null){
			 RongIM.getInstance().logout();
			}
	    }

	

	 /**
	  * A null name or the literal text "null" is replaced by a fixed fallback title. For example,
	  * toName null opens the private chat with toId under that fallback title.
	  */
	 public static void startConverstion(Context context,String toId,String toName){
		 if(RongIM.getInstance()!=null) {
             if(toName == null || "null".equals(toName)){
                 toName = "陌生人4";
             }
             RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, toId, toName);
         }
	     }


	 /**
	  * Wraps the text in a TextMessage, attaches the sender's UserInfo to the content, and sends
	  * it to targetID as a private message with the three trailing arguments left null.
	  */
	 public static void sendTextMessagePRIVATE(String targetID,String message,UserInfo ownUserinfo){
         if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
             MessageContent content = TextMessage.obtain(message);
			 content.setUserInfo(ownUserinfo);
             RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetID, content , null, null, null);
			}
	 }
	 

     /**
      * Returns the client's unread count over the given conversation types, or 0 when the SDK is
      * not ready. A 0 can therefore mean either no unread messages or no client.
      */
     public static int getUnReadCount(Conversation.ConversationType[] ct){
         if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
             return RongIM.getInstance().getRongIMClient().getUnreadCount(ct);
		 }else{
			 return 0;
			}
	 }
	 

}
