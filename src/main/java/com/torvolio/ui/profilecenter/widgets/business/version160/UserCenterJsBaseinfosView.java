/*
 * Shows the job seeker's header block: name, avatar, points, charm value and daily sign-in state.
 * Taps open the profile, personal index or points web page. A tap on the sign-in area posts a
 * sign-in request to the server. setData fills the widgets from the content object and sets
 * whether the sign-in button can be clicked, and a successful request moves the widgets to the
 * signed-in state. Two optional callbacks report a finished sign-in and announce a refresh before
 * some pages open.
 */
package com.torvolio.ui.profilecenter.widgets.business.version160;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import com.torvolio.utils.EmptyUtils;

public class UserCenterJsBaseinfosView extends LinearLayout implements View.OnClickListener{

    public View rl_profile_img;
    public View rl_profile_txt;
    View base_parent;
    View menu_tops;
    ImageView iv_signin;
    TextView tv_signin;
    TextView tv_signin_days;
    TextView tv_name;
    View layer_my_integration;
    TextView tv_integration;
    View layer_my_charmness;
    TextView tv_charmness;
    ImageView iv_header;
    View rl_profile;
    View rl_integration;
    View rl_sign_in;
    UserCenterData.Content data;
    /**
     * Loading and success indicator for the sign-in request. It is created with this view's
     * context in initWidgets.
     */
    ZeusLoadView loadView;
    /**
     * Optional listener that is told about a successful sign-in. It is null until setSiginCallback
     * is called.
     */
    SignCallback callback;
    /**
     * Optional hook called before the profile or points pages open. It is null until
     * setRefreshCallback is called.
     */
    RefreshCallback refreshCallback;

    public UserCenterJsBaseinfosView(Context context) {
        this(context, null);
    }

    public UserCenterJsBaseinfosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_commen_usercenter_js_baseinfo,this);
        initWidgets();
        // setOnClickListener makes a view clickable, so listeners are attached here before setData
        // can turn the sign-in button's clickability off.
        addListeners();
    }

    void initWidgets() {
        loadView = new ZeusLoadView(getContext());
        menu_tops= findViewById(R.id.menu_tops);
        base_parent= findViewById(R.id.base_parent);
        rl_profile = findViewById(R.id.rl_profile);
        rl_profile_img = findViewById(R.id.rl_profile_img);
        rl_profile_txt= findViewById(R.id.rl_profile_txt);
        rl_integration = findViewById(R.id.rl_integration);
        rl_sign_in = findViewById(R.id.rl_sign_in);
        iv_signin= (ImageView) findViewById(R.id.iv_signin);
        tv_signin= (TextView) findViewById(R.id.tv_signin);
        tv_signin_days= (TextView) findViewById(R.id.tv_signin_days);
        tv_name= (TextView) findViewById(R.id.tv_name);
        layer_my_integration= findViewById(R.id.layer_my_integration);
        tv_integration= (TextView) findViewById(R.id.tv_integration);
        layer_my_charmness= findViewById(R.id.layer_my_charmness);
        tv_charmness= (TextView) findViewById(R.id.tv_charmness);
        iv_header= (ImageView) findViewById(R.id.iv_header);
    }

    void addListeners(){
        rl_profile.setOnClickListener(this);
        rl_sign_in.setOnClickListener(this);
        rl_integration.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        layer_my_charmness.setOnClickListener(this);
        layer_my_integration.setOnClickListener(this);
    }

    /**
     * When is_signin_today is "1", the blue icon, the smaller colored text and the day count such
     * as "3天" are shown, and the button stops taking clicks. Any other value restores the white
     * prompt and lets the user sign in. The avatar is a relative path joined to ImageBaseUrl. An
     * empty avatar leaves the header image unchanged.
     */
    public void setData(UserCenterData.Content data) {
        this.data=data;
        if ("1".equals(data.is_signin_today)) { //已签到
            iv_signin.setImageResource(R.drawable.icon_sign_in_blue);
            tv_signin.setText("连续签到");
            tv_signin.setTextSize(10);
            tv_signin.setTextColor(getContext().getResources().getColor(R.color.singed_in_color));
            tv_signin_days.setVisibility(View.VISIBLE);
            tv_signin_days.setText(data.signin_num + "天");
            rl_sign_in.setClickable(false); //签到按钮不可点击
        } else {
            iv_signin.setImageResource(R.drawable.icon_sign_in);
            tv_signin.setText("签到");
            tv_signin.setTextColor(Color.WHITE);
            tv_signin.setTextSize(12);
            tv_signin_days.setVisibility(View.GONE);
            rl_sign_in.setClickable(true);
        }
        tv_integration.setText(data.points);
        tv_charmness.setText(data.charm_degree);
        tv_name.setText(data.name);
        if(!EmptyUtils.isEmpty(data.avatar)){
            String avatar = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(avatar, iv_header);
        }
    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches, and each branch sets its own target class. The
        // sign-in branch never uses it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_profile:
                if(refreshCallback!=null){
                    refreshCallback.onRefresh();
                }
                intent.setClass(getContext(), JsProfileActivity_Version160.class);
                getContext().startActivity(intent);
                break;
            case R.id.rl_sign_in:
                postSignIn();
                break;
            case R.id.iv_header:
            case R.id.tv_name:
                intent.setClass(getContext(), JsMyIndexActivity_Version160.class);
                getContext().startActivity(intent);
                break;
            // This branch passes the points mall URL as the "url" extra. The two layer branches
            // below open the same activity without that extra.
            case R.id.rl_integration:
                if(refreshCallback!=null){
                    refreshCallback.onRefresh();
                }
                intent.setClass(getContext(), IntegralWebViewActivity.class);
                intent.putExtra("url", integralUrl());
                getContext().startActivity(intent);
                break;
            case R.id.layer_my_charmness:
            case R.id.layer_my_integration:
                if(refreshCallback!=null){
                    refreshCallback.onRefresh();
                }
                intent.setClass(getContext(), IntegralWebViewActivity.class);
                getContext().startActivity(intent);
                break;
        }

    }

    /**
     * Sends type=up_signin to the dotask endpoint. setData must have run first, because the
     * success handler reads and writes data.
     */
    void postSignIn(){
        String url = Constant.URL.BaseUrl + "dotask";
        HttpParams params = new HttpParams();
        params.put("type", "up_signin");
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(getContext(), Object.class) {

            {
                // Runs when the anonymous callback is created, so the callback's built-in loading
                // view is off before the request starts and loadView shows progress instead.
                setIsNeedLoadView(false);
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                loadView.loadingText("").setLoading();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The success message is set to dismiss itself after 1200, using the delay passed
                // to successDismissDelay.
                loadView.successDismissDelay(1200).successText("签到成功").successImageResource(R.drawable.icon_success_finish).setSuccessful();
                // An empty count is stored back as "0" and the shown value is one more. For
                // example, "4" displays "5天". data.signin_num itself keeps the old count.
                data.signin_num=EmptyUtils.isEmpty(data.signin_num)?
                        "0":data.signin_num;
                int currentSignDays = Integer.parseInt(data.signin_num) + 1;
                //设置签到
                iv_signin.setImageResource(R.drawable.icon_sign_in_blue);
                tv_signin.setText("连续签到");
                tv_signin.setTextSize(10);
                tv_signin.setTextColor(getContext().getResources().getColor(R.color.singed_in_color));
                tv_signin_days.setVisibility(View.VISIBLE);
                tv_signin_days.setText(currentSignDays + "天");
                // The button becomes unclickable, matching the signed-in branch of setData, so
                // repeated taps send no more requests.
                rl_sign_in.setClickable(false); //签到按钮不可点击
                if(callback!=null){
                    callback.onSignSuccess();
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // On a server error or a network failure the indicator is only dismissed. The
                // button stays clickable, so the user can try again.
                loadView.dismiss();
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                loadView.dismiss();
            }
        });

    }

    /**
     * 获取积分url
     */
    public String integralUrl() {
        // Writes the value of Constant.getNetTYpe() into the static RecordData.INTEGRAL_WEB_VIEW
        // on every call, so other readers of that field see it. The fixed path is then appended.
        RecordData.INTEGRAL_WEB_VIEW=Constant.getNetTYpe();
        return RecordData.INTEGRAL_WEB_VIEW + "/index.php/apps/bonus/pointsmall?fromtype=app&frompage=bonus_home";
    }

    public void setSiginCallback(SignCallback callback){
        this.callback=callback;
    }

    /**
     * Replaces whatever background colors the layout set on the base and top-menu views with fixed
     * colors.
     */
    public void resetColor(){
        base_parent.setBackgroundColor(Color.parseColor("#00ace7"));
        menu_tops.setBackgroundColor(Color.parseColor("#21ffffff"));
    }

    /**
     * Called only from a successful sign-in response, after the widgets have been updated.
     */
    public interface SignCallback{
        public void onSignSuccess();
    }

    /**
     * Called before the profile or points pages open, so the host can reload when the user comes
     * back.
     */
    public interface RefreshCallback{
        public void onRefresh();
    }

    /**
     * Each setter holds a single listener, so a later call replaces the earlier one and passing
     * null turns it off.
     */
    public void setRefreshCallback(RefreshCallback callback){
        this.refreshCallback=callback;
    }
}
