package com.torvolio.ui.campaign.bean;

/**
 * Payment order returned after signing up. Every value is kept as a raw string.
 */
public class CampaignSignOrderDetail {
  //总共13个参数

	/**
	 *
	 * "id": "3",
	 "user_id": "1",
	 "item_id": "1",
	 "item_type": "PARTY",
	 "fee_type": "CNY",
	 "optional": "",
	 "status": "INIT",
	 "bill_no": "party20150829165806437410",
	 "channel_type": "PPLEPAY_WALLET",
	 "sub_channel_type": "",
	 "thirdparty_account": "",
	 "create_time": "2015-08-29 16:58:06",
	 "update_time": "0000-00-00 00:00:00"
	 */
   public String id ;
	public String user_id ;
	public String item_id ;
	public String item_type ;
	public String fee_type ;
	public String  optional ;
	public String  status ;
	public String  bill_no ;
	public String channel_type ;
	public String  sub_channel_type ;
	public String thirdparty_account ;
	public String  create_time ;
	public String  update_time ;
	//付款成功依旧存在的
	public String is_refundable; //是否可退款
	public String message_detail ;
	public String  confirmed_fee; //确认金额
    public String  transaction_fee ;//交易金额

}
