/*
 * Turns JPush broadcasts into app actions. A custom message (processCustomMessage) stores its
 * content type in the static LatestType, may invalidate a local cache, posts a NotiCenter refresh
 * and calls the listeners held in static per-kind lists. A later tap on a notification
 * (openNotification) reads that same LatestType to choose which screen to open, but first sends
 * users with an incomplete profile to the profile editor. How a tap is routed therefore depends on
 * a custom message having been handled earlier in the same process. Screens fill and empty the
 * shared listener lists through the register and unregister methods.
 */
package com.torvolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.chatbean.ChatIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.ChatCache;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.AddHumanActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.NewFriendsActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.secretary.activity.NoticeSecretaryActivity;
import com.torvolio.ui.activity.secretary.data.NoticeStringConstant;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.ui.trends.uis.MyUnReadTrendMsgsActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	public static final String TAG = JPushReceiver.class.getSimpleName();
	/**
	 * Each listener list stays null until the first listener of its kind registers, so every
	 * notify and unregister method null-checks it first. The same listener may be added twice, and
	 * is then called twice.
	 */
	private static ArrayList<JpushTrendNotifier> trendNotis;
	private static ArrayList<JpushConnNotifyer> connNotis;
	private static ArrayList<JpushChatNotifyer> chatNotis;
	private static ArrayList<JpushSysNotifier> sysNotis;
	private static ArrayList<JpushSecretaryNotifyer> secretaryNotifyers;
	/**
	 * Content type of the most recent custom message. Only processCustomMessage writes it and only
	 * openNotification reads it, and it lasts only as long as the process.
	 */
	private static String LatestType;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Dispatches on the intent action. A registration-id broadcast and any unknown action are
		// only logged.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			XL.d(TAG, "JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			XL.d(TAG, "接受到推送下来的自定义消息");
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			XL.d(TAG, "接受到推送下来的通知");
			receivingNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			XL.d(TAG, "用户点击打开了通知");
			openNotification(context, bundle);

		} else {
			XL.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 消息推送
	 **/
	private void receivingNotification(Context context, Bundle bundle) {
		// Only logs the notification's title, alert text and extras; it changes no state and opens
		// nothing.
		XL.d(TAG, "receivingNotification()");
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		XL.d(TAG, "notification title : " + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		XL.d(TAG, "notification message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		XL.d(TAG, "notification extras : " + extras);
	}

	/**
	 * 打开消息跳转
	 * 
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle) {
		XL.d(TAG, "openNotification()");
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		String contentType = LatestType;
		Intent intent;
		// With no stored user id the tap opens nothing.
		String userId = SP.create().get("user_id");
		if (EmptyUtils.isEmpty(userId))
			return;
		try {
			// The profile check runs before the type routing, so an incomplete profile wins: the
			// editor opens and the routed screen does not.
			if (justJumpToComplete(context))
				return;

			// After a process restart LatestType is null, so this falls back to the secretary
			// screen. Like the other branches, it adds FLAG_ACTIVITY_NEW_TASK.
			if (EmptyUtils.isEmpty(contentType)) {
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (contentType.equals("im")) {
				// 聊天消息不跳转
			} else if (contentType.equals("jobrecommend")) {
				intent = new Intent(context, MainOptimActivity.class);

				// FLAG_ACTIVITY_NEW_TASK is needed in every branch because the receiver's context
				// is not an Activity. CLEAR_TOP closes the activities above an existing instance
				// of the target in its task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Global.RADIO_ID is set to rec_jobs here and to applied_jobs for event and
				// interview. It is shared static state and stays set after the launch.
				Global.RADIO_ID = R.id.rec_jobs;
				context.startActivity(intent);

			} else if (contentType.equals("connection")) {
				intent = new Intent(context, NewFriendsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (contentType.equals("event")) {
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Global.RADIO_ID = R.id.applied_jobs;
				context.startActivity(intent);

			} else if (contentType.equals("interview")) {
				intent = new Intent(context, MainOptimActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Global.RADIO_ID = R.id.applied_jobs;
				context.startActivity(intent);

			} else if (contentType.equals("connrecommend")) {
				intent = new Intent(context, AddHumanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (contentType.equals("bindcompany")) {
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (contentType.equals("trends_like") || contentType.equals("trends_comment")) {
				intent = new Intent(context, MyUnReadTrendMsgsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (contentType.equalsIgnoreCase("jobstats")) {// 求职进度改变
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (contentType.equalsIgnoreCase("resumestats")) {// 招聘进度改变
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (NoticeStringConstant.jumpNotice().contains(contentType)) {
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else {
				intent = new Intent(context, NoticeSecretaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Any exception from the profile check or a launch is printed and swallowed here, so
			// it never propagates out of onReceive.
			e.printStackTrace();
		}

	}

	/**
	 * Handles a JPush custom message. It stores the type in LatestType for a later tap, then,
	 * depending on the type, invalidates a cache, posts a NotiCenter refresh and calls the
	 * matching listeners.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		XL.d(TAG, "processCustomMessage");
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String infos = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		// Only types in NoticeStringConstant.getArray(false) update the last-notice title and time
		// stored in SP.
		if (NoticeStringConstant.getArray(false).contains(contentType)) {
			SP.create().put("lastnoticcontent", title);
			SP.create().put("lastnotictime", System.currentTimeMillis());
		}

		// Stored for every type, including types with no branch below, so a later tap routes by
		// the newest message.
		LatestType = contentType;
		XL.d(TAG, "custom message title --> " + title);
		XL.d(TAG, "custom message info --> " + infos);
		XL.d(TAG, "custom content --> " + content);
		XL.d(TAG, "custom contentType --> " + contentType);

		// One FOR_SYS_REFRESH message is posted in every branch except im.
		NotiCenter.NotiMsg notiMsg = NotiCenter.obtain();
		notiMsg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
		if (contentType.equals("connection")) {
			// 好友
			XL.d(TAG, "connection");
			// The cache is invalidated and the refresh posted before parsing, so both happen even
			// when the JSON below is malformed.
			MansCacheUtils.cacheFailure();
			notiMsg.post(null);
			try {
				// getString throws when a key is missing, so company_name, school_name and
				// job_title must be present even though their values are discarded. If any key is
				// missing, the exception is caught and no connection listener is called.
				JSONObject json = new JSONObject(content);
				String userId = json.getString("userid");
				String hash = json.getString("hash");
				String avatar = json.getString("avatar");
				json.getString("company_name");
				json.getString("school_name");
				String userName = json.getString("name");
				json.getString("job_title");
				XL.d(TAG, "notifyNewConn");
				notifyNewConn(userName, hash, userId, avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (contentType.equals("interview")) {
			// 面试邀请
			AppliedjobsCacheUtils.cacheFailer();
			notifySecretaryMsg();
			notiMsg.post(null);

		} else if (contentType.equals("im")) {
			// Gson maps the extras JSON onto ChatIntro. The id and fhash fields are then copied
			// from messageid and fromhash.
			ChatIntro msg = new Gson().fromJson(content, new TypeToken<ChatIntro>() {
			}.getType());
			msg.id = msg.messageid;
			msg.fhash = msg.fromhash;
			// recentToId is set before the checks and is cleared again, together with
			// recentToName, when the message has no id or the title is too short.
			Global.recentToId = msg.fromid;
			if (msg.id != null) {
				// 标题去掉末尾9个字符即为发送者名字
				if (title.length() > 9) {
					// Example: a 12-character title leaves its first 3 characters. A title of 9 or
					// fewer characters means the message is neither cached nor passed to chat
					// listeners.
					Global.recentToName = title.substring(0, title.length() - 9);

					ChatCache.cachePushChat(msg);
					notifyNewMsg(msg);
				} else {

					Global.recentToName = null;
					Global.recentToId = null;
				}
			} else {
				Global.recentToName = null;
				Global.recentToId = null;
			}

		} else if (contentType.equals("jobrecommend")) {
			// 推荐职位
			RecjobsCacheUtils.cacheFailer();
			notifySecretaryMsg();
			notiMsg.post(null);
		} else if (contentType.equals("event")) {
			// 申请职位
			RecjobsCacheUtils.cacheFailer();
			notifySecretaryMsg();
			notiMsg.post(null);
		} else if (contentType.equals("bindcompany")) {
			// 验证公司
			ProfileCacheUtils.cacheFailure();
			notifySysNoti();
			notifySecretaryMsg();
			notiMsg.post(null);

		} else if (contentType.equals("connrecommend")) {
			// 推荐好友
			RecmansCacheUtils.cacheFailure();
			notifySecretaryMsg();
			notiMsg.post(null);

		} else if (contentType.equals("trends_like") || contentType.equals("trends_comment")) {
			// 动态
			notiMsg.post(null);
			notifyNewTrendMsg();
		} else if (contentType.equalsIgnoreCase("jobstats")) {
			// 求职进度改变
			notiMsg.post(null);
			notifySecretaryMsg();

		} else if (contentType.equalsIgnoreCase("resumestats")) {
			// 招聘进度改变
			notiMsg.post(null);
			notifySecretaryMsg();
		} else {
			notiMsg.post(null);
		}
	}

	/**
	 * Each register method creates its list on first use and appends without a duplicate check.
	 * The matching unRegister removes one occurrence through ArrayList.remove.
	 */
	public static void registerNotifyer(JpushChatNotifyer notifyer) {
		if (chatNotis == null) {
			chatNotis = new ArrayList<JpushChatNotifyer>();
		}
		chatNotis.add(notifyer);
	}

	public static void registerNotifyer(JpushConnNotifyer notifyer) {
		if (connNotis == null) {
			connNotis = new ArrayList<JpushConnNotifyer>();
		}
		connNotis.add(notifyer);
	}

	public static void registerNotifyer(JpushTrendNotifier notifier) {
		if (trendNotis == null) {
			trendNotis = new ArrayList<JpushTrendNotifier>();
		}
		trendNotis.add(notifier);
	}

	public static void unRegisterNotifyer(JpushTrendNotifier notifier) {
		if (trendNotis != null) {
			trendNotis.remove(notifier);
		}
	}

	public static void registerNotifyer(JpushSysNotifier notifyer) {
		if (sysNotis == null) {
			sysNotis = new ArrayList<JpushSysNotifier>();
		}
		sysNotis.add(notifyer);
	}

	public static void unRegisterNotifyer(JpushChatNotifyer notifyer) {
		if (chatNotis != null) {
			chatNotis.remove(notifyer);
		}
	}

	public static void unRegisterNotifyer(JpushSysNotifier notifyer) {
		if (sysNotis != null) {
			sysNotis.remove(notifyer);
		}
	}

	public static void unRegisterNotifyer(JpushConnNotifyer notifyer) {
		if (connNotis != null) {
			connNotis.remove(notifyer);
		}
	}

	public static void registerNotifyer(JpushSecretaryNotifyer notifyer) {
		if (secretaryNotifyers == null) {
			secretaryNotifyers = new ArrayList<>();
		}
		secretaryNotifyers.add(notifyer);
	}

	public static void unRegisterNotifyer(JpushSecretaryNotifyer notifyer) {
		if (secretaryNotifyers != null) {
			secretaryNotifyers.remove(notifyer);
		}
	}

	private static void notifySecretaryMsg() {
		if (secretaryNotifyers != null) {
			Log.e("sss", "trendNOtis " + secretaryNotifyers.size());
			// Listeners are called synchronously on the calling thread, in registration order. A
			// callback must not register or unregister a secretary listener, or the for-each
			// iterator throws ConcurrentModificationException.
			for (JpushSecretaryNotifyer notifier : secretaryNotifyers) {
				notifier.onNewNotice();
			}
		}
	}

	private static void notifySysNoti() {
		// new Handler() binds to the calling thread's Looper, so the sys listeners run on that
		// thread about 50 ms later, after onReceive has returned. The list is read when the
		// Runnable runs, not when it is posted.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (sysNotis != null) {
					for (JpushSysNotifier notifier : sysNotis) {
						notifier.onNotification();
					}
				}
			};
		}, 50);

	}

	private static void notifyNewMsg(ChatIntro msg) {
		if (chatNotis != null) {
			for (JpushChatNotifyer notifyer : chatNotis) {
				notifyer.msgNotifyer(msg);
			}
		}
	}

	private static void notifyNewTrendMsg() {
		if (trendNotis != null) {
			Log.e("sss", "trendNOtis " + trendNotis.size());
			for (JpushTrendNotifier notifier : trendNotis) {
				notifier.onNewTrendMsg();
			}
		}
	}

	/**
	 * Null entries in the list are skipped. The nicheng argument carries the JSON name field.
	 */
	private static void notifyNewConn(String nicheng, String hash, String userid, String avatar) {
		if (connNotis != null) {
			for (JpushConnNotifyer temp : connNotis) {
				if (temp != null) {
					temp.onNewConn(nicheng, hash, userid, avatar);
				}
			}
		}
	}

	/**
	 * Empties only the connection, chat and sys lists. Trend and secretary listeners stay
	 * registered, and the emptied lists stay allocated.
	 */
	public static void clear() {
		if (connNotis != null) {
			connNotis.clear();
		}

		if (chatNotis != null) {
			chatNotis.clear();
		}

		if (sysNotis != null) {
			sysNotis.clear();
		}
	}

	/**
	 * 测试资料是否完善，如果不完善就跳转到资料编辑界面
	 * 
	 * @return 资料不完善并已跳转时返回true，否则返回false
	 */
	private boolean justJumpToComplete(Context context) {
		// With no cached profile the check passes and the tap is routed normally.
		ProfileBean profileBean = ProfileDataLogic.getProfile();
		if (profileBean == null || profileBean.profile == null)
			return false;
		String userType;
		// A blank user type counts as JOBSEEKER, and the value is upper-cased, so "hr" matches the
		// HR branch.
		if(EmptyUtils.isEmpty(profileBean.profile.mb_usertype)){
			userType = "JOBSEEKER";
		} else{
			userType = profileBean.profile.mb_usertype.toUpperCase();
		}
		// 测试其他项目
		if (userType.equals("JOBSEEKER")) {
			// 测试JobSeeker
			if (EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name) || profileBean.profile.workexp == 0 || EmptyUtils.isEmpty(profileBean.profile.city)) {
				// 置为新用户并立即启动JsBasicEdit
				SP.create().put("isNewUser", true);
				// Besides an empty degree or city, a workexp of 0 also counts as incomplete.
				// isNewUser is stored in SP before the editor starts.
				Intent i = new Intent(context, JsBasiceditEditActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}
		} else if (userType.equals("HR")) {
			// 测试HR
			if (EmptyUtils.isEmpty(profileBean.profile.companyname) || EmptyUtils.isEmpty(profileBean.profile.jobtitle) || EmptyUtils.isEmpty(profileBean.profile.city)) {
				SP.create().put("isNewUser", true);
				Intent i = new Intent(context, HrProfileEditActivity.class);
				// The HR editor is always started with is_companybind set to true, here and in the
				// shared check below.
				i.putExtra("is_companybind", true);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}
		}
		// 测试共有项目
		if (EmptyUtils.isEmpty(profileBean.profile.name) || EmptyUtils.isEmpty(profileBean.profile.sex) || EmptyUtils.isEmpty(profileBean.profile.phone) || EmptyUtils.isEmpty(profileBean.profile.dateofbirth)
				|| (!EmptyUtils.isEmpty(profileBean.profile.dateofbirth) && profileBean.profile.dateofbirth.equals("0000-00-00"))) {
			// The shared fields are checked for every type, including types that are neither
			// JOBSEEKER nor HR, and a dateofbirth of "0000-00-00" counts as missing. Example: a
			// type of "ADMIN" with no phone skips both type checks and lands in
			// HrProfileEditActivity through the else branch.
			SP.create().put("isNewUser", true);
			if (userType.equals("JOBSEEKER")) {
				Intent i = new Intent(context, JsBasiceditEditActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, HrProfileEditActivity.class);
				i.putExtra("is_companybind", true);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			return true;
		}
		return false;
	}
}
