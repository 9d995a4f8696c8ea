/*
 * Logs in with a typed mobile number and password, stores the returned account data, then fetches
 * the profile to pick the next screen. setIView must run first, because onSubmitClicked reads the
 * view and shows the error dialog it creates. dataFromIntent should run before submitting so the
 * CompanyId extra is stored with the login data. A valid submit posts to the login endpoint, and
 * its success handler runs saveSpInfo, caches the user and calls requestProfile. The profile
 * result either opens an edit screen through justJumpToComplete or opens the main screen through
 * jump, and a failed profile request also ends in jump.
 */
package com.torvolio.ui.company.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.userbean.UserBean;
import com.torvolio.bean.userbean.UserContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.company.iview.I_BiexistedMobileView;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

public class CompBindExistedMobilePresenter {

	
	private I_BiexistedMobileView       iView;
	private Context                     mContext;
	/**
	 * Captured on each submit and read again by saveSpInfo after the login reply arrives, so they
	 * hold exactly the values that were sent.
	 */
	private String                      mobileText; 
	private String                      passwordText;
	/**
	 * Read from the intent's CompanyId extra; stays null if dataFromIntent is never called or the
	 * extra is absent.
	 */
	String                              CompanyId;

	private CustomErrorDialog           errView;  //错误提示
	/**
	 * Set from the login reply and read by saveSpInfo and justJumpToComplete, so it is null until
	 * a login succeeds.
	 */
	private UserBean                    userBean;
	
	public CompBindExistedMobilePresenter(){}
	/**
	 * Must be called before onSubmitClicked. The Context is later cast to Activity to finish it,
	 * so a non-Activity Context throws ClassCastException at the first screen change.
	 */
	public void setIView(Context mContext,I_BiexistedMobileView view){
		this.mContext = mContext;
		this.iView = view;
		this.errView = new CustomErrorDialog(mContext);
		this.errView.setOnceSelector(null);
	}
	
	public void dataFromIntent(Intent data){
		
		CompanyId = data.getStringExtra("CompanyId");
	}
	
	/**
	 * The mobile number is checked before the password, so with both empty only the mobile prompt
	 * appears; nothing is sent until both are non-empty.
	 */
	public void onSubmitClicked(){
		
		mobileText = iView.getMobileText();
		passwordText = iView.getPasswordText();
		
		if(EmptyUtils.isEmpty(mobileText)){
			errView.setErrorMsg("请输入您的手机号码");
			errView.show();
		}else if(EmptyUtils.isEmpty(passwordText)){
			errView.setErrorMsg("请输入您的密码");
			errView.show();
		}else{
			postData();
		}
	}
	
	/**
	 * A login failure reaches handlers that only defer to the base callback, so the user stays on
	 * this screen.
	 */
	protected void postData(){
		
		String url = Constant.URL.BaseUrl+"login";
		HttpParams params = new HttpParams();
		params.put("username", mobileText);
		params.put("password", passwordText);
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<UserContentBean>(mContext,UserContentBean.class) {
			{
				// Runs in the anonymous callback's initializer, so the loading flag and message
				// are set before the post starts.
				setIsNeedLoadView(true);
				setLoadingMsg("正在登录...");
			}

			@Override
			public void onSuccess(UserContentBean t) {
				// saveSpInfo must run before caching, because it replaces a null mb_usertype with
				// jobseeker on this same object, which the cache and the later profile decision
				// then see.
				userBean = t.content;
				saveSpInfo();
 				//保存用户信息到内存的里
				UserDataCache.cacheUserData(userBean);
				
				//先去判断是否已经完善信息，
				//如果完善了信息才跳转,如果没有完善就跳转到完善资料，
				requestProfile();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
			}
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
			}
		});
	}

	
	/**
	 * Stores the reply's token under two keys, plus the account, id, avatar, hash, rc_token and
	 * the intent's CompanyId. The id becomes a string by concatenation, e.g. 42 becomes "42".
	 * requestProfile may later overwrite CompanyId.
	 */
	public void saveSpInfo(){
		SP user_info = SP.create();
		user_info.put("access_token", userBean.access_token);
		user_info.put("Authorization", userBean.access_token);
		user_info.put("user_account", userBean.email);
		user_info.put("last_user_account", mobileText);
		user_info.put("user_id",""+userBean.id);
		user_info.put("password", passwordText);
		user_info.put("avatar", userBean.avatar);
		user_info.put("hash", userBean.hash);
		user_info.put("rc_token", userBean.rc_token);
		user_info.put("CompanyId", CompanyId);
		PipaApp.registerJpushAlias();
		// Only null is defaulted; an empty string is stored as it is and is later read as
		// JOBSEEKER by justJumpToComplete.
		if(userBean.mb_usertype==null){
			userBean.mb_usertype="jobseeker";
		}
		user_info.put("user_type",userBean.mb_usertype);
	}
	
	/**
	 * Returns true when it has already started an edit screen and finished this Activity, which
	 * tells requestProfile not to call jump.
	 */
	private boolean justJumpToComplete(ProfileBean profileBean){
		boolean justComplete = false;
		//vip
		if(profileBean.profile.verified==1||profileBean.profile.verification_status==2 ){
			Log.e("ssss", "isVip justJumpToComplete true");
			SP.create().put("IsVip","true");
		}else{
			Log.e("ssss", "isVip justJumpToComplete false");
			SP.create().put("IsVip","false");
		}
		String usertype =  "";
		// Upper-casing makes the match case-insensitive: hr becomes HR and takes the HR branch,
		// while any other type skips both of the first two branches.
		if(EmptyUtils.isEmpty(userBean.mb_usertype)){
			usertype = "JOBSEEKER";
		}else{
			usertype = userBean.mb_usertype.toUpperCase();
		}
		// A jobseeker with an empty degree name or city, or with workexp 0, is sent to the
		// jobseeker edit screen.
		if(usertype.equals("JOBSEEKER") && (EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name)||profileBean.profile.workexp==0||EmptyUtils.isEmpty(profileBean.profile.city))){
			SP.create().put("isNewUser", true);
			Intent intent = new Intent(mContext, JsBasiceditEditActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
			justComplete = true;
		}else if(usertype.equals("HR") && (EmptyUtils.isEmpty(profileBean.profile.companyname)||EmptyUtils.isEmpty(profileBean.profile.jobtitle)||EmptyUtils.isEmpty(profileBean.profile.city))){
			SP.create().put("isNewUser", true);
			Intent intent = new Intent(mContext, HrProfileEditActivity.class);
			intent.putExtra("is_companybind", true);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
			justComplete = true;
		}else{
			// Reached when the profile checks pass or the type is neither JOBSEEKER nor HR. A
			// missing name, sex, phone or birth date, or a birth date of 0000-00-00, still counts
			// as incomplete.
			if(EmptyUtils.isEmpty(userBean.name) || EmptyUtils.isEmpty(userBean.sex) || EmptyUtils.isEmpty(userBean.phone) || EmptyUtils.isEmpty(userBean.dateofbirth) || (!EmptyUtils.isEmpty(userBean.dateofbirth) && userBean.dateofbirth.equals("0000-00-00"))){
				SP.create().put("isNewUser", true);
				if(usertype.equals("JOBSEEKER")){
					Intent intent = new Intent(mContext, JsBasiceditEditActivity.class);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}else{
					// Every type other than JOBSEEKER, not only HR, lands on the HR edit screen
					// here.
					Intent intent = new Intent(mContext, HrProfileEditActivity.class);
					intent.putExtra("is_companybind", true);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
				justComplete = true;
			}
		}
		return justComplete;
	}
	/**
	 * Records the login-success analytics event, then opens the main screen and finishes this
	 * Activity.
	 */
	private void jump(){
		MobclickAgent.onEvent(mContext, "pipa_login_success");
		Intent intent = new Intent(mContext, MainOptimActivity.class);
		mContext.startActivity(intent);
		((Activity)mContext).finish();
		Global.RADIO_ID=0;
	}

	/**
	 * Called only after a successful login, with no request parameters.
	 */
	private void requestProfile(){
		HttpParams params = new HttpParams();
		String url = Constant.URL.BaseUrl + "getprofile";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<ProfileContent>(mContext,ProfileContent.class) {
			{
				setIsNeedLoadView(false);
			}
			@Override
			public void onSuccess(ProfileContent t) {
				super.onSuccess(t);
				ProfileDataLogic.saveProfile(t.content);
				
				// A bind_companyid of -1 keeps the CompanyId taken from the intent; any other
				// value, e.g. 7, overwrites it with "7".
				if(t.content.profile.bind_companyid!=-1){
					SP user_info = SP.create();
					user_info.put("CompanyId", ""+t.content.profile.bind_companyid);
				}
				//根据profile里面的信息来判断应该跳转到哪里
				if(!justJumpToComplete(t.content)){
					jump();
				}
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// Even when the profile request fails, the login has succeeded, so the main screen
				// opens without the completeness checks.
				jump();
			}
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				jump();
			}
		});
	}
}
