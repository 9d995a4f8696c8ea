package com.lorvatec.model;

/**
 * 应用使用记录 (ApplicationInfo 表)
 */
public class ApplicationRecord {

	private String startTime;
	private String endTime;

	public ApplicationRecord() {
	}

	public ApplicationRecord(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
