/*
 * Shows a job fair web page in a WebView, starting from the module passed in the launching Intent,
 * after copying the app's session cookie into the WebView cookie store. MyWebViewClient sorts
 * every navigation: login URLs open the native login screen, other hosts go to an outside app, and
 * same-host links load in place and are recorded in tempUrl for the JavaScript bridge and the back
 * key. After each page finishes, a background task fetches the start URL again and scrapes
 * shareTitle and topic; once both are found, the share button is shown and share() can build a
 * share Intent. The ICommonJobFairDetailView callbacks open native company and job screens.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.util.EmptyUtils;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.controll.MyJobFairJavaScriptInterface;
import com.torvolio.ui.jobfair.iviews.ICommonJobFairDetailView;
import com.torvolio.ui.jobfair.presenter.CommonJobFairDetailPresent;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.utils.logicenter.UserCenter;
import com.melnofen.share.ShareActivity;
import com.melnofen.share.ShareTitleType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJobFairDetailActivity extends Activity implements ICommonJobFairDetailView, View.OnClickListener {
    /**
     * Read from the Intent extras in onCreate. Its url is the start page, the reference host for
     * isSameHost, and the page scraped for share data.
     */
    private JobFairModule jobFairBean;
    private Activity activity;
    /**
     * Last same-host URL loaded through shouldOverrideUrlLoading. onKeyDown compares it with a
     * company login URL.
     */
    private String tempUrl;
    private SP sp = SP.create();
    /**
     * Annotated for Injection.init(this); onCreate touches these views only after that call.
     */
    @InjectByName
    WebView wv_jobfair_detail;
    @InjectByName
    TextView tv_back;
    @InjectByName
    ImageView tv_share;
    private CommonJobFairDetailPresent present;

    private MyJobFairJavaScriptInterface myJavaScriptInterface;
    /**
     * Both stay null until getHtml scrapes them, and share() refuses to run while either is null.
     */
    private String shareTitle = null;
    private String shareContent = null;

    /**
     * Created with the activity on the main thread, so runnables posted from the background scrape
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PipaApp.registerActivity(this);
        // requestFeature must come before setContentView, or the window feature cannot be applied.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_jobfair_common_detail);

        activity = this;
        if (getIntent().getExtras() != null) {
            jobFairBean = (JobFairModule) getIntent().getExtras().getSerializable(JobFairControllCenter.h5_bean);
        }
        Injection.init(this);

        WebSettings webSettings = wv_jobfair_detail.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //开启DOM
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        //加入对js交互的监听
        myJavaScriptInterface = new MyJobFairJavaScriptInterface(activity, wv_jobfair_detail, this);
        // Page scripts reach the interface object under the global name PPP_WEB_BRIDGE.
        wv_jobfair_detail.addJavascriptInterface(myJavaScriptInterface, "PPP_WEB_BRIDGE");

        //同步Cookies
        synCookies(this, jobFairBean.url);
        // The client is installed before the first load so that every later navigation passes
        // through it.
        wv_jobfair_detail.setWebViewClient(new MyWebViewClient());
        wv_jobfair_detail.loadUrl(jobFairBean.url);
        actionListener();
    }

    private void actionListener() {
        tv_back.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    /**
     * 同步Cookies
     *
     * @param context
     * @param url
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every existing WebView cookie, then stores only the app's session cookie string
        // for this URL.
        cookieManager.removeAllCookie();
        String cookie = null;
        cookie = PipaApp.getHttpClient().getHttpConfig().getCookieString();
        // Falls back to the cookie saved in preferences when the HTTP client holds none.
        if(EmptyUtils.isEmpty(cookie)) {
            cookie = sp.get(String.class, "cookie");
        }
        Log.d("Magic", "cookie set");
        cookieManager.setCookie(url, cookie);
        //同步cookies
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the presenter is created only the first
        // time.
        if (present == null) {
            present = new CommonJobFairDetailPresent(this, this);
        }
    }

    /**
     * Hosts are compared case-insensitively, so "A.example" matches "a.example". A URL with no
     * host, such as a mailto: link, gives null and is treated as a different host.
     */
    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(jobFairBean.url).getHost());
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * 跳转事件
         *
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isResult = true;
            Log.d("Magic","url="+url);
            // A substring match on the login path. Returning false lets the WebView go on to load
            // that URL as well, after LoginActivity has been started.
            if (url.contains("/apps/jobseeker/login")) {
                goToLogin();
                isResult = false;
            } else if (!isSameHost(url)) {
                // If no installed app handles the URL, the exception is logged and the current
                // page stays as it is.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // The URL is loaded here by hand and true is returned, so the WebView does not
                // load it a second time.
                view.loadUrl(url);
                tempUrl = url;
                myJavaScriptInterface.setUrl(tempUrl);
            }
            return isResult;
        }


        /**
         * 加载网页完成时调用的方法
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //读取网页中的分享信息
            if(!isFinishing()) {
                // Runs after every finished page, including in-page navigations. Each run starts a
                // new task that fetches the start URL, not the page that just finished.
                new htmlUtils().execute("");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with a certificate error is not loaded.
            handler.cancel();//拒绝无效证书
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed(); // 返回键的方法
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    /**
     * 招聘会分享
     */
    private void share() {
        if(shareTitle == null || shareContent == null) {
            Toast.makeText(this, "数据未加载完成，无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        JobIntro jobIntro = new JobIntro();
        jobIntro.content_url = jobFairBean.url.replaceAll("&fromtype=app", "");
        jobIntro.content_url = jobIntro.content_url.replaceAll("https:", "http:").replaceAll("&fromtype=app", "");
        // The topic pattern can match an empty string, so an empty topic is replaced with default
        // hashtags.
        if(com.torvolio.utils.EmptyUtils.isEmpty(shareContent)){
            shareContent =  "#示例应用#" + "#招聘会#";
        }
        jobIntro.content = shareContent;
        jobIntro.img_path = jobFairBean.logo;
        Intent intent = new Intent(this, ShareActivity.class);
        // Writes a static field, so the title is shared with anything else that reads
        // ShareTitleType.JOBFAIR_TYPE.
        ShareTitleType.JOBFAIR_TYPE = shareTitle;
        intent.putExtra("sharetitle", ShareTitleType.JOBFAIR_TYPE);
        intent.putExtra("sharetype", "分享招聘会到: ");
        intent.putExtra("shareJob", jobIntro);
        startActivity(intent);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the company login page, back closes the screen. Otherwise it steps back through
        // WebView history, and closes the screen when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tempUrl != null && tempUrl.equals(RecordData.INTEGRAL_WEB_VIEW + "/index.php/apps/company/login")) {
                activity.finish();
            } else if (keyCode == KeyEvent.KEYCODE_BACK && wv_jobfair_detail.canGoBack()) {
                wv_jobfair_detail.goBack();
            } else {
                activity.finish();
            }
        }
        // Returns true for every key code, so default handling is skipped for all keys, not only
        // back.
        return true;
    }

    /**
     * 重新登录
     */
    private void goToLogin() {
        UserCenter.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        // Tells the login screen where to go after signing in. REORDER_TO_FRONT brings an existing
        // LoginActivity forward instead of creating a new one.
        intent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    @Override
    public void setJumpCompanyMainPage(String json) {
        // 跳转到公司界面
        System.out.println("==============================1 " + json);
        JobFairControllCenter.JumpToCompanyDetail(this, json, "jobfair");
    }

    @Override
    public void setJumpJobMainPage(String json) {
        // 跳转到职位详情界面
        String job_id = "", company_id = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString also returns numeric JSON values as text, so both 123 and "123" reach
            // Long.parseLong. A missing key ends the method without navigating.
            job_id = jsonObject.getString("job_id");
            company_id = jsonObject.getString("company_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, JobDetailActivity.class);
        JobIntro jobInro = new JobIntro();
        jobInro.job_id = Long.parseLong(job_id);
        jobInro.company_id = company_id;
        intent.putExtra("JobIntro", jobInro);
        startActivity(intent);
    }

    /**
     * Does nothing for user-page requests.
     */
    @Override
    public void setJumpUserMainPage(String json) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load still in progress when the activity is destroyed.
        wv_jobfair_detail.stopLoading();
    }

    /**
     * 读取网页源码，提取分享标题和话题
     * @param path
     * @throws Exception
     */
    private void getHtml(String path) throws Exception {
        // Skips the network fetch if the activity is already closing.
        if(isFinishing()) {
            return;
        }
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            // Sets only a 5-second connect timeout; no read timeout is set.
            conn.setConnectTimeout(5 * 1000);
            InputStream inStream = conn.getInputStream();// 通过输入流获取html数据
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inStream));
            String line;
            // Scans line by line, so a value is found only when its assignment sits on one line in
            // double quotes. For example, var shareTitle = "Spring Fair"; gives "Spring Fair". A
            // later match overwrites an earlier one until both values are set.
            while ((line = reader.readLine()) != null) {
                if (line.toString().contains("shareTitle")) {
                    String titlePLace = "shareTitle[ ]*=[ ]*\"([^\"]*)\"";
                    //取出shareTitle
                    Pattern pshareTitle = Pattern.compile(titlePLace);
                    Matcher mshareTitle = pshareTitle.matcher(line.toString());
                    if (mshareTitle.find()) {
                        shareTitle = mshareTitle.group(1);
                    }
                }
                if (line.toString().contains("topic")) {
                    String titlePLace = "topic[ ]*=[ ]*\"([^\"]*)\"";
                    //取出topic
                    Pattern pshareTitle = Pattern.compile(titlePLace);
                    Matcher mshareTitle = pshareTitle.matcher(line.toString());
                    if (mshareTitle.find()) {
                        shareContent = mshareTitle.group(1);
                    }
                }
                // Stops reading once both values are known. This method runs on the AsyncTask
                // thread, so the visibility change is posted to the main-thread handler after 20
                // ms.
                if (shareTitle != null && shareContent != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()){
                                tv_share.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 20);
                    break;
                }
            }
            inStream.close();

        } catch (Exception e) {
        }
    }

    /**
     * 判断是否要加载分享按钮
     */
    class htmlUtils extends AsyncTask<String, Void, Void> {

        /**
         * The "" argument passed by execute is ignored; the URL always comes from jobFairBean.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {
                getHtml(jobFairBean.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


}
