/*
 * Fills a list with one checkable row per specialization and restyles a row whenever its checked
 * state flips. getView reuses or inflates the row, writes the specialization text and registers
 * this adapter as the row's check listener. That registration lets onCheckedChanged swap the flag
 * icon, text color and background. The list given to setDatas sets the row count, and the
 * selected-job list is only held and handed back.
 */
package com.torvolio.ui.jobchoosor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CheckableLinearLayout;

import java.util.ArrayList;

public class JobMenuIntroductionAdapter extends BaseAdapter implements CheckableLinearLayout.onCheckedChanged{

    private ArrayList<SpecBean> menuItems;
    private Context mContext;
    private ArrayList<SelectJobBean> selectedJobs;


    public JobMenuIntroductionAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setDatas(ArrayList<SpecBean> menuItems){
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is drawn before setDatas supplies data.
        return menuItems != null ? menuItems.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the SpecBean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_jobmenu_introduction,null);
        }

        CheckableLinearLayout layer_checkable_root = ViewFindUtils.hold(R.id.layer_checkable_root,view);
        layer_checkable_root.setClickable(false);

        TextView tv_menuitem = ViewFindUtils.hold(R.id.tv_menuitem,view);
        SpecBean data = this.menuItems.get(i);
        tv_menuitem.setText(data.specialization);

        // The listener is set on every bind, so a recycled row also reports to this adapter.
        layer_checkable_root.setonCheckedChangedListener(this);
        return view;
    }

    public void setSelectedJobs(ArrayList<SelectJobBean> selectedJobs){
        this.selectedJobs = selectedJobs;
    }

    public ArrayList<SelectJobBean> getSelectedJobs(){
        return this.selectedJobs;
    }

    @Override
    public void onCheckedChanged(View relativeView, boolean ischecked) {
        View iv_flag = relativeView.findViewById(R.id.iv_flag);
        TextView tv_menuitem = (TextView) relativeView.findViewById(R.id.tv_menuitem);
        if (ischecked){
            iv_flag.setVisibility(View.VISIBLE);
            tv_menuitem.setTextColor(Color.parseColor("#56abe4"));
            relativeView.setBackgroundColor(Color.WHITE);
        }else{
            iv_flag.setVisibility(View.GONE);
            tv_menuitem.setTextColor(Color.parseColor("#666666"));
            relativeView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
