/*
 * Static, app-wide loading and error UI for network requests, built from one cached loading
 * dialog, one cached error dialog and an optional inline loading bar view. The cached dialogs are
 * tied to the Context that built them, and isContexTop drops both when a different Context calls
 * in, so the next call rebuilds them. startLoading shows either the dialog or, once setLoadView
 * has supplied a view, the inline bar; loadingCompete hides both, and the error methods call it
 * first. On error codes 20001 and 20004, a click on the error dialog logs the user out and opens
 * the login screen.
 */
package com.torvolio.net;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.UserCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;

import java.util.Timer;

import org.json.JSONObject;

public class NetBaseHelper {
	private static final String tag = NetBaseHelper.class.getSimpleName();
	private static  CustomLoadingDialog loadingDialog;
	private static  CustomErrorDialog errorDialog;
	/**
	 * Cancelled and cleared by the handler once a grow or shrink step finishes, and by loadStart
	 * and loadCompete before they reset the view.
	 */
	private static Timer timer;
	private static View loadView;
	private static TextView tvMsg;
	/**
	 * While true, startLoading and loadStart show nothing; codeError, netError and loadingCompete
	 * each set it back to false.
	 */
	private static boolean isCurrentHide;
	private static Context nowContext;
	private static  final int LOAD_START = 1;
	private static final int LOAD_FINISH = 2;
	/**
	 * Handler() binds to the Looper of the thread that first initializes this class, so messages
	 * run there; each message reads loadView, which must already be set through setLoadView.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ViewGroup.LayoutParams layoutParams = loadView.getLayoutParams();
			switch (msg.what){
			// Grows the bar 5 px per message up to dp2px(40); if that returned 120, a height of
			// 118 becomes 123 and is clamped to 120, and the next message cancels the timer.
			case LOAD_START:
				int height0 = layoutParams.height;
				if(height0 < DensityUtils.dp2px(40)){
					layoutParams.height = height0 + 5;
					if(layoutParams.height > DensityUtils.dp2px(40)){
						layoutParams.height = DensityUtils.dp2px(40);
					}
					loadView.setLayoutParams(layoutParams);
				}else{
					if(null != timer){
						timer.cancel();
						timer = null;
					}
				}
				break;
			// Shrinks 2 px per message and clamps at 0; from height 3 the steps go 1, then 0
			// (clamped from -1), and the message after that cancels the timer and hides the view.
			case LOAD_FINISH:
				int height1 = layoutParams.height;
				if(height1 > 0){
					layoutParams.height = height1 - 2;
					if(layoutParams.height < 0){
						layoutParams.height = 0;
					}
					loadView.setLayoutParams(layoutParams);
					loadView.postInvalidate();
				}else{
					if(null != timer){
						timer.cancel();
						timer = null;
					}
					loadView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Call before startLoading to keep the next request silent; the flag stays set until an error
	 * or completion method clears it.
	 */
	public static void setIsHide(boolean isHide) {
		isCurrentHide  = isHide ;
	}


	/**
	 * 显示服务器返回的错误信息
	 * @param jsonObject
	 * @param context
	 * @param errorCode
	 */
	public static synchronized void codeError(JSONObject jsonObject, Context context, final int errorCode) {
		// Clears the hide flag and hides any loading UI before the error is shown.
		isCurrentHide = false;
		loadingCompete();
		
		String error = "";
		// A showing error dialog is closed before its message and listener are replaced, then
		// shown again below.
		if(null!=errorDialog && errorDialog.isShowing()){
			errorDialog.dismiss();
		}
		
		// Cached dialogs that belong to another context are dropped by isContexTop, and a new
		// dialog is then built for this context.
		if (isContexTop(context) || errorDialog == null) {
			try {
				// A response without an "error" string throws here, before any dialog is built, so
				// nothing is shown and the exception is only logged.
				error = jsonObject.getString("error");
				
				// The cancel settings apply only when the dialog is created here, so a reused
				// dialog keeps whatever settings it already had.
				if (errorDialog == null) {
					errorDialog = new CustomErrorDialog(context);
					errorDialog.setMsgCenter(true);
					errorDialog.setOnceSelector(null);
					errorDialog.setCancelable(true);
					errorDialog.setCanceledOnTouchOutside(false);
				}
				
				// Code 150003 shows a fixed bind-pending text instead of the server's message.
				if(errorCode == 150003){
					error = "绑定申请已发出，请稍后再尝试";
				}
				errorDialog.setErrorMsg(error);
				errorDialog.show();
				// Set after show(), capturing errorCode and context; it replaces any earlier
				// listener on the shared dialog.
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					Intent intent;

					@Override
					public void onClick(int position) {
						// Case 20001 has no statements and falls through, so both 20001 and 20004
						// log the user out and open LoginActivity with MainOptimActivity as the
						// ARR_DST extra; other codes do nothing on click.
						switch (errorCode) {
						case 20001:
							
						case 20004:
							// 获取当前最顶Activity
							ComponentName topActivity = ((ActivityManager)
									(PipaApp.getInstance().getSystemService(
											Context.ACTIVITY_SERVICE))).getRunningTasks(1).get(0).topActivity;
							// 抽出最顶Activity类名
							topActivity.getClassName();

							UserCenter.logout();
							// 登录页面
							intent = new Intent(context, LoginActivity.class);
							intent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());

							// Brings an existing LoginActivity in the task to the front instead of
							// starting another instance.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							context.startActivity(intent);

							break;
						default:
							break;
						}

					}
				});
			} catch (Exception e) {
				XL.e(tag, e);
			}
		} 
	}
	
	
	/**
	 * 显示错误信息
	 * @param error
	 * @param context
	 * @param errorCode
	 */
	public static synchronized void codeError(String error, Context context, final int errorCode) {
		// Same flow as the JSONObject overload, but the message is given directly, so no parsing
		// step can fail before the dialog is built.
		isCurrentHide = false;
		loadingCompete();
		
		if(null!=errorDialog && errorDialog.isShowing()){
			errorDialog.dismiss();
		}
		
		if (isContexTop(context) || errorDialog == null) {
			try {
				if (errorDialog == null) {
					errorDialog = new CustomErrorDialog(context);
					errorDialog.setMsgCenter(true);
					errorDialog.setOnceSelector(null);
					errorDialog.setCancelable(true);
					errorDialog.setCanceledOnTouchOutside(false);
				}
				
				if(errorCode == 150003){
					error = "绑定申请已发出，请稍后再尝试";
				}
				errorDialog.setErrorMsg(error);
				errorDialog.show();
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					Intent intent;

					@Override
					public void onClick(int position) {
						switch (errorCode) {
						case 20001:
							
						case 20004:
							// 获取当前最顶Activity
							ComponentName topActivity = ((ActivityManager)
									(PipaApp.getInstance().getSystemService(
											Context.ACTIVITY_SERVICE))).getRunningTasks(1).get(0).topActivity;
							// 抽出最顶Activity类名
							topActivity.getClassName();

							UserCenter.logout();
							// 登录页面
							intent = new Intent(context, LoginActivity.class);
							intent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());

							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							context.startActivity(intent);

							break;
						default:
							break;
						}

					}
				});


			} catch (Exception e) {
				XL.e(tag, e);
			}
		} 
	}
	
	
	public synchronized static void netError(Context context, String...msg){
		XL.d(tag, "NetError");
		loadingCompete();
		isCurrentHide = false;
		String strError = "网络超时，请重试!";
		// Any non-empty msg replaces the default: each part gets a leading space, so ("a", "b")
		// becomes " a b"; null or zero arguments keep the timeout text.
		if(null != msg && msg.length > 0){
			strError = "";
			for (int i = 0; i < msg.length; i++) {
				strError += " " + msg[i]; 
			}
		}
		
		// When isContexTop drops a cache tied to another context, errorDialog is null afterwards
		// and a new dialog is built for this context.
		if(isContexTop(context) || errorDialog == null){
			if(null != errorDialog){
				errorDialog.setErrorMsg(strError);
				// A no-op listener replaces any logout listener left by an earlier codeError call,
				// so closing a network error never logs the user out.
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
					@Override
					public void onClick(int position) {
					}
				});
				errorDialog.show();
			}else{
				errorDialog = new CustomErrorDialog(context);
				errorDialog.setMsgCenter(true);
				errorDialog.setOnceSelector(null);
				errorDialog.setErrorMsg(strError);
				if(!errorDialog.isShowing()){
					errorDialog.show();
				}
			}
		}else{
			if(null!=errorDialog && errorDialog.isShowing()){
				errorDialog.dismiss();
			}
		}
	}
	
	
	/**
	 * 判断loading是否显示中
	 * @return
	 */
	public static boolean isLoading(){
		// Reports only the dialog; the inline bar used when setLoadView has a view is not
		// considered.
		if(null!=loadingDialog && loadingDialog.isShowing()){
			return true;
		}
		return false;
	}
	
	public static void startLoadingWithNone(Context context){
		nowContext = context;
	}
	
	/**
	 * 启动加载页
	 * @param context
	 */
	public synchronized static void startLoading(Context context, String msg) {
		XL.d(tag, "startLoading()");
		// For the same context, showing dialogs are dismissed; for another context isContexTop has
		// already dropped both caches, so the loading dialog is rebuilt below.
		if(isContexTop(context)){
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if(null!=errorDialog && errorDialog.isShowing()){
				errorDialog.dismiss();
			}
		}else{
			nowContext = context;
		}
		
		if (loadingDialog == null) {
			loadingDialog = new CustomLoadingDialog(context);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		
		nowContext = context;
		
		if (!isCurrentHide) {
			// A null msg shows the default loading text; an empty string is passed through as is.
			if(null==msg){
				loadingDialog.setMessage("正在加载...");
			}else{
				loadingDialog.setMessage(msg);
			}
			
			// The dialog appears only when no inline view is set; with a view, loadStart below
			// shows the bar instead, and without one loadStart does nothing.
			if(!loadingDialog.isShowing() && loadView == null){
				XL.d(tag, "Custom LoadView Null");
				loadingDialog.show();
			}
			
			loadStart(msg);
		}
	}

	public static void setLoadView(View loadView) {
		NetBaseHelper.loadView = loadView;
		
		// Passing null switches loading back to the dialog; tvMsg then keeps the old TextView but
		// is read only while loadView is set.
		if(null != loadView){
			tvMsg = (TextView) ViewFindUtils.findViewById(R.id.tv_msg, loadView);
		}
	}

	private static synchronized void loadStart(String msg) {
		if(null != loadView && !isCurrentHide){
			XL.d(tag, "load start");
			// A running timer is stopped and the view hidden before it is reset to full height and
			// shown again.
			if(timer != null){
				timer.cancel();
				timer = null;
				loadView.setVisibility(View.GONE);
			}
			
			ViewGroup.LayoutParams layoutParams = loadView.getLayoutParams();
			layoutParams.height = DensityUtils.dp2px(40);
			loadView.setLayoutParams(layoutParams);
			loadView.setVisibility(View.VISIBLE);
			// A null or empty msg keeps whatever text tvMsg showed last.
			if(!EmptyUtils.isEmpty(msg)){
				tvMsg.setText(msg);
			}
			loadView.invalidate();
		}
	}

	public static synchronized void loadingCompete() {
		isCurrentHide = false;
		if(loadingDialog!=null && loadingDialog.isShowing()){
			
			// Dismiss failures are caught and printed, so loadCompete below still runs.
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {	
				e.printStackTrace();
			}
			
		}
		
    	loadCompete();
	}

	/**
	 * 加载完成
	 */
	public static synchronized void loadDismiss(){
		// Unlike loadingCompete, this closes only the dialog, without an isShowing check, and
		// leaves the hide flag and the inline bar as they are.
		if(null != loadingDialog){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 判断当前的Dialog是否是对应的Context的Dialog
	 * @param context 当前的Context
	 * @return true|是 false|否
	 */
	private static boolean isContexTop(Context context){
		// Returns true when every cached dialog belongs to context, including when none is cached;
		// otherwise it nulls both caches and returns false, so a mismatch on either dialog drops
		// both.
		boolean result = false;
		
		if(null!=loadingDialog && loadingDialog.getContentContext()!=context){
			loadingDialog = null;
			errorDialog = null;
		}else if(null!=errorDialog && errorDialog.getContentContext()!=context){
			loadingDialog = null;
			errorDialog = null;
		}else{
			result = true;
		}
		
		return result;
	}
	
	//公用初始化获取
	private static void init(Context context){
		loadingDialog = new CustomLoadingDialog(context);
		errorDialog = new CustomErrorDialog(context);
		errorDialog.setMsgCenter(true);
		errorDialog.setOnceSelector(null);
	}
	
	/**
	 * 重置
	 */
	private static void reset(){
		loadingDialog = null;
		errorDialog = null;
	}

	/**
	 * 加载完成
	 */
	private static synchronized void loadCompete(){
		if(null != timer){
			timer.cancel();
			timer = null;
		}
		
		XL.d(tag, "Loading End");
		if(loadView != null){
			ViewGroup.LayoutParams layoutParams = loadView.getLayoutParams();
			// Hides the bar only while it still has height; the height itself is left unchanged,
			// and loadStart sets it back to full on the next start.
			if(layoutParams.height > 0){
				loadView.setVisibility(View.GONE);
			}
		}
	}
}
