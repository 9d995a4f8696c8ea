/*
 * Wraps the city list reply: error and error_code sit at the top, and the cities are reached
 * through data.content.list.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignCityResponse implements Serializable{
	
	/**
	 * 显示招聘会城市列表的实体
	 */
	
	public String error ;
	public int error_code ; 
	public CampaignCitysData data ; 
	
	public static class CampaignCitysData implements Serializable {
		public CampaignCityContent content ;
	}
	
	
	public static class CampaignCityContent implements Serializable {
		public ArrayList<CampaignCity> list ;
		
	}
	

}
