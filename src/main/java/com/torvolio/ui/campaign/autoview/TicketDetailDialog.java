/*
 * Displays one TicketBean read-only in a centered dialog that is three quarters of the screen
 * wide: title, price from getPrice, and description, plus a confirm button that dismisses it. The
 * constructor stores the bean, then themeInit configures the window before lazyInit fills the
 * texts and sets the content.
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
import com.torvolio.ui.campaign.bean.TicketBean;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 * @描述: 门票详情
 */
public class TicketDetailDialog extends Dialog {

    private Context context;

    private View rootView;
    private TextView tv_ticket_title;
    private TextView tv_ticket_price;
    private TextView tv_ticket_descript;
    private TextView tv_confirm;

    private TicketBean bean;

    public TicketDetailDialog(Context context, TicketBean bean) {
        super(context);
        this.context = context;
        // The bean must be stored before lazyInit, which reads its fields right away; a null bean
        // fails on the first setText.
        this.bean = bean;
        themeInit();
        lazyInit();
    }

    private void lazyInit() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_ticket_details, null);

        tv_ticket_title = (TextView) rootView.findViewById(R.id.tv_ticket_title);
        tv_ticket_price = (TextView) rootView.findViewById(R.id.tv_ticket_price);
        tv_ticket_descript = (TextView) rootView.findViewById(R.id.tv_ticket_descript);

        tv_ticket_title.setText(bean.ticket_name);
        tv_ticket_price.setText(bean.getPrice());
        tv_ticket_descript.setText(bean.ticket_desc);
        tv_confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(rootView);
        setWidthScale();
    }

    private void themeInit() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背景变暗
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     	// Taps outside the dialog no longer close it; the back key still cancels it, because the
     	// dialog stays cancelable.
     	setCanceledOnTouchOutside(false);
    }

    private void setWidthScale() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Three quarters of the screen width in pixels, for example 1080 px wide gives 810 px; the
        // height follows the content.
        p.width = (int) (width * 3.0f / 4.0f);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(p);
    }

}
