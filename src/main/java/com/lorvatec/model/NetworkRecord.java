package com.lorvatec.model;

/**
 * 网络变化记录 (NetworkInfo 表)
 */
public class NetworkRecord {

	private String changeTime;
	private String networkType;

	public NetworkRecord() {
	}

	public NetworkRecord(String changeTime, String networkType) {
		this.changeTime = changeTime;
		this.networkType = networkType;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
