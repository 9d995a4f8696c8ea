/*
 * Shows a centred, title-less dialog offering to install a downloaded update APK. The APK path and
 * an optional change-log text arrive as intent extras from UpdateManager.installAPKFile.
 * Confirming hands the file to the system package installer through an ACTION_VIEW intent.
 * Cancelling, pressing Back, or confirming (which calls onBackPressed afterwards) stores the
 * current time as the install-rejection stamp. UpdateManager.isApkInstallTimeValide checks that
 * stamp to hold back the next install prompt for seven days.
 */
package com.torvolio.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.io.File;

public class InstallDialogActivity extends Activity implements View.OnClickListener {

    private TextView tv_cancel,tv_confirm;
    private TextView tv_errinfo ;

    private String apkPath ;

    /**
     * Extra keys shared with UpdateManager.installAPKFile, which fills both.
     */
    public static String APK_PATH = "apk_path" ;
    public static String INSTALL_INFO = "install_info" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_installdialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (AppInfoUtil.getScreenWidth() * 0.8f);
        getWindow().setAttributes(lp);
        tv_cancel = (TextView) ViewFindUtils.findViewById(R.id.tv_cancel,this) ;
        tv_confirm= (TextView) ViewFindUtils.findViewById(R.id.tv_confirm,this) ;
        tv_errinfo = (TextView) ViewFindUtils.findViewById(R.id.tv_errinfo,this) ;
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        apkPath = getIntent().getStringExtra(APK_PATH) ;
        String installinfo = getIntent().getStringExtra(INSTALL_INFO) ;

        // Only a non-empty change log replaces the layout's own text in tv_errinfo.
        if(!EmptyUtils.isEmpty(installinfo)){
            tv_errinfo.setText(installinfo);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_cancel :

                UpdateManager.Last_Install_Reject_Millions = System.currentTimeMillis() ;
                UpdateManager.upsp.edit().putLong("Last_Install_Reject_Millions", UpdateManager.Last_Install_Reject_Millions).commit();

                finish();

                break ;

            case R.id.tv_confirm :

                // Without a path there is nothing to install, so the dialog closes without storing
                // a rejection stamp.
                if(apkPath==null){
                    finish();
                    return ;
                }

                Intent intent = new Intent();
                File apk = new File(apkPath);
                // NEW_TASK lets the installer start in its own task, and the Android
                // package-archive MIME type routes the intent to the package installer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                startActivity(intent);
                // This goes through onBackPressed rather than finish, so the install-rejection
                // time is stamped here too and the prompt stays hidden for seven days even after
                // the install was started.
                onBackPressed();

                break ;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // commit writes synchronously, so the stamp is stored before the activity finishes.
        UpdateManager.Last_Install_Reject_Millions = System.currentTimeMillis() ;
        UpdateManager.upsp.edit().putLong("Last_Install_Reject_Millions", UpdateManager.Last_Install_Reject_Millions).commit();

        finish();

        super.onBackPressed();
    }
}
