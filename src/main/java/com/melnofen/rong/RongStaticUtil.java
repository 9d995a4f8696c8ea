/*
 * Wraps the RongIM SDK for the app. RongInit registers the custom message types with their card
 * templates, the private-chat extension tools and a location provider. The other static helpers
 * handle the blacklist, conversations, unread counts and the user info cache. Every helper
 * addresses a peer by a target id built as userid + "|" + hash, the same form that
 * refAllConversion matches against cached contacts. Each helper first checks that
 * RongIM.getInstance(), and in most cases its client, is non-null; otherwise it does nothing, or
 * returns 0 for the unread count. addToBlock clears unread status and removes the conversation
 * before it blacklists the peer.
 */
package com.melnofen.rong;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XT;
import com.torvolio.utils.location.LocationUtils;
import com.melnofen.rong.customerui.JobCardProvider;
import com.melnofen.rong.customerui.JobCompanyCardProvider;
import com.melnofen.rong.customerui.NameCardExtendProvider;
import com.melnofen.rong.customerui.NameCardProvider;
import com.melnofen.rong.customerui.PIRCDefineMessage;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;
import com.melnofen.rong.customerui.UserCardProvider;
import com.melnofen.rong.ourapp.PhotoInputProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongStaticUtil {
	/**
	 * 初始化融云IM，注册自定义消息类型和扩展功能。
	 *
	 * @param context 应用上下文。
	 */
	public static void RongInit(Context context) {
		// The rc_load flag is written on every call, even in processes where the init below is
		// skipped.
		SP.create().put("rc_load","notload");
		try {

		String packagename= PipaApp.getInstance().getPackageName();

		if (packagename.equals(PipaApp.getCurProcessName(context)) || "io.rong.push".equals(PipaApp.getCurProcessName(context))) {
			/**
			 * OnCreate 会被多个进程重入，这段保护代码，确保只有您需要使用 RongIM 的进程和 Push 进程执行了 init。
			 * io.rong.push 为融云 push 进程名称，不可修改。
			 */
			/**
			 * IMKit SDK调用第一步 初始化
			 */
			RongIM.init(context);

			// 会话界面扩展功能栏中的扩展功能
			InputProvider.ExtendProvider[] extendProvider1 = {
					new PhotoInputProvider(RongContext.getInstance()),//图片选择
					new CameraInputProvider(RongContext.getInstance()),//相机
					new LocationInputProvider(RongContext.getInstance()),//地理位置
					new NameCardExtendProvider(RongContext.getInstance()),
			};

			//为会话界面中的扩展功能栏设置扩展功能Provider
			RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, extendProvider1);

			// Each custom message class is registered together with its template provider. These
			// calls come after RongIM.init because the templates go through RongIM.getInstance().
			RongIM.registerMessageType(PIRCDefineMessage.class);
			RongIM.getInstance().registerMessageTemplate(new NameCardProvider());

			RongIM.registerMessageType(PIRCDefineMessageJob.class);
			RongIM.getInstance().registerMessageTemplate(new JobCardProvider());

			RongIM.registerMessageType(PIRCDefineMessageJobCompany.class);
			RongIM.getInstance().registerMessageTemplate(new JobCompanyCardProvider());

			RongIM.registerMessageType(PIRCDefineMessageUser.class);
			RongIM.getInstance().registerMessageTemplate(new UserCardProvider());
			/**
			 *使用带地图版本,重新定位地理位置消息
			 */
			RongIM.setLocationProvider(new RongIM.LocationProvider() {
				// Registers a location callback with LocationUtils, then starts a fix. The SDK
				// receives a LocationMessage only when rongIMSuccess fires.
				@Override
				public void onStartLocation(Context context, final LocationCallback callback) {
					LocationUtils.registerRongImLocal(new LocationUtils.RongImLocal() {
						@Override
						public void rongIMSuccess(PPPLocation mppplocation) {
							PPPLocation mLocation=mppplocation;
							String linkurl="http://apis.map.qq.com/ws/staticmap/v2";
							// Builds a static map image URI for the fix: size 150*100, zoom 14 and
							// center "lat,lng". For example, latitude 31.2 and longitude 121.5
							// give center=31.2,121.5, with the values encoded by
							// appendQueryParameter.
							Uri uri=Uri.parse(linkurl).buildUpon()
									.appendQueryParameter("size","150*100")
									.appendQueryParameter("key","YOUR_QQ_MAP_KEY")
									.appendQueryParameter("zoom","14")
									.appendQueryParameter("center",mLocation.Latitude+","+mLocation.Longitude)
									.build();
							// The message's place name is the city and the district joined with no
							// separator.
							LocationMessage locationmsg=LocationMessage.obtain(mLocation.Latitude, mLocation.Longitude, mLocation.city+mLocation.district,uri);
							callback.onSuccess(locationmsg);
							// The callback is removed after the first success, so later fixes do
							// not call the SDK callback again.
							LocationUtils.removeRongImLocal();
						}

						@Override
						public void rongIMError(String error) {
							// On error the user only sees a toast; the SDK callback is not called.
							XT.show("定位失败");
						}
					});
					LocationUtils.getLocation();
				}
			});
		}
		}catch (Exception e){
			// Any exception thrown during init is shown as a short toast with its message instead
			// of being propagated.
			Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新好友信息缓存
	 * @param userid
	 * @param hash
	 * @param name
	 * @param avatar
	 */
	public static void refFriendInfo(String userid,String hash,String name,String avatar){
		if (RongIM.getInstance() != null) {
			// The avatar URI is ImageBaseUrl with the avatar path appended as is; for example,
			// path "a/b.png" gives ImageBaseUrl + "a/b.png".
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid + "|" + hash, name, Uri.parse(Constant.URL.ImageBaseUrl + avatar)));
		}
	}


	/**
	 * 从黑名单中删除
	 * @param userid
	 * @param hash
	 * @param name
	 * @param avatar
	 */
	public static void removeFromBlock(String userid,String hash,String name,String avatar){
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			// Passes a null callback, so the result of the removal is not reported. The cache
			// refresh follows right away, whatever that result is.
			RongIM.getInstance().getRongIMClient().removeFromBlacklist(userid+"|"+hash, null);
			refFriendInfo(userid,hash,name,avatar);
		}
	}

	/**
	 * 添加到黑名单<br/>
	 * !注意:之前与这个朋友的会话会被删除，未读状态被清除
	 * @param userid
	 * @param hash
	 */
	public static void addToBlock(String userid,String hash){
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			// Unread status is cleared first, then the conversation is removed, then the peer is
			// blacklisted. All three calls pass null callbacks, so a failure in any of them goes
			// unreported.
			clearMessageUnreadStatus(userid,hash);
			removeConverstion(userid,hash);
			RongIM.getInstance().getRongIMClient().addToBlacklist(userid+"|"+hash, null);
		}
	}

	/**
	 * 删除会话事件
	 * @param userid
	 * @param hash
	 */
	public static void removeConverstion(String userid,String hash){
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,userid+"|"+hash, null);
		}
	}



	/**
	 * 用于清空人的通知
	 * @param userid
	 * @param hash
	 */
	public static void clearMessageUnreadStatus(String userid, String hash){
		if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
			RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,userid+"|"+hash,null);
		}
	}

	/**
	 * 用于注销当前用户
	 */
	public static void logOut(){
		if(RongIM.getInstance()!=null){
			RongIM.getInstance().logout();
		}
	}

	/**
	 * 单独开启会话事件<br/>
	 * !注意:无论有没有这个朋友之间的会话事件，都会开启
	 * @param context
	 * @param userid
	 * @param hash
	 * @param name
	 */
	public static void startConverstion(Context context,String userid,String hash,String name){
		if(RongIM.getInstance()!=null){
			// A null name or the literal text "null" is replaced with the not_friend string. The
			// title then reads "与" + name + "对话".
			if(name==null||(name!=null&&name.equals("null"))){
				name=context.getString(R.string.not_friend);
			}
			RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userid +"|"+ hash, "与"+name+"对话");
		}
	}


	/**
	 * 获取未读通知数量
	 * @param ct
	 * @return
	 */
	public static int getUnReadCount(Conversation.ConversationType[] ct){
		if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
			return RongIM.getInstance().getRongIMClient().getUnreadCount(ct);
		}
		// When the SDK is not ready the result is 0, which cannot be told apart from having no
		// unread messages.
		return 0;
	}

	/**
	 * 刷新所有会话事件
	 */
	public static void refAllConversion(){
		if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
			List<Conversation> conversionlist = RongIM.getInstance().getRongIMClient().getConversationList();

			if(conversionlist!=null){
				ArrayList<String> userId=new ArrayList<String>();
				// Collects the target id of every conversation, in list order.
				for(int i=0,size=conversionlist.size();i<size;i++){
					Conversation temp = conversionlist.get(i);
					userId.add(temp.getTargetId());
				}
				// 找出所有联系人
				LocalSortedMans lsm = MansCacheUtils.getLocalMans();
				// If there is no contact cache, nothing is refreshed.
				if(lsm!=null){
					ArrayList<HumanResponceIntro> mansdata = lsm.mans;
					for(String id:userId){
						for(HumanResponceIntro hri:mansdata){
							// A target id matches a contact when it equals memberid + "|" + hash;
							// for example, memberid 42 with hash "ab" matches "42|ab". The break
							// stops at the first match, and conversations with no matching contact
							// are left untouched.
							if(id.equals(String.valueOf(hri.memberid) + "|" + hri.hash)){
								refFriendInfo(String.valueOf(hri.memberid),hri.hash,hri.name,hri.avatar);
								break;
							}
						}
					}
				}
			}
		}
	}

}
