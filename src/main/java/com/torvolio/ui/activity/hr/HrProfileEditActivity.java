/*
 * Runs the HR user's profile-edit screen: it shows personal and company rows, sends each row tap
 * to HrBasicinfoPresenter, and takes values back both through the IBasichrView setters and through
 * onActivityResult, which unpacks each child result and hands it to the presenter. The presenter
 * is built in onCreate before contentInit, because actionInit writes presenter.isCompleteInfo, and
 * it holds the edit state behind isEdit and isParamsEmpty. A stored "isNewUser" flag trims the
 * form and turns Back into an app exit. Photo results from request codes 17 and 18 both end in
 * presenter.cropPic.
 */
package com.torvolio.ui.activity.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.presenter.hr.HrBasicinfoPresenter;
import com.torvolio.ui.presenter.presview.IBasichrView;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomPhotoSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HrProfileEditActivity extends FragmentActivity implements
		View.OnClickListener, IBasichrView {

	/**
	 * Public so it can be injected through setPresenter; onCreate builds one only when this is
	 * still null.
	 */
	public HrBasicinfoPresenter presenter;

	private static final String Tag = HrProfileEditActivity.class
			.getSimpleName();
	private TextView tvBack;
	private TextView tvSave;
	private Context context;
	/**
	 * Extra key that matches the literal onCreate uses to read the ProfileBean.
	 */
	public static String JSBASICEDPROFILE = "jsbasicedprofile";
	public static String STATICPROFILE = "staticprofile";
	private StaticDataBean data;
	private ProfileBean profileBean;
	/**
	 * Read in actionInit and copied into presenter.isCompleteInfo; false when the extra is absent.
	 */
	public static final String IsCompleteInfo = "is_companybind";
	/**
	 * When true in the intent, actionInit hides the arrow hints on the company and mobile rows.
	 */
	public static final String IsFromCompany = "IsFromCompany";
	/**
	 * Content root that contentInit hides; the field setters reveal it, so the form stays hidden
	 * until the presenter pushes data.
	 */
	View content;
	private ImageView ivHead;
	private TextView tvUsername;
	private RelativeLayout headLayer;
	private RelativeLayout nameLayer;
	private RelativeLayout sexLayer;
	private RelativeLayout mobileLayer;
	private RelativeLayout mailLayer;
	private RelativeLayout birthLayer;
	private LinearLayout compNameLayer;
	private LinearLayout companyJobLayer;
	private RelativeLayout companyaddrLayer2;
	private LinearLayout companyIndustryLayer;
	private TextView tvSex;
	private TextView tvMobile;
	private View mobile_arrow;
	private TextView tvEMail;
	private TextView tv_email_verifystatus;
	private TextView tvBirth;
	private TextView tvCompName;
	private TextView tvCompanyjob;
	private TextView tvCompanyaddr2;
	private TextView tvCompanyindustry;
	private RelativeLayout companySizeLayer;
	private TextView tvCompanysize;
	private View companyPropertyLayer;
	private TextView tvCompanyproperty;
	private CustomPhotoSelectDialog photoSelectDialog;
	private View divider;
	/**
	 * Stays "" only when the intent has no extras; a bundle without the key yields null, which is
	 * still passed to setJumpSign.
	 */
	String jump_sign = "";
	private View compname_arrow;
	private View arrow_compsize;
	private View arrow_comptype;
	private View arrow_industry;
	/**
	 * Read from the intent extras; 0 when the key or the extras are absent.
	 */
	public int head_flag;

	private boolean isFromCompany = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hr_profileedit);
		context = this;
		// Read before the presenter is set up because setProfileBean needs it; null when the
		// caller passed no profile.
		profileBean = (ProfileBean) getIntent().getSerializableExtra(
				"jsbasicedprofile");

		if (getIntent().getExtras() != null) {
			jump_sign = getIntent().getExtras().getString(
					GuidCommonUtil.jump_sign);
			head_flag = getIntent().getExtras().getInt(
					"JS_EXPECTION_EDIT_EDIT_ACTIVITY");
		}

		// A presenter injected earlier is reused and only given the profile; otherwise a new one
		// is created and bound to this view.
		if (presenter == null) {
			presenter = new HrBasicinfoPresenter(context);
			presenter.setProfileBean(profileBean, data);
			presenter.setIView(this);
		} else {
			presenter.setProfileBean(profileBean, data);
		}
		presenter.setJumpSign(jump_sign);
		// Must follow presenter setup: actionInit, called at the end of contentInit, writes into
		// the presenter.
		contentInit();
		mobileLayer.setVisibility(View.VISIBLE);
		// Boolean.valueOf returns true only for "true" in any case, so a missing or unparsable
		// stored value means not a new user.
		boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
		// New users get a shorter form with no Back button; a back press for them exits the app
		// instead of checking for edits.
		if (isNewUser) {
			tvBack.setVisibility(View.GONE);
			mailLayer.setVisibility(View.GONE);
			companyIndustryLayer.setVisibility(View.GONE);
			companyPropertyLayer.setVisibility(View.GONE);
			companySizeLayer.setVisibility(View.GONE);
		} else {
			tvBack.setVisibility(View.VISIBLE);
			mobileLayer.setVisibility(View.VISIBLE);
			companyIndustryLayer.setVisibility(View.VISIBLE);
			companyPropertyLayer.setVisibility(View.VISIBLE);
			companySizeLayer.setVisibility(View.VISIBLE);
		}
		PipaApp.registerActivity(this);
		
	}

	/**
	 * Replaces the presenter and binds this view to it, but does not call setProfileBean or
	 * setJumpSign the way onCreate does.
	 */
	public void setPresenter(HrBasicinfoPresenter presenter) {
		this.presenter = presenter;
		this.presenter.setIView(this);
	}

	/**
	 * Finds every row and value view first, because actionInit, called last, attaches listeners to
	 * them.
	 */
	private void contentInit() {
		content = ViewFindUtils.findViewById(R.id.content, context);
		content.setVisibility(View.GONE);

		tvBack = (TextView) ViewFindUtils.findViewById(R.id.tv_back, context);

		tvSave = (TextView) ViewFindUtils.findViewById(R.id.tv_edit, context);

		headLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_header_layer, this);
		ivHead = (ImageView) ViewFindUtils.findViewById(R.id.iv_header, this);

		nameLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_name_layer, this);
		tvUsername = (TextView) ViewFindUtils.findViewById(R.id.tv_name, this);

		sexLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_sex_layer, this);
		tvSex = (TextView) ViewFindUtils.findViewById(R.id.tv_gender, this);

		mobileLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_phone_layer, this);
		tvMobile = (TextView) ViewFindUtils.findViewById(R.id.tv_mobile, this);
		mobile_arrow = ViewFindUtils.findViewById(R.id.arrow_mobile, this);

		mailLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_mail_layer, this);
		tvEMail = (TextView) ViewFindUtils.findViewById(R.id.tv_email, this);
		tv_email_verifystatus = (TextView) ViewFindUtils.findViewById(
				R.id.tv_email_verifystatus, this);

		birthLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.hr_birth_layer, this);
		tvBirth = (TextView) ViewFindUtils.findViewById(R.id.tv_birth, this);

		compNameLayer = (LinearLayout) ViewFindUtils.findViewById(
				R.id.companyname_layer, this);
		tvCompName = (TextView) ViewFindUtils.findViewById(
				R.id.companyname_text, this);
		compname_arrow = ViewFindUtils.findViewById(R.id.arrow_compname, this);

		companyJobLayer = (LinearLayout) ViewFindUtils.findViewById(
				R.id.companyjob_layer, this);
		tvCompanyjob = (TextView) ViewFindUtils.findViewById(
				R.id.companyjob_text, this);

		companyaddrLayer2 = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.companyaddr_layer2, this);
		divider = ViewFindUtils.findViewById(R.id.divider, this);
		divider.setVisibility(View.GONE);
		tvCompanyaddr2 = (TextView) ViewFindUtils.findViewById(
				R.id.companyaddr_text2, this);
		companyIndustryLayer = (LinearLayout) ViewFindUtils.findViewById(
				R.id.companyindustry_layer, this);
		tvCompanyindustry = (TextView) ViewFindUtils.findViewById(
				R.id.companyindustry_text, this);
		arrow_industry = ViewFindUtils.findViewById(R.id.arrow_industry, this);

		companySizeLayer = (RelativeLayout) ViewFindUtils.findViewById(
				R.id.companysize_layer, this);
		tvCompanysize = (TextView) ViewFindUtils.findViewById(
				R.id.companysize_text, this);
		arrow_compsize = ViewFindUtils.findViewById(R.id.arrow_compsize, this);

		companyPropertyLayer = ViewFindUtils.findViewById(
				R.id.companyproperty_layer, this);
		tvCompanyproperty = (TextView) ViewFindUtils.findViewById(
				R.id.companyproperty_text, this);
		arrow_comptype = ViewFindUtils.findViewById(R.id.arrow_comptype, this);

		// Built before actionInit so its selection listener can be attached there.
		photoSelectDialog = new CustomPhotoSelectDialog(context);

		actionInit();
	}

	private void actionInit() {
		tvBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		headLayer.setOnClickListener(this);
		nameLayer.setOnClickListener(this);
		sexLayer.setOnClickListener(this);
		mobileLayer.setOnClickListener(this);
		mailLayer.setOnClickListener(this);
		birthLayer.setOnClickListener(this);

		compNameLayer.setOnClickListener(this);
		companyJobLayer.setOnClickListener(this);
		companyaddrLayer2.setOnClickListener(this);
		companyIndustryLayer.setOnClickListener(this);
		companyPropertyLayer.setOnClickListener(this);
		companySizeLayer.setOnClickListener(this);

		photoSelectDialog
				.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {

					@Override
					public void onSelected(int option) {
						// Option 1 picks from the album, option 2 takes a photo; any other value
						// is ignored.
						if (option == 1) {
							presenter.fromAlbum();
						} else if (option == 2) {
							presenter.fromCamera();
						}
					}
				});

		boolean isCompelet = getIntent().getBooleanExtra(IsCompleteInfo, false);
		isFromCompany = getIntent().getBooleanExtra(IsFromCompany, false);
		presenter.isCompleteInfo = isCompelet;

		// Hides the same arrows as hideCompanyInfoArrows; the rows keep their click listeners.
		if (isFromCompany) {
			arrow_compsize.setVisibility(View.GONE);
			arrow_comptype.setVisibility(View.GONE);
			arrow_industry.setVisibility(View.GONE);
			compname_arrow.setVisibility(View.GONE);
			mobile_arrow.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		// Each row calls one presenter request method, except the header row, which opens the
		// photo dialog, and Back and Save, which are handled here.
		switch (v.getId()) {
		case R.id.companyindustry_layer:
			presenter.requestCompanyindustry();
			break;
		case R.id.companyjob_layer:
			presenter.requestCompanyjob();
			break;

		case R.id.companyname_layer:
			presenter.requestCompanyname();
			break;

		case R.id.companyproperty_layer:
			presenter.requestCompanyprop();
			break;

		case R.id.companysize_layer:
			presenter.requestCompanysize();
			break;
		case R.id.tv_back:
			onBackPressed();
			break;

		case R.id.tv_edit:
			onSavepressed();
			break;

		case R.id.hr_header_layer:
			photoSelectDialog.show();
			break;

		case R.id.hr_name_layer:
			presenter.requestUsername();
			break;

		case R.id.hr_sex_layer:
			presenter.requestSex();
			break;

		case R.id.hr_phone_layer:
			presenter.requestMobile();
			break;

		case R.id.hr_mail_layer:
			presenter.requestEmail();
			break;

		case R.id.hr_birth_layer:
			presenter.requestBirthday();
			break;

		case R.id.companyaddr_layer2:
			presenter.requestCompanyaddr();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// New users finish and exit the app directly, with no unsaved-changes prompt.
		boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
		if (isNewUser) {

			((Activity) context).finish();
			((PipaApp) PipaApp.getInstance()).exit();
		} else {
			// With unsaved edits, finishDone is set and a confirmation dialog appears; button 1
			// dismisses it and keeps editing, any other button finishes the activity.
			if (presenter.isEdit()) {
				presenter.finishDone = true;
				final CustomErrorDialog errorDialog = new CustomErrorDialog(
						context, getResources().getString(
								R.string.error_dialog_cancel), getResources()
								.getString(R.string.error_dialog_determine));
				errorDialog.setCanceledOnTouchOutside(false);
				errorDialog.setErrorMsg(getResources().getString(
						R.string.error_dialog_content));
				errorDialog.show();

				errorDialog
						.setOnClickListener(new CustomErrorDialog.OnClickListener() {
							@Override
							public void onClick(int position) {

								if (position == 1) {
									errorDialog.dismiss();
								} else {
									finish();
								}
							}
						});
			} else {
				((Activity) context).finish();
			}
		}
	}

	/**
	 * Called by the presenter to re-enable the save button.
	 */
	@Override
	public void setEnable() {
		tvSave.setEnabled(true);

	}

	@Override
	public void hideCompanyInfoArrows() {

		arrow_compsize.setVisibility(View.GONE);
		arrow_comptype.setVisibility(View.GONE);
		arrow_industry.setVisibility(View.GONE);
		compname_arrow.setVisibility(View.GONE);
		mobile_arrow.setVisibility(View.GONE);

	}

	/**
	 * Empty params only re-enable save; with edits, finishDone is set and the data is posted; with
	 * no edits it acts as Back, which for a new user exits the app.
	 */
	public void onSavepressed() {
		if (presenter.isParamsEmpty()) {
			tvSave.setEnabled(true);
		} else {
			if (presenter.isEdit()) {
				presenter.finishDone = true;
				presenter.postBasicData();
			} else {
				onBackPressed();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored, so cancelling a child screen leaves the fields
		// unchanged.
		if (resultCode == RESULT_OK) {
			String value;
			switch (requestCode) {
			case 19:
				presenter.setHead(data);
				break;
			// Camera capture: the rotation of the photo at presenter.path is read and passed to
			// handlePic, and only when handlePic returns true is photoFile sent to crop.
			case 18:
				System.gc();
				int degree = PictureUtils
						.readPictureDegree(presenter.path);
				boolean handleOnePic = CropBitmapUtils.handlePic(
						presenter.path, degree);
				if (handleOnePic) {
					presenter.cropPic((Uri.fromFile(presenter.photoFile)));
				}
				break;
			// Album pick: the returned content URI goes straight to crop.
			case 17:
				System.gc();
				presenter.cropPic(data.getData());
				break;
			// Text results for codes 1, 2, 4, 24 and 25 carry the value under "Result_Value",
			// while the selections for 27 and 28 use "ResultValue" and "ResultKey".
			case 1:
				value = data.getStringExtra("Result_Value");
				presenter.setUsername(value);
				break;
			case 2:
				value = data.getStringExtra("Result_Value");
				presenter.setMobile(value);
				break;
			case 4:
				value = data.getStringExtra("Result_Value");
				presenter.setEmail(value);
				break;
			case 24:
				value = data.getStringExtra("Result_Value");
				presenter.setCompanyname(value);
				break;
			case 25:
				value = data.getStringExtra("Result_Value");
				presenter.setCompanyjob(value);
				break;

			// Joins the selected city names with "、" and takes the province and ids from the last
			// city in the list. Example: cities A and B build "A、B、", trimmed below to "A、B".
			case 26:
				ArrayList<City> city = (ArrayList<City>) data
						.getSerializableExtra("city");
				StringBuffer sbcity = new StringBuffer("");
				City ci = new City();
				for (City c : city) {
					sbcity.append(c.city + "、");
					ci.provincename = c.provincename;
					ci.provinceid = c.provinceid;
					ci.cityid = c.cityid;
				}
				// Drops the trailing separator; an empty list leaves city as "" and the ids at
				// their City defaults.
				if (sbcity.length() > 0) {
					ci.city = sbcity.substring(0, sbcity.length() - 1);
				} else {
					ci.city = sbcity.toString();
				}
				presenter.setCompanyaddr(ci.provincename, ci);
				break;

			case 27:
				String size = data.getStringExtra("ResultValue");
				String sizeId = data.getStringExtra("ResultKey");
				presenter.setCompanysize(size, sizeId);
				break;

			case 28:
				String property = data.getStringExtra("ResultValue");
				String propertyId = data.getStringExtra("ResultKey");
				presenter.setCompanyproperty(property, propertyId);
				break;

			case 29:
				ArrayList<IndustryBean> industry = (ArrayList<IndustryBean>) data
						.getSerializableExtra("industry");
				// Only the first selected industry is used; an empty list changes nothing.
				if (industry.size() > 0) {
					presenter.setCompanyindustry(industry.get(0).name,
							String.valueOf(industry.get(0).id));
				}

				break;

			}
		}
	}

	/**
	 * Like most field setters, this one also reveals the content root, so whichever setter runs
	 * first makes the form visible.
	 */
	@Override
	public void setUserName(String text) {

		content.setVisibility(View.VISIBLE);
		tvUsername.setText(text);
	}

	@Override
	public void setHeadurl(String text) {
		content.setVisibility(View.VISIBLE);
		ImgLoader.load(text, ivHead);

	}

	@Override
	public void setHeadBitmap(Bitmap bitmap) {
		content.setVisibility(View.VISIBLE);
		ivHead.setImageBitmap(bitmap);
	}

	@Override
	public void setSex(String sex) {
		content.setVisibility(View.VISIBLE);
		tvSex.setText(sex);
	}

	@Override
	public void setMobile(String text) {
		content.setVisibility(View.VISIBLE);
		tvMobile.setText(text);
	}

	/**
	 * Text that fails FormatTools.isEmail is dropped, and the view keeps what it showed before.
	 */
	@Override
	public void setEmail(String text) {
		content.setVisibility(View.VISIBLE);
		if (FormatTools.isEmail(text)) {
			tvEMail.setText(text);
		}
	}

	/**
	 * 0 means not verified; any other value is shown as verified, each state with its own
	 * background.
	 */
	@Override
	public void setEmailVerifyStatus(int status) {
		content.setVisibility(View.VISIBLE);
		tv_email_verifystatus.setVisibility(View.VISIBLE);
		if (status == 0) {
			tv_email_verifystatus
					.setBackgroundResource(R.drawable.back_email_notverifyed);
			tv_email_verifystatus.setText("未验证");
		} else {
			tv_email_verifystatus
					.setBackgroundResource(R.drawable.back_email_verifyed);
			tv_email_verifystatus.setText("已验证");
		}

	}

	/**
	 * Only toggles the badge; unlike the field setters, it does not reveal the content root.
	 */
	@Override
	public void setEmailStatusVisibility(int visibility) {
		tv_email_verifystatus.setVisibility(visibility);
	}

	@Override
	public void setBirthday(String text) {
		content.setVisibility(View.VISIBLE);
		tvBirth.setText(text);
	}

	@Override
	public void setCompanyname(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompName.setText(text);
	}

	@Override
	public void setCompanyjob(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompanyjob.setText(text);
	}

	@Override
	public void setCompanyaddr(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompanyaddr2.setText(text);
	}

	@Override
	public void setCompanyindustry(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompanyindustry.setText(text);
	}

	@Override
	public void setCompanysize(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompanysize.setText(text);
	}

	@Override
	public void setCompanytype(String text) {
		content.setVisibility(View.VISIBLE);
		tvCompanyproperty.setText(text);
	}

	/**
	 * didonResume is posted with a 50 ms delay on this thread's handler, so it runs after onResume
	 * returns; the analytics page timing started here ends in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				presenter.didonResume();
			}
		};
		handler.postDelayed(runnable, 50);

		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_hr_profile_edit_activity));
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.didonPause();

		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_hr_profile_edit_activity));
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}
