/*
 * Drives a form for creating an event, or for editing one, on top of an ISendEditView and a set of
 * dialogs, then posts the collected fields to BaseUrl + "publishparty". The date pickers store the
 * chosen start and end times in milliseconds and keep them in the future and in order. getCityData
 * must load the city list before requestCity can offer a choice. requestLocal and
 * gotoTicketSetting start other screens whose results come back through onActivityResult and fill
 * location and the ticket state. savePost runs checkEmpty, then a confirm dialog, then postData,
 * which reads logo, location, cityIndex and the ticket fields, so all of these must already be
 * set.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.net.URLUpload;
import com.torvolio.ui.campaign.bean.CampaignCity;
import com.torvolio.ui.campaign.bean.CampaignCityResponse;
import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.controll.TicketControll;
import com.torvolio.ui.campaign.iviews.ISendEditView;
import com.torvolio.ui.campaign.ui.CampaignTicketActivity;
import com.torvolio.ui.campaign.ui.SendCampaignActivity;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.mapviews.likewxs.LikedWxMapActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_numberpicker.SetCityDialog_Picker;
import com.torvolio.widgets.dialog_numberpicker.SetDateDetailDialog_NumberPicker;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendEditNewPresent {

	private Activity mActivity;
	private ISendEditView mView;
	/**
	 * Progress dialog shown only while a custom logo uploads; loadView below covers publishing
	 * instead.
	 */
	CustomLoadingDialog mLoadView;
	private SetCityDialog_Picker cityPicker;
	private CustomErrorDialog errorDialog, timeErrorDialog;
	private SetDateDetailDialog_NumberPicker setDateView;
	private ZeusLoadView loadView;

	/**
	 * Filled by getCityData and handed to the city picker; cityIndex points into it and stays -1
	 * until the picker completes.
	 */
	private ArrayList<CampaignCity> cityData;
	/**
	 * Set only from the map screen's result; postData reads its latitude and longitude, and
	 * requestLocal passes them back to preset the map.
	 */
	private LocateMapData location;
	/**
	 * True turns on the full rule set in checkEmpty and the publish confirmation in savePost;
	 * false checks only logo, head count and content.
	 */
	private boolean isSend = true;
	/**
	 * Set by showDialog when a check fails, read by savePost right after checkEmpty, then cleared
	 * for the next attempt.
	 */
	private boolean unPass = false;

	/**
	 * Baseline content and head count from setTextValue; in edit mode isEdit compares the view
	 * against these.
	 */
	private String content = "";
	private String num = "";
	/**
	 * Chosen end and start in milliseconds; 0 means nothing picked yet, so the start-before-end
	 * check runs only once both are set.
	 */
	private long endDateL = 0;
	private long startDateL = 0;
	private int cityIndex = -1;
	/**
	 * Either a built-in file name picked by drawable id or the URL returned by the upload; an
	 * empty value fails the first check in both modes.
	 */
	String logo;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread; the upload worker
	 * posts all dialog work through it.
	 */
	Handler handler = new Handler();
	/**
	 * One toast reused for "event time must be later than now", so repeated rejections reuse the
	 * same object.
	 */
	private Toast T;

	public SendEditNewPresent(Activity mActivity, ISendEditView mView, boolean isSend) {
		this.mActivity = mActivity;
		this.mView = mView;
		this.isSend = isSend;
		mLoadView = new CustomLoadingDialog(mActivity);
		T = Toast.makeText(mActivity, "活动时间必须大于当前时间", Toast.LENGTH_SHORT);
		loadView = new ZeusLoadView(mActivity);
		loadView.setCancelable(false);
		cityPicker = new SetCityDialog_Picker(mActivity);
		cityPicker.setCanceledOnTouchOutside(false);
		// Stores the index the picker returns and shows that entry's name; the index is later used
		// to send id_city.
		cityPicker.setCompleteListener(new SetCityDialog_Picker.CompleteListener() {

			@Override
			public void onComplete(int city) {
				cityIndex = city;
				mView.setCity(cityData.get(cityIndex).city);
			}
		});

		errorDialog = new CustomErrorDialog(mActivity);
		errorDialog.setOnceSelector(null);
		errorDialog.setCancelable(false);
		errorDialog.setMsgCenter(true);
		errorDialog.setCanceledOnTouchOutside(false);

		// One picker is shared by start and end; each request sets a new complete listener, so
		// only the request that opened it receives the result.
		setDateView = new SetDateDetailDialog_NumberPicker(mActivity, -10, 0);

		timeErrorDialog = new CustomErrorDialog(mActivity);
		timeErrorDialog.setErrorMsg("开始时间不能大于结束时间");
		timeErrorDialog.setOnceSelector(null);
		timeErrorDialog.setCancelable(false);
		timeErrorDialog.setMsgCenter(true);
		timeErrorDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Records the values the form was opened with, so isEdit can tell a real change in edit mode.
	 */
	public void setTextValue(String content, String num) {
		this.content = content;
		this.num = num;
	}

	/**
	 * Presets the picker from the shown start, split on "-" into year, month and an optional day
	 * (day 1 when only two parts), and time split on ":" into hour and minute (0:00 when empty).
	 */
	public void requestStartDate() {
		if (!EmptyUtils.isEmpty(mView.getStartDate())) {
			String[] dates = mView.getStartDate().split("-");
			int year = Integer.parseInt(dates[0]);
			int month = Integer.parseInt(dates[1]);
			int day = 1;
			if (dates.length == 3) {
				day = Integer.parseInt(dates[2]);
			}
			int hours = 0;
			int minute = 0;
			if (!EmptyUtils.isEmpty(mView.getStartTime())) {
				hours = Integer.parseInt(mView.getStartTime().split(":")[0]);
				minute = Integer.parseInt(mView.getStartTime().split(":")[1]);
			}
			setDateView.setDefault(year, month, day, hours, minute, 0);
		} else {
			setDateView.setDefaultCurrentYearTime();
		}

		setDateView.setCompleteListener(new SetDateDetailDialog_NumberPicker.CompleteListener() {
			@Override
			public void onComplete(String startDate, String startTime, long startLong) {
				// A time at or before now is refused with the toast and the view is left
				// unchanged.
				if (startLong <= System.currentTimeMillis()) {
					T.show();
				} else {
					startDateL = startLong;
					if (endDateL > 0) {
						// Start must be strictly earlier than a chosen end; equal times are
						// refused as well, so a zero-length event is impossible.
						if (startDateL > endDateL || startDateL == endDateL) {
							timeErrorDialog.show();
						} else {
							mView.setStartDate(startDate);
							mView.setStartTime(startTime);
						}
					} else {
						mView.setStartDate(startDate);
						mView.setStartTime(startTime);
					}
				}

			}
		});
		setDateView.setText("开始日期");
		setDateView.show();
	}

	/**
	 * Presets from the shown end; if there is none, it starts from the shown start time, and with
	 * neither it starts from the current time.
	 */
	public void requestEndDate() {
		if (!EmptyUtils.isEmpty(mView.getEndDate())) {
			String[] dates = mView.getEndDate().split("-");
			int year = Integer.parseInt(dates[0]);
			int month = Integer.parseInt(dates[1]);
			int day = 1;
			int hours = 0;
			int minute = 0;
			if (!EmptyUtils.isEmpty(mView.getEndTime())) {
				hours = Integer.parseInt(mView.getEndTime().split(":")[0]);
				minute = Integer.parseInt(mView.getEndTime().split(":")[1]);
			}
			if (dates.length == 3) {
				day = Integer.parseInt(dates[2]);
			}
			setDateView.setDefault(year, month, day, hours, minute, 0);
		} else {
			if (!EmptyUtils.isEmpty(mView.getStartDate())) {
				String[] dates = mView.getStartDate().split("-");
				int year = Integer.parseInt(dates[0]);
				int month = Integer.parseInt(dates[1]);
				int day = 1;
				if (dates.length == 3) {
					day = Integer.parseInt(dates[2]);
				}
				int hours = 0;
				int minute = 0;
				if (!EmptyUtils.isEmpty(mView.getStartTime())) {
					hours = Integer.parseInt(mView.getStartTime().split(":")[0]);
					minute = Integer.parseInt(mView.getStartTime().split(":")[1]);
				}
				setDateView.setDefault(year, month, day, hours, minute, 0);
			} else {
				setDateView.setDefaultCurrentYearTime();
			}
		}

		setDateView.setCompleteListener(new SetDateDetailDialog_NumberPicker.CompleteListener() {
			@Override
			public void onComplete(String endDate, String endTime, long endLong) {
				// Same rules as the start picker: the end must lie in the future and strictly
				// after any chosen start.
				if (endLong <= System.currentTimeMillis()) {
					T.show();
				} else {
					endDateL = endLong;
					if (startDateL > 0) {
						if (startDateL > endDateL || startDateL == endDateL) {
							timeErrorDialog.show();
						} else {
							mView.setEndDate(endDate);
							mView.setEndTime(endTime);
						}
					} else {
						mView.setEndDate(endDate);
						mView.setEndTime(endTime);
					}
				}

			}
		});
		setDateView.setText("结束日期");
		setDateView.show();
	}

	/**
	 * Shows only the first failing rule, so the order of the branches decides which message
	 * appears. Send mode limits: name 5 to 20 characters, address detail at most 20, head count 1
	 * to 9999, content at most 500. Edit mode allows a head count of 0. Start and end are checked
	 * by their time strings only.
	 */
	private void checkEmpty() {
		if (isSend) {
			if (EmptyUtils.isEmpty(logo)) {
				errorDialog.setErrorMsg("请设置活动logo");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getName())) {
				errorDialog.setErrorMsg("请设置活动名称");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getName()) && mView.getName().length() < 5) {
				errorDialog.setErrorMsg("活动名称至少5个字");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getName()) && mView.getName().length() > 20) {
				errorDialog.setErrorMsg("活动名称不能超过20个字");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getCity())) {
				errorDialog.setErrorMsg("请设置活动城市");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getLocal())) {
				errorDialog.setErrorMsg("请设置活动地址");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getLocalDetail())) {
				errorDialog.setErrorMsg("请设置活动门牌号等详细信息");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getLocalDetail()) && mView.getLocalDetail().length() > 20) {
				errorDialog.setErrorMsg("活动详细信息地址不能大于20个字");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getStartTime())) {
				errorDialog.setErrorMsg("请设置活动开始时间");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getEndTime())) {
				errorDialog.setErrorMsg("请设置活动结束时间");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getNum())) {
				errorDialog.setErrorMsg("请设置活动人数");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getNum())
					&& (Integer.parseInt(mView.getNum()) > 9999 || Integer.parseInt(mView.getNum()) < 1)) {
				errorDialog.setErrorMsg("活动人数1-9999之间");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getContent())) {
				errorDialog.setErrorMsg("请设置活动内容");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getContent()) && mView.getContent().length() > 500) {
				errorDialog.setErrorMsg("活动内容不能大于500个字");
				showDialog();
			}
		} else {
			if (EmptyUtils.isEmpty(logo)) {
				errorDialog.setErrorMsg("请设置活动logo");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getNum())) {
				errorDialog.setErrorMsg("请设置活动人数");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getNum())
					&& (Integer.parseInt(mView.getNum()) > 9999 || Integer.parseInt(mView.getNum()) < 0)) {
				errorDialog.setErrorMsg("活动人数0-9999之间");
				showDialog();
			} else if (EmptyUtils.isEmpty(mView.getContent())) {
				errorDialog.setErrorMsg("请设置活动内容");
				showDialog();
			} else if (!EmptyUtils.isEmpty(mView.getContent()) && mView.getContent().length() > 500) {
				errorDialog.setErrorMsg("活动内容不能大于500个字");
				showDialog();
			}
		}
	}

	/**
	 * Also clears unPass. In send mode any non-empty field counts as a change. In edit mode only
	 * content or head count that differ from the setTextValue baseline count; a field that was
	 * emptied does not.
	 */
	public boolean isEdit() {
		unPass = false;
		boolean isEdit = false;
		if (isSend) {
			if (!EmptyUtils.isEmpty(logo)) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getName())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getCity())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getLocal())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getLocalDetail())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getStartDate())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getStartTime())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getEndDate())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getEndTime())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getPrices())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getContent())) {
				isEdit = true;
			}
			if (!EmptyUtils.isEmpty(mView.getNum())) {
				isEdit = true;
			}
		} else {
			if (!EmptyUtils.isEmpty(mView.getContent())) {
				if (!mView.getContent().equals(content)) {
					isEdit = true;
				}
			}
			if (!EmptyUtils.isEmpty(mView.getNum())) {
				if (!mView.getNum().equals(num)) {
					isEdit = true;
				}
			}
		}
		return isEdit;
	}

	/**
	 * Asks before leaving only when isEdit reports a change; button 1 dismisses the dialog and
	 * keeps the form open, any other button finishes the activity.
	 */
	public void onBackPressed() {
		if (isEdit()) {
			final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity,
					mActivity.getResources().getString(R.string.error_dialog_cancel), mActivity.getResources()
							.getString(R.string.error_dialog_determine));
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setErrorMsg(mActivity.getResources().getString(R.string.error_dialog_content));
			errorDialog.show();
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

				@Override
				public void onClick(int position) {
					if (position == 1) {
						errorDialog.dismiss();
					} else {
						mActivity.finish();
					}
				}
			});
		} else {
			mActivity.finish();
		}
	}

	/**
	 * Re-enables the view so the user can correct the field, and sets unPass for savePost; the
	 * isShowing check avoids a second show call.
	 */
	private void showDialog() {
		if (!errorDialog.isShowing()) {
			errorDialog.show();
		}
		mView.changeEnable(true);
		unPass = true;
	}

	/**
	 * checkEmpty must run first because it is what sets unPass.
	 */
	public void savePost() {
		checkEmpty();
		if (unPass) {
			unPass = false;
			mView.changeEnable(true);
		} else {
			unPass = false;
			// After a successful check, only send mode does anything further: a warning that most
			// fields cannot be changed after publishing, with button 1 cancelling and any other
			// button publishing.
			if (isSend) {
				final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity, mActivity.getResources()
						.getString(R.string.cancel), mActivity.getResources().getString(R.string.ok));
				errorDialog.setCanceledOnTouchOutside(false);
				errorDialog.setErrorMsg("除活动人数与详情内容，\n其他信息发布后不可修改！");
				errorDialog.show();
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					@Override
					public void onClick(int position) {
						if (position == 1) {
							mView.changeEnable(true);
							errorDialog.dismiss();
						} else {
							postData();
						}
					}
				});
			}
		}

	}

	/**
	 * Precondition: location is non-null and cityIndex is a valid index into cityData, because
	 * both are read without checks.
	 */
	private void postData() {
		NetBaseHelper.setIsHide(true);
		loadView.loadingText("正在发布...").setLoading();
		String url = Constant.URL.BaseUrl + "publishparty";
		HttpParams params = new HttpParams();
		params.put("title", mView.getName());
		params.put("start_date", mView.getStartDate());
		params.put("start_time", mView.getStartTime());
		params.put("end_date", mView.getEndDate());
		params.put("end_time", mView.getEndTime());
		params.put("people_num", mView.getNum());
		params.put("latitude", String.valueOf(location.latitude));
		params.put("longitude", String.valueOf(location.longitude));
		params.put("id_city", cityData.get(cityIndex).id_city);
		params.put("location", mView.getLocal());
		params.put("address", mView.getLocalDetail());
		params.put("description", mView.getContent());
		params.put("logo", logo);

		// payment is 1 only after the ticket screen returned tickets; tickets and refund fields
		// are sent only in that case.
		params.put("payment", isTicketSetting);// 是否收费
		if (isTicketSetting == 1) {// 如果收费了
			if (!isAllFree) {
				params.put("is_refundable", is_refundable);// 是否支持退款
				params.put("refund_notice", refund_notice);
			} else {
				params.put("is_refundable", 1);
				params.put("refund_notice", "");
			}

			params.put("tickets", getTicketInfo());
		}
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mActivity, Object.class) {
			{
				// The callback's own load view is turned off because loadView already shows
				// "publishing".
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(Object data) {
				// The success state shows for 2000 ms and the activity finishes with RESULT_OK
				// after the same 2000 ms delay.
				loadView.successText("发布成功").successDismissDelay(2000L)
						.successImageResource(R.drawable.icon_success_finish).setSuccessful();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
						mView.changeEnable(true);
					}
				}, 2000L);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				loadView.dismiss();
				mView.changeEnable(true);
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				loadView.dismiss();
				mView.changeEnable(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Passes the last chosen coordinates, when any, and the current city to the map screen; the
	 * result returns under CHOOSE_LOCAL.
	 */
	public void requestLocal() {
		Intent intent = new Intent(mActivity, LikedWxMapActivity.class);
		if (location != null) {
			intent.putExtra("Latitude", location.latitude);
			intent.putExtra("Longitude", location.longitude);
		}
		intent.putExtra("city", mView.getCity());
		mActivity.startActivityForResult(intent, CampaignControllCenter.CHOOSE_LOCAL);
	}

	/**
	 * An id other than -1 selects a built-in logo by drawable id; an id that matches no case
	 * leaves logo unchanged and uploads nothing. An id of -1 uploads the file on a new thread.
	 */
	public void uploadPartyPicture(final File file, int id) {
		if (id != -1) {
			switch (id) {
			case R.drawable.iv_outside:
				logo = "outdoors.png";
				break;
			case R.drawable.iv_business:
				logo = "conference.png";
				break;
			case R.drawable.iv_subject:
				logo = "salon.png";
				break;
			}
		} else {
			mLoadView.setMessage("正在上传...");
			mLoadView.setCancelable(false);
			mLoadView.setCanceledOnTouchOutside(false);
			mLoadView.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = Constant.URL.BaseUrl + "partyuploadlogo";
					try {
						URLUpload.uploadPartyPicture(url, file, new URLUpload.UploaderPartyCallback() {

							@Override
							public void onUploadSuccess(String response) throws JSONException {
								// The upload callback runs off the UI thread, so every dialog
								// change is posted through handler.
								handler.post(new Runnable() {

									@Override
									public void run() {
										mLoadView.dismiss();
									}
								});
								JSONObject jsonObject = new JSONObject(response);
								int errorCode = jsonObject.getInt("error_code");
								// error_code 0 takes the logo URL from data.content.url; any other
								// code shows the server's "error" text and leaves logo as it was.
								if (errorCode == 0) {
									logo = jsonObject.getJSONObject("data").getJSONObject("content").getString("url");
								} else {
									final String errorMsg = jsonObject.getString("error");
									handler.post(new Runnable() {

										@Override
										public void run() {
											errorDialog.setErrorMsg(errorMsg);
											errorDialog.show();
										}
									});
								}
							}

							@Override
							public void onUploadError(final int httpcode) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										errorDialog.setErrorMsg("Connection Error " + httpcode);
										errorDialog.show();
										mLoadView.dismiss();
									}
								});
							}
						});
					} catch (IOException e) {
						// Both exceptions end in the same "upload failed" dialog, posted from the
						// worker thread.
						e.printStackTrace();
						showUploadFailed();
					} catch (JSONException e) {
						e.printStackTrace();
						showUploadFailed();
					}
				}
			}).start();
		}
	}

	/**
	 * Safe to call from the worker thread because it only posts to handler.
	 */
	private void showUploadFailed() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mLoadView.dismiss();
				errorDialog.setErrorMsg("上传失败");
				errorDialog.show();
			}
		});
	}

	/**
	 * Request code CHOOSE_LOCAL is the one requestLocal uses for the map picker.
	 */
	public void onActivityResult(int requestCode, Intent data) {
		if (requestCode == CampaignControllCenter.CHOOSE_LOCAL) {
			if (data != null) {
				// A null intent, as when the map screen is left without choosing, keeps the
				// previous location.
				location = (LocateMapData) data.getSerializableExtra("location");
				mView.setLocal(location.fullAddress());
			}
		} else if (requestCode == SendCampaignActivity.SETTING_TICKET) {
			// No TicketData extra means the tickets were cleared: payment goes back to 0 and "not
			// set" is shown.
			if (data.getSerializableExtra("TicketData") == null) {
				datas = null;
				isTicketSetting = 0;
				mView.setSettingText("未设置");
			} else {
				isTicketSetting = 1;
				datas = (ArrayList<TicketData>) data.getSerializableExtra("TicketData");
				mView.setSettingText("已设置");

				// The last ticket entry decides refund handling. If its type_id is REFUSE_TYPE it
				// carries the refund choice and reason; otherwise every ticket is treated as free.
				if (datas.get(datas.size() - 1).type_id != TicketControll.REFUSE_TYPE) {
					isAllFree = true;
				} else {
					isAllFree = false;
					is_refundable = datas.get(datas.size() - 1).refuseType;
					refund_notice = datas.get(datas.size() - 1).refuseReason;
				}
			}
		}
	}

	// 设置城市
	public void requestCity() {
		// The picker opens only after getCityData has loaded at least one city; it preselects the
		// shown city name or falls back to its default.
		if (cityData != null && cityData.size() > 0) {
			if (!EmptyUtils.isEmpty(mView.getCity())) {
				cityPicker.setCurrent(mView.getCity());
			} else {
				cityPicker.setDefault();
			}
			cityPicker.show();
		} else {
			Toast.makeText(mActivity, "没有可选城市哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any missing level in the response (data, content or list) yields an empty list, so
	 * requestCity then shows "no cities available" instead of an empty picker.
	 */
	public void getCityData() {
		String url = Constant.URL.BaseUrl + "getpartycitylist";
		PipaApp.getHttpClient().get(url, new HttpParams(),
				new TorvolioHttpCallBack<CampaignCityResponse.CampaignCitysData>(mActivity,
						CampaignCityResponse.CampaignCitysData.class) {
					{
						// Suppresses the shared error and loading views so this background load
						// does not block the form.
						isNeedErrorView = false;
						isNeedLoadView = false;
					}

					@Override
					public void onSuccess(CampaignCityResponse.CampaignCitysData data) {
						if (data != null) {
							if (data.content != null) {
								if (data.content.list != null) {
									cityData = data.content.list;
								} else {
									cityData = new ArrayList<CampaignCity>();
								}
							} else {
								cityData = new ArrayList<CampaignCity>();
							}
						} else {
							cityData = new ArrayList<CampaignCity>();
						}
						cityPicker.setCityBean(cityData);
					}
				});
	}

	/**
	 * Ticket state filled by onActivityResult and read by postData and getTicketInfo; datas is
	 * null until tickets are set, and isTicketSetting is 0 or 1.
	 */
	private ArrayList<TicketData> datas;
	private int isTicketSetting = 0;
	private int is_refundable=0;
	private boolean isAllFree = false;
	private String refund_notice="";

	/**
	 * Passes the current list, null when none, so the ticket screen can show the earlier choice;
	 * the result returns under SETTING_TICKET.
	 */
	public void gotoTicketSetting() {
		Intent intent = new Intent(mActivity, CampaignTicketActivity.class);
		intent.putExtra("tickets", datas);
		mActivity.startActivityForResult(intent, SendCampaignActivity.SETTING_TICKET);
	}

	/**
	 * Entries with type_id REFUSE_TYPE hold refund settings rather than tickets and are left out.
	 * FREE_TYPE is sent with price "0". Other prices go from yuan to cents as a double string, for
	 * example "12.5" becomes "1250.0".
	 */
	public String getTicketInfo() {
		// Called only when isTicketSetting is 1, so datas is non-null. A JSONException stops the
		// loop, and the entries added before it are returned.
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).type_id != TicketControll.REFUSE_TYPE) {
					JSONObject object = new JSONObject();
					object.put("ticket_name", datas.get(i).ticketName);
					object.put("ticket_desc", datas.get(i).ticketDescript);
					if (datas.get(i).type_id == TicketControll.FREE_TYPE) {
						object.put("price", "0");
					} else {
						object.put("price", "" + new BigDecimal(datas.get(i).ticketValue.trim()).movePointRight(2).doubleValue());
					}
					array.put(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

}
