/*
 * Holds the reply for one campaign's details, nested as data.content, beside top-level error and
 * error_code. DetailContent adds publisher, refund text, tickets and the signed-up users on top of
 * the list fields.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignDetail {

	public String error;
	public int error_code;
	public DetailData data;

	public static class DetailData implements Serializable {

		public  DetailContent content ;
	}

	public static class DetailContent implements Serializable {

		public boolean is_same_day;
		public boolean is_mypub;
		public String id;
		public String state;
		public String id_state;
		public String id_city;
		public String city;
		public String location;
		public String title;
		public String description;
		/**
		 * Unlike CampaignBean, counts such as people_num arrive here as Strings, so they need
		 * parsing before any arithmetic.
		 */
		public String people_num;
		public String signup_num;
		public String signin_num;
		public String is_online;
		public String start_date;
		public String end_date;
		public String start_time;
		public String end_time;
		public String logo;
		public String status;
		public String is_refundable;
		public String user_id;
		public String create_time;
		public String update_time;
		public String publish_time;
		public String address;
		public String latitude;
		public String longitude;
		public String approved_num;
		public String cancelled_num;

		public String publisher;
		public String refund_notice;
		public String avatar;
		public String hash;
		/**
		 * signup_status is an int here but a String in CampaignBean, so the two cannot be compared
		 * directly.
		 */
		public int signup_status;//报名状态:0 = 未报名,1=已提交,2=审核通过,3=拒绝

		public DetailSignUpUsers signup_users ;
		public ArrayList<TicketBean> tickets;

	}

	public static class DetailSignUpUsers implements Serializable{

		public int total ;
		public ArrayList<CampaignDetailSignUser> list;

	}

}
