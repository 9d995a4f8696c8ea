package com.torvolio.ui.campaign.bean;

import java.io.Serializable;

/**
 * One sign-up row in the detail view. It has the same field set as CampaignMans but carries no
 * ticket_detail.
 */
public class CampaignDetailSignUser implements Serializable {

	public String id ; //报名id
	public String party_id  ; //公告id
	public String user_id  ; //ppleuser的id
	public String name ; //名称
	public String phone ; //电话
	public String email ; //电子邮箱
	public String sex ; //性别
	public String job_major_title ; //专业
	public String city ; //所在城市
	public String comp_school_name ;// 学校名称
	public String dateofbirth ; // 出生日期
	public String validate_status; //简历状态
	public String verification_status ;
	public String signup_time ; //报名时间
	public String status ; //报名信息，0:无效1:有效。默认为1。省的被删除是恢复~
	public String state ;//状态值，0:'资料通过审核',1:'申请修改'，2:'申请离职'，3:'已离职',9:'未加入'
	public String verified ; //校验状态,是否实名认证
	/**
	 * May be null or empty when the user has not signed in.
	 */
	public String signin_time ;	//签到时间 (是否签到)
	public String is_signin ;	//签到状态...
	public String audit_time ;//审核时间
	public String cb_usertype ; //0:无效 1:普通会员 2:银牌会员  3:企业会员  4:紫钻会员
	public String mb_usertype ;//0:无效 1:普通会员 2:银牌会员  3:企业会员  4:紫钻会员
	public String avatar ;
	public String hash ;//头像的key
}
