/*
 * Decides at startup which of four entry states applies, using only locally stored values read
 * through SP. The caller passes a callback, and autoLogin reports exactly one AutoLoginStatus to
 * it, synchronously. The checks run in a fixed priority order: first-run flag, then access token,
 * then username. A null callback makes the call do nothing.
 */
package com.torvolio.ui.login.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvolio.application.PipaApp;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.EmptyUtils;

/**
 * 自动登录中心
 */
public class AutoLoginCenter {

    /**
     * Private constructor, because the class is used only through its static members.
     */
    private AutoLoginCenter() {

    }

    private static SharedPreferences UserSp = PipaApp.getInstance().getSharedPreferences("ppp_uzer", Context.MODE_PRIVATE);

    public static void autoLogin(AutoLoginCallback callback) {
        if (callback != null) {
            String AccessToken = SP.create().get("access_token");
            String UserName = SP.create().get("username");
            String isFirst = SP.create().get("isFirst");
            // Order matters here. A missing isFirst flag wins even if a token exists, and a token
            // is checked before the username, so a user with a token but no username gets
            // NeedCompleteInfo.
            if (TextUtils.isEmpty(isFirst)) {
                callback.onAutoLoginCallback(AutoLoginStatus.FirstLogin);
                return;
            }
            if (EmptyUtils.isEmpty(AccessToken)) {//未登录
                callback.onAutoLoginCallback(AutoLoginStatus.NeedLogin);
                return;
            }
            if (EmptyUtils.isEmpty(UserName)) {//未完善信息
                callback.onAutoLoginCallback(AutoLoginStatus.NeedCompleteInfo);
                return;
            }
            callback.onAutoLoginCallback(AutoLoginStatus.AutoSignIn);
        }
    }

    public interface AutoLoginCallback {
        void onAutoLoginCallback(AutoLoginStatus status);
    }

    /**
     * Each constant matches exactly one early return in autoLogin. AutoSignIn is reported only
     * when all three stored values are present.
     */
    public enum AutoLoginStatus {
        AutoSignIn,
        NeedCompleteInfo,
        NeedLogin,
        FirstLogin
    }

}
