package com.lorvatec.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvatec.database.DatabaseDao;
import com.lorvatec.model.ApplicationRecord;
import com.lorvatec.model.NetworkRecord;
import com.lorvatec.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用监控: 记录应用打开/关闭时间和网络变化, 存入本地库, upload 时汇总后清除已完成的记录
 */
public class MonitoringAgent {

	private static final String TAG = "MonitoringAgent";
	private static MonitoringAgent instance;

	private String appKey;
	private String channel;
	private String currentStartTime;
	private BroadcastReceiver networkReceiver;

	private MonitoringAgent() {
	}

	public static synchronized MonitoringAgent getInstance() {
		if (instance == null) {
			instance = new MonitoringAgent();
		}
		return instance;
	}

	public void initLorvatec(String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
	}

	public void registerReceiver(Context context) {
		if (networkReceiver != null) {
			return;
		}
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				DatabaseDao.getInstance(ctx.getApplicationContext())
						.insertNetworkInfo(new NetworkRecord(now(), networkType(ctx)));
			}
		};
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregisterReceiver(Context context) {
		if (networkReceiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(networkReceiver);
		} catch (IllegalArgumentException ignored) {
		}
		networkReceiver = null;
	}

	public void appOpenTime(Context context) {
		currentStartTime = now();
		dao(context).insertApplicationInfo(new ApplicationRecord(currentStartTime, ""));
	}

	public void appCloseTime(Context context) {
		if (currentStartTime == null) {
			return;
		}
		dao(context).updateApplicationInfo(new ApplicationRecord(currentStartTime, now()));
		currentStartTime = null;
	}

	/**
	 * 汇总本地记录 (写入日志), 然后清除已结束的使用记录以及网络/页面/事件记录
	 */
	public void upload(Context context, String appName) {
		DatabaseDao dao = dao(context);
		List apps = dao.queryApplicationInfo();
		List nets = dao.queryNetworkInfo();
		List pages = dao.queryPageInfo();
		List events = dao.queryEventInfo();
		LogUtil.log(TAG, appName + " [" + appKey + "/" + channel + "] applications=" + apps.size()
				+ " networks=" + nets.size() + " pages=" + pages.size() + " events=" + events.size());
		for (Object o : apps) {
			ApplicationRecord r = (ApplicationRecord) o;
			LogUtil.log(TAG, "application " + r.getStartTime() + " ~ " + r.getEndTime());
		}
		for (Object o : nets) {
			NetworkRecord r = (NetworkRecord) o;
			LogUtil.log(TAG, "network " + r.getChangeTime() + " " + r.getNetworkType());
		}
		dao.deleteFinishedApplicationInfo();
		dao.clearNetworkInfo();
		dao.clearPageInfo();
		dao.clearEventInfo();
	}

	private static DatabaseDao dao(Context context) {
		return DatabaseDao.getInstance(context.getApplicationContext());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String networkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}
}
