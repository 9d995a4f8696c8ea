/*
 * Callbacks that give the job-fair detail screen JSON for company, user or job pages, fed from the
 * web bridge.
 */
package com.torvolio.ui.jobfair.iviews;

public interface ICommonJobFairDetailView {

	//设置普通人公司主页数据
	void setJumpCompanyMainPage(String jsonStr);
	
	//设置普通人用户主页数据
	void setJumpUserMainPage(String jsonStr);
	
	//设置普通人职位主页数据
	void setJumpJobMainPage(String jsonStr);
}
