package com.torvolio.ui.jobfair.controll;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torvolio.bean.jobbean.CompanyBean;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.activity.secretary.data.NoticeStringConstant;
import com.torvolio.ui.jobfair.iviews.ICommonJobFairDetailView;

/**
 * Methods exposed to page script in the WebView; each one marked JavascriptInterface can be called
 * from JavaScript.
 */
public class MyJobFairJavaScriptInterface {

    private Activity activity;
    private ICommonJobFairDetailView jumpActivity;
    private WebView myWebView;

    private String tempUrl;

    private NoticeStringConstant noticeStringConstant = new NoticeStringConstant();
    private CompanyBean companyBean = null;

    public MyJobFairJavaScriptInterface(Context mContext, WebView myWebView, ICommonJobFairDetailView mView) {
        this.myWebView = myWebView;
        // The context passed in must be an Activity, or this cast throws.
        this.activity = (Activity) mContext;
        this.jumpActivity = mView;
    }

    public void setUrl(String url) {
        this.tempUrl = url;
    }

    @JavascriptInterface
    public void gotoJobCompanyMainPage(String json) {
        System.out.println("==============================0 " + json);
        // The raw JSON from the page is forwarded unparsed; the view decides what to do with it.
        jumpActivity.setJumpCompanyMainPage(json);
    }

    @JavascriptInterface
    public void gotoJobDetailMainPage(String json) {
        jumpActivity.setJumpJobMainPage(json);
    }



    @JavascriptInterface
    public void nativeGoBack() {
        // On the login page URL the screen closes at once instead of stepping back in history;
        // otherwise it goes back while history remains and closes when it runs out.
        // The page calls this on the bridge thread; the WebView is only touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tempUrl != null) {
                    if (tempUrl.equals(RecordData.INTEGRAL_WEB_VIEW + "/index.php/apps/company/login")) {
                        activity.finish();
                    } else {
                        if (myWebView.canGoBack()) {
                            myWebView.goBack();
                        } else {
                            activity.finish();
                        }
                    }
                } else {
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }
}
