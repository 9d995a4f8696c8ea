/*
 * Holds the editable state of one ticket form entry: a free ticket, a paid ticket, or the
 * refund-policy entry, picked by type_id. The three validators report a missing required field for
 * each kind, clone takes a copy, and equals compares a draft with such a copy on just the fields
 * its type uses.
 */
package com.torvolio.ui.campaign.bean;

import com.torvolio.ui.campaign.controll.TicketControll;
import com.torvolio.utils.EmptyUtils;

import java.io.Serializable;

public class TicketData implements Serializable, Cloneable {

    public String ticketName = "";
    public String ticketDescript = "";
    public String ticketValue = "";
    /**
     * Takes the TicketControll type codes FREE_TYPE, NOT_FREE_TYPE and REFUSE_TYPE. REFUSE_TYPE is
     * the refund-policy entry.
     */
    public int type_id;//0是免费,1是收费

    /**
     * -1 means no choice yet; it matches neither NOT_REFUSE nor REFUSE, so refuseEmpty returns
     * false until one is set.
     */
    public int refuseType = -1;//是否可退款
    public String refuseReason = "";//不可退款理由

    public static int NOT_REFUSE = 0;//不可退款
    public static int REFUSE = 1;//可退款

    public TicketData() {

    }

    public TicketData(int type) {
        type_id = type;
    }

    /**
     * 免费票必填项(ticketName,ticketDescript)
     *
     * @return
     */
    public boolean isFreeEmpty() {
        return EmptyUtils.isEmpty(ticketName) || EmptyUtils.isEmpty(ticketDescript);
    }

    /**
     * 收费票必填项(ticketName,ticketDescript,ticketValue)
     *
     * @return
     */
    public boolean isNotFreeEmpty() {
        return EmptyUtils.isEmpty(ticketName) || EmptyUtils.isEmpty(ticketDescript) || EmptyUtils.isEmpty(ticketValue);
    }

    /**
     * //当选择不可退款时候,退款理由为必填项
     *
     * @return
     */
    public boolean refuseEmpty() {
        // Only refuseType 0 requires a reason; with refuseType 1 a blank refuseReason still
        // passes.
        if (refuseType == NOT_REFUSE) {
            return EmptyUtils.isEmpty(refuseReason);
        } else {
            return false;
        }
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone() succeeds; every field is a String or
        // int, so the shallow copy shares nothing mutable.
        TicketData sc = null;
        try {
            sc = (TicketData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sc;
    }

    //equal方法,判断跟原始对象状态是否一致
    @Override
    public boolean equals(Object o) {
        TicketData orign_data = (TicketData) o;
        boolean result = false;


        // Both type_id and refuseType must match first; for example, two free tickets with equal
        // names and descriptions but refuseType -1 and 1 are unequal. After that, a free ticket
        // ignores ticketValue, while a paid one also compares it.
        if (orign_data.type_id == type_id) {
            if (refuseType == orign_data.refuseType) {
                //1,先判断type_id一致
                //免费票
                if (orign_data.type_id == TicketControll.FREE_TYPE) {

                    result = ticketName.equals(orign_data.ticketName) && ticketDescript.equals(orign_data.ticketDescript);
                    //收费票
                } else if (orign_data.type_id == TicketControll.NOT_FREE_TYPE) {

                    result = ticketName.equals(orign_data.ticketName) && ticketDescript.equals(orign_data.ticketDescript) && ticketValue.equals(orign_data.ticketValue);

                } else {
                    // Used for REFUSE_TYPE. The refuseType check repeats the outer one, so only
                    // refuseReason decides the result here.
                    result = refuseType == orign_data.refuseType && refuseReason.equals(orign_data.refuseReason);
                }
            }
        }
        return result;
    }
}
