/*
 * Lets a user bind to or unbind from a company, depending on the bind_approved field of the
 * ProfileIntro passed in the launching intent. With bind_approved 0, the button opens the QR
 * scanner, and the scanned code is posted as a bind request. Otherwise the button posts an unbind
 * request for bind_companyid. Both requests go to the bindcomp endpoint. On success the activity
 * sets a result carrying the company name and marks isOpsuc, so that back navigation can then jump
 * to the class named in the backDst extra.
 */
package com.torvolio.ui.activity.hr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.userbean.BindCompanyBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.widgets.scanner.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

public class BindCompanyActivity extends FragmentActivity implements View.OnClickListener {
    private static final String tag = BindCompanyActivity.class.getSimpleName();
    /**
     * Request code for the scanner launch; onActivityResult matches it to send the bind request.
     */
    public static final int BIND_COMPANY = 0x001;

    /**
     * Extra key whose value must be a fully qualified activity class name, which onBackPressed
     * loads by reflection.
     */
    public static final String BACK_DEST = "backDst";

    private TextView backTv;
    private TextView unbindTv;

    private ProfileIntro profileIntro;

    private String bindAction;//绑定或者解绑
    private String bindCompanyId;//绑定的公司id

    private Context context;

    /**
     * Only the first successful request sets this to true, and nothing resets it; onBackPressed
     * reads it to choose between the backDst jump and a normal back.
     */
    private boolean isOpsuc;

    private String backDst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_company);

        this.context = this;
        // The profileintro extra is a precondition: the log line and initViews both dereference
        // it, so a missing extra throws a NullPointerException.
        profileIntro = (ProfileIntro) getIntent().getSerializableExtra("profileintro");
        backDst = getIntent().getStringExtra(BACK_DEST);

        XL.d("Bind", "intro===>" + profileIntro.bind_approved);

        initViews();
        initListeners();

        PipaApp.registerActivity(this);

    }

    //初始化TextView
    private void initViews() {
        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        unbindTv = (TextView) ViewFindUtils.findViewById(R.id.tv_unbind, this);

        // A value of 0 means not bound, so the same button offers scanning instead of unbinding;
        // onSuccess switches the label back after an unbind.
        if (profileIntro.bind_approved == 0) {
            unbindTv.setText("扫描二维码");
        } else {
            unbindTv.setText("解除绑定");
        }
    }

    //设置监听
    private void initListeners() {
        backTv.setOnClickListener(this);
        unbindTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_unbind:
                if (profileIntro.bind_approved == 0) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, BIND_COMPANY);
                } else {

                    XL.d("TAG---?:", "" + profileIntro.bind_companyid);
                    // The numeric bind_companyid is turned into a String. unBindProgress trims
                    // only bind codes, so this ID reaches the server unchanged.
                    unBindProgress(String.valueOf(profileIntro.bind_companyid), "unbind");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Without backDst, or before any successful operation, this is a normal back. Otherwise
        // backDst is started with CLEAR_TOP, which finishes the activities above an existing
        // instance of it. If the class cannot be loaded, the stack trace is printed and this
        // activity stays open.
        if (!EmptyUtils.isEmpty(backDst)) {
            if (isOpsuc) {
                try {
                    Class<?> dst = Class.forName(backDst);
                    Intent intent = new Intent(context, dst);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
                finish();
            }

        } else {
            super.onBackPressed();
            finish();
        }
    }


    //扫描二维码返回后绑定公司
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK scans are handled, and the scanned text is read from the result extra.
        if (resultCode == RESULT_OK) {
            final String companyCode = data.getStringExtra("result");
            switch (requestCode) {
                case BIND_COMPANY:
                    unBindProgress(companyCode, "bind");
                    break;
            }

        }
    }

    // 加入/退出代表公司
    private void unBindProgress(String compId, String action) {
        bindAction = action;
        if (action.equals("bind")) {
            // The first seven characters of a scanned code are dropped and the rest becomes the
            // company ID, so "abcdefg12345" sends "12345". A code shorter than seven characters
            // throws StringIndexOutOfBoundsException.
            compId = compId.substring(7);
            bindCompanyId = compId;
        }
        String url = Constant.URL.BaseUrl + "bindcomp";
        HttpParams httpParams = new HttpParams();
        httpParams.put("company_id", String.valueOf(compId));
        httpParams.put("action", String.valueOf(action));
        //友盟统计
        MobclickAgent.onEvent(this, "pipa_bind_company");
        PipaApp.getHttpClient().post(url, httpParams, new TorvolioHttpCallBack<BindCompanyBean>(context, BindCompanyBean.class) {

            @Override
            public void onSuccess(BindCompanyBean t) {
                // The branch follows the bindAction field, which was set when the request started.
                isOpsuc = true;
                if (bindAction.equals("bind")) {
                    String companyName = t.content.company_name;
                    XT.show("绑定公司申请已发出，请去公司主页确认！");
                    // Reusing the launching intent means the result also carries its original
                    // extras, such as profileintro, next to the company extra.
                    Intent intent = getIntent();
                    if (intent == null)
                        intent = new Intent();
                    intent.putExtra("company", companyName);
                    setResult(RESULT_OK, intent);
                } else if (bindAction.equals("unbind")) {
                    XT.show("解绑公司成功！");
                    unbindTv.setText("扫描二维码");
                    // Updating the local copy makes the next tap on the button open the scanner
                    // instead of unbinding again.
                    profileIntro.bind_approved = 0;
                    Intent intent = getIntent();
                    if (intent == null)
                        intent = new Intent();
                    intent.putExtra("company", "");
                    setResult(RESULT_OK, intent);
                }

                ProfileCacheUtils.cacheFailure();


            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMsg) {
                super.onFailure(error, errorCode, errorMsg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
