/*
 * Bottom-anchored, full-width sheet that lets the user choose which kind of account to register.
 * Each of the two choices records an analytics event, closes the sheet and opens RegisterPage with
 * the "usertype" extra set to "hr" or "jobseeker". Cancel only closes the sheet. The constructor
 * must run themeInit before initViews, because the no-title feature has to be requested before
 * content is set.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.RegisterPage;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户注册人员类型选择
 */
public class CustomChooseRegisterDialog extends Dialog {

    private final static String Tag = CustomChooseRegisterDialog.class
            .getSimpleName();
    /**
     * Constructor context, used to inflate the layout, read the screen width, record events and
     * start RegisterPage.
     */
    private Context context;
    private TextView tvCancel;
    private TextView tvHr;
    private TextView tvJobSeeker;

    public CustomChooseRegisterDialog(Context context) {
        super(context);
        this.context = context;

        themeInit();
        initViews();

    }

    /**
     * 设置dialog theme
     */
    private void themeInit() {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Dims the content behind the sheet. The transparent window background means only the
        // layout's own drawing shows.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));// 窗口背景透明
        this.getWindow().setGravity(Gravity.BOTTOM);// 设置Gravity属性
    }

    /**
     * 设置界面
     */
    public void initViews() {
         View rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_choose_register, null);

        this.setContentView(rootView);

        // 获取屏幕宽度
        int xWidth = context.getResources().getDisplayMetrics().widthPixels;
        android.view.WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        // Width is the display width in pixels, for example 1080 on a 1080-pixel-wide screen, so
        // with bottom gravity the sheet spans edge to edge. Height follows the content.
        lp.width = xWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

        tvCancel = (TextView) ViewFindUtils.findViewById(R.id.tv_cancel, rootView);
        tvHr = (TextView) ViewFindUtils.findViewById(R.id.tv_hr, rootView);
        tvJobSeeker = (TextView) ViewFindUtils.findViewById(R.id.tv_jobseeker, rootView);

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvHr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "pipa_regist_choice_hr");
                // The sheet is dismissed before the register screen starts; the job seeker choice
                // uses the same order.
                dismiss();
                Intent it = new Intent(context, RegisterPage.class);
                it.putExtra("usertype", "hr");
                context.startActivity(it);
            }
        });

        tvJobSeeker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "pipa_regist_choice_seeker");
                dismiss();
                Intent it = new Intent(context, RegisterPage.class);
                it.putExtra("usertype", "jobseeker");
                context.startActivity(it);
            }
        });
    }
}
