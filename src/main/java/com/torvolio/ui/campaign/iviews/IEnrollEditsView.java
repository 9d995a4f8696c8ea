/*
 * Screen contract for filling the enrollment form from a profile bean, with separate basic-info
 * setters per user type plus the latest education and work entries.
 */
package com.torvolio.ui.campaign.iviews;

import com.torvolio.bean.profilebean.ProfileBean;

public interface IEnrollEditsView {

	/** 得到partyId **/
	String getPartyId();

	/** 根据用户默认设置HR **/
	void setHRBasicInfo(ProfileBean bean);

	/** 根据用户默认设置JS **/
	void setJSBasicInfo(ProfileBean bean);

	/** 根据用户默认设置普通 **/
	void setCommonBasicInfo(ProfileBean bean);

	/** 设置教育工作经历 **/
	void setLastEduInfo(ProfileBean bean);

	/** 设置之前工作经历 **/
	void setLastWorkInfo(ProfileBean bean);

}
