/*
 * Centered informational dialog that shows the refund policy built from a flag string and an
 * optional reason, and closes when its confirm text is tapped. Both values come from the
 * constructor and are read once in lazyInit, so the text is fixed when the dialog is created. Taps
 * outside the dialog do not close it.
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
import com.torvolio.utils.EmptyUtils;

public class RefuseIntroDialog extends Dialog{
    private View rootView;
    private TextView tv_confirm,tv_refund_content;
    private Context context;
    private String isRefuse="1";//0:不允许;1:允许
    private String refuseReason="";

    public RefuseIntroDialog(Context context,String isRefuse,String refuseReason){
        super(context);
        this.context=context;
        this.isRefuse=isRefuse;
        this.refuseReason=refuseReason;
        themeInit();
        lazyInit();
    }

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(
                R.layout.layout_refuse_info,null);
        tv_refund_content=(TextView)rootView.findViewById(R.id.tv_refund_content);
        // Picks one of three texts. Flag "0" formats tv_info_1 with the not-allowed label and the
        // reason. Any other flag with an empty reason shows a fixed allowed text. Otherwise
        // tv_info_1 is formatted with the allowed label and the reason. A null flag falls into the
        // allowed branches, because the literal is the receiver of equals.
        if("0".equals(isRefuse)){
            tv_refund_content.setText(String.format(getContext().getResources().getString(R.string.tv_info_1),
                    "不允许退款",refuseReason));
        }else if(EmptyUtils.isEmpty(refuseReason)){
            tv_refund_content.setText(String.format("主办方设置：允许退款"));
        }else{
            tv_refund_content.setText(String.format(getContext().getResources().getString(R.string.tv_info_1),
                    "允许退款",refuseReason));
        }
        tv_confirm=(TextView)rootView.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuseIntroDialog.this.dismiss();
            }
        });
        setContentView(rootView);
        setWidthScale();
    }

    private void themeInit(){
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    private void setWidthScale() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is three quarters of the screen width, truncated to an int. For example, 1080px
        // gives 810px. Height wraps the content.
        lp.width = (int) (3*width/4);
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }
}
