/*
 * Hosts the points site in a WebView and connects it to native screens. onCreate builds the
 * default address, accepts an address from the "url" extra only if it is on the same site, copies
 * the app's login cookie into the WebView and loads the page. The page calls the object registered
 * as PPP_WEB_BRIDGE, which calls back through JumpActivity to start native screens with request
 * codes 1001 to 1007. onActivityResult reloads the page and shows a success dialog for finished
 * tasks, and MyWebViewClient decides where each clicked link goes.
 */
package com.torvolio.ui.activity.integration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.util.EmptyUtils;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.updatebean.UpdateTip;
import com.torvolio.dao.sp.SP;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.activity.integration.logic.JumpActivity;
import com.torvolio.ui.activity.integration.logic.MyJavaScriptInterface;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import com.torvolio.ui.update.UpdateManager;
import com.torvolio.utils.logicenter.UserCenter;

public class IntegralWebViewActivity extends Activity implements JumpActivity
{
	private WebView myWebView;
	private Context myContext;
	private MyJavaScriptInterface myJavaScriptInterface;
	/**
	 * Address loaded at start; set by setUrl and possibly replaced by the checked "url" extra.
	 */
	private String url;
	/**
	 * Last in-site link loaded through shouldOverrideUrlLoading, also passed to the bridge.
	 */
	private String tempUrl;
	private SP sp = SP.create();
	// 调用JS 返回完成任务的数量
	String addMansFinishNum = "";
	/**
	 * Counts for the AddMans task, set by setJumpAddMansActivity and counted down in
	 * onActivityResult case 1001.
	 */
	String addMansTotalNum = "";
	/**
	 * Counts for the share task, set by setJumpShareAppActivity and counted down in case 1007.
	 */
	String shareTotalNum = "";
	String shareFinishNum = "";

	@JavascriptInterface
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		myContext = this;
		// Must run before the "url" extra is checked, because it sets the base address that
		// isIntegralSiteUrl compares against.
		setUrl();

		getWindow().requestFeature( Window.FEATURE_PROGRESS );
		this.setContentView( R.layout.integral_activity_web_view );
		myWebView = (WebView) findViewById( R.id.web_view );
		WebSettings setting = myWebView.getSettings();
		setting.setSupportZoom( true );
		setting.setBuiltInZoomControls( true );
		setting.setDomStorageEnabled( true );
		setting.setJavaScriptEnabled( true );
		myJavaScriptInterface = new MyJavaScriptInterface( myContext, myWebView );
		// Exposes the bridge to page scripts under the name PPP_WEB_BRIDGE; the bridge calls this
		// activity back through setJumpActivity.
		myWebView.addJavascriptInterface( myJavaScriptInterface, "PPP_WEB_BRIDGE" );
		myJavaScriptInterface.setJumpActivity( this );

		String ta_url = getIntent().getStringExtra( "url" );
		// Only an http or https address on the base host or one of its subdomains replaces the
		// default: with base host a.example, m.a.example is accepted but xa.example is not.
		if ( ta_url != null && isIntegralSiteUrl( ta_url ) )
		{
			url = ta_url;
		}

		// 同步cookie
		synCookies( this, url );
		// Set before loadUrl so link clicks and SSL errors on the first page already go through
		// this client.
		myWebView.setWebViewClient( new MyWebViewClient() );
		myWebView.loadUrl( url );
		PipaApp.registerActivity( this );
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			Log.d( "Magic", "shouldOverrideUrlLoading" );
			if ( "weixin://".equals( url ) )
			{
				try
				{
					Intent localIntent = new Intent();
					localIntent.setAction( "android.intent.action.VIEW" );
					localIntent.setData( Uri.parse( url ) );
					startActivity( localIntent );
				}
				catch ( Exception localException )
				{
					Toast.makeText( myContext, myContext.getResources().getString( R.string.weixin_not_installed ), 500 ).show();
				}
			}

			else if ( url.contains( "/apps/jobseeker/login" ) )
			{
				goToLogin();
			}
			else if ( "http://www.recruit.example/mobile/android/client.apk".equals( url ) )
			{
				UpdateManager.checkServerUpdateInfo( IntegralWebViewActivity.this, false, new UpdateManager.Callback()
				{
					@Override
					public void onUpdateCheckCallback( UpdateTip data )
					{
						if ( !UpdateManager.isNeedUpdate( data ) )
						{
							Toast.makeText( myContext, "当前已是最新版本", 500 ).show();
						}
					}
				} );
			}
			else if ( !isIntegralSiteUrl( url ) )
			{
				// A link away from the points site opens outside, so the page bridge stays with it.
				try
				{
					// When no app can open the link, the exception is ignored and nothing is
					// loaded.
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
				}
				catch ( Exception localException )
				{
				}
			}
			else
			{
				view.loadUrl( url );
				// Recorded so the bridge knows the current in-site page.
				tempUrl = url;
				myJavaScriptInterface.setUrl( tempUrl );
			}

			return true;
		}

		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			super.onPageStarted( view, url, favicon );
			Log.d( "Magic", "onPageStarted" );
		}

		@Override
		public void onPageFinished( WebView view, String url )
		{
			super.onPageFinished( view, url );
			Log.d( "Magic", "onPageFinished" );
			// isBack is set through the bridge; the page reloads once and the flag is cleared so
			// the reloaded page does not reload again.
			if ( myJavaScriptInterface.isBack )
			{
				view.reload();
				myJavaScriptInterface.isBack = false;
			}

		}

		@Override
		public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error )
		{
			// Cancelling stops loading any page whose certificate check fails.
			handler.cancel();
			Log.d( "Magic", "onReceivedSslError" );
		}
	}

	private boolean isIntegralSiteUrl( String candidate )
	{
		Uri target = Uri.parse( candidate );
		Uri base = Uri.parse( RecordData.INTEGRAL_WEB_VIEW );
		String scheme = target.getScheme();
		String host = target.getHost();
		String baseHost = base.getHost();
		// Relative or malformed addresses have no scheme or host and are rejected, as is any
		// scheme other than http or https.
		if ( scheme == null || host == null || baseHost == null ) return false;
		if ( !"https".equalsIgnoreCase( scheme ) && !"http".equalsIgnoreCase( scheme ) ) return false;
		host = host.toLowerCase();
		baseHost = baseHost.toLowerCase();
		// Hosts compare without case, and a subdomain must end in a dot followed by the base host.
		return host.equals( baseHost ) || host.endsWith( "." + baseHost );
	}

	private void goToLogin()
	{
		// Logs out, closes this screen and calls exit on the app before opening login with
		// MainOptimActivity as the destination.
		UserCenter.logout();
		finish();
		( (PipaApp) PipaApp.getInstance() ).exit();
		Intent i = new Intent( this, LoginActivity.class );
		i.putExtra( LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName() );
		i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		startActivity( i );
	}

	public void synCookies( Context context, String url )
	{
		CookieSyncManager.createInstance( context );
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie( true );
		// All WebView cookies are cleared first, so only the copied cookie string remains for url.
		cm.removeAllCookie();
		String c = PipaApp.getHttpClient().getHttpConfig().getCookieString();
		// Falls back to the cookie saved under "cookie" in SP when the HTTP client has none.
		if ( EmptyUtils.isEmpty( c ) ) c = sp.get( String.class, "cookie" );
		Log.d( "Magic", "cookie synced" );
		cm.setCookie( url, c );// cookies是在HttpClient中获得的cookie
		CookieSyncManager.getInstance().sync();
	}

	public void setUrl()
	{
		// Writes the shared RecordData.INTEGRAL_WEB_VIEW, which isIntegralSiteUrl also reads.
		RecordData.INTEGRAL_WEB_VIEW = com.torvolio.constants.Constant.getNetTYpe();
		url = RecordData.INTEGRAL_WEB_VIEW + "/index.php/apps/bonus/home?fromtype=app";
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Log.d( "Magic", "requestCode = " + requestCode + " resultCode = " + resultCode );
		// The page reloads on every return, even when the result is not RESULT_OK.
		myWebView.reload();

		if ( resultCode == RESULT_OK )
		{
			switch ( requestCode )
			{
			case 1001:
				// Each return lowers the total by one and shows the tip when it reaches the
				// finished count: finished 2 of total 3 shows it after one return.
				if ( addMansFinishNum != "" && addMansTotalNum != "" )
				{
					int addMansTempNum = Integer.parseInt( addMansTotalNum ) - 1;
					addMansTotalNum = String.valueOf( addMansTempNum );
					if ( addMansFinishNum.equals( addMansTotalNum ) )
					{
						showTips();
					}
				}
				break;
			case 1002:

				showTips();

				break;
			case 1003:

				showTips();

				break;
			case 1004:
				Log.d( "Magic", "填写求职意向" );
				showTips();

				break;
			case 1005:
				// Request 1005 only logs; no tip is shown.
				Log.d( "Magic", "JS_HRVERIFY_ACTIVITY" );

				break;
			case 1006:
				Log.d( "Magic", "填写一条教育经历或工作经历" );

				showTips();

				break;
			case 1007:

				// Same countdown as case 1001, for the share task.
				if ( shareFinishNum != "" && shareTotalNum != "" )
				{
					int shareTempNum = Integer.parseInt( shareTotalNum ) - 1;
					shareTotalNum = String.valueOf( shareTempNum );
					if ( shareFinishNum.equals( shareTotalNum ) )
					{
						showTips();
					}
				}

				break;
			}
		}
	}

	public void showTips()
	{
		ZeusLoadView mLoadView = new ZeusLoadView( IntegralWebViewActivity.this );
		WindowManager.LayoutParams lp = mLoadView.getWindow().getAttributes();
		// The dialog is 0.618 of the screen width: 1080 pixels gives 667.
		lp.width = (int) ( getResources().getDisplayMetrics().widthPixels * 0.618F );
		mLoadView.getWindow().setAttributes( lp );
		mLoadView.show();
		mLoadView.successDismissDelay( 1500 ).successImageResource( R.drawable.icon_success_finish ).successText( "任务已完成，奖励已发放" ).setSuccessful();
	}

	// 关联的activity实现的接口
	@Override
	public void setJumpAddMansActivity( String finishNum, String totalNum )
	{
		Log.d( "Magic", "调用到了" );
		// Counts are kept for the countdown in onActivityResult case 1001.
		addMansTotalNum = totalNum;
		addMansFinishNum = finishNum;
		Intent addMansIntent = new Intent();
		addMansIntent.setClass( IntegralWebViewActivity.this, AddMansActivity.class );
		addMansIntent.putExtra( "ADD_MANS_ACTIVITY", 1001 );

		Log.d( "Magic", "Interface  finishNum=" + finishNum + "   total_num=" + totalNum );
		IntegralWebViewActivity.this.startActivityForResult( addMansIntent, 1001 );
	}

	@Override
	public void setJumpShareAppActivity( String finishNum, String totalNum )
	{
		shareTotalNum = totalNum;
		shareFinishNum = finishNum;
		Intent shareAppIntent = new Intent();
		shareAppIntent.setClass( IntegralWebViewActivity.this, ShareAppActivity.class );
		shareAppIntent.putExtra( "SHARE_APP_ACTIVITY", 1007 );
		IntegralWebViewActivity.this.startActivityForResult( shareAppIntent, 1007 );

	}

	@Override
	public void setJumpHrProfileEditActivity()
	{
		Intent hrProfileEditIntent = new Intent();
		hrProfileEditIntent.setClass( IntegralWebViewActivity.this, HrProfileEditActivity.class );
		hrProfileEditIntent.putExtra( "HR_PROFILE_EDIT_ACTIVITY", 1002 );
		IntegralWebViewActivity.this.startActivityForResult( hrProfileEditIntent, 1002 );

	}

	@Override
	public void setJumpJsBasiceditEditActivity()
	{
		Intent jsBasicEditIntent = new Intent();
		jsBasicEditIntent.setClass( IntegralWebViewActivity.this, JsBasiceditEditActivity.class );
		jsBasicEditIntent.putExtra( "JS_BASIC_EDIT_EDIT_ACTIVITY", 1003 );
		IntegralWebViewActivity.this.startActivityForResult( jsBasicEditIntent, 1003 );

	}

	@Override
	public void setJumpJsExpectionEditActivity()
	{
		Log.d( "Magic", "setJumpJsExpectionEditActivity" );
		Intent jsExpectionEditIntent = new Intent();
		jsExpectionEditIntent.setClass( IntegralWebViewActivity.this, JsExpectioneditEditActivity.class );
		jsExpectionEditIntent.putExtra( "JS_EXPECTION_EDIT_EDIT_ACTIVITY", 1004 );
		IntegralWebViewActivity.this.startActivityForResult( jsExpectionEditIntent, 1004 );

	}

	@Override
	public void setJumpHRVerifyActivity()
	{
		Intent hrVerifyIntent = new Intent();
		hrVerifyIntent.setClass( IntegralWebViewActivity.this, HRVerifyActivity.class );
		hrVerifyIntent.putExtra( "JS_EXPECTION_EDIT_EDIT_ACTIVITY", 1004 );
		IntegralWebViewActivity.this.startActivityForResult( hrVerifyIntent, 1005 );

	}

	@Override
	public void setJsProfileActivity_Version160()
	{
		Intent jsProfileActivity = new Intent();
		jsProfileActivity.setClass( IntegralWebViewActivity.this, JsProfileActivity_Version160.class );
		jsProfileActivity.putExtra( "JS_PROFILE_ACTIVITY_VERSION160", 1006 );
		IntegralWebViewActivity.this.startActivityForResult( jsProfileActivity, 1006 );
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to the bridge instead of the default handling, so this screen is not finished
		// here.
		myJavaScriptInterface.back();
	}
}
