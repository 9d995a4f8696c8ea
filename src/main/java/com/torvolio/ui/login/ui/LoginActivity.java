/*
 * Login screen that implements ILoginView: it collects the account and password and hands login,
 * register, forgot-password and network-environment clicks to a LoginPresenter, which calls back
 * through the view methods to toggle the login button, show or dismiss the loading dialog, set the
 * net-environment label and close the screen. onCreate runs in a fixed order: it wires the
 * presenter, reads the intent extras, loads the last saved account, has the presenter clear the
 * user cache, finds and fills the views, and only then attaches the keyboard listeners, which use
 * the views found by lazyInit. A global layout listener infers whether the soft keyboard is open
 * and animates the avatar smaller or larger. The avatar also follows the typed account, and a
 * scanned code returned to onActivityResult reaches the presenter through the Handler after a
 * delay.
 */
package com.torvolio.ui.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.ForgetPasswordActivity;
import com.torvolio.ui.login.presenter.LoginPresenter;
import com.torvolio.ui.presenter.presview.ILoginView;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.RongLogoutDialog;
import com.torvolio.widgets.dialog_normal.CustomChooseRegisterDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.CustomAutoCompleteTextView;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆页面视图层
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, ILoginView {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Intent extra keys; getIntentData reads ACCOUNT and PASSWORD.
     */
    public static String ACCOUNT = "account";
    public static String PASSWORD = "password";
    public static String BACK_DST = "destination";
    public static String ARR_DST = "next";

    private CustomAutoCompleteTextView etMobile;
    private CustomEditText etPassword;
    private TextView tvLogin, tvRegister, tvNetenv, forgetTv;
    private RelativeLayout rootview;
    private CircleImageView id_top;
    private LoginPresenter presenter;
    private String account, password, lastUserAccount;
    private CustomLoadingDialog loadingDialog;
    private CustomChooseRegisterDialog chooseDialog;

    /**
     * Last detected keyboard state, so the avatar animation runs only when the state changes, not
     * on every layout pass.
     */
    private boolean isImVisible = false;
    /**
     * Receives the scanned code posted from onActivityResult; msg.obj must be a String, or the
     * cast fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String code = (String) msg.obj;
            presenter.postInviteCode(code);
        }
    };
    /**
     * Avatar geometry in pixels. At density 2, marg=(int)(2*35*1.75)=122 and round=200, and
     * marg2=70 and round2=140. changeLogoMini overwrites marg and round with the avatar's live top
     * and width. changeLogoBig always scales from marg2 and round2.
     */
    private int marg = (int) (AppInfoUtil.DENSITY * 35*1.75f),
            round = (int) (AppInfoUtil.DENSITY * 100),
            marg2 = (int) (AppInfoUtil.DENSITY * 35),//margin
            round2 = (int) (AppInfoUtil.DENSITY * 70);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenter(this);
        presenter.setPresenter(this);//设置presenter到view层 用于相互驱动数据
        getIntentData();
        setLastUserData();
        presenter.clearUserCache();
        lazyInit();
        addImListener();
    }

    private void getIntentData() {
        account = getIntent().getStringExtra(ACCOUNT);
        password = getIntent().getStringExtra(PASSWORD);
        int isRongLogout = getIntent().getIntExtra("rong_logout",-1);
        if(isRongLogout>0){
                RongLogoutDialog dialog = new RongLogoutDialog(this);
                dialog.show();
        }
    }

    private void setLastUserData() {
        lastUserAccount = SP.create().get("last_user_account");
    }

    private void changeLogoMini() {

        // Capture the current position and size so the shrink starts from what is on screen now.
        marg = id_top.getTop();
        round = id_top.getWidth();
        id_top.clearAnimation();
        // Animates a value from 1 to 0.7 over 200 ms. The update listener turns each value into
        // new LayoutParams, so an avatar 200 px wide ends at 140 px with margins at 0.7 of its old
        // top.
        ObjectAnimator anim = ObjectAnimator.ofFloat(id_top, "zhy", 1f, 0.7f).setDuration(200);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                int size = (int) (marg * cVal);
                // A fresh LayoutParams replaces whatever the layout file set, so only
                // CENTER_HORIZONTAL and these margins apply afterwards.
                RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams((int) (round * cVal), (int) (round * cVal));

                rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rll.topMargin = size;
                rll.bottomMargin = size;
                id_top.setLayoutParams(rll);
            }
        });
    }

    private void changeLogoBig() {
        id_top.clearAnimation();
        // Grows from marg2/round2 rather than the saved size. At density 2 it ends at
        // (int)(140*1.3)=182 px wide with margins of 91 px.
        ObjectAnimator anim = ObjectAnimator.ofFloat(id_top, "zhy", 1f, 1.3f).setDuration(200);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                int size = (int) (marg2 * cVal);
                RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams((int) (round2 * cVal), (int) (round2 * cVal));
                rll.topMargin = size;
                rll.bottomMargin = size;
                rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
                id_top.setLayoutParams(rll);
            }
        });
    }

    private void addImListener() {
        // Tapping empty space on the root view hides the keyboard.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                View decoderView = getWindow().getDecorView();
                Rect rect = new Rect();

                decoderView.getWindowVisibleDisplayFrame(rect);

                boolean nowState;
                // Height of the visible window area, which shrinks when the keyboard covers part
                // of the window.
                float nowHeight = rect.bottom - rect.top;//获取差值
                float totalHeight = decoderView.getHeight();
                // Below 80% counts as keyboard shown. On a 1920 px decor view, a 1100 px visible
                // frame (0.57) means shown, and 1800 px (0.94) means hidden.
                nowState = nowHeight / totalHeight < 0.8;
                if (nowState != isImVisible) {
                    if (nowState) changeLogoMini();
                    else changeLogoBig();
                    isImVisible = nowState;

                }

            }
        });
    }

    private void lazyInit() {
        loadingDialog = new CustomLoadingDialog(this);
        chooseDialog = new CustomChooseRegisterDialog(this);
        // Views are looked up here, after setContentView. addImListener and the ILoginView
        // callbacks rely on these fields being set.
        etMobile = (CustomAutoCompleteTextView) ViewFindUtils.findViewById(R.id.et_mobile, this);
        etPassword = (CustomEditText) ViewFindUtils.findViewById(R.id.et_password, this);
        etPassword.setTypeface(Typeface.SANS_SERIF);
        tvLogin = (TextView) ViewFindUtils.findViewById(R.id.tv_login, this);
        tvRegister = (TextView) ViewFindUtils.findViewById(R.id.tv_register, this);
        forgetTv = (TextView) ViewFindUtils.findViewById(R.id.tv_forget, this);
        rootview = (RelativeLayout) ViewFindUtils.findViewById(R.id.rootview, this);
        id_top = (CircleImageView) ViewFindUtils.findViewById(R.id.id_top, this);
        tvNetenv = (TextView) ViewFindUtils.findViewById(R.id.net_env, this);

        // The presenter may call setNetSwitchVisiable from here, so tvNetenv must already be
        // assigned.
        presenter.setNetEnvironment();

        // Every edit of the account field refreshes the avatar, including the programmatic setText
        // calls below.
        etMobile.setOutWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setAccountHead();

            }
        });

        // Prefill the last account only if it looks like an email or mobile number, and put the
        // cursor at its end.
        if (!EmptyUtils.isEmpty(lastUserAccount) && (FormatTools.isEmail(lastUserAccount) || FormatTools.isMobile(lastUserAccount))) {
            etMobile.setText(lastUserAccount);
            etMobile.setSelection(lastUserAccount.length());
        }

        // An account passed in the intent overrides the prefill. It becomes only the hint and the
        // field is cleared, which through the watcher resets the avatar to the default logo.
        if (!EmptyUtils.isEmpty(account)) {
            etMobile.setHint(account);
            etMobile.setText("");
        }
        actionInit();

    }

    private void actionInit() {
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvNetenv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
    }

    /**
     * Looks up a cached avatar path for the typed account and loads it from the image base URL. An
     * empty field or no cached avatar falls back to the bundled logo.
     */
    private void setAccountHead() {
        String userAccount = etMobile.getText().toString();
        if (!EmptyUtils.isEmpty(userAccount)) {
            String avatar = UserDataCache.getKeyAvatar(userAccount);
            if (!EmptyUtils.isEmpty(avatar)) {
                String url = Constant.URL.ImageBaseUrl + avatar;
                ImgLoader.load(url, id_top);
            } else {
                id_top.setImageResource(R.drawable.logo_circle_melnofen);
            }
        } else {
            id_top.setImageResource(R.drawable.logo_circle_melnofen);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does nothing by itself here. Closing is up to
        // the presenter, for example through finishActivity.
        presenter.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Disabled until the presenter re-enables it through setTvLoginEnable, so a second tap
            // cannot send a second login while one is pending.
            case R.id.tv_login:
                //防止重复提交
                tvLogin.setEnabled(false);

                MobclickAgent.onEvent(LoginActivity.this, "pipa_login");
                // Reads the current field values, overwriting any account and password that came
                // from the intent.
                account = etMobile.getText().toString();
                password = etPassword.getText().toString();
                presenter.toLogin(account, password);
                break;
            case R.id.tv_register:
                MobclickAgent.onEvent(LoginActivity.this, "pipa_register");
                // Registration goes through a chooser dialog rather than opening a screen
                // directly.
                chooseDialog.show();
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.net_env:
                presenter.setNetenv();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any successful result is treated as a scan and read from the "result" extra. Other
        // result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            //处理扫描结果
            final String code = data.getStringExtra("result");
            // The loading message is shown first. After 1500 ms the code goes through the Handler
            // to presenter.postInviteCode on the main thread.
            loadingDialog.setMessage("正在处理二维码...");
            loadingDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.obj = code;
                    handler.sendMessage(message);
                }
            }, 1500);
        }

    }

    @Override
    public void setTvLoginEnable(boolean enable) {
        tvLogin.setEnabled(enable);
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoadingDialog(String message) {
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void setNetSwitchVisiable(int visiable, String message) {
        tvNetenv.setVisibility(visiable);
        if (!EmptyUtils.isEmpty(message)) {
            tvNetenv.setText(message);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
       tvLogin.setClickable(true);
        // Page tracking starts here and ends in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_login_activity));
        MobclickAgent.onResume(this);
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_login_activity));
        MobclickAgent.onPause(this);
    }
}
