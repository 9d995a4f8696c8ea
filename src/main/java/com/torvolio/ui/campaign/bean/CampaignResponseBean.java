/*
 * Wraps the campaign list reply; data.content carries both the campaigns and a city list, so one
 * reply supplies both.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignResponseBean implements Serializable {

	/**
	 * 显示招聘会列表的实体
	 */

	public String error;
	public int error_code;
	public CampaignData data;

	public static class CampaignData implements Serializable {
		public CampaignContent content;
	}

	public static class CampaignContent implements Serializable {
		/** total menas the total of campaigns[] */
		public int total;
		public ArrayList<CampaignBean> list;
		public ArrayList<CampaignCity> citylist;

	}

}
