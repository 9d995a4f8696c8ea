/*
 * Shows a job seeker's basic profile rows (avatar, name, sex, mobile, email, birthday, address,
 * work years, job-seeking status, highest degree) and lets the user edit each one. Each row click
 * is forwarded to a JsBasicinfoPresenter request method. Results that come back under numeric
 * request codes are routed in onActivityResult to matching presenter setters. The presenter then
 * updates the screen through the IBasicjobseekerView setters below. The presenter must be built
 * and given the profile before initView wires the listeners, and its data load runs 50 ms after
 * every resume. A stored "isNewUser" flag hides the back button and email row and makes going back
 * exit the app.
 */
package com.torvolio.ui.activity.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.guide.bean.GuidCommonUtil;
import com.torvolio.ui.presenter.jobseeker.JsBasicinfoPresenter;
import com.torvolio.ui.presenter.presview.IBasicjobseekerView;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomPhotoSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class JsBasiceditEditActivity extends Activity implements
		View.OnClickListener, IBasicjobseekerView {

	/** Log标识. */
	private static final String Tag = JsBasiceditEditActivity.class
			.getSimpleName();

	/** 上下文. */
	private Context context;

	/** 加载布局. */
	private View loadView;
	/**
	 * Root content layout, handed together with loadView to presenter.didonResume when the screen
	 * resumes.
	 */
	private LinearLayout ll_root;

	/** 返回按钮. */
	private View backView;
	/** 完成按钮. */
	private View saveView;

	/** 头像部分. */
	private RelativeLayout rlHeader;
	private ImageView ivHeader;

	/** 姓名部分. */
	private RelativeLayout rlName;
	private TextView tvName;

	/** 性别部分. */
	private RelativeLayout rlSex;
	private TextView tvSex;

	/** 电话部分. */
	private RelativeLayout rlMobile;
	private TextView tvMobile;

	/** 邮箱部分. */
	private RelativeLayout rlEmail;
	private TextView tvEmail;
	/**
	 * Badge beside the email that setEmailStatus fills with the verification state;
	 * setEmailStatusVisibility can hide it.
	 */
	private TextView tv_email_verifystatus;

	/** 生日部分. */
	private RelativeLayout rlBirth;
	private TextView tvBirthday;

	/** 地址部分. */
	private RelativeLayout rlAddress;
	private TextView tvAddress;

	/** 工作年限. */
	private RelativeLayout rlWorkYears;
	private TextView tvWorkTime;

	/** 求职状态. */
	private RelativeLayout rlJobSeekStatus;
	private TextView tvJobSeekStatus;

	/** 最高学历. */
	private RelativeLayout rlHeighestDegreeLayer;
	private TextView tvHeighestDegree;

	/** 数据. */
	private StaticDataBean data;

	/** 用户数据. */
	private ProfileBean profileBean;

	/** 基本信息给值时传值. */
	public static String JSBASICEDPROFILE = "profiledata";
	public static String STATICPROFILE = "staticdatabean";
	/**
	 * Created in onCreate only when still null; every click handler and result handler
	 * dereferences it.
	 */
	public JsBasicinfoPresenter presenter;
	/**
	 * Avatar source picker; its listener maps option 1 to the album and any other option to the
	 * camera.
	 */
	private CustomPhotoSelectDialog photoSelectDialog;
	private CustomErrorDialog errorDialog;
	/**
	 * Confirmation shown on back when there are unsaved edits; a new one is built on each such
	 * back press.
	 */
	private CustomErrorDialog addDialog;

	/**
	 * Stays the empty string when the intent carries no extras, and is passed to the presenter
	 * either way.
	 */
	private String jump_sign = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_jobseeker_profileeidt_basic);

		PipaApp.registerActivity(this);
		context = this;

		errorDialog = new CustomErrorDialog(context);
		// Read under the literal key "profiledata", the same value as JSBASICEDPROFILE; it is null
		// when the extra is absent.
		profileBean = (ProfileBean) getIntent().getSerializableExtra(
				"profiledata");
		if (getIntent().getExtras() != null) {
			jump_sign = getIntent().getExtras().getString(
					GuidCommonUtil.jump_sign);
		}
		// Defaults to 0 when absent; only the value 1003 turns on presenter.isWebTask.
		int taskCode = getIntent().getIntExtra(
				"JS_BASIC_EDIT_EDIT_ACTIVITY", 0);

		if (presenter == null) {
			presenter = new JsBasicinfoPresenter(context);
			presenter.setProfilebean(profileBean, data);
			// The cast holds because this activity implements IBasicjobseekerView.
			presenter.setIView((IBasicjobseekerView) context);
		} else {
			presenter.setProfilebean(profileBean, data);
		}
		presenter.setJumpSign(jump_sign);
		presenter.isWebTask = (taskCode == 1003);

		// Must run before the visibility changes below, which dereference rlMobile, backView and
		// rlEmail.
		initView();

		// SP returns a string; Boolean.valueOf yields true only for "true" in any letter case, so
		// a missing or other value counts as an existing user.
		boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));

		rlMobile.setVisibility(View.VISIBLE);
		if (isNewUser) {
			backView.setVisibility(View.GONE);
			rlEmail.setVisibility(View.GONE);
		} else {
			rlEmail.setVisibility(View.VISIBLE);
		}

		PipaApp.registerActivity(this);
	}

	private void initView() {
		loadView = ViewFindUtils.findViewById(R.id.rl_load, context);
		ll_root = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_root, context);
		backView = ViewFindUtils.findViewById(R.id.tv_back, context);
		saveView = ViewFindUtils.findViewById(R.id.tv_complete, context);
		rlHeader = (RelativeLayout) ViewFindUtils.findViewById(R.id.header_layer, context);
		ivHeader = (ImageView) ViewFindUtils.findViewById(R.id.iv_header, context);
		rlName = (RelativeLayout) ViewFindUtils.findViewById(R.id.name_layer, context);
		tvName = (TextView) ViewFindUtils.findViewById(R.id.tv_name, context);
		rlSex = (RelativeLayout) ViewFindUtils.findViewById(R.id.sex_layer, context);
		tvSex = (TextView) ViewFindUtils.findViewById(R.id.tv_gender, context);
		rlMobile = (RelativeLayout) ViewFindUtils.findViewById(R.id.phone_layer, context);
		tvMobile = (TextView) ViewFindUtils.findViewById(R.id.tv_mobile, context);
		rlEmail = (RelativeLayout) ViewFindUtils.findViewById(R.id.mail_layer, context);
		tvEmail = (TextView) ViewFindUtils.findViewById(R.id.tv_email, context);
		tv_email_verifystatus = (TextView) ViewFindUtils.findViewById(R.id.tv_email_verifystatus, this);
		rlBirth = (RelativeLayout) ViewFindUtils.findViewById(R.id.birth_layer, context);
		tvBirthday = (TextView) ViewFindUtils.findViewById(R.id.tv_birth, context);
		rlAddress = (RelativeLayout) ViewFindUtils.findViewById(R.id.address_layer, context);
		tvAddress = (TextView) ViewFindUtils.findViewById(R.id.tv_home, context);
		rlWorkYears = (RelativeLayout) ViewFindUtils.findViewById(R.id.workyears_layer, context);
		tvWorkTime = (TextView) ViewFindUtils.findViewById(R.id.tv_work_years, context);
		rlJobSeekStatus = (RelativeLayout) ViewFindUtils.findViewById(R.id.jobseek_status_layer, context);
		tvJobSeekStatus = (TextView) ViewFindUtils.findViewById(R.id.tv_employ_state, context);
		rlHeighestDegreeLayer = (RelativeLayout) ViewFindUtils.findViewById(R.id.heighest_degree_layer, context);
		tvHeighestDegree = (TextView) ViewFindUtils.findViewById(R.id.tv_heightest_degree, context);
		// Created before actionInit so that the selection listener can be attached to it there.
		photoSelectDialog = new CustomPhotoSelectDialog(context);
		actionInit();
	}

	private void actionInit() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		rlHeader.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlMobile.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlBirth.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlWorkYears.setOnClickListener(this);
		rlJobSeekStatus.setOnClickListener(this);
		rlHeighestDegreeLayer.setOnClickListener(this);

		photoSelectDialog
				.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {
					@Override
					public void onSelected(int option) {
						// Option 1 means the album and any other value means the camera; the
						// results return as request codes 17 and 18.
						if (option == 1) {
							presenter.takeFromAlbum();
						} else {
							presenter.takeFromCamera();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_complete:
			// Disabled before posting so repeated taps cannot submit twice; only setSaveClickable
			// turns it back on.
			saveView.setClickable(false);
			onSavePressed();
			break;
		case R.id.name_layer:
			presenter.requestName();
			break;
		case R.id.header_layer:
			photoSelectDialog.show();
			break;
		case R.id.sex_layer:
			presenter.requestSex();
			break;
		case R.id.phone_layer:
			presenter.requestMobile();
			break;
		case R.id.mail_layer:
			presenter.requestEmail();
			break;
		case R.id.heighest_degree_layer:
			presenter.requestHighestDegree();
			break;
		case R.id.workyears_layer:
			presenter.requestWorktime();
			break;
		case R.id.birth_layer:
			presenter.requestBirthday();
			break;
		case R.id.address_layer:
			presenter.requestAddress();
			break;
		case R.id.jobseek_status_layer:
			presenter.requestStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public void setIvHeader(String url) {
		ImgLoader.load(url, ivHeader);
	}

	@Override
	public void setBmHeader(Bitmap bm) {
		ivHeader.setImageBitmap(bm);
	}

	@Override
	public void setUserName(String userName) {
		tvName.setText(userName);
	}

	@Override
	public void setSex(String text) {
		tvSex.setText(text);
	}

	@Override
	public void setMobile(String text) {
		tvMobile.setText(text);
	}

	@Override
	public void setEmail(String text) {
		// A value that fails the email format check is shown as blank rather than as raw text.
		if (FormatTools.isEmail(text)) {
			tvEmail.setText(text);
		} else {
			tvEmail.setText("");
		}
	}

	@Override
	public void setEmailStatus(int status) {
		tv_email_verifystatus.setVisibility(View.VISIBLE);
		// Only 0 means unverified; any other status value, including negatives, shows the verified
		// badge.
		if (status == 0) { // 未验证
			tv_email_verifystatus
					.setBackgroundResource(R.drawable.back_email_notverifyed);
			tv_email_verifystatus.setText("未验证");
		} else {// 已验证
			tv_email_verifystatus
					.setBackgroundResource(R.drawable.back_email_verifyed);
			tv_email_verifystatus.setText("已验证");
		}
	}

	@Override
	public void setEmailStatusVisibility(int visibility) {
		tv_email_verifystatus.setVisibility(visibility);
	}

	@Override
	public void setBirthday(String text) {
		tvBirthday.setText(text);
	}

	@Override
	public void setAddress(String text) {
		tvAddress.setText(text);
	}

	@Override
	public void setWorkTime(String text) {
		tvWorkTime.setText(text);
	}

	@Override
	public void setJobstate(String text) {
		tvJobSeekStatus.setText(text);
	}

	@Override
	public void setHeighestDegree(String text) {
		tvHeighestDegree.setText(text);
	}

	@Override
	public void setSaveClickable(boolean value) {
		saveView.setClickable(value);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String value;
		// RESULT_OK is required. The intent may be null only for code 18, the camera case, which
		// reads the photo from presenter.photoFile instead of the intent.
		if (resultCode == RESULT_OK && (data != null || requestCode == 18)) {
			switch (requestCode) {
			case 1:
				// 姓名
				value = data.getStringExtra("Result_Value");
				presenter.setName(value);
				break;
			case 2:
				// 手机号
				value = data.getStringExtra("Result_Value");
				presenter.setMobile(value);
				break;
			case 4:
				// 邮箱
				value = data.getStringExtra("Result_Value");
				XL.d("Profile", "Email " + value);
				presenter.setEmail(value);
				break;
			case 6:
				// 最高学历
				String degreeName = data
						.getStringExtra("ResultValue");
				// parseInt throws NumberFormatException if "ResultKey" is missing or not numeric.
				int degreeId = Integer.parseInt(data
						.getStringExtra("ResultKey"));
				presenter.setDegree(degreeName, degreeId);
				break;
			case 8:
				// 居住地
				ArrayList<City> city = (ArrayList<City>) data
						.getSerializableExtra("city");
				// The names are joined with "、" and the trailing separator is trimmed, so cities A
				// and B give "A、B". Province and city ids come from the last list element. An
				// empty list leaves city as "" and the ids at their defaults.
				StringBuffer sbcity = new StringBuffer("");
				City ci = new City();
				for (City c : city) {
					sbcity.append(c.city + "、");
					ci.provincename = c.provincename;
					ci.provinceid = c.provinceid;
					ci.cityid = c.cityid;
				}
				if (sbcity.length() > 0) {
					ci.city = sbcity.substring(0, sbcity.length() - 1);
				} else {
					ci.city = sbcity.toString();
				}
				presenter.setAddress(ci, ci.provincename,
						String.valueOf(ci.provinceid));
				break;
			case 14:
				String state = data
						.getStringExtra("ResultValue");
				String stateId = data
						.getStringExtra("ResultKey");
				presenter.setJobstatue(state, stateId);
				break;
			case 17:
				// Asks the VM to collect garbage before image work on the picked album image.
				System.gc();
				Uri uri = data.getData();
				presenter.cropPicture(uri);
				break;
			case 18:
				System.gc();
				File photoFile = presenter.photoFile;
				uri = Uri.fromFile(photoFile);
				// The rotation angle is read from the photo file. The second handlePic pass, using
				// that angle, runs only when the first pass with angle 0 returns true.
				int degree = PictureUtils.readPictureDegree(photoFile.getPath());

				if (CropBitmapUtils.handlePic(photoFile.getPath(), 0)) {
					CropBitmapUtils.handlePic(photoFile.getPath(), degree);
				}

				presenter.cropPicture(uri);
				break;
			case 19:
				// The whole result intent is passed on, since the presenter reads what it needs
				// from it.
				presenter.setHead(data);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Posts only when the presenter reports that the parameters are not empty; otherwise nothing
	 * is sent.
	 */
	public void onSavePressed() {
		if (!presenter.isParamsEmpty()) {
			presenter.postData();
		}
	}

	@Override
	public void onBackPressed() {
		// Read fresh on each press, so a change to the stored flag after onCreate takes effect
		// here.
		boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
		if (isNewUser) {
			((Activity) context).finish();
			((PipaApp) PipaApp.getInstance()).exit();
		} else if (presenter.isEdit()) {
			addDialog = new CustomErrorDialog(
					context,
					this.getResources().getString(
							R.string.error_dialog_cancel),
					this.getResources().getString(
							R.string.error_dialog_determine));
			addDialog.setErrorMsg(getResources().getString(
					R.string.error_dialog_content));
			addDialog.setMsgCenter(true);
			addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
				@Override
				public void onClick(int position) {
					// Position 1 keeps the user on the screen with edits intact; any other
					// position finishes and drops the edits.
					if (position == 1) {
						addDialog.dismiss();
					} else {
						finish();
					}
				}
			});
			addDialog.show();
		} else {
			((Activity) context).finish();
		}
	}

	/**
	 * Uploads only when there are edits and the parameters are not empty, and sets finishDone on
	 * the presenter before posting.
	 */
	public void uploadEidtedinfos() {
		if (presenter.isEdit()) {
			if (!presenter.isParamsEmpty()) {
				presenter.finishDone = true;
				presenter.postData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 延迟50毫秒后加载数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				presenter.didonResume(loadView, ll_root);
			}
		}, 50);

		// The same string resource names the page in onPageStart and onPageEnd, so the analytics
		// start and end events pair up.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_js_basic_edit_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the delayed didonResume call, so the presenter receives a pause for each
		// resume.
		presenter.didonPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_js_basic_edit_activity));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}
