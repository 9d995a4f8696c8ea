/*
 * Binds one campaign to a reused row. hideAll first resets every status frame and divider, and
 * gives each frame the shared click listener and the row position as its tag. setData then shows
 * frames chosen from progress_status, or from signup_status when neither progress state matches,
 * and SingInOrPass handles sign-in for both progress states and for pass. The rest of setData
 * formats the title, logo, time range, place and signup count; trimOrEmpty is shared with
 * MySendCampaignAdapter.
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
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.RoundRectLeftImageView;

public class MyCampaignAdapter extends ViewHolder {

    @InjectByName
    private LinearLayout ll_status;
    @InjectByName
    private FrameLayout fl_status_one;
    @InjectByName
    private FrameLayout fl_status_one_f;
    @InjectByName
    private FrameLayout fl_status_two;
    @InjectByName
    private FrameLayout fl_status_two_f;
    @InjectByName
    private FrameLayout fl_status_three;
    @InjectByName
    private FrameLayout fl_status_four;
    @InjectByName
    private FrameLayout fl_status_six;
    @InjectByName
    private FrameLayout fl_status_seven;

    /**
     * Shared by every status frame; each frame's tag carries the row position, so this one
     * listener serves all rows.
     */
    private final View.OnClickListener onClickListener;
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
    private View view_divider1;
    @InjectByName
    private View view_divider2;

    public MyCampaignAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        mContext = mActivity;
        this.onClickListener = onClickListener;
        setContentView(R.layout.adapter_campaign_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        CampaignBean campaignBean = (CampaignBean) data;
        // Runs first because the holder is reused; without the reset, frames shown for an earlier
        // campaign would stay visible.
        hideAll(position);
        iv_head.setBoolean(new boolean[]{true, false, true, false});
        // progress_status takes priority over signup_status. campaign_progress_2 and
        // campaign_progress_3 both go through the sign-in check, then add their own frame.
        if (CampaignControllCenter.campaign_progress_2.equals(campaignBean.progress_status)) { //进行中
            showParent();
            SingInOrPass(campaignBean);
            fl_status_seven.setVisibility(View.VISIBLE);
        } else if (CampaignControllCenter.campaign_progress_3.equals(campaignBean.progress_status)) {//已经结束
            showParent();
            SingInOrPass(campaignBean);
            fl_status_six.setVisibility(View.VISIBLE);


        } else { //判断报名状态signup_status
            // An empty signup_status shows no status buttons. The title, time, place and count are
            // still bound below.
            if (!EmptyUtils.isEmpty(campaignBean.signup_status))
            switch (campaignBean.signup_status) {
                // The isEmpty check also keeps a null signup_status out of this String switch,
                // which would throw on null.
                case CampaignControllCenter.wait:
                    showParent();
                    fl_status_two.setVisibility(View.VISIBLE);
                    fl_status_four.setVisibility(View.VISIBLE);
                    view_divider2.setVisibility(View.VISIBLE);
                    break;
                // In this case SingInOrPass's wait and jujue branches cannot apply. The result is
                // fl_status_three with divider2, or fl_status_one_f with divider1 when the user
                // has signed in.
                case CampaignControllCenter.pass:
                    showParent();
                    SingInOrPass(campaignBean);
                    fl_status_four.setVisibility(View.VISIBLE);
                    break;
                case CampaignControllCenter.jujue:
                    showParent();
                    fl_status_two_f.setVisibility(View.VISIBLE);
                    fl_status_four.setVisibility(View.VISIBLE);
                    view_divider2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Repeats the campaign_progress_3 step above. Its result is the same as that branch's.
        if(CampaignControllCenter.campaign_progress_3.equals(campaignBean.progress_status)){
            showParent();
            fl_status_six.setVisibility(View.VISIBLE);

        }

        campaign_name.setText(campaignBean.title);
        iv_head.setImageResource(R.drawable.border_rect_gray);
        // The load URL is the image base URL, then the logo, then the suffix Common.getJobFairLogo
        // builds for 60 by 60.
        ImgLoader.load(Constant.URL.ImageBaseUrl +campaignBean.logo+Common.getJobFairLogo(60, 60),iv_head);
        // A null start_date, end_date, start_time or end_time is treated as an empty string.
        String time = trimOrEmpty(campaignBean.start_date);
        // The space separates the start date from the times only when a start date exists.
        if(!EmptyUtils.isEmpty(campaignBean.start_date)){
            time += " ";
        }
        // When start and end dates match, the text reads "D T1-T2"; when they differ it reads "D1
        // T1-D2 T2". With all four fields empty the dates match and time becomes "-".
        if (trimOrEmpty(campaignBean.start_date).equals(trimOrEmpty(campaignBean.end_date))) {
            time += trimOrEmpty(campaignBean.start_time) + "-" + trimOrEmpty(campaignBean.end_time);
        } else {
            time += trimOrEmpty(campaignBean.start_time) + "-" + trimOrEmpty(campaignBean.end_date) + " " +trimOrEmpty(campaignBean.end_time);

        }
        // A leading or trailing hyphen means one side is missing. replaceAll then strips every
        // hyphen in the string, including any inside the dates, so "-" becomes "" and "D T1-"
        // becomes "D T1".
        if (time.trim().endsWith("-") || time.trim().startsWith("-")) {
            time = time.replaceAll("-", "");
        }
        if(EmptyUtils.isEmpty(time)){
            // INVISIBLE rather than GONE keeps the line's space in the row.
            campaign_time.setVisibility(View.INVISIBLE);
        }else{
            campaign_time.setVisibility(View.VISIBLE);
            campaign_time.setText(time);
        }
        String local = "";
        // location and address are joined with no separator, and a null address adds nothing.
        if(!EmptyUtils.isEmpty(campaignBean.location)){
            local += campaignBean.location;
        }

        local += campaignBean.address==null?"":campaignBean.address;
        campaign_local.setText(local);
        // Reads back the text just set, so an empty join hides the line while keeping its space.
        if(EmptyUtils.isEmpty(campaign_local.getText().toString())){
            campaign_local.setVisibility(View.INVISIBLE);
        }else{
            campaign_local.setVisibility(View.VISIBLE);
        }
        // Zero or a negative count shows a fixed label; a count of 5 shows 5 followed by the
        // suffix text.
        if (campaignBean.signup_num <= 0) {
            tv_num.setText("报名中");
            tv_num.setVisibility(View.VISIBLE);

        } else {
            tv_num.setText(campaignBean.signup_num + "人报名");
            tv_num.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A user who has signed in gets the fl_status_one_f frame and divider1 instead of the default
     * fl_status_three. Otherwise signup wait or jujue replaces it with the matching status frame.
     */
    private void SingInOrPass(CampaignBean campaignBean) {
        // fl_status_three and divider2 are shown first so the branches below only need to swap
        // them out. is_signin is checked before signup_status.
        fl_status_three.setVisibility(View.VISIBLE);
        view_divider2.setVisibility(View.VISIBLE);
        if (campaignBean.is_signin) {
            fl_status_three.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
            view_divider1.setVisibility(View.VISIBLE);
            fl_status_one_f.setVisibility(View.VISIBLE);
        } else if (!EmptyUtils.isEmpty(campaignBean.signup_status)) {
            switch (campaignBean.signup_status) {
                case CampaignControllCenter.wait:
                    fl_status_three.setVisibility(View.GONE);
                    fl_status_two.setVisibility(View.VISIBLE);
                    break;
                case CampaignControllCenter.jujue:
                    fl_status_three.setVisibility(View.GONE);
                    fl_status_two_f.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void showParent(){

        ll_status.setVisibility(View.VISIBLE);
    }

    /**
     * Static and package-private so MySendCampaignAdapter can import it. It turns null into "" and
     * strips surrounding whitespace from other values.
     */
    static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }


    //隐藏所有状态
    private void hideAll(int position) {
        // Must run before any show call in setData. It also sets the listener and tag again on
        // each bind, so a click on a recycled row reports the current position.
        ll_status.setVisibility(View.GONE);
        fl_status_one.setVisibility(View.GONE);
        fl_status_one_f.setVisibility(View.GONE);
        fl_status_two.setVisibility(View.GONE);
        fl_status_two_f.setVisibility(View.GONE);
        fl_status_three.setVisibility(View.GONE);
        fl_status_four.setVisibility(View.GONE);
        fl_status_six.setVisibility(View.GONE);
        fl_status_seven.setVisibility(View.GONE);
        view_divider2.setVisibility(View.GONE);
        view_divider1.setVisibility(View.GONE);
        fl_status_one.setOnClickListener(onClickListener);
        fl_status_three.setOnClickListener(onClickListener);
        fl_status_four.setOnClickListener(onClickListener);
        fl_status_one_f.setOnClickListener(onClickListener);
        fl_status_two.setOnClickListener(onClickListener);
        fl_status_two_f.setOnClickListener(onClickListener);
        fl_status_six.setOnClickListener(onClickListener);
        fl_status_seven.setOnClickListener(onClickListener);
        fl_status_one.setTag(position);
        fl_status_three.setTag(position);
        fl_status_four.setTag(position);
        fl_status_one_f.setTag(position);
        fl_status_two.setTag(position);
        fl_status_two_f.setTag(position);
        fl_status_six.setTag(position);
        fl_status_seven.setTag(position);
    }
}
