/*
 * Drives the campaign detail screen. requestBasicData fetches the party detail by the view's party
 * id and keeps the whole response and its ticket list. doData then pushes the banner, page info,
 * signup avatars and coordinates to the view. It also derives a signup state, which
 * setButtonStatus turns into one of the view's button layouts. Later user actions such as
 * enrolling, sharing, opening the map and the ticket or refund dialogs read detailContent, datas
 * and tickets from that response, so a successful load must come first.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.campaign.adapters.CampaignDetailsHeadAdapter;
import com.torvolio.ui.campaign.autoview.ChoiceTicketTypeDialog;
import com.torvolio.ui.campaign.autoview.RefuseIntroDialog;
import com.torvolio.ui.campaign.autoview.TicketDetailDialog;
import com.torvolio.ui.campaign.bean.CampaignDetail;
import com.torvolio.ui.campaign.bean.CampaignDetailSignUser;
import com.torvolio.ui.campaign.bean.TicketBean;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ICampaignDetailsView;
import com.torvolio.ui.campaign.ui.EnrollEditActivity;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.melnofen.share.ShareActivity;

import java.util.ArrayList;

/**
 * 解析传递过来的bean ,操作控制center
 * 
 * */
public class CampaignDetailsPresenter {

	/** 上下文对象 **/
	private Context context;

	/** 活动详情界面接口对象 **/
	private ICampaignDetailsView iCampaignDetails;

	/** 参加活动显示的bean **/
	private ArrayList<CampaignDetailSignUser> campaignDetailSignUser;

	/** 数据 **/
	private CampaignDetail.DetailData datas;

	/** 活动内容 **/
	private CampaignDetail.DetailContent detailContent;

	/** 报名状态 **/
	private int needEnroll = 0;
	/**
	 * Codes 0 to 3 are matched against the server's signup_status in setStatus, and notEnroll
	 * marks a party the user published.
	 */
	private int needWait = 1;
	private int needPass = 2;
	private int needRefuse = 3;
	private int notEnroll = -1;
	private int needLoad = -2; // 分享后自己需要回话

	/**
	 * Starts at needEnroll, so setButtonStatus shows the can-enroll layout until setStatus
	 * overwrites it.
	 */
	private int tempStatus = needEnroll;

	/** 位置信息 **/
	private double longitude;
	/**
	 * Both coordinates are parsed from strings in doData and passed to the web map in jumpBrowser.
	 */
	private double latitude;

	/** 总的ticket票价 **/
	private ArrayList<TicketBean> tickets = new ArrayList<TicketBean>();

	/** 展示的dialog **/
	ChoiceTicketTypeDialog choiceDialog;

	/**
	 * Holds the most recent ticket-detail or refund dialog, and each show call replaces it.
	 */
	private Dialog dialog;

	/**
	 * The context must be an Activity, because the jump methods cast it to start screens.
	 */
	public CampaignDetailsPresenter(Context context,
			ICampaignDetailsView iCampaignDetails) {
		this.context = context;
		this.iCampaignDetails = iCampaignDetails;
	}

	/** 设置报名中，发布中等系列状态 **/
	public void setButtonStatus() {

		// Refused (3) gets the same can-enroll layout as 0 and as any unmatched value, while
		// notEnroll (-1) gets its own layout.
		if (tempStatus == needWait) {
			// 改为报名中
			iCampaignDetails.setViewForWaitReview();
		} else if (tempStatus == needLoad) {
			iCampaignDetails.setViewForAfterShare();
		} else if (tempStatus == needPass) {
			// 改为已报名
			iCampaignDetails.setViewForSignPass();
		} else if (tempStatus == notEnroll) {
			iCampaignDetails.setViewForNotEnroll();
		} else if (tempStatus == needRefuse) {
			iCampaignDetails.setViewForCanEnroll();
		} else {
			iCampaignDetails.setViewForCanEnroll();
		}
	}

	/** 解析数据 **/
	public void doData(CampaignDetail.DetailContent detailContent) {
		// Kept so that share, jumpUserInfo and jumpBrowser can read it after loading.
		this.detailContent = detailContent;
		int total = 0;
		// Avatars are built only when a signup list exists; otherwise total stays 0 and the page
		// is given "0".
		if (detailContent.signup_users != null
				&& detailContent.signup_users.list != null) {
			campaignDetailSignUser = detailContent.signup_users.list;
			total = detailContent.signup_users.total;
			doHeadData();
		}
		// The logo is a relative path appended to the image base URL.
		String url_logo = Constant.URL.ImageBaseUrl + detailContent.logo;
		iCampaignDetails.loadBanner(url_logo); // 加载图片

		/** 加载页面的内容 **/
		iCampaignDetails.setPageInfo(detailContent, String.valueOf(total));

		// parseDouble throws on a null or non-numeric string, which would stop doData before the
		// status and buttons are set.
		longitude = Double.parseDouble(detailContent.longitude);
		latitude = Double.parseDouble(detailContent.latitude);

		/** 设置页面的状态 **/
		iCampaignDetails.setSignUpStatus(5 + "");
		// setStatus must run before setButtonStatus, since the latter only reads tempStatus.
		setStatus();
		setButtonStatus();
	}

	/**
	 * 设置状态这是为了刷新内容接口的
	 * 
	 * */
	public void setStatus() {
		// A party the user published always maps to notEnroll. A signup_status outside 0 to 3
		// leaves tempStatus at its previous value.
		if (detailContent.is_mypub) {
			tempStatus = notEnroll;
		} else {
			if (detailContent.signup_status == needEnroll) {
				tempStatus = needEnroll;
			}
			if (detailContent.signup_status == needWait) {
				tempStatus = needWait;
			}
			if (detailContent.signup_status == needPass) {
				tempStatus = needPass;
			}
			if (detailContent.signup_status == needRefuse) {
				tempStatus = needRefuse;
			}
		}
	}

	/** 解析头像 **/
	public void doHeadData() {
		// A fresh adapter is built on every load and replaces the one the view held.
		CampaignDetailsHeadAdapter campaignDetailsHeadAdapter = new CampaignDetailsHeadAdapter(
				context);
		campaignDetailsHeadAdapter.setHeadData(campaignDetailSignUser);
		campaignDetailsHeadAdapter.notifyDataSetChanged();
		iCampaignDetails.setHeadAdapter(campaignDetailsHeadAdapter);
	}

	/** 解析相册 **/
	public void doAlbumData() {

	}

	/** 加载基本页面信息 **/
	public void requestBasicData() {
		// Share stays hidden while the request runs and is shown again in onFinish, whatever the
		// outcome.
		iCampaignDetails.setShareVisiable(View.GONE);

		String url = Constant.URL.BaseUrl + "getpartydetail";
		HttpParams params = new HttpParams();
		params.put("party_id", iCampaignDetails.getPartyId());
		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<CampaignDetail.DetailData>(context, CampaignDetail.DetailData.class) {

					{
						// The instance initializer runs when the callback is constructed, before
						// the request is sent.
						setIsNeedLoadView(false);
					}

					@Override
					public void onSuccess(CampaignDetail.DetailData detailData) {
						super.onSuccess(detailData);
						if (detailData != null && detailData.content != null) {
							datas = detailData;
							// Tickets are stored before doData so that the ticket dialogs and
							// jumpForStatus see the current list.
							tickets = detailData.content.tickets; // 先拿到门票
							iCampaignDetails.setAddress();
							doData(detailData.content);
							iCampaignDetails.showCorrectPage();
						} else { // 无数据
							iCampaignDetails.showNoData();
						}
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						iCampaignDetails.showServerError();
					}

					@Override
					public void onFailure(Throwable arg0, int arg1, String arg2) {
						super.onFailure(arg0, arg1, arg2);
						iCampaignDetails.showServerError();
					}

					@Override
					public void onFinish() {
						// Runs after success and after failure alike, so the pull-to-refresh
						// spinner always stops.
						super.onFinish();
						iCampaignDetails.refreshComplete(); // 刷新的结束
						iCampaignDetails.setShareVisiable(View.VISIBLE);
					}
				});

	}

	/** 进入报名列表 **/
	public void jumpEnrollList() {
		// The enrollment list receives the party id and the status the view currently reports.
		Bundle bundle = new Bundle();
		bundle.putString(CampaignControllCenter.partyIdKey,
				iCampaignDetails.getPartyId());
		bundle.putString(CampaignControllCenter.signUpStatusKey,
				iCampaignDetails.getSignUpStatus());
		CampaignControllCenter.JumpToEnrollListActivity((Activity) context,
				bundle);
	}

	/** 进入个人信息界面 **/
	public void jumpUserInfo() {
		// Reads detailContent, so it needs a completed load.
		JobFairControllCenter.JumpToOtheirUserInfo((Activity) context,
				detailContent.user_id, detailContent.hash);
	}

	/** 进入活动照片 **/
	public void jumpCampaignAlbum() {
		Toast.makeText(context, "已进入相册页面", Toast.LENGTH_SHORT).show();
	}

	/** 进入简单版地图 **/
	public void jumpAddressMap() {
		// Only asks the view to show its prompt; the web map itself opens from jumpBrowser.
		iCampaignDetails.JumpToBrowserTips();
	}

	/** 进入完整版地图 **/
	public void jumpBrowser() {
		LocalMapController.startWebMap(context, longitude, latitude,
				detailContent.address, detailContent.location);
	}

	/**
	 * 进入报名界面
	 * 
	 * @param position
	 *            报名数据
	 * */
	public void jumpForStatus(int position) {
		// A position of -1 sends no ticket extra. The title comes from datas, so a prior load is
		// required.
		Intent intent = new Intent();
		intent.setClass((Activity) context, EnrollEditActivity.class);
		intent.putExtra(CampaignControllCenter.partyIdKey,
				iCampaignDetails.getPartyId());
		intent.putExtra(CampaignControllCenter.partyName, datas.content.title);
		if (position != -1) {
			// The position indexes tickets and must be within its bounds.
			intent.putExtra(CampaignControllCenter.ticketData,
					tickets.get(position));
		}

		((Activity) context).startActivityForResult(intent, CampaignControllCenter.ENROLL_EDIT_CODE);
	}

	/** 分享活动 **/
	public void share(String local) {
		JobIntro job = new JobIntro();
		job.content = detailContent.title;
		// With start_date S, start_time 09:00 and end_time 17:00 this gives "S 09:00-17:00";
		// across days it gives "S 09:00-E 17:00", with end_date E.
		if (detailContent.is_same_day) {
			job.close_date = detailContent.start_date + " "
					+ detailContent.start_time + "-"
					+ detailContent.end_time; // 活动截止的日期
		} else {
			job.close_date = detailContent.start_date + " "
					+ detailContent.start_time + "-" + detailContent.end_date
					+ " " + detailContent.end_time; // 活动截止的日期
		}
		// The job bean carries party data: the party id in company_id, the logo in comp_avatar and
		// the signup count in size_type.
		job.position = local; // 职位
		job.company_id = detailContent.id; // 公司ID
		job.comp_avatar = detailContent.logo; // 公司头像
		job.size_type = detailContent.signup_num;

		Intent share = new Intent(context, ShareActivity.class);
		share.putExtra("shareJob", job);
		share.putExtra("sharetype", "分享活动到:");
		share.putExtra("sharetitle", "活动分享");
		context.startActivity(share);
	}

	/** 展示票价 **/
	public void showTicketDialog(int position) {
		// An index outside tickets throws before any dialog is shown.
		dialog = new TicketDetailDialog(context, tickets.get(position));
		dialog.show();
	}

	/** 展示选择票价的dialog **/
	public void showChoiceTicketsDialog() {
		// With a null or empty ticket list no dialog appears, and enrollment opens with no ticket
		// attached.
		if (tickets != null && tickets.size() != 0) { // 有票价显示对话框
			choiceDialog = new ChoiceTicketTypeDialog(context, tickets);
			choiceDialog
					.setOnChoiceListener(new ChoiceTicketTypeDialog.ISwitchListener() {

						@Override
						public void choice(int position) {
							// The chosen index goes straight to jumpForStatus, which puts that
							// ticket into the enroll intent.
							jumpForStatus(position);
						}
					});
			choiceDialog.show();
		} else { // 没票价直接报名
			jumpForStatus(-1);
		}

	}

	/** 展示退票说明 **/
	public void showRefuseDialog() {
		// Refund flag and notice come from the stored response, so a load must have succeeded.
		dialog = new RefuseIntroDialog(context,
				datas.content.is_refundable, datas.content.refund_notice);
		dialog.show();
	}
}
