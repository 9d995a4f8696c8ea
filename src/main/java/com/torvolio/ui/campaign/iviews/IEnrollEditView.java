package com.torvolio.ui.campaign.iviews;

/**
 * Enrollment form. Getters return the current field text and setters prefill it.
 */
public interface IEnrollEditView {

	/** 展示上传失败 **/
	void notSaveError();

	/** 传递姓名 **/
	String getName();

	/** 传递邮箱 **/
	String getEmail();

	/** 得到学校或公司 **/
	String getCompanyOrSchool();

	/** 得到专业或职位 **/
	String getJobOrMajor();

	/** 得到手机号 **/
	String getPhone();

	/** 展示错误信息 **/
	void setErrorMessages(String message);

	/** 显示提示 **/
	void showTips(String message);

	/** 设置按钮可以点击 **/
	void setButtonEnable(boolean enable);

	/** 展示加载 **/
	void showLoading();

	/** 关闭加载 **/
	void closeLoading();

	/** 获取partyID **/
	String getPartyId();

	/** 设置名称 **/
	void setName(String name);

	/** 设置email **/
	void setEmail(String email);

	/** 设置公司或者学校 **/
	void setCompanyOrSchool(String content);

	/** 设置工作或者专业 **/
	void setJobOrMajor(String content);

	/** 设置电话号码 **/
	void setPhone(String content);
}
