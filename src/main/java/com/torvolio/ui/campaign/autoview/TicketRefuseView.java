/*
 * Shows the refund-policy row: an allow or disallow label, a matching hint, and a reason field.
 * initWidget sets isRefuse from data.refuseType when data is given and picks the texts to match.
 * setContentString later switches the flag and the texts together. Taps on the type row go to the
 * container's listener, and getTicketData writes the flag and the reason back into data.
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
 * 退款政策
 */
public class TicketRefuseView extends TicketBaseView implements View.OnClickListener {
    // 切换
    private LinearLayout ll_type;
 
    // 类型
    protected TextView tv_type;
    private EditText tv_ticket_refuse_reason;
    private TicketData data;

 
	public TicketRefuseView(Context context) {
		super(context, null);
		initWidget();
	}

	public TicketRefuseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
	}

	public TicketRefuseView(Context context, boolean deleteable, TicketData data) {
		super(context, null);
        this.data=data;
        this.deleteable=deleteable;
		initWidget();
	}

    // 是否已选择退款
    public boolean isRefuse=false;
	private void initWidget() {
		inflate(getContext(), R.layout.item_ticket_refuse, TicketRefuseView.this);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_ticket_refuse_reason = (EditText) findViewById(R.id.tv_ticket_refuse_reason);

        // isRefuse is still false from its initializer at this point, so with no data the row
        // keeps the disallow texts.
        if(data!=null){
            if(data.refuseType==TicketData.REFUSE){
                 isRefuse=true;
            }else{
                 isRefuse=false;
            }
        }

		if (isRefuse) {
			tv_type.setText("允许退款");
            tv_ticket_refuse_reason.setHint("请输入允许退款的原因");
		}  else {
			tv_type.setText("不允许退款");
            tv_ticket_refuse_reason.setHint("请输入不允许退款的原因");
		}

        tv_ticket_refuse_reason.setText(data==null?"":data.refuseReason);
        // Only the type row is wired for taps; this row has no delete handler.
        ll_type.setOnClickListener(this);
	}

	/**
	 * Changes the flag, label and hint only; any reason already typed stays.
	 */
	public void setContentString(boolean isRefuse) {
        this.isRefuse=isRefuse;
        if (isRefuse) {
            tv_type.setText("允许退款");
            tv_ticket_refuse_reason.setHint("请输入允许退款的原因");
        }  else {
            tv_type.setText("不允许退款");
            tv_ticket_refuse_reason.setHint("请输入不允许退款的原因");
        }
	}

	@Override
	public void onClick(View v) {
		onWidgetClickListener.OnItemWidgetClick(v, postion);
	}

    @Override
    public TicketData getTicketData() {
        // refuseType follows isRefuse, so a setContentString call overrides what data held when
        // the row was built.
        if(isRefuse){
            data.refuseType=TicketData.REFUSE;
        }else{
            data.refuseType=TicketData.NOT_REFUSE;
        }

        data.refuseReason=tv_ticket_refuse_reason.getText().toString();

        return data;
    }
}
