/*
 * Backs the HR basic-info edit screen by loading a profile, showing it field by field on an
 * IBasichrView, and writing edits back into profileBean. The requestX methods open input pages,
 * pickers or confirm dialogs with fixed request codes, and the public setX methods store chosen
 * values and refresh the view. Saving chains three saveprofile posts (basic, then company on
 * success, then demand on success), and the last step either returns to a web-task caller or shows
 * a success message whose dismissal clears caches and navigates. An avatar change writes the
 * cropped bitmap to path and uploads it. setIView and a profile must be in place before basicInit
 * or any requestX/setX call, since those dereference view and profileBean.profile directly.
 */
package com.torvolio.ui.presenter.hr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.file.FileDao;
import com.torvolio.dao.modeldao.ChatCache;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.net.HttpNet;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.citychoose.view.CityAddActivity;
import com.torvolio.ui.activity.edtmobile.EditMobileActivity;
import com.torvolio.ui.activity.guide.bean.GuidCommonUtil;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.view.IndustryAddActivity;
import com.torvolio.ui.activity.infoedit.OptionsPage;
import com.torvolio.ui.activity.infoedit.ShortInputPage;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.presenter.presview.IBasichrView;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.logicenter.ProfileCenter;
import com.torvolio.widgets.dialog_normal.CustomCompanyDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.SingleselectionsView;
import com.torvolio.widgets.dialog_numberpicker.SetDateDialog_NumberPicker;
import com.melnofen.rong.utils.RongStaticUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 * 类说明 HrBasicinfo 逻辑
 * 
 */

public class HrBasicinfoPresenter {

	/**
	 * Log tag used by the avatar upload callbacks.
	 */
	public static final String Tag = "HrBasic";
	/**
	 * When true and the profile has bind_approved == 1, the mobile and company name, industry,
	 * size and type editors do nothing, and basicInit hides their arrows; the address editor is
	 * not gated by it.
	 */
	public boolean isCompleteInfo = false;
	/**
	 * Read only after a successful save when a parent presenter is set: true makes that parent's
	 * onBackpressed run.
	 */
	public boolean finishDone;
	/**
	 * When true, the final save step finishes the activity with RESULT_OK and resets this flag,
	 * instead of showing the success message.
	 */
	public boolean isWebTask;
	
	private ProfileBean profileBean;
	private StaticDataBean data;
	private IBasichrView view;
	private SingleselectionsView optionsView;
	private SetDateDialog_NumberPicker setBirthView;
	/**
	 * Set by every setter except setMobile, and cleared after the save-success message is
	 * dismissed.
	 */
	private boolean isEdit;
	/**
	 * Cropped avatar bitmap from setHead; it is pushed to the view only after the upload succeeds.
	 */
	private Bitmap bmHead;
	/**
	 * Avatar file in the app's external "img" folder: the camera writes into it through photoFile,
	 * setHead overwrites it with the cropped bitmap, and upLoadFile sends it.
	 */
	public String path;
	private Context context;
	private HrprofileEditPresenter parent;
	/**
	 * Bound to the thread that builds the presenter; didonResume uses it to post basicInit back
	 * from the profile request callback.
	 */
	private Handler handler = new Handler();
	private CustomLoadingDialog loadingDialog;
	public File photoFile;
	/**
	 * A non-empty value makes GuidCommonUtil.showFirstFialog true when a new user is sent to the
	 * main screen after saving.
	 */
	private String jump_sign = "";
	/**
	 * This flag and changeIndustry are set by their setters; postCompanyData sends request_unbind
	 * "1" only if either is true and bind_approved == 1.
	 */
	private boolean changeCompanyName = false;
	private boolean changeIndustry = false;
	
	/**
	 * The context is later cast to Activity for startActivityForResult and finish, so it must be
	 * one. The avatar file is created when absent, and an IOException there is only printed.
	 */
	public HrBasicinfoPresenter(Context context) {
		this.context = context;
		path = context.getExternalFilesDir("img").getPath() + "/hr_head.jbpg";
		photoFile = new File(path);
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// One dialog serves both the profile fetch in didonResume and the whole save chain, which
		// changes its message and dismiss listener.
		loadingDialog = new CustomLoadingDialog(context);
		viewConstruct();
	}

	/**
	 * Both dialogs write straight into the profile: a completed date goes to setBirthday and a
	 * picked option goes to setSex.
	 */
	protected void viewConstruct() {
		setBirthView = new SetDateDialog_NumberPicker(context, 18, 65);
		setBirthView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
			
			@Override
			public void onComplete(String birthDay) {
				setBirthday(birthDay);
			}
		});
		optionsView = new SingleselectionsView(context);
		optionsView.setItemSelectedListener(new SingleselectionsView.itemSelectedListener() {

			@Override
			public void onItemSelected(String str, int position) {
				setSex(str);
			}
		});
	}
	
	public void setIView(IBasichrView view) {
		this.view = view;
	}
	
	public void setParent( HrprofileEditPresenter parent) {
		this.parent = parent;
	}

	/**
	 * A non-null bean with a profile lets didonResume skip the network fetch.
	 */
	public void setProfileBean(ProfileBean profileBean, StaticDataBean data) {
		this.profileBean = profileBean;
		this.data = data;
	}
	
	public boolean isEdit() {
		
		return isEdit;
	}

	/**
	 * Reloads the constant data on every resume. Without a profile, it shows loading and requests
	 * one. On success it stores the bean and posts basicInit through handler. On error it only
	 * dismisses the dialog, so profileBean stays null and the view stays unfilled.
	 */
	public void didonResume() {
		data = ConstDataCache.get(ConstDataCache.Column.ALL);
		if (profileBean  == null 
				|| profileBean.profile == null) {
			
			loadingDialog.show();
			
			ProfileCenter.requestProfile(context,
					new ProfileCenter.Callback() {

						@Override
						public void loadSuccess(LocalProfile profile) {
							loadingDialog.dismiss();
							// 保存
							profileBean = profile.profileBean;
							handler.post(new Runnable() {
								public void run() {
									basicInit();
								}
							});
						}
						
						@Override
						public void loadError(String errMsg) {
							loadingDialog.dismiss();
						};
					});
		} else {
			basicInit();
		}
	}

	public void didonPause() {
	}

	/**
	 * Basic View的初始化
	 */
	public void basicInit() {
		
		// Each field is pushed only when non-empty, so an empty value leaves whatever the view
		// already shows. The avatar is stored as a relative path and prefixed with ImageBaseUrl.
		if (!EmptyUtils.isEmpty(profileBean.profile.avatar)) {
			
			String imgUrl = Constant.URL.ImageBaseUrl + profileBean.profile.avatar;
			
			view.setHeadurl(imgUrl);
			
		}
		if (!EmptyUtils.isEmpty(profileBean.profile.name)) {
			view.setUserName(profileBean.profile.name);
		}
		// Only "M" and "F" are mapped to display labels; any other value leaves the sex field
		// untouched.
		if (!EmptyUtils.isEmpty(profileBean.profile.sex)) {
			if (profileBean.profile.sex.equals("M")) {
				view.setSex("男");
			} else if (profileBean.profile.sex.equals("F")) {
				view.setSex("女");
			}
		}
		if (!EmptyUtils.isEmpty(profileBean.profile.phone)) {
			view.setMobile(profileBean.profile.phone);
		}

		// The email and its approved status are shown only when FormatTools.isEmail accepts the
		// value.
		if (!EmptyUtils.isEmpty(profileBean.profile.profile_email)) {
			if (FormatTools.isEmail(profileBean.profile.profile_email)) {
				view.setEmail(profileBean.profile.profile_email);
				view.setEmailVerifyStatus(profileBean.profile.approved);
			}
		}

		if (!EmptyUtils.isEmpty(profileBean.profile.dateofbirth)) {
			String date = profileBean.profile.dateofbirth;
			// Three all-zero placeholder dates are cleared to null and shown blank. Afterwards
			// isParamsEmpty reports the birthday as missing, and requestBirthday skips setDefault.
			if (date.equals("0000年00月") || date.equals("0000年00月00日")
					|| date.equals("0000-00-00")) {
				profileBean.profile.dateofbirth = null;
				view.setBirthday("");
			} else {
				view.setBirthday(date);
			}
		}
		
		if (!TextUtils.isEmpty(profileBean.profile.companyname)) {
			view.setCompanyname(profileBean.profile.companyname);
		}
		if (!TextUtils.isEmpty(profileBean.profile.jobtitle)) {
			view.setCompanyjob(profileBean.profile.jobtitle);
		}
		if (!EmptyUtils.isEmpty(profileBean.profile.state)) {
			
			// Equal state and city are shown once. For example, state "A" with city "A" shows "A",
			// while state "A" with city "B" shows "A B".
			if(profileBean.profile.state.equals(profileBean.profile.city)){
				
				view.setCompanyaddr(profileBean.profile.state);
			}else {
				
				view.setCompanyaddr(profileBean.profile.state + " " + profileBean.profile.city);
			}
			
		}
		if (!TextUtils.isEmpty(profileBean.profile.industry)) {
			view.setCompanyindustry(profileBean.profile.industry);
		}
		if (!TextUtils.isEmpty(profileBean.profile.size_type)) {
			view.setCompanysize(profileBean.profile.size_type);
		}
		if (!TextUtils.isEmpty(profileBean.profile.comp_type)) {
			view.setCompanytype(profileBean.profile.comp_type);
		}
		if (isCompleteInfo && profileBean.profile.bind_approved == 1) {
			view.hideCompanyInfoArrows();
		}
	}

	public void requestUsername() {
		// Request codes used here: 1 name, 2 mobile, 4 email, 24 company name, 25 job, 26 address,
		// 27 size, 28 type, 29 industry, 17 album, 18 camera, 19 crop.
		Intent intent = new Intent(context, ShortInputPage.class);
		intent.putExtra("input_type", "default");
		intent.putExtra("title_value", "姓名");
		intent.putExtra("default_value", profileBean.profile.name);
		intent.putExtra("hint_value", "请输入姓名");

		((Activity) context).startActivityForResult(intent, 1);
	}

	public void requestSex() {
		ArrayList<String> options = new ArrayList<String>();
		Collections.addAll(options, new String[]{"男", "女"});
		optionsView.setOptions(options);
		// Only "F" preselects the female option, any other non-empty value preselects male, and an
		// empty value leaves no default.
		if (!EmptyUtils.isEmpty(profileBean.profile.sex)) {
			if (profileBean.profile.sex.equals("F")) {
				optionsView.setDefault("女");
			} else {
				optionsView.setDefault("男");
			}
		}
		optionsView.show();
	}

	public void requestMobile() {
		// Does nothing for a complete profile with bind_approved == 1.
		if (!isCompleteInfo || profileBean.profile.bind_approved != 1) {
			Intent intent = new Intent(context, EditMobileActivity.class);
			((Activity) context).startActivityForResult(intent, 2);
		}
	}

	public void requestEmail() {
		Intent intent = new Intent(context, ShortInputPage.class);
		intent.putExtra("input_type", "email");
		intent.putExtra("title_value", "邮箱");
		if (!EmptyUtils.isEmpty(profileBean.profile.profile_email)) {
			if (FormatTools.isEmail(profileBean.profile.profile_email)) {
				intent.putExtra("default_value", profileBean.profile.profile_email);
			}
		}
		intent.putExtra("hint_value", "请填写您的个人邮箱");

		((Activity) context).startActivityForResult(intent, 4);
	}

	/**
	 * Splits on "-", so it expects "yyyy-mm" or "yyyy-mm-dd". For example, "1990-05" gives 1990, 5
	 * and day 1. A value without two numeric "-"-separated parts makes parseInt or the array index
	 * throw.
	 */
	public void requestBirthday() {
		if (!EmptyUtils.isEmpty(profileBean.profile.dateofbirth)) {
			String[] dates = profileBean.profile.dateofbirth.split("-");
			int year = Integer.parseInt(dates[0]);
			int month = Integer.parseInt(dates[1]);
			int day = 1;
			if (dates.length == 3) {
				day = Integer.parseInt(dates[2]);
			}
			setBirthView.setDefault(year, month, day);
		}
		setBirthView.show();
	}
	
	/**
	 * Does nothing for a complete, bound profile. A bound but incomplete profile first gets the
	 * unbind warning dialog, and only choosing position 1 opens the input. An unbound profile goes
	 * straight to the input.
	 */
	public void requestCompanyname() {
		if (!isCompleteInfo || profileBean.profile.bind_approved != 1) {
			if (profileBean.profile.bind_approved == 1) {
				CustomCompanyDialog cld = new CustomCompanyDialog(context);
				cld.setTitle("更改公司名称或行业，您将与公司解除绑定:");
				cld.setTitleSize(20);
				cld.setMsgCenter(false);
				cld.setErrorMsg("1、您将与现公司解除绑定关系;\n2、您将失去认证身份;\n3、您将无法获得招聘动态。");
				cld.setMsgPadding(15, 5, 15, 10);
				cld.setTitlePadding(15, 10, 15, 0);
				cld.setOnClickListener(new CustomCompanyDialog.OnClickListener() {
					
					@Override
					public void onClick(int position) {
						if (position == 1) {
							Intent intent = new Intent(context, ShortInputPage.class);
							intent.putExtra("input_type", "hr_companyname");
							intent.putExtra("title_value", "公司名称");
							intent.putExtra("default_value", profileBean.profile.companyname);
							intent.putExtra("hint_value", "请输入公司名称");
							((Activity) context).startActivityForResult(intent, 24);
						}
							
					}
				});
				cld.show();
			} else {
				Intent intent = new Intent(context, ShortInputPage.class);
				intent.putExtra("input_type", "hr_companyname");
				intent.putExtra("title_value", "公司名称");
				intent.putExtra("default_value", profileBean.profile.companyname);
				intent.putExtra("hint_value", "请输入公司名称");
				((Activity) context).startActivityForResult(intent, 24);
			}
			
		}
	}
	
	public void requestCompanyjob() {
		Intent intent = new Intent(context, ShortInputPage.class);
		intent.putExtra("input_type", "hr_jobname");
		intent.putExtra("title_value", "职位");
		intent.putExtra("default_value", profileBean.profile.jobtitle);
		intent.putExtra("hint_value", "请输入职位");
		((Activity) context).startActivityForResult(intent, 25);
	}
	
	/**
	 * Starts the city chooser with an empty preselection, allowing one city; the result is
	 * expected back through setCompanyaddr.
	 */
	public void requestCompanyaddr() {
		ArrayList<City> city = new ArrayList<City>();
		Intent intent = new Intent(context, CityAddActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("max", 1);
		intent.putExtra("citytitle", "选择地区");
		((Activity) context).startActivityForResult(intent, 26);
	}
	
	/**
	 * Uses the same lock and warning logic as requestCompanyname, but opens the industry chooser
	 * with an empty preselection and a limit of one.
	 */
	public void requestCompanyindustry() {
		
		if (!isCompleteInfo || profileBean.profile.bind_approved != 1) {
			if (profileBean.profile.bind_approved == 1) {
				CustomCompanyDialog cld = new CustomCompanyDialog(context);
				cld.setTitle("更改公司名称或行业，您将与公司解除绑定:");
				cld.setTitleSize(20);
				cld.setMsgCenter(false);
				cld.setErrorMsg("1、您将与现公司解除绑定关系;\n2、您将失去认证身份;\n3、您将无法获得招聘动态。");
				cld.setMsgPadding(15, 5, 15, 10);
				cld.setTitlePadding(15, 10, 15, 0);
				cld.setOnClickListener(new CustomCompanyDialog.OnClickListener() {
					
					@Override
					public void onClick(int position) {
						if (position == 1) {
							ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();
							Intent intent = new Intent(context, IndustryAddActivity.class);
							intent.putExtra("industry", industry);
							intent.putExtra("max", 1);
							((Activity) context).startActivityForResult(intent, 29);
						}
							
					}
				});
				cld.show();
			} else {
				ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();
				Intent intent = new Intent(context, IndustryAddActivity.class);
				intent.putExtra("industry", industry);
				intent.putExtra("max", 1);
				((Activity) context).startActivityForResult(intent, 29);
			}
		}
	}
	
	public void requestCompanysize() {
		if (!isCompleteInfo || profileBean.profile.bind_approved != 1) {
			// OptionsPage takes camelCase extra keys, unlike the snake_case keys given to
			// ShortInputPage.
			Intent intent = new Intent(context, OptionsPage.class);
			intent.putExtra("contentType", "companysize");
			intent.putExtra("titleValue", "规模");
			intent.putExtra("defaultValue", profileBean.profile.size_type);
			intent.putExtra("hintValue", "请选择规模");
			((Activity) context).startActivityForResult(intent, 27);
		}
	}
	
	public void requestCompanyprop() {
		if (!isCompleteInfo || profileBean.profile.bind_approved != 1) {
			Intent intent = new Intent(context, OptionsPage.class);
			intent.putExtra("contentType", "companytype");
			intent.putExtra("titleValue", "性质");
			intent.putExtra("defaultValue", profileBean.profile.comp_type);
			intent.putExtra("hintValue", "请选择性质");
			((Activity) context).startActivityForResult(intent, 28);
		}
	}
	
	public void fromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the photo is written to photoFile, the same path setHead later
		// overwrites.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		((Activity) context).startActivityForResult(intent, 18);
	}
	
	public void fromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, 17);
	}
	
	/**
	 * The crop asks for a 1:1 region scaled to 350 by 350, with return-data true, so the bitmap
	 * comes back in the result's "data" extra that setHead reads.
	 */
	public void cropPic(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, 19);
	}
	
	public void setHead(Intent data) {
		
		if (bmHead != null) {
			
		}
		
		// Takes the bitmap from the "data" extra, saves it to path and uploads that file; the view
		// changes only when the upload succeeds.
		bmHead = data.getParcelableExtra("data");
		FileDao fileDao = FileDao.create();
		fileDao.saveFile(Bitmap.class, bmHead, path);
		System.gc();
		
		upLoadFile();
	}

	public void setUsername(String value) {
		isEdit = true;
		profileBean.profile.name = value;
		if (!EmptyUtils.isEmpty(value)) {
			view.setUserName(value);
		} else {
			// An empty name is shown as a single space, while the bean keeps the empty value.
			view.setUserName(" ");
		}
	}

	public void setSex(String value) {
		isEdit = true;
		// Any value other than the male label is stored as "F".
		if (value.equals("男")) {
			profileBean.profile.sex = "M";
		} else {
			profileBean.profile.sex = "F";
		}
		view.setSex(value);
	}
	
	/**
	 * Unlike the other setters, this one does not set isEdit.
	 */
	public void setMobile(String value) {
		profileBean.profile.phone = value;
		if (!EmptyUtils.isEmpty(value)) {
			view.setMobile(value);
		} else {
			view.setMobile(" ");
		}
	}

	public void setEmail(String value) {
		isEdit = true;
		if (!EmptyUtils.isEmpty(value)) {
			view.setEmail(value);
			// The verify status is compared against the old email, which is why the bean is
			// overwritten only at the end. No stored email or a different one resets the status to
			// 0, and the same email keeps approved.
			if (profileBean.profile.profile_email == null) {
				view.setEmailVerifyStatus(0);
			} else if (!profileBean.profile.profile_email.equals(value)) {
				view.setEmailVerifyStatus(0);
			} else {
				view.setEmailVerifyStatus(profileBean.profile.approved);
			}
		} else {
			view.setEmail("");
			view.setEmailStatusVisibility(View.GONE);
		}
		profileBean.profile.profile_email = value;
	}

	public void setBirthday(String birthDay) {
		isEdit = true;
		profileBean.profile.dateofbirth = birthDay;
		
		view.setBirthday(profileBean.profile.dateofbirth);
	}

	public void setCompanyaddr(String state, City city) {
		isEdit = true;
		// The address is built with a char space, e.g. state "A" and city "B" give "A B", and the
		// ids come from the City object.
		profileBean.profile.address = state + ' ' + city.city;
		profileBean.profile.city = city.city;
		profileBean.profile.id_city = city.cityid;
		profileBean.profile.state = state;
		profileBean.profile.id_state = city.provinceid;
		if(city.city.equals(state)){
			view.setCompanyaddr(state);
		}else {
			view.setCompanyaddr(profileBean.profile.address);
		}
		
	}
	
	public void setCompanyname(String compName) {
		isEdit = true;
		// The change is judged against the stored name, which is then overwritten. Calling twice
		// with the same new name therefore sets the flag true and then false.
		if (compName.equals(profileBean.profile.companyname)) {
			changeCompanyName = false;
		} else {
			changeCompanyName = true;
		}
		profileBean.profile.companyname = compName;
		if (EmptyUtils.isEmpty(compName)) {
			view.setCompanyname(" ");
		} else {
			view.setCompanyname(compName);
		}
	}

	public void setCompanyindustry(String industry,String id) {
		isEdit = true;
		if (industry.equals(profileBean.profile.industry)) {
			changeIndustry = false;
		} else {
			changeIndustry = true;
		}
		profileBean.profile.industry = industry;
		// A non-numeric id makes parseInt throw before the view is updated.
		profileBean.profile.id_industry = Integer.parseInt(id);
		view.setCompanyindustry(industry);
	}
	
	/**
	 * Stores the size label and its numeric id, which postCompanyData sends as id_size_type; a
	 * non-numeric id throws.
	 */
	public void setCompanysize(String size,String id) {
		isEdit = true;
		profileBean.profile.size_type = size;
		profileBean.profile.id_size_type = Integer.parseInt(id);
		view.setCompanysize(size);
	}
	
	public void setCompanyproperty(String property,String id) {
		isEdit = true;
		profileBean.profile.comp_type = property;
		profileBean.profile.id_comp_type = Integer.parseInt(id);
		view.setCompanytype(property);
	}
	
	public void setCompanyjob(String value) {
		isEdit = true;
		profileBean.profile.jobtitle = value;
		if (!EmptyUtils.isEmpty(value)) {
			view.setCompanyjob(value);
		} else {
			view.setCompanyjob(" ");
		}
	}
	
	/**
	 * Returns true without a dialog when there is no bean. Otherwise it checks fields in a fixed
	 * order, shows a message for the first one missing and returns true, and returns false only
	 * when all are present.
	 */
	public boolean isParamsEmpty() {
		
		if (profileBean != null) {
			// Parsed from the stored string, so a missing key gives false and the full checks run.
			// New users skip the email, industry, size and type checks.
			boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
			CustomErrorDialog errorDialog = new CustomErrorDialog(
					context);
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setOnceSelector(null);
			if (EmptyUtils.isEmpty(profileBean.profile.name)) {
				errorDialog.setErrorMsg("请设置姓名");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.sex)) {
				errorDialog.setErrorMsg("请设置性别");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.phone)) {
				errorDialog.setErrorMsg("请设置手机号");
				errorDialog.show();
				return true;
			} else if (!isNewUser && (EmptyUtils.isEmpty(profileBean.profile.profile_email) || !FormatTools
					.isEmail(profileBean.profile.profile_email))) {
				errorDialog.setErrorMsg("请设置邮箱");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.dateofbirth)) {
				errorDialog.setErrorMsg("请设置出生日期");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.city)) {
				errorDialog.setErrorMsg("请设置居住地");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.companyname)) {
				errorDialog.setErrorMsg("请设置公司名称");
				errorDialog.show();
				return true;
			} else if (EmptyUtils.isEmpty(profileBean.profile.jobtitle)) {
				errorDialog.setErrorMsg("请设置职位名称");
				errorDialog.show();
				return true;
			} else if (!isNewUser && EmptyUtils.isEmpty(profileBean.profile.industry)) {
				errorDialog.setErrorMsg("请设置公司行业");
				errorDialog.show();
				return true;
			} else if (!isNewUser && EmptyUtils.isEmpty(profileBean.profile.size_type)) {
				errorDialog.setErrorMsg("请设置公司规模");
				errorDialog.show();
				return true;
			} else if (!isNewUser && EmptyUtils.isEmpty(profileBean.profile.comp_type)) {
				errorDialog.setErrorMsg("请设置公司性质");
				errorDialog.show();
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * 上传头像
	 */
	private void upLoadFile() {
		
		// An empty parameter map is signed, and the file at path is posted as the "Filedata" part
		// to uploadphoto.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params = HttpNet.signatureParams(params);
		String url = Constant.URL.BaseUrl + "uploadphoto";
		HttpNet.uploadFile( url, params, path, "Filedata", new HttpNet.StateListener() {

			@Override
			public void onSuccess(HttpNet.NetIntro intro) {

				XL.d(Tag, "fetch success " + intro.resJson);
				NetBaseHelper.loadingCompete();
				MobclickAgent.onEvent(context, "pipa_hr_update_head_success");
				try {
					JSONObject jsonObject = new JSONObject(intro.resJson);
					int errorCode = jsonObject.getInt("error_code");
					// On error_code 0 it reads data.content.avatar and updates the bean, image
					// cache, view, shared preferences, chat cache (user_id preferred, else userid)
					// and user cache, then invalidates the profile and QR caches. Other codes go
					// to codeError, and parse errors are only printed.
					if (errorCode == 0) {
						jsonObject = jsonObject.getJSONObject("data").getJSONObject("content");

						profileBean.profile.avatar = jsonObject.getString("avatar");
						ImgLoader.clearCache();
						view.setHeadBitmap(bmHead);
						
						// 更新SHARED PREFRENCE 中的头像
						SP.create().put("avatar", profileBean.profile.avatar);
						// 更新聊天信息中自己的头像
						if (!EmptyUtils.isEmpty(profileBean.profile.user_id)) {
							ChatCache.updateIdLogo(profileBean.profile.user_id,
									profileBean.profile.avatar);
						} else {
							ChatCache.updateIdLogo(profileBean.profile.userid,
									profileBean.profile.avatar);
						}

						// 更新个人信息缓存
						
						UserDataCache.updateUser(new String[] { profileBean.profile.avatar },
								new UserDataCache.User[] { UserDataCache.User.Avatar });
						
						XT.show("上传成功");
						ProfileCacheUtils.cacheFailure();
						ProfileqrcodeCache.cacheFailure();
						//上传头像完成后，画面自动关闭
						if (((HrProfileEditActivity)context).head_flag == 1004) {
							
							((HrProfileEditActivity)context).setResult(Activity.RESULT_OK);
							((HrProfileEditActivity)context).finish();
						}
					} else {
						NetBaseHelper.codeError(jsonObject, context, errorCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPre(HttpNet.NetIntro intro) {
				XL.d(Tag, "start fetch to " + intro.url);
				XL.d(Tag, "fetch params " + intro.params);
				// Shows the shared network loading view before the upload starts.
				NetBaseHelper.setLoadView(null);
				NetBaseHelper.startLoading(context, "");
			}

			@Override
			public void onFailed(HttpNet.NetIntro intro) {

				NetBaseHelper.netError(context);
			}
		});
		
	}

	/**
	 * First step of the save chain. On success it updates the cached name, saves the bean locally
	 * and calls postCompanyData. The loading dialog stays up through the chain and is dismissed
	 * only on error or at the final step, and onFinish re-enables the view.
	 */
	public void postBasicData() {
		String url = Constant.URL.BaseUrl + "saveprofile";
		HttpParams params = new HttpParams();
		params.put("section", "basic");
		params.put("action", "save");
		params.put("name", profileBean.profile.name);
		params.put("phone", profileBean.profile.phone);
		params.put("email", profileBean.profile.profile_email);
		params.put("sex", profileBean.profile.sex);
		params.put("dateofbirth", profileBean.profile.dateofbirth);
		loadingDialog.setMessage("正在保存...");
		loadingDialog.show();
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context,
				Object.class) {

			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				/**
				 * 保存成功以后需要更改缓存
				 */
				UserDataCache.updateUser(new String[] { profileBean.profile.name },
						new UserDataCache.User[] { UserDataCache.User.Name });
				
				ProfileDataLogic.saveProfile(profileBean);
				postCompanyData();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				view.setEnable();
			}

		});

	}

	/**
	 * Numeric ids are sent as strings, so an id never set goes as its default value.
	 */
	public void postCompanyData() {
		String url = Constant.URL.BaseUrl + "saveprofile";
		HttpParams params = new HttpParams();
		params.put("section", "company");
		params.put("action", "save");
		params.put("companyname", profileBean.profile.companyname);
		params.put("jobtitle", profileBean.profile.jobtitle);
		params.put("id_comp_type", profileBean.profile.id_comp_type+"");
		params.put("id_size_type", profileBean.profile.id_size_type+"");
		params.put("id_industry", profileBean.profile.id_industry+"");
		// Unbinding is requested only for a bound profile whose company name or industry changed
		// through the setters.
		if (changeCompanyName || changeIndustry) {
			if (profileBean.profile.bind_approved == 1) {
				params.put("request_unbind", "1");
			} else {
				params.put("request_unbind", "");
			}
		} else {
			params.put("request_unbind", "");
		}
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				postDemandData();
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				view.setEnable();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				view.setEnable();
			}

		});
	}
	
	/**
	 * Last step of the chain; it sends the location and repeats id_industry, with an empty
	 * id_pos_type.
	 */
	private void postDemandData() {
		String url = Constant.URL.BaseUrl + "saveprofile";
		HttpParams params = new HttpParams();
		params.put("section", "demand");
		params.put("action", "save");
		params.put("state", profileBean.profile.state);
		params.put("city", profileBean.profile.city);
		params.put("id_city", profileBean.profile.id_city + "");
		params.put("id_state", profileBean.profile.id_state + "");
		params.put("id_industry", profileBean.profile.id_industry + "");
		params.put("id_pos_type", "");
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context,
				Object.class) {

			@Override
			public void onFinish() {
				super.onFinish();
				view.setEnable();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (isWebTask) {
					// Resets the flag and returns RESULT_OK to the caller instead of showing the
					// success message.
					isWebTask = !isWebTask;
					loadingDialog.dismiss();
					Intent intent = new Intent(context,
							IntegralWebViewActivity.class);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				} else {
					String userid = "";
					// Prefers userid here and falls back to user_id, the opposite order to the
					// avatar upload.
					if (EmptyUtils.isEmpty(profileBean.profile.userid)) {
						userid = profileBean.profile.user_id;
					} else {
						userid = profileBean.profile.userid;
					}
					// The key passed is "userid|hash", with the name and the full avatar URL.
					RongStaticUtil.refFriendInfo(userid + "|"
							+ profileBean.profile.hash, profileBean.profile.name, Uri
							.parse(Constant.URL.ImageBaseUrl
									+ profileBean.profile.avatar));

					loadingDialog.setMessage("保存成功");
					// All post-save work runs in the dismiss listener, so it fires whether the
					// dialog is dismissed by the timer below or by the user.
					loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							ProfileCacheUtils.cacheFailure();
							UserDataCache.updateUser(new String[] { profileBean.profile.name, profileBean.profile.profile_email}, new UserDataCache.User[] { UserDataCache.User.Name, UserDataCache.User.Email });
							// The old flag is read before it is overwritten with false, so the
							// branch below still sees whether this was a new user.
							boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
							SP.create().put("isNewUser", false);
							isEdit = false;
							// With a parent set, it navigates only if finishDone. Otherwise a new
							// user is sent to the main screen before the app's exit() runs, and
							// others just finish.
							if (parent != null) {
								if (finishDone) {
									parent.onBackpressed();
								}
							} else {
								if (isNewUser) {
									SP.create().put("isNewUser", false);
									Intent intent = new Intent(context, MainOptimActivity.class);
									System.out.println("=----------------============= " + jump_sign);
									if (!EmptyUtils.isEmpty(jump_sign)) {
										GuidCommonUtil.showFirstFialog = true;
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									context.startActivity(intent);
									((Activity)context).finish();
									((PipaApp) PipaApp.getInstance()).exit();
								} else {
									((Activity) context).finish();
								}
							}
						}
					});
					loadingDialog.show();
					// After 1000 ms the dialog is dismissed if it is still showing and the
					// activity is not finishing, which triggers the listener above.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing() && !((Activity)context).isFinishing()) {
								loadingDialog.dismiss();
							}
						}
					}, 1000);
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				loadingDialog.dismiss();
			}

		});	
		
	}

	public void setJumpSign(String jump_sign) {
		
		this.jump_sign = jump_sign;
	}

}
