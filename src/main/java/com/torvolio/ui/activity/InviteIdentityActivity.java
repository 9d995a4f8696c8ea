/*
 * Second invitation step: takes the verification mode, token, invite code and an optional back
 * destination from the intent. It then asks for the resume's phone or email plus a password and
 * posts them to verifyinvitation. The verify_phone flag, read in onCreate before viewInit, sets
 * the input hint and type and decides whether the account goes out under the phone or the email
 * key. On success the returned user data is written to SP, the push alias is registered and
 * JobDetailActivity opens with the returned job detail. Back goes to the BACK_DST class when one
 * is given, otherwise to InviteActivity with the code.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.invitebean.InviteRegisterBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomEditText;

public class InviteIdentityActivity extends Activity implements View.OnClickListener {

    private static String tag = InviteIdentityActivity.class.getSimpleName();
    /**
     * Extra keys that InviteActivity uses when it starts this screen.
     */
    public static String IS_VERIFY_PHONE = "phone";
    public static String VERIFY_ACCOUNT = "account";
    public static String TOKEN = "token";
    public static String INVITE_CODE = "invite_code";
    public static String BACK_DST = "back_dst";

    /**
     * verify_phone:true  输入手机号和密码
     * verify_phone:false 输入邮箱和密码
     */
    private boolean verify_phone = false;
    private TextView tvBack,tvIdentity,tvConfirm;
    private CustomEditText edtPassword,edtIdentity;
    private Context context;
    private String inviteCode;
    private String token,backAc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_identity);
        context =  this;
        // Must be read before viewInit, which configures the input field from it; a missing extra
        // means email mode.
        verify_phone = getIntent().getBooleanExtra(IS_VERIFY_PHONE,false);
        token = getIntent().getStringExtra(TOKEN);
        inviteCode = getIntent().getStringExtra(INVITE_CODE);
        backAc = getIntent().getStringExtra(BACK_DST);
        viewInit();

        // The expected account is only displayed in tvIdentity; the user still types the account
        // into edtIdentity.
        String account = getIntent().getStringExtra(VERIFY_ACCOUNT);
        if(!EmptyUtils.isEmpty(account)){
            tvIdentity.setText(account);
        }
    }

    private void viewInit() {
        // Depends on context having been assigned earlier in onCreate.
        tvBack = ViewFindUtils.findViewById(R.id.tv_back,context);
        tvIdentity = ViewFindUtils.findViewById(R.id.tv_identity,context);
        edtIdentity = ViewFindUtils.findViewById(R.id.edt_identity,context);
        tvConfirm = ViewFindUtils.findViewById(R.id.tv_confirm,context);
        edtPassword = ViewFindUtils.findViewById(R.id.edt_password,context);

        if(verify_phone){
            edtIdentity.setHint("账     号:请输入简历中的手机号");
            edtIdentity.setInputType(InputType.TYPE_CLASS_PHONE);
        }else{
            edtIdentity.setHint("账     号:请输入简历中的邮箱");
            edtIdentity.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        tvConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                postData();
                break;
        }
    }

    private void postData() {
        final String password = edtPassword.getText().toString();
        final String account = edtIdentity.getText().toString();
        // Checks run in order: empty account, then empty password, then length. A password is
        // accepted only at 6 to 15 characters, so 5 characters fails the first length check and 16
        // fails the second.
        if(EmptyUtils.isEmpty(account)){
            Toast.makeText(context,"请输入账号",500).show();
            return;
        }else if(EmptyUtils.isEmpty(password)){
            Toast.makeText(context,"请输入密码",500).show();
            return;
        }else if(password.length()< 6){
            Toast.makeText(context,"请输入六位及以上十六位以下长度的密码!",500).show();
            return;
        }else if(password.length()> 15){
            Toast.makeText(context,"请输入六位及以上十六位以下长度的密码!",500).show();
            return;
        }

        HttpParams params = new HttpParams();
        // The token comes from the invitation lookup and ties this request to that invitation.
        params.put("token",token);
        params.put("password",password);
        // The same typed value is sent under either the phone or the email key, depending on the
        // mode.
        if(verify_phone){
            params.put("phone",account);
        }else{
            params.put("email",account);
        }
        String url = Constant.URL.BaseUrl + "verifyinvitation";
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<InviteRegisterBean>(context,InviteRegisterBean.class) {
            //实例初始化块，设置加载提示
            {
                // The instance initializer runs when the anonymous callback is constructed, so the
                // loading message is set before the post starts.
                setLoadingMsg("正在为您创建账户...");
            }

            @Override
            public void onSuccess(InviteRegisterBean t) {
                InviteRegisterBean.Content  inviteRegisterBean = t.content;
                // 保存职位详情
                Global.invite_JobIntro =inviteRegisterBean.jobdetail;

                //再登入
                SP sp = SP.create();
                sp.put("access_token", inviteRegisterBean.userinfo.access_token);
                // The same access token is stored under both the access_token and Authorization
                // keys.
                sp.put("Authorization", inviteRegisterBean.userinfo.access_token);
                sp.put("user_account", inviteRegisterBean.userinfo.email);
                // Prefers the phone returned by the server; if it is empty, falls back to the
                // account the user typed.
                if(EmptyUtils.isEmpty(inviteRegisterBean.userinfo.phone)){
                    sp.put("last_user_account", account);
                }else{
                    sp.put("last_user_account", inviteRegisterBean.userinfo.phone);
                }
                sp.put("user_id",inviteRegisterBean.userinfo.id+"");
                sp.put("password", password);
                sp.put("avatar", inviteRegisterBean.userinfo.avatar);
                sp.put("hash",inviteRegisterBean.userinfo.hash);
                sp.put("user_type", inviteRegisterBean.userinfo.mb_usertype);
                // Runs only after the user data has been written to SP.
                PipaApp.registerJpushAlias();
                final Intent intent = new Intent(context,JobDetailActivity.class);
                intent.putExtra("JobIntro",Global.invite_JobIntro);
                // Passes MainOptimActivity's canonical name under back_ac to JobDetailActivity.
                intent.putExtra("back_ac",MainOptimActivity.class.getCanonicalName());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // With no BACK_DST, InviteActivity is recreated with the invite code, so its input is
        // prefilled again.
        if(EmptyUtils.isEmpty(backAc)){
            intent = new Intent(this.context,InviteActivity.class);
            intent.putExtra(InviteActivity.INVITE_CODE,inviteCode);
            context.startActivity(intent);
            finish();
        }else{
            Class dst_ac = null;
            try {
                // backAc must be a fully qualified class name. If the class is not found, the
                // stack trace is printed and this activity stays open.
                dst_ac = Class.forName(backAc);
                intent = new Intent(this.context,dst_ac);
                context.startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration with PipaApp is repeated on every resume.
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
