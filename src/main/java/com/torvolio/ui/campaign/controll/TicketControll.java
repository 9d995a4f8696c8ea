/*
 * Builds the form view for one ticket entry. getTicketView picks the view class from the type
 * code, then gives the view full-width layout params with a DensityUtils.dp2px(10) bottom margin
 * and tags it with that type.
 */
package com.torvolio.ui.campaign.controll;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.ui.campaign.autoview.TicketFreeView;
import com.torvolio.ui.campaign.autoview.TicketNotFreeView;
import com.torvolio.ui.campaign.autoview.TicketRefuseView;
import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.utils.DensityUtils;

public class TicketControll {

    /**
     * These codes are stored in TicketData.type_id and decide which fields TicketData.equals
     * compares.
     */
    public static final int NOT_FREE_TYPE = 1; //收费票
    public static final int FREE_TYPE = 0;//免费票
    public static final int REFUSE_TYPE = 2;//退款类型票

    /**
     * Passed to every view that getTicketView creates.
     */
    Context context;

    public TicketControll(Context context) {
        this.context = context;
    }


    /**
     * Builds the form view for a ticket type. With no data it starts a blank draft of that type,
     * and REFUSE_TYPE defaults to refundable.
     */
    public View getTicketView(int type, boolean isdelete, TicketData data) {
        View v = null;

        switch (type) {
            case FREE_TYPE:
                if (data == null)
                    data = new TicketData(FREE_TYPE);
                v = new TicketFreeView(context, isdelete, data);

                break;
            case NOT_FREE_TYPE:
                if (data == null)
                    data = new TicketData(NOT_FREE_TYPE);
                v = new TicketNotFreeView(context, isdelete, data);
                break;
            case REFUSE_TYPE:
                if (data == null) {
                    data = new TicketData(REFUSE_TYPE);
                    data.refuseType = TicketData.REFUSE;
                }
                v = new TicketRefuseView(context, isdelete, data);
                break;
            // Callers must pass one of the three codes, since the layout steps below need a built
            // view.
            default:
                break;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(10);
        v.setLayoutParams(params);
        // The tag is the boxed type code, so callers can read the ticket kind back with getTag.
        v.setTag(type);


        return v;
    }
}
