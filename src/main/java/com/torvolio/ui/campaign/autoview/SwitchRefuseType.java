/*
 * Bottom sheet with two rows for choosing whether refunds are allowed. It starts from the
 * constructor flag and reports the final choice as a boolean. The shared isRefuse field drives the
 * flow: lazyInit reads it to check the initial icon, each row tap overwrites it and swaps the
 * icons, and submit passes its current value to the listener when one is set. Submit leaves the
 * dialog open, while cancel only dismisses it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

public class SwitchRefuseType extends Dialog{

    private View rootView;

    private TextView tv_submit,tv_cancel;

    private RelativeLayout rb_refuse_type,rb_not_refuse_type;
    private ImageView iv_refuse_type,iv_not_refuse_type;

    private Context context;
    /**
     * True means the rb_refuse_type row is selected, and false means the rb_not_refuse_type row
     * is. The constructor overwrites this default before lazyInit reads it.
     */
    private boolean isRefuse=true;

    public SwitchRefuseType(Context context,boolean isRefuse){
        super(context);
        this.context=context;
        // Must be assigned before lazyInit, which uses it to decide which icon starts checked.
        this.isRefuse=isRefuse;
        themeInit();
        lazyInit();
    }

    public interface ISwitchListener{
        void choice(boolean isRefuse);
    }

    private ISwitchListener listener;

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_switch_refuse_type,null);

        tv_submit=(TextView)rootView.findViewById(R.id.tv_submit);
        tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchRefuseType.this.dismiss();
            }
        });

        rb_not_refuse_type=(RelativeLayout)rootView.findViewById(R.id.rb_not_refuse_type);
        rb_refuse_type=(RelativeLayout)rootView.findViewById(R.id.rb_refuse_type);

        iv_not_refuse_type=(ImageView)rootView.findViewById(R.id.iv_not_refuse_type);
        iv_refuse_type=(ImageView)rootView.findViewById(R.id.iv_refuse_type);

        // For example, constructing with false checks iv_not_refuse_type and unchecks
        // iv_refuse_type. Submitting without any tap then reports false.
        if(isRefuse){
            iv_refuse_type.setImageResource(R.drawable.icon_man_label_checked);
            iv_not_refuse_type.setImageResource(R.drawable.ic_radiobutton);
        }else{
            iv_refuse_type.setImageResource(R.drawable.ic_radiobutton);
            iv_not_refuse_type.setImageResource(R.drawable.icon_man_label_checked);
        }

        rb_not_refuse_type.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefuse=false;
                iv_not_refuse_type.setImageResource(R.drawable.icon_man_label_checked);
                iv_refuse_type.setImageResource(R.drawable.ic_radiobutton);
            }
        });

        rb_refuse_type.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefuse=true;
                iv_refuse_type.setImageResource(R.drawable.icon_man_label_checked);
                iv_not_refuse_type.setImageResource(R.drawable.ic_radiobutton);
            }
        });

        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, submit does nothing. With one, the choice is reported and
                // the dialog still stays open.
                if(listener!=null){
                    listener.choice(isRefuse);
                }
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
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is a fixed 220dp in pixels instead of wrapping the content. Width spans the
        // screen, and the sheet sits at the bottom edge.
        lp.height= DensityUtils.dp2px(220);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
    }

    /**
     * Keeps a single receiver and replaces any earlier one.
     */
    public void setOnChoiceListener(ISwitchListener listener){
        this.listener=listener;
    }
}
