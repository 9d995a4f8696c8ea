/*
 * Middle layer whose content.order_detail carries the sign-up order record.
 */
package com.torvolio.ui.campaign.bean;

public class CampaignSignUpData {

	public SignUpContent content ;

	public class SignUpContent {
		public CampaignSignOrderDetail order_detail ;
	}
}
