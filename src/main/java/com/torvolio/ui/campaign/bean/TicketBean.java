/*
 * One ticket of a campaign, with a formatted price.
 */
package com.torvolio.ui.campaign.bean;

import java.io.Serializable;

public class TicketBean implements Serializable {

	public String ticket_id;
	public String party_id;
	public String ticket_name;
	public String ticket_desc;
	public String price;
	public String is_refundable;
	public String create_time;

	/**
	 * Only the exact string "0" gives the free label; "1500" gives "￥15.0", and a non-numeric
	 * price throws NumberFormatException.
	 */
	public String getPrice() {
		if ("0".equals(price)) {
			return "免费";
		} else {
			return "￥" + Double.parseDouble(price) / 100;

		}
	}
}
