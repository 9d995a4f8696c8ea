/*
 * Holds one campaign from the list reply as plain public fields, with a sample value noted beside
 * each. It is Serializable, so an instance can be put into an Intent or Bundle extra, and
 * CampaignResponseBean carries a list of them.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;

public class CampaignBean implements Serializable {

	/**
	 * campaign 信息
	 */
	public String id ; //": 94,
	public String user_id ; //": 0,
	public String title ; //": "测试user3",
	public String description ; //": "测试user3",
	public int people_num ; //": 4,
	public int signup_num ; //": 0,
	public int signin_num ; //": 0,
	public String start_date ; //": "2015-07-11",
	public String end_date ; //": "2015-07-31",
	public String start_time ; //": "09:00:00",
	public String end_time ; //": "01:00:00",
	public String location ; //": "10.010385",
	public String logo ; //": "1.jpg",
	public String create_time; //": "0000-00-00 00:00:00",
	public String update_time ; //": "0000-00-00 00:00:00",
	public String status ; //": "1",
	public String id_state ; //": "31",
	public String id_city ; //": "451",
	public String state ; //": "上海",
	public String city ; //": "上海",
	public String publish_time ; //": "0000-00-00 00:00:00",
	public String payment ; //": "1",
	public String address ; //": "3453453",
	public String latitude ; //": "1.2321",
	public String longitude ; //": "3.2342",
	public String is_refundable ; //": "0",
	public String is_online ; //": "0",
	public int approved_num ; //": 0,
	public int cancelled_num ; //": 0,
	public String signup_status ; //": "1"
	/**
	 * Status codes here are Strings, not ints, so compare them with equals against the string
	 * constants in CampaignControllCenter, such as campaign_progress_2.
	 */
	public String progress_status; // 招聘会状态,1:报名中,2:活动中,3:已结束
	public boolean is_same_day; // 是否同一天

	public boolean is_signin ;
}
