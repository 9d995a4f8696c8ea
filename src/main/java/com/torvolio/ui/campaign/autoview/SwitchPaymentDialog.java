/*
 * Bottom sheet for choosing between two payment rows, showing the amount in the submit text and
 * reporting the chosen type code to an ISwitchListener. The two row handlers write the shared
 * choice_type field and swap the checked icon. Submit hands the current choice_type to the
 * listener but leaves the dialog open, while cancel only dismisses. Submit calls the listener
 * directly, so setListener is expected to be called before the dialog is shown.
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

public class SwitchPaymentDialog extends Dialog{

    private View rootView;

    private TextView tv_submit,tv_cancel;

    private RadioGroup rb_payment;

    private RelativeLayout rb_ali,rb_wechat;

    private ImageView iv_wechat,iv_ali;

    /**
     * Starts at 0, the value of WECHATPAYMENT, so submitting before tapping either row reports
     * that code.
     */
    private int choice_type=0;

    private String value;//支付价格
    private Context context;

    public SwitchPaymentDialog(Context context,String value){
        super(context);
        this.value=value;
        this.context=context;
        themeInit();
        lazyInit();
    }

    /**
     * Codes sent to payment(). The rb_ali row stores ALIPAYMENT (1) and the rb_wechat row stores
     * WECHATPAYMENT (0).
     */
    public static int DEFAULT=-1;
    public static int ALIPAYMENT=1;
    public static int WECHATPAYMENT=0;

    public interface ISwitchListener{
        void payment(int payment_type);
    }

    private ISwitchListener listener;

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_switch_payment,null);
        tv_submit=(TextView)rootView.findViewById(R.id.tv_submit);
        tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);

        rb_wechat=(RelativeLayout)rootView.findViewById(R.id.rb_wechat);
        rb_ali=(RelativeLayout)rootView.findViewById(R.id.rb_ali);

        iv_wechat=(ImageView)rootView.findViewById(R.id.iv_wechat);
        iv_ali=(ImageView)rootView.findViewById(R.id.iv_ali);

        // value is appended as given after the fixed label, and the amount is not formatted here.
        tv_submit.setText("确认支付 "+value);

        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPaymentDialog.this.dismiss();
            }
        });

        rb_wechat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice_type=WECHATPAYMENT;
                iv_ali.setImageResource(R.drawable.ic_radiobutton);
                iv_wechat.setImageResource(R.drawable.icon_man_label_checked);
            }
        });

        rb_ali.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice_type=ALIPAYMENT;
                iv_ali.setImageResource(R.drawable.icon_man_label_checked);
                iv_wechat.setImageResource(R.drawable.ic_radiobutton);
            }
        });

        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the choice, and the dialog stays open after this call.
                listener.payment(choice_type);
            }
        });
        setContentView(rootView);
        setDialogSize();
    }

    private void themeInit(){
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setDialogSize() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width with wrap-content height, anchored to the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
    }

    public void setListener(ISwitchListener listener){
        this.listener=listener;
    }
}
