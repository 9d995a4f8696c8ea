/*
 * Manages a ticket-editing screen: it adds ticket views built by TicketControll into the
 * ICampaignTicketView, opens dialogs that switch a ticket's type or refund setting, and on confirm
 * validates every ticket before returning them to the calling activity. Starting tickets come in
 * through setTicketDatas and setTicketOrign, and setView must be called before any ticket is added
 * or read. On back, the current tickets are compared with the original list, and a discard prompt
 * appears only when they differ and the screen holds more than one blank ticket. The context is
 * cast to Activity to set results and finish.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.autoview.ActivityIntroDialog;
import com.torvolio.ui.campaign.autoview.SwitchRefuseType;
import com.torvolio.ui.campaign.autoview.SwitchTicketTypeDialog;
import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.ui.campaign.controll.TicketControll;
import com.torvolio.ui.campaign.iviews.ICampaignTicketView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;

public class CampaignTicketPresenter {

    public Context context;
    private ICampaignTicketView view;
    private ActivityIntroDialog dialog;
    private SwitchTicketTypeDialog switchDialog;
    private SwitchRefuseType refuseSwitchDialog;
    private TicketControll controll;
    private CustomErrorDialog errorDialog;

    /**
     * The validation dialog is built once here and reused by confirmTicket; it is made
     * non-cancelable, including by touches outside it.
     */
    public CampaignTicketPresenter(Context context) {
        this.context = context;
        this.controll = new TicketControll(context);
        errorDialog = new CustomErrorDialog(context);
        errorDialog.setOnceSelector(null);
        errorDialog.setCancelable(false);
        errorDialog.setMsgCenter(true);
        errorDialog.setCanceledOnTouchOutside(false);
    }

    public void setView(ICampaignTicketView view) {
        this.view = view;
    }

    public void showTicketIntro() {
        dialog = new ActivityIntroDialog(context);
        dialog.show();
    }

    public void addTicket(int type, boolean deleteable) {
        view.addTicketView(controll.getTicketView(type, deleteable, null));
    }

    public void addTicket(int type, boolean deleteable ,TicketData data) {
        view.addTicketView(controll.getTicketView(type, deleteable, data));
    }

    /**
     * Without saved tickets, a single free ticket that cannot be deleted is added; otherwise each
     * saved non-refund ticket is added in list order.
     */
    public void addStaticTicket() {
        if (ticketDatas == null) {
            addTicket(TicketControll.FREE_TYPE, false);
        } else {
            // 显示已有的门票
            for (int i = 0; i < ticketDatas.size(); i++) {
                // A type_id of REFUSE_TYPE is a refund entry. It is never added as a ticket view and
                // is only shown through setRefuseMessage.
                if (ticketDatas.get(i).type_id != TicketControll.REFUSE_TYPE) { // 暂不显示退款
                    // Only the entry at index 0 is added as non-deletable; every later entry can
                    // be removed.
                    if (i == 0) {
                        addTicket(ticketDatas.get(i).type_id,false,ticketDatas.get(i));
                    } else {
                        addTicket(ticketDatas.get(i).type_id,true,ticketDatas.get(i));
                    }
                }
            }
            //显示退款情况
            if(ticketDatas.get(ticketDatas.size()-1).type_id==TicketControll.REFUSE_TYPE){
                // The refund entry is read only from the last position of the list.
                view.setRefuseMessage(ticketDatas.get(ticketDatas.size()-1));
            }
        }
    }

    /**
     * Appends a deletable free-type ticket; the free argument is not read.
     */
    public void showSwitchDialog(boolean free) {
        addTicket(TicketControll.FREE_TYPE,true);
    }

    public void switchTicketType(final int postion, boolean free) {
        switchDialog = new SwitchTicketTypeDialog(context, free);
        switchDialog.setOnChoiceListener(new SwitchTicketTypeDialog.ISwitchListener() {
            @Override
            public void choice(boolean isFree) {
                // The chosen type goes to view.switchType for the ticket at postion, and the
                // dialog then closes itself.
                if (isFree) {
                    view.switchType(postion, TicketControll.FREE_TYPE);
                } else {
                    view.switchType(postion, TicketControll.NOT_FREE_TYPE);
                }
                if (switchDialog != null && switchDialog.isShowing()) {
                    switchDialog.dismiss();
                }
            }
        });
        switchDialog.show();
    }

    public void switchRefuseType(int postion, boolean refuse) {
        refuseSwitchDialog = new SwitchRefuseType(context, refuse);
        refuseSwitchDialog.setOnChoiceListener(new SwitchRefuseType.ISwitchListener() {
            @Override
            public void choice(boolean isRefuse) {
                view.switchRefuseType(isRefuse);
                if (refuseSwitchDialog != null && refuseSwitchDialog.isShowing()) {
                    refuseSwitchDialog.dismiss();
                }
            }
        });
        refuseSwitchDialog.show();
    }

    public void confirmTicket() {

        // Confirm is disabled first so repeated taps have no effect; it is re-enabled only when
        // validation fails, because the other branches finish the activity.
        view.setConfirmEnable(false);
        ArrayList<TicketData> datas = view.getAllTickets();
        // A lone ticket with no name and no description counts as no tickets, and the activity
        // returns RESULT_OK with an Intent that has no extra. datas.get(0) is read here, so
        // getAllTickets must return at least one ticket.
        if (datas.size() <= 1&&EmptyUtils.isEmpty(datas.get(0).ticketName)&&EmptyUtils.isEmpty(datas.get(0).ticketDescript)) {
            Intent i = new Intent();
            ((Activity) context).setResult(Activity.RESULT_OK, i);
            ((Activity) context).finish();
        } else {
            String content = checkEmpty(datas);
            if (content != null) {
                // Shows the first failure message in the shared dialog, opening it only if it
                // isn't already showing.
                errorDialog.setErrorMsg(content);
                if(!errorDialog.isShowing()){
                    errorDialog.show();
                }
                view.setConfirmEnable(true);
            } else {
                Intent i = new Intent();
                // The whole list is returned under the "TicketData" key, which the receiving
                // activity must read with the same key.
                i.putExtra("TicketData", datas);
                ((Activity) context).setResult(Activity.RESULT_OK, i);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Returns the first validation message in ticket order, or null when every ticket passes. Name
     * is checked before description, and price is checked last only for NOT_FREE_TYPE.
     */
    private String checkEmpty(ArrayList<TicketData> datas){
        // Entries whose type_id matches none of the three cases are skipped.
        for (TicketData data : datas) {
            switch (data.type_id) {
                case TicketControll.FREE_TYPE:
                    if (data.isFreeEmpty()) {
                        if (EmptyUtils.isEmpty(data.ticketName)) {
                            return "请输入费用名称";
                        } else if (EmptyUtils.isEmpty(data.ticketDescript)) {
                            return "请输入费用说明";
                        }
                    }
                    break;

                case TicketControll.NOT_FREE_TYPE:
                    if (data.isNotFreeEmpty()) {
                        if (EmptyUtils.isEmpty(data.ticketName)) {
                            return "请输入费用名称";
                        } else if (EmptyUtils.isEmpty(data.ticketDescript)) {
                            return "请输入费用说明";
                        } else if (EmptyUtils.isEmpty(data.ticketValue)) {
                            return "请输入价格";
                        }
                    }
                    break;

                case TicketControll.REFUSE_TYPE:
                    if (data.refuseEmpty()) {
                        return "请输入不允许退款原因";
                    }
                    break;
            }
        }
        return null;
    }

    public void onBackPressed() {
        ArrayList<TicketData> datas = view.getAllTickets();
        // Back closes the screen at once when nothing differs from ticketOrign.
        if(checkEdit(datas)){
            // A single blank ticket is treated as nothing worth keeping, so the screen closes
            // without asking.
            if (datas.size()<=1&&EmptyUtils.isEmpty(datas.get(0).ticketName)&&EmptyUtils.isEmpty(datas.get(0).ticketDescript)) {
                ((Activity) context).finish();
            }else{
                // A local dialog with cancel and confirm buttons, separate from the shared
                // validation dialog field.
                final CustomErrorDialog errorDialog = new CustomErrorDialog(context,
                        context.getResources().getString(R.string.error_dialog_cancel),
                        context.getResources().getString(R.string.error_dialog_determine));
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setErrorMsg(context.getResources().getString(R.string.error_dialog_content));
                errorDialog.show();
                errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Button 1 only closes the prompt so editing continues; any other position
                        // closes the screen without setting a result.
                        if(position == 1){
                            errorDialog.dismiss();
                        }else{
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }else{
            ((Activity) context).finish();
        }
    }

    /**
     * Reports an edit when the counts differ or any pair at the same index fails
     * TicketData.equals; ticketOrign must be non-null. Two originals against three current tickets
     * return true without comparing contents.
     */
    private boolean checkEdit(ArrayList<TicketData> datas) {
        if(ticketOrign.size() == datas.size()){
            for(int i=0;i<ticketOrign.size();i++){
                if(!ticketOrign.get(i).equals(datas.get(i))){
                    return true;
                }
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Tickets to show at start; null makes addStaticTicket add one default free ticket instead.
     */
    ArrayList<TicketData> ticketDatas;
    /**
     * Snapshot read only by checkEdit to detect changes when back is pressed.
     */
    ArrayList<TicketData> ticketOrign;

    public void setTicketDatas(ArrayList<TicketData> ticketDatas) {
        this.ticketDatas = ticketDatas;
    }

    public void setTicketOrign(ArrayList<TicketData> ticketOrign) {
        this.ticketOrign = ticketOrign;
    }
}
