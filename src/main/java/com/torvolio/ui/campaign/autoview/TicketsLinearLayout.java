/*
 * Stacks ticket rows vertically and keeps their bookkeeping in step. Each child is a
 * TicketBaseView tagged with its TicketControll type. The add and remove overrides count paid
 * rows, append a refund-policy row when the first paid row arrives and drop it when the last one
 * leaves, hand each new row the shared click listener, and renumber every child's postion.
 * switchType swaps a row for one of the other kind built from a copy of its data, and the getters
 * gather each row's TicketData into one reused list.
 */
package com.torvolio.ui.campaign.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.ui.campaign.bean.TicketData;
import com.torvolio.ui.campaign.controll.TicketControll;

import java.util.ArrayList;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 */
public class TicketsLinearLayout extends LinearLayout {

    private static final int MIN_TICKETS = 3;

    /**
     * Number of NOT_FREE_TYPE children; while it is above 0, the last child is the refund-policy
     * row.
     */
    private int notFreeNumber = 0;
    private ArrayList<TicketData> ticketDatas = new ArrayList<>();

    public TicketsLinearLayout(Context context) {
        super(context);
    }

    public TicketsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are tagged NOT_FREE_TYPE for a paid ticket and REFUSE_TYPE for the refund-policy
     * row; the first paid ticket appends a refund-policy row, which is then kept as the last
     * child.
     */
    @Override
    public void addView(View child) {
        int type = -1;
        // An untagged child counts as type -1 and never changes the paid count. A tag that is not
        // an Integer, or a child that is not a TicketBaseView, fails a cast here.
        if (child.getTag() != null) {
            type = (int) child.getTag();
        }

        if (type == TicketControll.NOT_FREE_TYPE) {
            if (notFreeNumber == 0) {
                super.addView(new TicketControll(getContext()).getTicketView(TicketControll.REFUSE_TYPE, true, null));
            }
            notFreeNumber++;
        }
        ((TicketBaseView) child).setOnWidgetClickListener(listener);
        if (notFreeNumber == 0) {
            super.addView(child);
        } else {
            // Inserts before the refund row so that row stays last. With [A, B] and a first paid
            // row P, the refund row R is appended to give [A, B, R], and P goes to index 2, giving
            // [A, B, P, R].
            super.addView(child, getChildCount() - 1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((TicketBaseView) getChildAt(i)).postion = i;
        }
    }

    @Override
    public void addView(View child, int index) {
        int type = -1;
        if (child.getTag() != null) {
            type = (int) child.getTag();
        }
        if (type == TicketControll.NOT_FREE_TYPE) {
            if (notFreeNumber == 0) {
                super.addView(new TicketControll(getContext()).getTicketView(TicketControll.REFUSE_TYPE, true, null));
            }
            notFreeNumber++;
        }
        ((TicketBaseView) child).setOnWidgetClickListener(listener);
        // The caller's index is used as given; a refund row created above has already gone to the
        // end.
        super.addView(child, index);
        for (int i = 0; i < getChildCount(); i++) {
            ((TicketBaseView) getChildAt(i)).postion = i;
        }
    }

    @Override
    public void removeView(View view) {
        int type = -1;
        if (view.getTag() != null) {
            type = (int) view.getTag();
        }
        if (type == TicketControll.NOT_FREE_TYPE) {
            if (notFreeNumber == 1) {
                super.removeViewAt(getChildCount() - 1);
            }
            notFreeNumber--;
        }
        super.removeView(view);
        for (int i = 0; i < getChildCount(); i++) {
            ((TicketBaseView) getChildAt(i)).postion = i;
        }
    }

    @Override
    public void removeViewAt(int index) {
        int type = -1;
        if (getChildAt(index).getTag() != null) {
            type = (int) getChildAt(index).getTag();
        }

        if (type == TicketControll.NOT_FREE_TYPE) {
            if (notFreeNumber == 1) {
                // The refund row is removed first; the paid row sits before it, so index still
                // points at the same child.
                super.removeViewAt(getChildCount() - 1);
            }
            notFreeNumber--;
        }
        super.removeViewAt(index);

        for (int i = 0; i < getChildCount(); i++) {
            ((TicketBaseView) getChildAt(i)).postion = i;
        }
    }

    public interface OnItemWidgetClickListener {
        void OnItemWidgetClick(View view, int index);
    }

    /**
     * This no-op default keeps rows from getting a null listener. Rows keep whichever listener was
     * current when they were added, so replacing it later does not reach rows already added.
     */
    public OnItemWidgetClickListener listener = new OnItemWidgetClickListener() {
        @Override
        public void OnItemWidgetClick(View view, int postion) {
        }
    };

    public void setOnItemClickListener(OnItemWidgetClickListener listener) {
        this.listener = listener;
    }


    /**
     * 门票是否足够：无收费门票时子项不少于3个，有收费门票时（含退款政策项）不少于4个
     */
    public boolean hasEnoughTickets() {
        boolean flag = true;
        if (notFreeNumber == 0) {
            if (getChildCount() < MIN_TICKETS) {
                flag = false;
            }
        } else {
            if (getChildCount() < MIN_TICKETS + 1) {
                flag = false;
            }
        }

        return flag;
    }


    /**
     * 切换门票类型
     *
     * @param type TicketControll.FREE_TYPE：免费,TicketControll.NOT_FREE_TYPE:收费
     */
    public void switchType(int position, int type) {
        int current_type = -1;
        if (getChildAt(position).getTag() != null) {
            current_type = (int) getChildAt(position).getTag();
        }
        // Nothing happens when the row already has the requested type.
        if (current_type != type) {
            // getTicketData first flushes the row's edited text into its data, and the clone is
            // taken before the row is removed.
            TicketData data = (TicketData) ((TicketBaseView) getChildAt(position)).getTicketData().clone();
            if (type == TicketControll.FREE_TYPE) {
                data.type_id = TicketControll.FREE_TYPE;
            } else {
                data.type_id = TicketControll.NOT_FREE_TYPE;
            }

            removeViewAt(position);
            // The new row is rebuilt at the same position, and only the first row is built without
            // delete. Example: [F0, F1, F2] with position 1 switched to paid becomes [F0, F2],
            // then [F0, F2, R], then [F0, P, F2, R].
            addView(new TicketControll(getContext()).getTicketView(type, position != 0, data), position);
        }
    }

    public void switchRefuseType(boolean isRefuse) {
        // Without paid rows the last child is a ticket rather than a refund row, so nothing is
        // changed.
        if (notFreeNumber != 0) {
            View view = getChildAt(getChildCount() - 1);
            ((TicketRefuseView) view).setContentString(isRefuse);
        }
    }

    public ArrayList<TicketData> getAllTicketsDataWithoutRefuse() {
        // Both getters clear and refill the same list object, so a result returned earlier changes
        // as well.
        ticketDatas.clear();
        for (int i = 0; i < getChildCount(); i++) {
            TicketBaseView ticketBaseView = (TicketBaseView) getChildAt(i);
            // Compares references; this works only because small Integer values are cached, so the
            // autoboxed REFUSE_TYPE tag is the same object.
            if (ticketBaseView.getTag() != Integer.valueOf(TicketControll.REFUSE_TYPE)) {
                ticketDatas.add(ticketBaseView.getTicketData());
            }
        }
        return ticketDatas;
    }

    public ArrayList<TicketData> getAllTicketsData() {
        ticketDatas.clear();
        for (int i = 0; i < getChildCount(); i++) {
            TicketBaseView ticketBaseView = (TicketBaseView) getChildAt(i);
            ticketDatas.add(ticketBaseView.getTicketData());
        }
        return ticketDatas;
    }


    /**
     * Calls the super methods directly, so the paid count stays the same and no renumbering runs;
     * the new refund row keeps the postion it was built with.
     */
    public void setRefuseMessage(TicketData data) {
        if (getChildAt(getChildCount() - 1) instanceof TicketRefuseView) {
            super.removeViewAt(getChildCount() - 1);
            super.addView(new TicketControll(getContext()).getTicketView(TicketControll.REFUSE_TYPE, true, data));
        }

    }


}
