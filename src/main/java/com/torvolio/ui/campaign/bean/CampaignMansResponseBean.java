/*
 * Wraps the reply listing signed-up people: total and the list of CampaignMans entries sit in
 * data.content, beside top-level error and error_code.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignMansResponseBean implements Serializable{
	
	/**
	 * 显示招聘会人员列表的实体
	 */
	
	public String error ;
	public int error_code ; 
	public CampaignMansData data ; 
	
	public static class CampaignMansData implements Serializable {
		public CampaignContent content ;
	}
	
	
	public static class CampaignContent implements Serializable {
		public int total ;
		public ArrayList<CampaignMans> list ;
		
	}

}
