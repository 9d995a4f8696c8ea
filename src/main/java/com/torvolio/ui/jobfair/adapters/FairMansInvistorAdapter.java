/*
 * Fills one row of the adapter_jobfair_mans layout from a JobFairManModule, in the variant that
 * shows tv_zaned and hides both invite views. The constructor inflates the layout, fills the
 * annotated view fields through Injection.init and keeps the caller's click listener. The list
 * then calls setData for each row with its position and record.
 */
package com.torvolio.ui.jobfair.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.jobfair.bean.JobFairManModule;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;

public class FairMansInvistorAdapter extends ViewHolder {
    /**
     * These fields are never assigned in this class; only Injection.init in the constructor fills
     * them, so setData depends on it having run.
     */
    @InjectByName
    private LinearLayout ll_name_layout, ll_status;
    @InjectByName
    private TextView recmans_tv_name, tv_gender_man, tv_gender_woman;
    @InjectByName
    private CircleImageView recmans_iv_photo;
    private final View.OnClickListener onCliclListener;
    @InjectByName
    private TextView tv_local;
    @InjectByName
    private RelativeLayout rl_mans;
    @InjectByName
    private TextView tv_job;
    @InjectByName
    private TextView tv_invitor;
    @InjectByName
    private TextView tv_invitored;
    @InjectByName
    private TextView tv_zaned;

    public FairMansInvistorAdapter(Activity mActivity,View.OnClickListener onClickListener) {
        this.mContext = mActivity;
        this.onCliclListener=onClickListener;
        setContentView(R.layout.adapter_jobfair_mans);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // The tag carries the row position to the shared listener, so it is set again on every
        // bind.
        rl_mans.setTag(position);
        rl_mans.setOnClickListener(onCliclListener);
        // Data of any other type throws ClassCastException here.
        JobFairManModule manModule= (JobFairManModule) data;
        // The URL joins the base, the avatar path and the Common.getOtheirLogo(50, 50) suffix with
        // no separator added.
        ImgLoader.load(Constant.URL.ImageBaseUrl + manModule.avatar + Common.getOtheirLogo(50, 50), recmans_iv_photo);
        recmans_tv_name.setText(manModule.name);
        // Only a sex of "m" in either case picks the man view; an empty value or any other value,
        // such as "f", falls to the woman view. In both branches the shown text is
        // Common.getDifYear of the parsed birth date, or empty when dateofbirth is empty.
        if (!EmptyUtils.isEmpty(manModule.sex) && manModule.sex.toLowerCase().equals("m")) {
            tv_gender_man.setVisibility(View.VISIBLE);
            if (EmptyUtils.isEmpty(manModule.dateofbirth)) {
                tv_gender_man.setText("");
            } else {
                long time = Common.getTimeLong(manModule.dateofbirth);
                tv_gender_man.setText(Common.getDifYear(time) + "");
            }
            tv_gender_woman.setVisibility(View.GONE);
        } else {
            tv_gender_man.setVisibility(View.GONE);

            if (EmptyUtils.isEmpty(manModule.dateofbirth)) {
                tv_gender_woman.setText("");
            } else {
                long time = Common.getTimeLong(manModule.dateofbirth);
                tv_gender_woman.setText(Common.getDifYear(time) + "");
            }
            tv_gender_woman.setVisibility(View.VISIBLE);
        }
        // The name block is hidden only when name and sex are both empty.
        if (EmptyUtils.isEmpty(manModule.name) && EmptyUtils.isEmpty(manModule.sex)) {
            ll_name_layout.setVisibility(View.GONE);
        } else {
            ll_name_layout.setVisibility(View.VISIBLE);
        }
        // State "Ohio" with city "Dayton" gives "Ohio Dayton"; a city equal to the state gives
        // "Ohio " with a trailing space; city "Dayton" alone gives "Dayton"; with neither, the
        // view is hidden.
        String local = "";
        if (!EmptyUtils.isEmpty(manModule.state)) {
            local = local + manModule.state + " ";
            if (!EmptyUtils.isEmpty(manModule.city) && !manModule.city.equals(manModule.state)) {
                local = local + manModule.city;
            }
        } else if (!EmptyUtils.isEmpty(manModule.city)) {
            local = local + manModule.city;
        }
        if (EmptyUtils.isEmpty(local)) {
            tv_local.setVisibility(View.GONE);
        } else {
            tv_local.setText(local);
            tv_local.setVisibility(View.VISIBLE);
        }
        // The first non-empty source wins: job title, prefixed "Acme-" when company_name is
        // "Acme", then company name, then school and major, then degree level; with none, the line
        // is hidden.
        if(EmptyUtils.isEmpty(manModule.job_title)){
            if(EmptyUtils.isEmpty(manModule.company_name)){
                if(EmptyUtils.isEmpty(manModule.school_name)&&EmptyUtils.isEmpty(manModule.major_name)){
                    if(EmptyUtils.isEmpty(manModule.degree_level)){
                        tv_job.setVisibility(View.GONE);
                    }else{
                        tv_job.setText(manModule.degree_level);
                        tv_job.setVisibility(View.VISIBLE);
                    }
                }else{
                    // School "State U" with major "Math" gives "State U-Math"; school alone keeps
                    // the dash as "State U-"; major alone gives "Math".
                    String text="";
                    if(!EmptyUtils.isEmpty(manModule.school_name)){
                        text=text+manModule.school_name+"-";
                    }
                    if(!EmptyUtils.isEmpty(manModule.major_name)){
                        text=text+manModule.major_name;
                    }
                    tv_job.setText(text);
                    tv_job.setVisibility(View.VISIBLE);
                }
            }else{
                tv_job.setText(manModule.company_name);
                tv_job.setVisibility(View.VISIBLE);
            }

        }else{
            String job=manModule.job_title;
            if(!EmptyUtils.isEmpty(manModule.company_name)){
                job=manModule.company_name+"-"+job;
            }
            tv_job.setText(job);
            tv_job.setVisibility(View.VISIBLE);
        }

        // Both invite views are hidden in this adapter whatever is_invited holds.
        tv_invitor.setVisibility(View.GONE);
        tv_invitored.setVisibility(View.GONE);
        // tv_zaned shows unless is_liked is exactly "0", so an empty value also shows it.
        if(EmptyUtils.isEmpty(manModule.is_liked)||!manModule.is_liked.equals("0")){
            tv_zaned.setVisibility(View.VISIBLE);
        }else{
            tv_zaned.setVisibility(View.GONE);
        }
    }
}
