package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

import com.torvolio.ui.campaign.bean.CampaignDetail;

/**
 * 活动详细界面 所有对view的操作
 * 
 * */
public interface ICampaignDetailsView {

	/** 改变报名的状态 **/
	void setSignUpStatus(String status);

	/** 获取报名状态 **/
	String getSignUpStatus();

	/** 获取partyID **/
	String getPartyId();

	/** 设置详细页面数据 **/
	void setPageInfo(CampaignDetail.DetailContent detailContent, String number);

	/** 设置头像适配器 **/
	void setHeadAdapter(BaseAdapter adatper);

	/** 设置相册 **/
	void setAlbumAdapter(BaseAdapter adatper);

	/** 加载广告图片 **/
	void loadBanner(String urlBanner);

	/** 展示错误页面 **/
	void showServerError();

	/** 展示可以报名 **/
	void setViewForCanEnroll();

	/** 展示待审核 **/
	void setViewForWaitReview();

	/** 展示已通过 **/
	void setViewForSignPass();

	/** 展示无数据 **/
	void showNoData();

	/** 显示加载 **/
	void showLoading();

	/** 刷新完成 **/
	void refreshComplete();

	/** 刷新开始 **/
	void startRefresh();

	/** 显示正确的页面 **/
	void showCorrectPage();

	/** 设置是否可以点击 **/
	void setIsCanClick(Boolean isCanClick);

	/** 设置分享显示不显示 **/
	void setShareVisiable(int visibility);

	/** 展示分享后的界面 **/
	void setViewForAfterShare();

	/** 完整版链接 **/
	void JumpToBrowserTips();

	/** 设置位置信息 **/
	void setAddress();

	/** 展示聊天界面 **/
	void setViewForChat();

	/** 展示未报名 **/
	void setViewForNotEnroll();
}
