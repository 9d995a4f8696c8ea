/*
 * Shows the signed-in recruiter's header card: avatar, name, points, charm degree, a daily sign-in
 * button and a verification button. The constructor inflates the layout, looks up the child views
 * and registers this view as the click listener for all of them. setData then fills the card from
 * a UserCenterData.Content and records the verification state in SP. Clicks either open another
 * activity or post a sign-in request whose success updates the button in place. Optional
 * ReloadCallback and SignCallback objects are told when a click leads away from the screen or when
 * sign-in succeeds.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.app.Activity;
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
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.activity.integration.data.RecordData;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.HrProfileActivity_Version160;
import com.torvolio.utils.EmptyUtils;

public class UserCenterHrBaseinfosView extends LinearLayout
        implements View.OnClickListener {

    public View rl_profile_txt;
    View rl_profile;
    View rl_integration;
    ImageView iv_header;
    View rl_sign_in;
    ImageView iv_signin;
    TextView tv_signin;
    TextView tv_signin_days;
    TextView tv_name;
    View layer_my_integration;
    View layer_my_charmness;
    TextView tv_integration;
    TextView tv_charmness;
    View base_parent;
    View menu_tops;
    /**
     * Last content passed to setData; onClick and postSignIn read it, so setData must run before
     * the verify or sign-in buttons can be used.
     */
    UserCenterData.Content data;
    ReloadCallback callback;

    public interface ReloadCallback{
        void onNeedReload();
    }

    public interface SignCallback{
        void onSignSuccess();
    }

    /**
     * Created once in initWidgets and reused for every sign-in request, showing progress and then
     * success or dismissal.
     */
    ZeusLoadView loadView;
    ImageView iv_verify_operation;
    SignCallback signCallback;

    public UserCenterHrBaseinfosView(Context context) {
        this(context,null);
    }

    /**
     * Inflating comes first because initWidgets looks up children of the inflated layout, and
     * listeners are attached only after those lookups.
     */
    public UserCenterHrBaseinfosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_commen_usercenter_hr_baseinfo,this);
        initWidgets();
        addListeners();
    }

    void initWidgets(){
        loadView = new ZeusLoadView(getContext());
        base_parent =findViewById(R.id.base_parent);
        menu_tops = findViewById(R.id.menu_tops);
        rl_profile= findViewById(R.id.rl_profile);
        rl_profile_txt= findViewById(R.id.rl_profile_txt);
        rl_integration= findViewById(R.id.rl_integration);
        rl_sign_in= findViewById(R.id.rl_sign_in);
        iv_signin=(ImageView)findViewById(R.id.iv_signin);
        tv_signin=(TextView)findViewById(R.id.tv_signin);
        tv_signin_days=(TextView)findViewById(R.id.tv_signin_days);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_verify_operation=(ImageView)findViewById(R.id.iv_verify_operation);
        layer_my_integration= findViewById(R.id.layer_my_integration);
        tv_integration = (TextView) findViewById(R.id.tv_integration);
        layer_my_charmness= findViewById(R.id.layer_my_charmness);
        tv_charmness= (TextView) findViewById(R.id.tv_charmness);
        iv_header=(ImageView)findViewById(R.id.iv_header);
    }

    /**
     * setOnClickListener also makes a view clickable, so this runs in the constructor before
     * setData can switch the sign-in button off.
     */
    void addListeners(){
        rl_profile.setOnClickListener(this);
        rl_sign_in.setOnClickListener(this);
        rl_integration.setOnClickListener(this);
        iv_header.setOnClickListener(this);

        tv_name.setOnClickListener(this);
        iv_verify_operation.setOnClickListener(this);
        layer_my_integration.setOnClickListener(this);
        layer_my_charmness.setOnClickListener(this);
    }

    /**
     * Each call rewrites every label from the given content, so calling it again with fresh data
     * redraws the card.
     */
    public void setData(UserCenterData.Content data){
             this.data=data;
            // Putting the literal first means a null field counts as not signed in. A signed-in
            // day turns the button off, so postSignIn cannot be sent twice from this state.
            if("1".equals(data.is_signin_today)){//已经签到
                iv_signin.setImageResource(R.drawable.icon_sign_in_blue);
                tv_signin.setText("连续签到");
                tv_signin.setTextSize(10);
                tv_signin.setTextColor(getContext().getResources().getColor(R.color.singed_in_color));
                tv_signin_days.setVisibility(View.VISIBLE);
                // The count is shown as received, for example "3" shows as "3天"; no parsing
                // happens here.
                tv_signin_days.setText(data.signin_num+"天");
                rl_sign_in.setClickable(false);

            }else{//没有签到
                iv_signin.setImageResource(R.drawable.icon_sign_in);
                tv_signin.setText("签到");
                tv_signin.setTextColor(Color.WHITE);
                tv_signin.setTextSize(12);
                tv_signin_days.setVisibility(View.GONE);
                rl_sign_in.setClickable(true);
            }

            /*
            * 已认证
            * */
        if("1".equals(data.verified)|| "2".equals(data.verification_status)){
                iv_verify_operation.setImageResource(R.drawable.change_verify);
                // The flag is stored as the string "true" or "false", not as a boolean.
                SP.create().put("IsVip", "true");  //认证
            }else {
                iv_verify_operation.setImageResource(R.drawable.apply_verify);
                SP.create().put("IsVip", "false");
            }

            tv_integration.setText(data.points);
            tv_charmness.setText(data.charm_degree);
            tv_name.setText(data.name);

            // With an empty avatar nothing is loaded, so the header keeps whatever image it
            // already had.
            if(!EmptyUtils.isEmpty(data.avatar)) {
                String headPath = Constant.URL.ImageBaseUrl + data.avatar;
                ImgLoader.load(headPath, iv_header);
            }

    }

    /**隐藏认证*/
    public void hideVerification() {
        iv_verify_operation.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // One fresh Intent is shared by the branches that only need a target class; the verify
        // branch builds its own.
        switch (v.getId()) {
            case R.id.rl_profile:
                // The reload callback fires before the profile screen starts, so the host can
                // refresh when the user comes back.
                if (callback != null){
                    callback.onNeedReload();
                }
                intent.setClass(getContext(), HrProfileActivity_Version160.class);
                getContext().startActivity(intent);
                break;
            case R.id.rl_integration:
                intent.setClass(getContext(), IntegralWebViewActivity.class);
                intent.putExtra("url", integralUrl());
                ((Activity) getContext()).startActivityForResult(intent, 1);
                if (callback != null){
                    callback.onNeedReload();
                }
                break;
            case R.id.rl_sign_in:
                postSignIn();
                break;
            case R.id.iv_header:
                intent.setClass(getContext(), HrMyIndexActivity_Version160.class);
                getContext().startActivity(intent);
                break;
            case R.id.tv_name:
                intent.setClass(getContext(), HrMyIndexActivity_Version160.class);
                getContext().startActivity(intent);
                break;

            case R.id.iv_verify_operation:
                if (callback != null){
                    callback.onNeedReload();
                }
                Intent intent1 = new Intent(getContext(), HRVerifyActivity.class);
                // Same verified test as setData, passed on so HRVerifyActivity knows which mode to
                // open in.
                if ("1".equals(data.verified)|| "2".equals(data.verification_status)) {
                    /*已认证*/
                    intent1.putExtra(HRVerifyActivity.IS_VERIFIED, true);
                } else {
                    intent1.putExtra(HRVerifyActivity.IS_VERIFIED, false);
                }
                getContext().startActivity(intent1);
                break;
            // Both stat blocks open the same web activity, but unlike rl_integration they pass no
            // "url" extra.
            case R.id.layer_my_integration:
            case R.id.layer_my_charmness:
                intent.setClass(getContext(), IntegralWebViewActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 1);
                if (callback != null) {
                    callback.onNeedReload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts type "up_signin" to the "dotask" endpoint; on success the button is switched to the
     * signed-in look without waiting for a new setData.
     */
    void postSignIn(){
        String url= Constant.URL.BaseUrl+"dotask";
        HttpParams params= new HttpParams();
        params.put("type","up_signin");
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(getContext(),Object.class){
            {
                // Instance initializer of the anonymous callback: turns off the base class's own
                // load view so only this view's loadView appears.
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
                loadView.successDismissDelay(1200).successText("签到成功").successImageResource(R.drawable.icon_success_finish).setSuccessful();
                // An empty count becomes "0" in data, then one is added for today; for example "4"
                // shows 5天. The incremented number is shown in the label only and is not written
                // back to data.
                data.signin_num= EmptyUtils.isEmpty(data.signin_num)?"0":data.signin_num;
                int currentSignDays=Integer.parseInt(data.signin_num)+1;

                iv_signin.setImageResource(R.drawable.icon_sign_in_blue);
                tv_signin.setText("连续签到");
                tv_signin.setTextSize(10);
                tv_signin.setTextColor(getContext().getResources().getColor(R.color.singed_in_color));
                tv_signin_days.setVisibility(View.VISIBLE);
                tv_signin_days.setText(currentSignDays+"天");
                // Disabling the button matches the state setData produces for an already signed-in
                // user.
                rl_sign_in.setClickable(false);
                if(signCallback!=null){
                    signCallback.onSignSuccess();
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // On server errors and network failures the spinner is simply dismissed, leaving
                // the button unchanged and clickable for a retry.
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
     * Side effect: stores the base from Constant.getNetTYpe() in the static
     * RecordData.INTEGRAL_WEB_VIEW before appending the points-mall path.
     */
    public String integralUrl(){
        RecordData.INTEGRAL_WEB_VIEW=Constant.getNetTYpe();
        return RecordData.INTEGRAL_WEB_VIEW+"/index.php/apps/bonus/pointsmall?fromtype=app&frompage=bonus_home";
    }

    /**
     * Replaces the layout's backgrounds with fixed colors for the card and its menu strip.
     */
    public void resetColor(){
        base_parent.setBackgroundColor(Color.parseColor("#00ace7"));
        menu_tops.setBackgroundColor(Color.parseColor("#21ffffff"));
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setReloadCallback(ReloadCallback callback){
        this.callback = callback;
    }

    public void setSignCallback(SignCallback signCallback){
        this.signCallback = signCallback;
    }
}
