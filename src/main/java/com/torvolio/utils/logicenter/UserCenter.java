/*
 * Ends the user session. It drops the cookie from the HTTP client and from storage, unregisters
 * the push alias, invalidates four caches, and wipes stored preferences and push data. It then
 * closes the main screen, cancels notifications and calls RongStaticUtil.logOut.
 */
package com.torvolio.utils.logicenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.torvolio.application.PipaApp;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.melnofen.rong.utils.RongStaticUtil;

/**
 * 用户中心
 * 
 * 
 */
public class UserCenter {

	/**
	 * 登出
	 */
	public static void logout() {

		Global.RADIO_ID = 0;
		// http cookie设置为null
		PipaApp.getHttpClient().getHttpConfig().setCookieString(null);

		// 清空sp中的cookie
		SP.create().put("cookie", "");

		// 注销jpush 推送别名
		PipaApp.unRegisterJpushAlias();

		// 清除缓存
		RecjobsCacheUtils.cacheFailer();
		RecmansCacheUtils.cacheFailure();
		AppliedjobsCacheUtils.cacheFailer();
		MansCacheUtils.cacheFailure();

		// 清除SP
		SP.create().clear();

		// 清空jpush的数据
		JPushReceiver.clear();

		NotiCenter.clearReaders();

		// 清除后台界面
		Context mainContext = MainOptimActivity.getInstance();

		// The cast requires getInstance() to return an Activity or null; any other Context throws
		// ClassCastException.
		PipaApp.unRegActivityAndFinish((Activity) mainContext);

		clearAllNotifications();
		
		RongStaticUtil.logOut();
	}

	public static void clearAllNotifications() {
		// cancelAll removes every notification this app has posted.
		NotificationManager nm = (NotificationManager) PipaApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		nm.cancelAll();
	}

}
