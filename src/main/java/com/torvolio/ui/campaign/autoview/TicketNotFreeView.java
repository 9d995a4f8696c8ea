/*
 * Edits a paid ticket's name, price and description as one row of TicketsLinearLayout. initWidget
 * inflates the row, wires delete and type-switch taps as the free row does, and attaches a watcher
 * that rewrites the price whenever it changes. Each rewrite through setText re-enters the watcher
 * with the new text before the outer call goes on. getTicketData copies all three fields back into
 * the TicketData given to the constructor.
 */
package com.torvolio.ui.campaign.autoview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.utils.EmptyUtils;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 * @描述: 收费
 */
public class TicketNotFreeView extends TicketBaseView implements View.OnClickListener {

    //切换类型
    private LinearLayout ll_type_switch;
    //删除
    private TextView tv_delete;
    //类型
    private TextView tv_type;
    //门票名称
    private EditText tv_ticket_name;
    //门票费用
    private EditText tv_ticket_value;
    //门票描述
    private EditText tv_ticket_descript;

    public TicketNotFreeView(Context context) {
        super(context, null);
        initWidget();
    }

    public TicketNotFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget();
    }

    private TicketData data;

    public TicketNotFreeView(Context context, boolean deleteable, TicketData data) {
        super(context, null);
        this.deleteable = deleteable;
        this.data = data;
        // data and deleteable must be assigned before this call, because initWidget reads both;
        // the shorter constructors leave data null.
        initWidget();
    }

    private void initWidget() {
        inflate(getContext(), R.layout.item_ticket_not_free, this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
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
        tv_ticket_value = (EditText) findViewById(R.id.tv_ticket_value);
        // 限制金额：最多两位小数，范围 1～2000，不允许前导 0
        tv_ticket_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or blank text is left as it is, so the field can be cleared.
                if (EmptyUtils.isEmpty(s.toString().trim())) {

                } else {
                    if (s.toString().contains(".")) {
                        // More than two digits after the point are cut off. For "12.345" the point
                        // is at 2, giving 6 - 1 - 2 = 3 decimals, so the text becomes "12.34".
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            tv_ticket_value.setText(s);
                            tv_ticket_value.setSelection(s.length());
                        }
                    }
                    // A lone point would make parseDouble below throw, so it becomes "1".
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "1";
                        tv_ticket_value.setText(s);
                        tv_ticket_value.setSelection(1);
                    }

                    // Values under 1 become "1": "0.5" and "0" both end as "1", so a first typed 0
                    // turns straight into 1.
                    if (Double.parseDouble(s.toString().trim()) < 1) {
                        s = "1";
                        tv_ticket_value.setText(s);
                        tv_ticket_value.setSelection(1);
                    }
                    // Values over 2000 become "2000", with the cursor placed after its four
                    // digits.
                    if (Double.parseDouble(s.toString().trim()) > 2000) {
                        s="2000";
                        tv_ticket_value.setText(s);
                        tv_ticket_value.setSelection(4);

                    }

                    // A leading 0 not followed by a point, such as "05", is cut to "0". The nested
                    // watcher call then lifts that to "1", so "05" ends as "1".
                    if (s.toString().startsWith("0")&& s.toString().trim().length()>1 && 
                            !s.toString().substring(1, 2).equals(".")) {
                        tv_ticket_value.setText(s.subSequence(0, 1));
                        tv_ticket_value.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_type.setText(getResources().getString(R.string.campaign_not_free));
        tv_ticket_name.setText(data == null ? "" : data.ticketName);
        tv_ticket_descript.setText(data == null ? "" : data.ticketDescript);
        // The watcher is attached before this setText, so a stored price is corrected on load too;
        // a saved "0.5" shows as "1".
        tv_ticket_value.setText(data == null ? "" : data.ticketValue);

    }

    @Override
    public void onClick(View v) {
        onWidgetClickListener.OnItemWidgetClick(v, postion);
    }

    @Override
    public TicketData getTicketData() {
        data.ticketName = tv_ticket_name.getText().toString();
        data.ticketDescript = tv_ticket_descript.getText().toString();
        // Returns the constructor's TicketData itself, updated in place, not a copy.
        data.ticketValue = tv_ticket_value.getText().toString();
        return data;
    }
}
