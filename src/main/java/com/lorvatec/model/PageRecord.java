package com.lorvatec.model;

/**
 * 页面访问记录 (PageInfo 表)
 */
public class PageRecord {

	private String pageName;
	private String contentTag;
	private String pageStartTime;
	private String pageEndTime;
	private String fromPage;
	private String toPage;
	private String pathUrl;

	public PageRecord() {
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getContentTag() {
		return contentTag;
	}

	public void setContentTag(String contentTag) {
		this.contentTag = contentTag;
	}

	public String getPageStartTime() {
		return pageStartTime;
	}

	public void setPageStartTime(String pageStartTime) {
		this.pageStartTime = pageStartTime;
	}

	public String getPageEndTime() {
		return pageEndTime;
	}

	public void setPageEndTime(String pageEndTime) {
		this.pageEndTime = pageEndTime;
	}

	public String getFromPage() {
		return fromPage;
	}

	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

	public String getToPage() {
		return toPage;
	}

	public void setToPage(String toPage) {
		this.toPage = toPage;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}
}
