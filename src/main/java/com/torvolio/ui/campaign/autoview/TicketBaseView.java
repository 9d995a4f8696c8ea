/*
 * Abstract base for one ticket row inside TicketsLinearLayout, holding the row's position, its
 * deletable flag and the click listener the container hands in; subclasses override getTicketData
 * to return their own edited data.
 */
package com.torvolio.ui.campaign.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvolio.ui.campaign.bean.TicketData;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 * @描述: 门票基础布局
 */
public abstract class TicketBaseView extends LinearLayout{

	/**
	 * Stays -1 until the container numbers its children after an add or remove.
	 */
	public int postion=-1;
	protected TicketsLinearLayout.OnItemWidgetClickListener onWidgetClickListener;
    public boolean deleteable;
	public TicketBaseView(Context context) {
		super(context);
	}
	
	
	public TicketBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnWidgetClickListener(TicketsLinearLayout.OnItemWidgetClickListener onWidgetClickListener){
		this.onWidgetClickListener=onWidgetClickListener;
	}
	protected TicketData ticketData =new TicketData();

    public TicketData getTicketData() {
        return ticketData;
    }
}
