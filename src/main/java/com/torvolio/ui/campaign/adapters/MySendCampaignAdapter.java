/*
 * Binds one campaign to a reused row in the same way as MyCampaignAdapter, but the status frames
 * come from a single status value. "1", "2" and "3" each show one status frame together with
 * fl_status_five and the divider, and any other value leaves the status bar hidden. hideAll resets
 * the frames and sets the shared listener and position tag before setData picks frames. Time is
 * formatted with the shared trimOrEmpty, and the place line merges state, city, location and
 * address.
 */
package com.torvolio.ui.campaign.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignBean;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.RoundRectLeftImageView;

import static com.torvolio.ui.campaign.adapters.MyCampaignAdapter.trimOrEmpty;

public class MySendCampaignAdapter extends ViewHolder {

    @InjectByName
    private LinearLayout ll_status;
    @InjectByName
    private FrameLayout fl_status_two;
    @InjectByName
    private FrameLayout fl_status_five;
    @InjectByName
    private FrameLayout fl_status_three;
    @InjectByName
    private FrameLayout fl_status_two_f;

    @InjectByName
    private RoundRectLeftImageView iv_head;
    @InjectByName
    private TextView campaign_name;
    @InjectByName
    private TextView campaign_time;
    @InjectByName
    private TextView campaign_local;
    @InjectByName
    private RelativeLayout rl_job_fair;
    @InjectByName
    private TextView tv_num;
    @InjectByName
    private View view_divider;

    /**
     * Shared by all four clickable frames; their tags give the row position.
     */
    private final View.OnClickListener onClickListener;

    public MySendCampaignAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        mContext = mActivity;
        this.onClickListener = onClickListener;
        setContentView(R.layout.adapter_campaign_send_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        CampaignBean campaignBean = (CampaignBean) data;
        hideAll(position);
        iv_head.setBoolean(new boolean[]{true, false, true, false});
        // status must not be null, since a switch on a String throws NullPointerException for
        // null. The cases differ only in the first frame: "1" shows fl_status_two, "2"
        // fl_status_three and "3" fl_status_two_f.
        switch (campaignBean.status) {
            case "1":
                showParent();
                fl_status_two.setVisibility(View.VISIBLE);
                fl_status_five.setVisibility(View.VISIBLE);
                view_divider.setVisibility(View.VISIBLE);
                break;
            case "2":
                showParent();
                fl_status_three.setVisibility(View.VISIBLE);
                view_divider.setVisibility(View.VISIBLE);

                fl_status_five.setVisibility(View.VISIBLE);

                break;
            case "3":
                showParent();
                fl_status_two_f.setVisibility(View.VISIBLE);
                fl_status_five.setVisibility(View.VISIBLE);
                view_divider.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        campaign_name.setText(campaignBean.title);
        iv_head.setImageResource(R.drawable.border_rect_gray);
        ImgLoader.load(Constant.URL.ImageBaseUrl +campaignBean.logo+Common.getJobFairLogo(60, 60),iv_head);
        // A null start_date, end_date, start_time or end_time is treated as an empty string.
        String time = trimOrEmpty(campaignBean.start_date);
        if(!EmptyUtils.isEmpty(campaignBean.start_date)){
            time += " ";
        }
        // Uses the same time layout as MyCampaignAdapter: "D T1-T2" on one day, "D1 T1-D2 T2"
        // across days, and a dangling hyphen strips every hyphen.
        if (trimOrEmpty(campaignBean.start_date).equals(trimOrEmpty(campaignBean.end_date))){
            time += trimOrEmpty(campaignBean.start_time)+"-"+ trimOrEmpty(campaignBean.end_time);
        }else{
            time += trimOrEmpty(campaignBean.start_time)+"-"+ trimOrEmpty(campaignBean.end_date) + " "+ trimOrEmpty(campaignBean.end_time);
        }
        if(time.trim().endsWith("-") || time.trim().startsWith("-")){
            time = time.replaceAll("-","");
        }
        if(EmptyUtils.isEmpty(time)){
            campaign_time.setVisibility(View.INVISIBLE);
        }else{
            campaign_time.setVisibility(View.VISIBLE);
            campaign_time.setText(time);
        }
        String local = "";
        // The city is added only when a state exists and the state text does not contain it, with
        // no separator: state "S" and city "C" give "SC".
        if(!EmptyUtils.isEmpty(campaignBean.state)){
            local += campaignBean.state;
        }
        if(!EmptyUtils.isEmpty(campaignBean.city) && !EmptyUtils.isEmpty(campaignBean.state)){
            if(!campaignBean.state.contains(campaignBean.city))
                local += campaignBean.city;
        }
        String address = "";
        if(!EmptyUtils.isEmpty(campaignBean.location)){
            address += campaignBean.location;
        }
        address += campaignBean.address==null?"":campaignBean.address;

        // If the full address already contains the state-city prefix, the address replaces it;
        // otherwise it is appended. Address "A" gives "SCA", and address "SC A" gives "SC A". With
        // no state, local is "", which every string contains, so only the address is shown and any
        // city is dropped.
        if(address.contains(local)){
            local = address;
        }else{
            local += address;
        }

        campaign_local.setText(local);
        // Hidden with INVISIBLE, keeping its space, when state, location and address are all
        // empty.
        if(EmptyUtils.isEmpty(campaign_local.getText().toString())){
            campaign_local.setVisibility(View.INVISIBLE);
        }else{
            campaign_local.setVisibility(View.VISIBLE);
        }
        // Zero or less shows a fixed label; a positive count shows the number followed by the
        // suffix text.
        if (campaignBean.signup_num <= 0) {
            tv_num.setText("报名中");
            tv_num.setVisibility(View.VISIBLE);

        } else {
            tv_num.setText(campaignBean.signup_num + "人报名");
            tv_num.setVisibility(View.VISIBLE);
        }
    }


    private void showParent(){
        ll_status.setVisibility(View.VISIBLE);
    }


    //隐藏所有状态
    private void hideAll(int position) {
        // Resets all four frames and the divider for the recycled row, then sets the listener and
        // the current position tag again so clicks report this row.
        ll_status.setVisibility(View.GONE);
        fl_status_two.setVisibility(View.GONE);
        fl_status_three.setVisibility(View.GONE);
        fl_status_five.setVisibility(View.GONE);
        view_divider.setVisibility(View.GONE);
        fl_status_two_f.setVisibility(View.GONE);
        fl_status_two.setOnClickListener(onClickListener);
        fl_status_three.setOnClickListener(onClickListener);
        fl_status_five.setOnClickListener(onClickListener);
        fl_status_two_f.setOnClickListener(onClickListener);
        fl_status_three.setTag(position);
        fl_status_five.setTag(position);
        fl_status_two.setTag(position);
        fl_status_two_f.setTag(position);
    }
}
