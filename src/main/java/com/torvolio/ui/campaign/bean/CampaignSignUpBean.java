/*
 * Top-level sign-up reply; the order sits in data.content.order_detail.
 */
package com.torvolio.ui.campaign.bean;

public class CampaignSignUpBean {

	public String error ;
	public int error_code ;
	public CampaignSignUpData data ;


}
