/*
 * Password-reset screen: the user enters a phone number or email, asks for a verification code,
 * then submits that code with a new password. One shared TextWatcher on all three inputs keeps the
 * get-code button blue or gray based on the account field, and enables submit only when every
 * field has text. Tapping get-code checks the account locally; getCode then posts it and, when
 * error_code is 0, starts a 60-second CountDown that relabels the button. isGetClick stops the
 * watcher from recoloring the button while a request or countdown is running. vertifyCode checks
 * the fields, posts the reset, and closes the screen once the success dialog is clicked.
 */
package com.torvolio.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.utils.StringMatchUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends FragmentActivity implements View.OnClickListener {

    private static final String  Tag         = ForgetPasswordActivity.class.getSimpleName();
    private TextView             backTv;
    private EditText             registerPhoneTv;                                           // 手机号
    private EditText             resetPasswordEt;                                           // 密码设置
    private TextView             registerPhoneCodeTv;                                       // 验证码
    private ImageView            showPwd;                                                   // 显示密码
    private View                 showPwdView;                                               // 显示密码的视图
    private TextView             getCodeTv;                                                 // 获取验证码
    private TextView             resetSubmitTv;                                             // 提交
    /**
     * False means the password field is masked; each tap on showPwdView flips it and swaps the eye
     * icon.
     */
    private boolean              isPwdShowed  = false;                                      // 输入密码的显示与否
    private String               resetPassword;                                             // 新密码
    private String               phoneCode;                                                 // 验证码
    private String               phone;
    /**
     * True while the get-code button is idle. getCode sets it false when a request starts. A
     * failed request or the end of the countdown sets it back to true. While it is false, neither
     * the watcher nor setWatcher touches the button.
     */
    private boolean              isGetClick   = true;                                       // 是否是获取验证码按钮还是重新获取验证码
    /**
     * Threshold used with ">" so a field counts as filled once it has at least one character;
     * shared by the watcher and setWatcher.
     */
    private int                  length       = 0;
    private CountDown            myCountDown;
    /**
     * The same instance is attached to the account, code and password fields, so an edit in any
     * one of them re-evaluates all three.
     */
    private TextWatcher          watcher      = new TextWatcher() {

                                                  @Override
                                                  public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {

                                                      // Reads all three fields directly instead of using
                                                      // s, because the watcher cannot tell which field
                                                      // changed.
                                                      boolean isPhone = (registerPhoneTv
                                                              .getText().length() > length) ? true
                                                              : false;

                                                      boolean isCode = (registerPhoneCodeTv
                                                              .getText().length() > length) ? true
                                                              : false;

                                                      boolean isPassword = (resetPasswordEt
                                                              .getText().length() > length) ? true
                                                              : false;

                                                      // Skipped while a code request or countdown is
                                                      // active; otherwise any edit would reset the label
                                                      // to the get-code text and make the button clickable
                                                      // again mid-countdown.
                                                      if (isGetClick) {
                                                          if (isPhone) {
                                                              changeBlue();
                                                          } else {
                                                              changeGray();
                                                          }
                                                      }

                                                      // Submit only needs non-empty fields here; the
                                                      // six-character password minimum is enforced later
                                                      // in vertifyCode.
                                                      if (isPhone && isCode && isPassword) {
                                                          resetSubmitTv.setEnabled(true);
                                                      } else {
                                                          resetSubmitTv.setEnabled(false);
                                                      }
                                                  }

                                                  @Override
                                                  public void beforeTextChanged(
                                                          CharSequence s, int start, int count,
                                                          int after) {

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {

                                                  }
                                              };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_forget_password);

        // Views are looked up first because initListeners attaches listeners to these same fields.
        initViews();
        initListeners();

    }

    public void initViews() {

        registerPhoneTv = (EditText) ViewFindUtils.findViewById(R.id.register_phone, this);
        getCodeTv = (TextView) ViewFindUtils.findViewById(R.id.tv_get_code, this);
        registerPhoneCodeTv = (TextView) ViewFindUtils.findViewById(R.id.register_phone_code, this);
        resetPasswordEt = (EditText) ViewFindUtils.findViewById(R.id.reset_password, this);
        resetSubmitTv = (TextView) ViewFindUtils.findViewById(R.id.reset_submit, this);
        // Starts disabled; only the watcher turns it on once all three fields have text.
        resetSubmitTv.setEnabled(false);
        showPwd = (ImageView) ViewFindUtils.findViewById(R.id.register_show_password, this);
        showPwdView = ViewFindUtils.findViewById(R.id.register_show_pwd_view, this);
        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);

    }

    public void initListeners() {
        getCodeTv.setOnClickListener(this);
        resetSubmitTv.setOnClickListener(this);
        backTv.setOnClickListener(this);
        showPwdView.setOnClickListener(this);

        // Sets the initial button state from whatever the account field already holds, since the
        // watcher only fires on later changes.
        setWatcher();

        registerPhoneTv.addTextChangedListener(watcher);
        registerPhoneCodeTv.addTextChangedListener(watcher);
        resetPasswordEt.addTextChangedListener(watcher);
    }

    /**
     * 变蓝
     */
    public void changeBlue() {
        // Besides recoloring, this restores the original label and clickability, so it also undoes
        // the countdown appearance after CountDown.onFinish.
        getCodeTv.setTextColor(Color.parseColor("#00ade7"));
        getCodeTv.setBackgroundResource(R.drawable.rect_blue_solid_white);
        getCodeTv.setText("获取验证码");
        getCodeTv.setClickable(true);
    }

    /**
     * 变灰
     */
    public void changeGray() {
        // Leaves the button visible but not clickable, used when the account field is empty.
        getCodeTv.setTextColor(Color.parseColor("#cccccc"));
        getCodeTv.setBackgroundResource(R.drawable.rect_gray_solid_white);
        getCodeTv.setText("获取验证码");
        getCodeTv.setClickable(false);
    }

    /**
     * 设置Watcher
     */
    public void setWatcher() {
        // Same account-field rule as the watcher but without the isGetClick check; callers only
        // use it when the button is idle, at start-up and after the countdown ends.
        if (registerPhoneTv.getText().length() > length) {
            changeBlue();
        } else {
            changeGray();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_show_pwd_view:
                // HideReturnsTransformationMethod shows the password as plain text;
                // PasswordTransformationMethod masks it again.
                if (!isPwdShowed) {
                    isPwdShowed = true;
                    resetPasswordEt
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwd.setBackgroundResource(R.drawable.eye);
                } else {
                    isPwdShowed = false;
                    resetPasswordEt
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwd.setBackgroundResource(R.drawable.eye_click);
                }
                // Moves the caret back to the end of the text after the transformation change, so
                // typing continues where it left off.
                resetPasswordEt.setSelection(resetPasswordEt.getText().toString().length());
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_get_code:

                String account = registerPhoneTv.getText().toString();

                String error = null;

                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机/邮箱", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Valid emails go straight to getCode. Anything else containing "@" is treated as
                // a malformed email and gets the error dialog without a request.
                boolean isEmail = StringMatchUtils.isEmail(account);
                if (isEmail) {
                    getCode();
                } else if (account.contains("@")) {
                    error = "请输入正确的手机或邮箱";
                    CustomErrorDialog errorDialog = new CustomErrorDialog(this);
                    errorDialog.setOnceSelector(null);
                    errorDialog.setCancelable(true);
                    errorDialog.setCanceledOnTouchOutside(false);
                    errorDialog.setErrorMsg(error);
                    errorDialog.show();
                } else {
                    // Accepts an optional leading "+" followed by digits, then requires exactly 11
                    // characters including the "+". "12345678901" passes, "+1234567890" passes
                    // (plus and ten digits), and "+861234567890" (13 characters) is rejected.
                    Pattern p = Pattern.compile("(\\+{0,1})[0-9]+");
                    Matcher matcher = p.matcher(account);
                    if (matcher.matches()) {
                        if (account.length() == 11) {
                            getCode();
                        } else {
                            error = "请输入正确的手机或邮箱";
                            CustomErrorDialog errorDialog = new CustomErrorDialog(this);
                            errorDialog.setOnceSelector(null);
                            errorDialog.setCancelable(true);
                            errorDialog.setCanceledOnTouchOutside(false);
                            errorDialog.setErrorMsg(error);
                            errorDialog.show();
                        }
                    } else {
                        error = "请输入正确的手机或邮箱";
                        CustomErrorDialog errorDialog = new CustomErrorDialog(this);
                        errorDialog.setOnceSelector(null);
                        errorDialog.setCancelable(true);
                        errorDialog.setCanceledOnTouchOutside(false);
                        errorDialog.setErrorMsg(error);
                        errorDialog.show();
                    }
                }
                break;

            case R.id.reset_submit:
                vertifyCode();
                break;

            default:
                break;
        }
    }

    public void getCode() {
        // Locks the button before the request goes out; onServerError and onFailure below unlock
        // it, while success leaves it locked until the countdown finishes.
        isGetClick = false;
        getCodeTv.setClickable(false);
        phone = registerPhoneTv.getText().toString();

        // Clears the cookie on the shared client and its stored copy so this request starts
        // without a previous cookie; onSuccess then stores whatever cookie the client holds
        // afterwards.
        PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
        SP.create().put("cookie", "");

        String url = Constant.URL.BaseUrl + "getvcode";

        HttpParams params = new HttpParams();
        params.put("receiver", phone);
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(
                ForgetPasswordActivity.this, Object.class) {

            {
                isNeedLoadView = true;
            }

            @Override
            public void onSuccess(String response) {
                try {
                    SP.create().put("cookie",
                            PipaApp.getHttpClient().getHttpConfig().getCookieString());
                    JSONObject object = new JSONObject(response);
                    // error_code 0 means the code was sent. Any other value forwards the server's
                    // "error" text to onServerError. A JSON parse failure goes to onFailure with
                    // status -1, so every non-success path unlocks the button.
                    int state = object.getInt("error_code");
                    if (state == 0) {
                        // Counts down 60000 ms in one-second ticks; onTick shows the remaining
                        // whole seconds, for example 42500 ms gives "(42)".
                        myCountDown = new CountDown(60000, 1000);
                        myCountDown.start();
                    } else {
                        String msgAlter = object.getString("error");
                        onServerError(msgAlter, state);
                    }
                } catch (JSONException e) {
                    onFailure(e, -1, e.getMessage());
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // Restores the idle state so the user can request again after a server-side
                // rejection.
                getCodeTv.setClickable(true);
                isGetClick = true;
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                getCodeTv.setClickable(true);
                isGetClick = true;
            }
        });
    }

    /**
     * Checks the fields in order and shows a toast only for the first problem found. The request
     * is sent only after all four checks pass.
     */
    public void vertifyCode() {

        phoneCode = registerPhoneCodeTv.getText().toString();

        phone = registerPhoneTv.getText().toString();

        resetPassword = resetPasswordEt.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ForgetPasswordActivity.this, "账号为空，请输入", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneCode)) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(resetPassword)) {
            Toast.makeText(ForgetPasswordActivity.this, "请设置密码", Toast.LENGTH_SHORT).show();
        } else if (resetPassword.length() < 6) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入六位及以上的密码!", Toast.LENGTH_SHORT).show();
        } else {
            final String url = Constant.URL.BaseUrl + "setnewpass";

            HttpParams params = new HttpParams();
            params.put("account_name", phone);
            params.put("emailcode", phoneCode);
            // The same entered code goes into both emailcode and phonecode, because the account
            // may be either an email or a phone number.
            params.put("phonecode", phoneCode);
            params.put("password", resetPassword);

            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(
                    ForgetPasswordActivity.this, Object.class) {

                {
                    isNeedLoadView = true;
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // Saves the client's current cookie whatever the outcome, matching how
                        // getCode stores it.
                        SP.create().put("cookie",
                                PipaApp.getHttpClient().getHttpConfig().getCookieString());
                        JSONObject object = new JSONObject(response);
                        int state = object.getInt("error_code");
                        if (state == 0) {
                            // The screen stays open until the user taps the success dialog; its
                            // click listener then finishes the activity.
                            CustomErrorDialog errorDialog = new CustomErrorDialog(
                                    ForgetPasswordActivity.this);
                            errorDialog.setOnceSelector(null);
                            errorDialog.setErrorMsg("成功");
                            errorDialog.show();
                            errorDialog
                                    .setOnClickListener(new CustomErrorDialog.OnClickListener() {

                                        @Override
                                        public void onClick(int position) {
                                            ForgetPasswordActivity.this.finish();
                                        }
                                    });
                        } else {
                            // Non-zero error_code is passed to onServerError with the server's
                            // message; this callback does not override onServerError or onFailure.
                            String msgAlter = object.getString("error");
                            onServerError(msgAlter, state);
                        }
                    } catch (JSONException e) {
                        onFailure(e, -1, e.getMessage());
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Page tracking in the analytics library: onPageStart here is paired with onPageEnd in
        // onPause using the same page name.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_forget_password_activity));
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd(getResources().getString(R.string.name_forget_password_activity));
        MobclickAgent.onPause(this);

    }

    /**
     * Timer whose callbacks update the get-code button; the button stays unclickable for the whole
     * run because getCode already disabled it.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Reapplies the gray style on every tick and replaces the label with the re-request
            // text and the remaining seconds.
            getCodeTv.setTextColor(Color.parseColor("#cccccc"));
            getCodeTv.setBackgroundResource(R.drawable.rect_gray_solid_white);
            getCodeTv.setText("重新获取(" + millisUntilFinished / 1000 + ")");

        }

        @Override
        public void onFinish() {

            // Cleared before setWatcher so the button is treated as idle again: it turns blue if
            // the account field has text and gray if it is empty, and later edits recolor it as
            // usual.
            isGetClick = true;

            setWatcher();

        }

    }
}
