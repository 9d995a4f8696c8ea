/*
 * Fills one row of the adapter_jobfair_mans layout from a JobFairManModule, in the variant that
 * offers an invite action and always hides tv_zaned. The constructor inflates the layout, fills
 * the annotated view fields through Injection.init and keeps one click listener. setData then
 * wires that listener to both the row and the invite view and sets each text and visibility from
 * the record. The state, job and age lines follow the same rules as the other attendee adapter.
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

public class FairMansZanAdapter extends ViewHolder {
    /**
     * No field marked here is assigned in this class, so each one stays unset unless
     * Injection.init in the constructor filled it.
     */
    @InjectByName
    private LinearLayout ll_name_layout, ll_status;
    @InjectByName
    private TextView recmans_tv_name, tv_gender_man, tv_gender_woman;
    @InjectByName
    private CircleImageView recmans_iv_photo;
    @InjectByName
    private TextView tv_invitor, tv_invitored;
    @InjectByName
    private TextView tv_local;
    @InjectByName
    private RelativeLayout rl_mans;
    private final View.OnClickListener onCliclListener;
    @InjectByName
    private TextView tv_zaned;
    @InjectByName
    private TextView tv_job;

    public FairMansZanAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        this.mContext = mActivity;
        this.onCliclListener=onClickListener;
        setContentView(R.layout.adapter_jobfair_mans);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // The row and the invite view get the same position tag and the same listener. The
        // listener can learn the row from the tag, but it must tell a row tap from an invite tap
        // by the view itself.
        rl_mans.setTag(position);
        tv_invitor.setTag(position);
        rl_mans.setOnClickListener(onCliclListener);
        tv_invitor.setOnClickListener(onCliclListener);
        // Data of any other type throws ClassCastException here.
        JobFairManModule manModule= (JobFairManModule) data;
        ImgLoader.load(Constant.URL.ImageBaseUrl + manModule.avatar + Common.getOtheirLogo(50, 50), recmans_iv_photo);
        recmans_tv_name.setText(manModule.name);
        // A sex of "m" or "M" shows the man view with the age text; every other value, empty
        // included, shows the woman view instead.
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
        // Hidden only when both name and sex are empty.
        if (EmptyUtils.isEmpty(manModule.name) && EmptyUtils.isEmpty(manModule.sex)) {
            ll_name_layout.setVisibility(View.GONE);
        } else {
            ll_name_layout.setVisibility(View.VISIBLE);
        }
        // State "Ohio" with city "Dayton" gives "Ohio Dayton"; a city equal to the state leaves
        // "Ohio " with a trailing space; an empty result hides the view.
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
        // Order of preference: company-prefixed job title, then company, then school and major,
        // then degree level; if all are empty, the line is hidden.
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
                    // School only gives "State U-", and major only gives "Math".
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


        // The invite action is offered only when is_invited is exactly "0". An empty value or any
        // other value shows the invited label instead.
        if(!EmptyUtils.isEmpty(manModule.is_invited)&&manModule.is_invited.equals("0")){
            tv_invitor.setVisibility(View.VISIBLE);
            tv_invitored.setVisibility(View.GONE);
        }else{
            tv_invitor.setVisibility(View.GONE);
            tv_invitored.setVisibility(View.VISIBLE);
        }
        // This adapter never shows tv_zaned, whatever is_liked holds.
        tv_zaned.setVisibility(View.GONE);
    }
}
