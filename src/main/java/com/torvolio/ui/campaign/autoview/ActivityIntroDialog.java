/*
 * Shows a centered, untitled dialog on a dimmed backdrop that only informs and closes when its
 * confirm text is tapped. The constructor runs themeInit before lazyInit because the window
 * accepts requestFeature only before setContentView. Sizing runs last, after the content is set.
 */
package com.torvolio.ui.campaign.autoview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

public class ActivityIntroDialog extends Dialog{
    private View rootView;
    private TextView tv_confirm;
    private Context context;

    public ActivityIntroDialog(Context context){
        super(context);
        this.context=context;
        themeInit();
        lazyInit();
    }

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(
                R.layout.layout_activity_intro_dialog,null);

        tv_confirm=(TextView)rootView.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntroDialog.this.dismiss();
            }
        });
        setContentView(rootView);
        setWidthScale();
    }

    private void themeInit(){
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not close it, so the confirm text and the back key are the
        // user's ways out.
        setCanceledOnTouchOutside(false);
    }

    private void setWidthScale() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is the screen width minus a 50dp margin in pixels. For example, if the screen is
        // 1080px wide and dp2px(50) returns 150, the dialog is 930px wide.
        lp.width = (int) (width-DensityUtils.dp2px(50));
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }
}
