package com.lorvatec.model;

/**
 * 事件记录 (EventInfo 表)
 */
public class EventRecord {

	private String eventName;
	private String eventContent;
	private String eventOwnedPage;
	private String eventHappenTime;

	public EventRecord() {
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getEventOwnedPage() {
		return eventOwnedPage;
	}

	public void setEventOwnedPage(String eventOwnedPage) {
		this.eventOwnedPage = eventOwnedPage;
	}

	public String getEventHappenTime() {
		return eventHappenTime;
	}

	public void setEventHappenTime(String eventHappenTime) {
		this.eventHappenTime = eventHappenTime;
	}
}
