/*
 * Shows a notice dialog that cannot be cancelled and, as soon as it appears, ends the current
 * session. It finishes the main activity, clears push and notification readers, logs out of chat
 * and drops the HTTP cookie. It also invalidates the cached job and people lists. Only its finish
 * button closes it.
 */
package com.torvolio.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.melnofen.rong.ourapp.ConversationActivity;
import com.melnofen.rong.utils.RongStaticUtil;

public class RongLogoutDialog extends Dialog {

    public RongLogoutDialog(Context context) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // Neither the back key nor a touch outside closes the dialog, so the btn_finaish button is
        // the only way to dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.rongim_dialog_activity);
        this.findViewById(R.id.btn_finaish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The dialog is shown before the teardown starts. The main activity instance is cast to
        // Activity, so getInstance must return an Activity or the cast throws.
        super.show();
        Context mainContext = MainOptimActivity.getInstance();
        PipaApp.unRegActivityAndFinish((Activity) mainContext);
        JPushReceiver.clear();
        NotiCenter.clearReaders();
        logout();

        ConversationActivity.showDialog = false;
    }

    /**
     * Resets login state in a fixed order. It logs out of chat, sets RADIO_ID back to 0, sets the
     * client's cookie string to null and stores an empty "cookie" entry. It then unregisters the
     * push alias, invalidates the four list caches, and calls SP.create().clear() last.
     */
    private void logout() {
        RongStaticUtil.logOut();
        Global.RADIO_ID = 0;
        PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
        SP.create().put("cookie", "");
        PipaApp.unRegisterJpushAlias();
        RecjobsCacheUtils.cacheFailer();
        RecmansCacheUtils.cacheFailure();
        AppliedjobsCacheUtils.cacheFailer();
        MansCacheUtils.cacheFailure();
        SP.create().clear();

    }


}
