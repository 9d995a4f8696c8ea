/*
 * Holds one DatabaseHelper for the process and hands out its writable database. The helper is
 * static and is set only when the singleton is first created, so helpers passed to later
 * getInstance calls are ignored. Also builds device identifier strings from telephony, settings
 * and the Wi-Fi MAC address.
 */
package com.lorvatec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DatabaseManager {
	public DatabaseManager() {
	}

	private DatabaseManager(final DatabaseHelper dbhelper) {
		DatabaseManager.helper = dbhelper;
	}

	public static synchronized DatabaseManager getInstance(
			final DatabaseHelper dbhelper) {
		if (DatabaseManager.instance == null) {
			DatabaseManager.instance = new DatabaseManager(dbhelper);
		}
		return DatabaseManager.instance;
	}

	/**
	 * SQLiteOpenHelper opens the file on the first call and returns the same cached database after
	 * that. Synchronized so two threads never open it at once.
	 */
	public final synchronized SQLiteDatabase getDatabase() {
		this.database = DatabaseManager.helper.getWritableDatabase();
		return this.database;
	}

	private SQLiteDatabase database;
	private static DatabaseManager instance = null;
	private static DatabaseHelper helper;

	/**
	 * Falls back to a fixed placeholder when there is no connection info or the address is empty,
	 * and upper-cases the result so the format is consistent.
	 */
	public static String getMacAddress(Context context) {

		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String macAddress;
		if (wifiInfo != null) {
			macAddress = wifiInfo.getMacAddress();
		} else {
			macAddress = "";
		}
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = "00:00:00:00:00:00";
		}

		return macAddress.toUpperCase();
	}

	/**
	 * 组合设备id， imei+SubscriberId+androidId+mac地址 使用-分割
	 */

	private static String getDeviceId(Context context) {
		String deviceId = null;
		if (null != context) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				String sId = tm.getSubscriberId();
				String androidId = android.provider.Settings.System.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);
				String mac = getMacAddress(context);
				deviceId = imei + "-" + sId + "-" + androidId + "-" + mac;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceId;
	}
}
