/*
 * Edits a free ticket's name and description as one row of TicketsLinearLayout. initWidget
 * inflates the row into this view, hides or enables delete according to the deleteable flag, and
 * preloads the fields from the TicketData given to the three-argument constructor. Delete and
 * type-switch taps go to the container's listener with this row's position. getTicketData copies
 * the edited text back into that same TicketData object.
 */
package com.torvolio.ui.campaign.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.bean.TicketData;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 * @描述: 免费
 */
public class TicketFreeView extends TicketBaseView implements View.OnClickListener {

    //切换类型
    private LinearLayout ll_type_switch;
    //删除
    private TextView tv_delete;
    //类型
    private TextView tv_type;
    //门票名称
    private EditText tv_ticket_name;
    //门票描述
    private EditText tv_ticket_descript;

    /**
     * Leaves data null, so the fields start empty; getTicketData writes into data, so it needs the
     * three-argument constructor.
     */
    public TicketFreeView(Context context) {
        super(context, null);
        initWidget();
    }

    public TicketFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget();
    }

    private TicketData data;

    public TicketFreeView(Context context, boolean deleteable, TicketData data) {
        super(context, null);
        this.deleteable = deleteable;
        this.data = data;
        // deleteable and data must be set before this call, because initWidget reads both.
        initWidget();
    }

    private void initWidget() {
        inflate(getContext(), R.layout.item_ticket_free, this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // INVISIBLE still reserves the button's space; no click handler is attached, so the button
        // cannot fire.
        if (!deleteable) {
            tv_delete.setVisibility(View.INVISIBLE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(this);
        }

        ll_type_switch = (LinearLayout) findViewById(R.id.ll_type_switch);
        ll_type_switch.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_ticket_name = (EditText) findViewById(R.id.tv_ticket_name);
        tv_ticket_descript = (EditText) findViewById(R.id.tv_ticket_descript);
        tv_type.setText(getResources().getString(R.string.campaign_free));
        tv_ticket_name.setText(data == null ? "" : data.ticketName);
        tv_ticket_descript.setText(data == null ? "" : data.ticketDescript);

    }

    @Override
    public void onClick(View v) {
        // Uses the listener set by TicketsLinearLayout.addView and passes the clicked view, so the
        // receiver can tell delete from type switch.
        onWidgetClickListener.OnItemWidgetClick(v, postion);

    }

    @Override
    public TicketData getTicketData() {
        data.ticketName = tv_ticket_name.getText().toString();
        data.ticketDescript = tv_ticket_descript.getText().toString();
        return data;
    }
}
