/*
 * Bottom sheet that lets the user pick one of up to three tickets and reports the chosen row index
 * to a caller-supplied ISwitchListener. The constructor stores the ticket list and sets up the
 * window before lazyInit inflates three fixed rows and fills one row for each of the first three
 * tickets. The row handlers act as a radio group over the shared position field. Submit passes
 * position to the listener and then dismisses, while cancel only dismisses. Submit calls the
 * listener directly, so setOnChoiceListener is expected to be called before the dialog is shown.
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
import com.torvolio.ui.campaign.bean.TicketBean;

import java.util.ArrayList;

public class ChoiceTicketTypeDialog extends Dialog {

    private View rootView;

    private TextView tv_submit,tv_cancel;

    private RelativeLayout rl_ticket_layer1,rl_ticket_layer2,rl_ticket_layer3;
    private TextView tv_ticket_type1,tv_ticket_descript1,tv_ticket_value1;
    private TextView tv_ticket_type2,tv_ticket_descript2,tv_ticket_value2;
    private TextView tv_ticket_type3,tv_ticket_descript3,tv_ticket_value3;

    private ImageView iv_ticket1,iv_ticket2,iv_ticket3;

    private Context context;

    /**
     * Index of the selected row, from 0 to 2. It starts at 0, so submitting without tapping any
     * row reports the first slot.
     */
    private int position=0;

    public ChoiceTicketTypeDialog(Context context, ArrayList<TicketBean> tickets){
        super(context);
        // The field initializer at the declaration below runs before this constructor body, so
        // this assignment replaces the empty default. It must happen before lazyInit, whose fill
        // loop reads the list.
        this.tickets=tickets;
        this.context=context;
        themeInit();
        lazyInit();
    }

    private ArrayList<TicketBean> tickets=new ArrayList<>();

    /**
     * Receives the row index rather than a TicketBean, so the caller maps the index back into the
     * list it passed in.
     */
    public interface ISwitchListener{
        void choice(int position);
    }

    public ISwitchListener listener;

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(
                R.layout.layout_choice_ticket_type,null);

        tv_submit=(TextView)rootView.findViewById(R.id.tv_submit);
        tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);

        rl_ticket_layer1=(RelativeLayout)rootView.findViewById(R.id.rl_ticket_layer1);
        tv_ticket_type1=(TextView)rootView.findViewById(R.id.tv_ticket_type1);
        tv_ticket_value1=(TextView)rootView.findViewById(R.id.tv_ticket_value1);
        tv_ticket_descript1=(TextView)rootView.findViewById(R.id.tv_ticket_descript1);

        rl_ticket_layer2=(RelativeLayout)rootView.findViewById(R.id.rl_ticket_layer2);
        tv_ticket_type2=(TextView)rootView.findViewById(R.id.tv_ticket_type2);
        tv_ticket_value2=(TextView)rootView.findViewById(R.id.tv_ticket_value2);
        tv_ticket_descript2=(TextView)rootView.findViewById(R.id.tv_ticket_descript2);

        rl_ticket_layer3=(RelativeLayout)rootView.findViewById(R.id.rl_ticket_layer3);
        tv_ticket_type3=(TextView)rootView.findViewById(R.id.tv_ticket_type3);
        tv_ticket_value3=(TextView)rootView.findViewById(R.id.tv_ticket_value3);
        tv_ticket_descript3=(TextView)rootView.findViewById(R.id.tv_ticket_descript3);

        iv_ticket1=(ImageView)rootView.findViewById(R.id.iv_ticket1);
        iv_ticket2=(ImageView)rootView.findViewById(R.id.iv_ticket2);
        iv_ticket3=(ImageView)rootView.findViewById(R.id.iv_ticket3);

        // Each of the three row handlers resets the other two icons to the unchecked drawable,
        // checks its own icon and sets position to its slot. After any tap, one row shows as
        // checked and position matches it.
        rl_ticket_layer1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_ticket3.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket2.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket1.setImageResource(R.drawable.icon_man_label_checked);
                position=0;
            }
        });

        rl_ticket_layer2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_ticket3.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket1.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket2.setImageResource(R.drawable.icon_man_label_checked);
                position=1;
            }
        });

        rl_ticket_layer3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_ticket1.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket2.setImageResource(R.drawable.ic_radiobutton);
                iv_ticket3.setImageResource(R.drawable.icon_man_label_checked);
                position=2;
            }
        });

        //初始化界面

        for(int i=0;i<tickets.size();i++){
            // Only indices 0 to 2 have a row, so tickets after the third are ignored. Rows with no
            // ticket keep the visibility they were inflated with. For example, with two tickets,
            // rows 1 and 2 are made visible and filled, and row 3 is left as the layout defines
            // it. An empty list leaves all three rows untouched.
            if(i==0){
                rl_ticket_layer1.setVisibility(View.VISIBLE);
                tv_ticket_type1.setText(tickets.get(0).ticket_name);
                tv_ticket_value1.setText(tickets.get(0).getPrice());
                tv_ticket_descript1.setText(tickets.get(0).ticket_desc);
            }else if(i==1){
                rl_ticket_layer2.setVisibility(View.VISIBLE);
                tv_ticket_type2.setText(tickets.get(1).ticket_name);
                tv_ticket_value2.setText(tickets.get(1).getPrice());
                tv_ticket_descript2.setText(tickets.get(1).ticket_desc);
            }else if(i==2){
                rl_ticket_layer3.setVisibility(View.VISIBLE);
                tv_ticket_type3.setText(tickets.get(2).ticket_name);
                tv_ticket_value3.setText(tickets.get(2).getPrice());
                tv_ticket_descript3.setText(tickets.get(2).ticket_desc);
            }
        }


        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceTicketTypeDialog.this.dismiss();
            }
        });

        tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current position first and closes the dialog afterwards.
                listener.choice(position);
                ChoiceTicketTypeDialog.this.dismiss();
            }
        });
        setContentView(rootView);
        setDialogSize();
    }

    private void themeInit(){
        // Window features are requested here, before lazyInit calls setContentView. Unlike the
        // centered dialogs, touch-outside cancel is not changed in this class.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setDialogSize() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width with wrap-content height, anchored to the bottom edge, so the sheet grows
        // with the rows the layout shows.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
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
