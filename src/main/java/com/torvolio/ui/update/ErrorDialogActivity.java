/*
 * Shows a centred, title-less dialog, 80% of screen width, that UpdateManager.net4GProcess opens
 * on the non-Wi-Fi update path. Confirming starts the APK download through UpdateManager.
 * Cancelling or pressing Back stores the current time as the 4G rejection stamp, and UpdateManager
 * compares that stamp against a seven-day window before it checks or prompts again on such a
 * network.
 */
package com.torvolio.ui.update;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.ViewFindUtils;

public class ErrorDialogActivity extends Activity implements View.OnClickListener {

    private TextView tv_cancel,tv_confirm;
    private TextView tv_errinfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_infodialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (AppInfoUtil.getScreenWidth() * 0.8f);
        getWindow().setAttributes(lp);
        // Touches outside the window do not close it, so every exit goes through onClick or
        // onBackPressed.
        setFinishOnTouchOutside(false);
        tv_cancel = (TextView) ViewFindUtils.findViewById(R.id.tv_cancel,this) ;
        tv_confirm= (TextView) ViewFindUtils.findViewById(R.id.tv_confirm,this) ;
        tv_errinfo = (TextView) ViewFindUtils.findViewById(R.id.tv_errinfo,this) ;
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_cancel :

                // Both the static cache and the preference are stamped, and commit writes
                // synchronously, so the value is stored before finish. checkUpdateTraceer and
                // net4GProcess read this preference, so for the next 604800000 ms (7 days) no
                // cellular check or prompt happens.
                UpdateManager.Last_4G_Reject_Millions = System.currentTimeMillis() ;
                UpdateManager.upsp.edit().putLong("Last_4G_Reject_Millions", UpdateManager.Last_4G_Reject_Millions).commit();
                finish();

                break ;

            case R.id.tv_confirm :
                // Requires UpdateManager.updateInfo and its content to be set, because the
                // download URL and file name come from them.
                UpdateManager.updateDownloadService(this);
                finish();
                break ;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {

        UpdateManager.Last_4G_Reject_Millions = System.currentTimeMillis() ;
        UpdateManager.upsp.edit().putLong("Last_4G_Reject_Millions", UpdateManager.Last_4G_Reject_Millions).commit();

        finish();

        super.onBackPressed();
    }
}
