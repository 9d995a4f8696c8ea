/*
 * Collects an invitation code, posts it to the getinvitationinfo endpoint and routes the user
 * according to the reply. The code can be prefilled from the launching intent's INVITE_CODE extra.
 * A success reply, or a server error with code 40026 or 40027, is stored in the inviteBean field
 * and handed to HandlerResponse, which opens InviteIdentityActivity with the code, token and
 * account to verify. Error code 40031 sends the user to LoginActivity with the known accounts
 * prefilled, and the back action always leads to LoginActivity.
 */
package com.torvolio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.invitebean.InviteBean;
import com.torvolio.bean.invitebean.InviteContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomEditText;

public class InviteActivity extends FragmentActivity implements View.OnClickListener {

    private static String tag = InviteActivity.class.getSimpleName();
    public static String INVITE_CODE = "invite_code";

    private TextView backTv,confirmTv;
    private CustomEditText inviteEt;
    private String inviteCode;
    private InviteBean inviteBean;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite);
        context = this;
        initViews();
        initListeners();

        // Prefill happens after initViews so inviteEt exists, and only for a non-empty extra, so
        // an empty extra leaves the field blank.
        inviteCode = getIntent().getStringExtra(INVITE_CODE);
        if(!EmptyUtils.isEmpty(inviteCode)){
            inviteEt.setText(inviteCode);
        }
    }

    private void initViews() {
        backTv = ViewFindUtils.findViewById(R.id.tv_back,this);
        confirmTv = ViewFindUtils.findViewById(R.id.tv_confirm,this);
        inviteEt = ViewFindUtils.findViewById(R.id.et_invite,this);
    }

    private void initListeners() {
        backTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    /**
     * Reads the inviteBean field rather than its parameter; both callers assign the field to the
     * same object just before calling.
     */
    private void HandlerResponse(InviteBean bean) {
        Intent intent = new Intent(this,InviteIdentityActivity.class);
        intent.putExtra(InviteIdentityActivity.INVITE_CODE,inviteCode);
        if(!EmptyUtils.isEmpty(inviteBean.need_phone)){
            intent.putExtra(InviteIdentityActivity.IS_VERIFY_PHONE,true);
            intent.putExtra(InviteIdentityActivity.VERIFY_ACCOUNT,inviteBean.need_phone);
        }

        // If both fields are set, this block runs second, so email wins: IS_VERIFY_PHONE ends
        // false and VERIFY_ACCOUNT holds the email. If neither is set, no IS_VERIFY_PHONE extra is
        // added and the next screen's default of false applies.
        if(!EmptyUtils.isEmpty(inviteBean.need_email)){
            intent.putExtra(InviteIdentityActivity.IS_VERIFY_PHONE,false);
            intent.putExtra(InviteIdentityActivity.VERIFY_ACCOUNT,inviteBean.need_email);
        }
        intent.putExtra(InviteIdentityActivity.TOKEN,inviteBean.real_token);
        startActivity(intent);
        // This screen is finished, so going back from the identity screen depends on that screen
        // recreating InviteActivity.
        finish();
    }

    private void postInviteCode() {
        NetBaseHelper.setIsHide(true);
        // Stored in the field so HandlerResponse forwards exactly the code that was posted.
        inviteCode = inviteEt.getText().toString();
        if(TextUtils.isEmpty(inviteCode)){
            Toast.makeText(this,"请输入您收到的邀请码",Toast.LENGTH_SHORT).show();
        }else{
            String url = Constant.URL.BaseUrl + "getinvitationinfo";
            HttpParams params = new HttpParams();
            params.put("invite_code",inviteCode);
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<InviteContentBean>(this,InviteContentBean.class) {
                @Override
                public void onSuccess(InviteContentBean t) {
                    inviteBean = t.content;
                    HandlerResponse(inviteBean);
                }

                @Override
                public void onServerError(String errorMsg, int errorCode) {
                    // The base handling runs first; codes other than the three below leave the
                    // user on this screen.
                    super.onServerError(errorMsg, errorCode);
                    if(errorCode == 40026 || errorCode == 40027){
                        // For these codes the error reply still carries content, read through
                        // getResponse().
                        inviteBean = getResponse().getData().content;
                        HandlerResponse(inviteBean);
                    }else if(errorCode == 40031){
                        inviteBean = getResponse().getData().content;
                        String account = null;
                        if(!EmptyUtils.isEmpty(inviteBean.need_email)){
                            account = inviteBean.need_email;
                        }

                        if(!EmptyUtils.isEmpty(inviteBean.need_phone)){
                            if(!EmptyUtils.isEmpty(account)){
                                account = account + "/" + inviteBean.need_phone;
                            }else{
                                account = inviteBean.need_phone;
                            }
                        }
                        Intent intent = new Intent(InviteActivity.this,LoginActivity.class);
                        // ARR_DST passes MainOptimActivity's canonical name to LoginActivity, and
                        // the shared Global.RADIO_ID is set to applied_jobs before leaving.
                        intent.putExtra(LoginActivity.ARR_DST,MainOptimActivity.class.getCanonicalName());
                        intent.putExtra(LoginActivity.ACCOUNT,account);
                        Global.RADIO_ID = R.id.applied_jobs;
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                postInviteCode();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to a previous screen; it always opens LoginActivity and finishes this
        // one.
        final Intent intent = new Intent(this.context,LoginActivity.class);
        context.startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration with PipaApp is repeated on every resume, not only on creation.
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
