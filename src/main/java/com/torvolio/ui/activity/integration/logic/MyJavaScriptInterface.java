/*
 * Bridge whose @JavascriptInterface methods a web page calls to open native screens or close the
 * page. Most methods parse the page's JSON or read user_type from SP. They then either call the
 * JumpActivity given to setJumpActivity or show an error dialog. back and pressBack choose between
 * stepping back in WebView history and finishing the activity, using the URL from setUrl and the
 * flags set by h5DidSignToday.
 */
package com.torvolio.ui.activity.integration.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.CompanyBean;
import com.torvolio.dao.sp.SP;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.activity.secretary.data.NoticeStringConstant;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJavaScriptInterface {

	Context mContext;
	private WebView myWebView;
	private JumpActivity jumpActivity;
	private SP sp = SP.create();
	private NoticeStringConstant noticeStringConstant = new NoticeStringConstant();
	private CompanyBean companyBean = null;
	/**
	 * Set by h5DidSignToday and never reset here; it is public so the host activity can read it.
	 */
	public boolean isMustReload=false;
	/**
	 * Becomes true once back has stepped back inside WebView history; it is never reset here.
	 */
	public boolean isBack=false;
	private String tempUrl;
	private Activity activity;
	
	/**
	 * When true, pressBack returns RESULT_OK to the caller before finishing.
	 */
	boolean isNeedReload = false;


	public MyJavaScriptInterface(Context c, WebView webView) {
		mContext = c;
		myWebView = webView;
		// The context is cast at once, so a context that is not an Activity throws
		// ClassCastException here.
		activity = (Activity)mContext;
	}

	/**
	 * jumpActivity is null until this is called, so every bridge method that jumps needs it set
	 * first.
	 */
	public void setJumpActivity(JumpActivity jumpActivity){
		this.jumpActivity = jumpActivity;
	}
	public void setUrl(String url){
		this.tempUrl = url;
	}
	
	@JavascriptInterface
	public void addNewFriend(String json) throws JSONException {

		String finish_num;
		String total_num;

		JSONObject jsonObject = new JSONObject(json);

		// get throws JSONException when a key is missing; appending "" turns any JSON value into
		// text, so 3 becomes "3".
		finish_num = jsonObject.get("finish_num")+"";
		total_num = jsonObject.get("total_num")+"";
		
		Log.d("Magic", "Interface  finishNum=" + finish_num + "   total_num="
				+ total_num);
		jumpActivity.setJumpAddMansActivity(finish_num , total_num);

	}
	  
	@JavascriptInterface 
	public void shareMelnofenApp(String json) throws JSONException {
		  
		  String finish_num;
		  String total_num;
		  
		  JSONObject jsonObject = new JSONObject(json);
		  
		  finish_num = jsonObject.get("finish_num")+"";
		  total_num = jsonObject.get("total_num")+"";
		  
		  jumpActivity.setJumpShareAppActivity(finish_num,total_num); 
		  
	  }
	
	@JavascriptInterface
	public void editUserAvatar(){
		// Only the stored hr or jobseeker value leads anywhere; any other or absent user_type
		// makes the call do nothing.
		if(noticeStringConstant.hr.equals(sp.get("user_type"))){
			jumpActivity.setJumpHrProfileEditActivity();
		}else if(noticeStringConstant.jobseeker.equals(sp.get("user_type"))){
			jumpActivity.setJumpJsBasiceditEditActivity();
		}
	}
	  
	@JavascriptInterface
    public void editJobIntention(){
    	// HR users get a non-cancelable error dialog instead of a jump.
    	if(noticeStringConstant.hr.equals(sp.get("user_type"))){
    		CustomErrorDialog errorDialog = new CustomErrorDialog(mContext);
        	String errorMsg = mContext.getResources().getString(R.string.dialog_error_hr_hint);
        	String errorBtn = mContext.getResources().getString(R.string.dialog_error_btn);
        	errorDialog.setOnceSelector(errorBtn);
        	errorDialog.setErrorMsg(errorMsg);
    		errorDialog.setCancelable(false);
    		errorDialog.setCanceledOnTouchOutside(false);
    		if(!errorDialog.isShowing())
    			errorDialog.show();  
    		errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
    			
    			@Override
    			public void onClick(int position) {
    				
    			}
    		});
    	}else if(noticeStringConstant.jobseeker.equals(sp.get("user_type"))){
    		jumpActivity.setJumpJsExpectionEditActivity();
    	}
    }
    
    @JavascriptInterface
    public void editJobOrEduExperience(){
    	if(noticeStringConstant.hr.equals(sp.get("user_type"))){
    		CustomErrorDialog errorDialog = new CustomErrorDialog(mContext);
        	String errorMsg = mContext.getResources().getString(R.string.dialog_error_hr_hint);
        	String errorBtn = mContext.getResources().getString(R.string.dialog_error_btn);
        	errorDialog.setOnceSelector(errorBtn);
        	errorDialog.setErrorMsg(errorMsg);
    		errorDialog.setCancelable(false);
    		errorDialog.setCanceledOnTouchOutside(false);
    		if(!errorDialog.isShowing())
    			errorDialog.show();  
    		errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
    			
    			@Override
    			public void onClick(int position) {
    				
    			}
    		});
    	}else if(noticeStringConstant.jobseeker.equals(sp.get("user_type"))){
    		jumpActivity.setJsProfileActivity_Version160();
    	}
    }
    @JavascriptInterface
    public void identityAuthentication(){
    	// Here the roles are reversed: HR users go to verification and jobseekers get the dialog,
    	// with the same dialog_error_hr_hint text.
    	if(noticeStringConstant.hr.equals(sp.get("user_type"))){
    		jumpActivity.setJumpHRVerifyActivity();
    	}else if(noticeStringConstant.jobseeker.equals(sp.get("user_type"))){
    		CustomErrorDialog errorDialog = new CustomErrorDialog(mContext);
        	String errorMsg = mContext.getResources().getString(R.string.dialog_error_hr_hint);
        	String errorBtn = mContext.getResources().getString(R.string.dialog_error_btn);
        	errorDialog.setOnceSelector(errorBtn);
        	errorDialog.setErrorMsg(errorMsg);
    		errorDialog.setCancelable(false);
    		errorDialog.setCanceledOnTouchOutside(false);
    		if(!errorDialog.isShowing())
    			errorDialog.show();  
    		errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
    			
    			@Override
    			public void onClick(int position) {
    				
    			}
    		});
    	}
    }
    
    @JavascriptInterface
    public void nativeGoBack(){
    	// The page calls this on the bridge thread; the WebView is only touched on the UI thread.
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			back();
    		}
    	});
    }
    
    @JavascriptInterface
    public void goNativeUserMainPage(String json) throws JSONException{
     	//是否是自己
    	Intent intent ;
        JSONObject jsonObject = new JSONObject(json);
        String myId = SP.create().get("user_id");
        // Compares the page's id, as text, with the stored user_id to choose between the user's
        // own profile and another user's.
        if(myId.equals(jsonObject.get("id")+"")){
        		String userType = SP.create().get("user_type") ;
				// An empty user_type counts as jobseeker. The check ignores case, so "JobSeeker"
				// matches, and any other value opens the HR index.
				if(EmptyUtils.isEmpty(userType)){
					userType = "jobseeker";
				}
				if (userType.toLowerCase().equals("jobseeker")) {
					intent = new Intent(mContext, JsMyIndexActivity_Version160.class);
				}else{
					intent = new Intent(mContext, HrMyIndexActivity_Version160.class);
				}
        }else{
         	intent = new Intent(mContext, OtherUserIndexActivity_Version160.class);
        	// Another user's page needs that user's id and hash, both passed as strings.
        	intent.putExtra("userid", jsonObject.get("id")+"");
        	intent.putExtra("hash", jsonObject.get("hash")+"");
        }
		// mContext is an Activity, so the start needs no new-task flag.
		mContext.startActivity(intent);
        
    }
    
    @JavascriptInterface
    public void h5DidSignToday(){
    	// Sets both flags: isNeedReload makes pressBack report RESULT_OK, and isMustReload is left
    	// for the host to read.
    	isNeedReload = true;
    	isMustReload = true;
    }
    
    /**
     * On the page at INTEGRAL_WEB_VIEW + INDEX, back finishes the activity even if history exists.
     * On any other page, it steps back when the WebView can and finishes only at the start of
     * history.
     */
    public void back(){
    	if(tempUrl!=null&&tempUrl.equals(RecordData.INTEGRAL_WEB_VIEW+RecordData.INDEX)){
    		pressBack();
    	}else{
    		if(myWebView.canGoBack()){
    			myWebView.goBack();
    			isBack = true;
    		}else{
    			pressBack();
    		}
    	}
    }
    
    public void pressBack(){
    	// Without a sign the activity finishes without setting a result, so the caller receives
    	// RESULT_CANCELED unless a result was set earlier.
    	if(isNeedReload ){
			((Activity) mContext).setResult(Activity.RESULT_OK);
			((Activity) mContext).finish();
		}else{
			((Activity) mContext).finish();
		}
    }
    
    
    
}
