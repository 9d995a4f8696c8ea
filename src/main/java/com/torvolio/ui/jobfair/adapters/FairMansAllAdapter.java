/*
 * Binds one job fair attendee into a person row: photo, name, a gender badge carrying an age,
 * location, a job line, and invite and like states. setData tags both the row and the invite
 * button with the position and attaches the constructor's listener to both. One listener therefore
 * handles row taps and invites and tells them apart by view and tag. Each field either fills and
 * shows its view or hides it, and the job line follows a fixed order of fallbacks.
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

public class FairMansAllAdapter extends ViewHolder{


    @InjectByName
    private RelativeLayout rl_mans;
    @InjectByName
    private CircleImageView recmans_iv_photo;
    @InjectByName
    private TextView recmans_tv_name;
    @InjectByName
    private TextView tv_gender_man;
    @InjectByName
    private TextView tv_gender_woman;
    @InjectByName
    private LinearLayout ll_status;
    @InjectByName
    private TextView tv_local;
    @InjectByName
    private TextView tv_job;
    @InjectByName
    private LinearLayout ll_name_layout;
    @InjectByName
    private TextView tv_invitor;
    @InjectByName
    private TextView tv_invitored;
    @InjectByName
    private TextView tv_zaned;

    /**
     * Handles clicks on both the row and the invite button; the caller tells them apart by the
     * clicked view.
     */
    private final View.OnClickListener onCliclListener;

    public FairMansAllAdapter(Activity mActivity, View.OnClickListener onClickListener ) {
        super();
        this.mContext= mActivity;
        this.onCliclListener = onClickListener;

        setContentView(R.layout.adapter_jobfair_mans);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        rl_mans.setTag(position);
        tv_invitor.setTag(position);

        rl_mans.setOnClickListener(onCliclListener);
        tv_invitor.setOnClickListener(onCliclListener);

        JobFairManModule manModule = (JobFairManModule) data;

        // The photo URL is the base URL, the avatar path and a 50 by 50 size suffix.
        ImgLoader.load(Constant.URL.ImageBaseUrl + manModule.avatar + Common.getOtheirLogo(50, 50), recmans_iv_photo);

        recmans_tv_name.setText(manModule.name);

        // Only sex "m" or "M" selects the male badge; any other value, empty included, selects the
        // female badge. Either badge shows the value getDifYear returns for the parsed birth date,
        // or blank text when that date is empty.
        if(!EmptyUtils.isEmpty(manModule.sex) && manModule.sex.toLowerCase().equals("m")){
            tv_gender_man.setVisibility(View.VISIBLE);
            if(EmptyUtils.isEmpty(manModule.dateofbirth)){
                tv_gender_man.setText("");
            }else{
                long time = Common.getTimeLong(manModule.dateofbirth);
                tv_gender_man.setText("" +  Common.getDifYear(time));
            }
            tv_gender_woman.setVisibility(View.GONE);
        }else{
            tv_gender_man.setVisibility(View.GONE);
            if(EmptyUtils.isEmpty(manModule.dateofbirth)){
                tv_gender_woman.setText("");
            }else{
                long time = Common.getTimeLong(manModule.dateofbirth);
                tv_gender_woman.setText("" +  Common.getDifYear(time));
            }
            tv_gender_woman.setVisibility(View.VISIBLE);
        }

        //是否可见
        if(EmptyUtils.isEmpty(manModule.name) && EmptyUtils.isEmpty(manModule.sex)){
            // The name row hides only when both name and sex are empty.
            ll_name_layout.setVisibility(View.GONE);
        }else{
            ll_name_layout.setVisibility(View.VISIBLE);
        }

        //地址
        String local = "";

        if(!EmptyUtils.isEmpty(manModule.state)){
            local = local + manModule.state + " ";
            if (!EmptyUtils.isEmpty(manModule.city)
                    && !manModule.city.equals(manModule.state)) {

                local = local + manModule.city;
            }
        }else if(!EmptyUtils.isEmpty(manModule.city)){
            local = local + manModule.city;
        }
        // State S with city C gives "S C", and the location view is gone when both are empty.
        if(EmptyUtils.isEmpty(local)){
            tv_local.setVisibility(View.GONE);
        }else{
            tv_local.setText(local);
            tv_local.setVisibility(View.VISIBLE);
        }

        //岗位信息:若没有“期望职位”，则显示“公司名”，或“院校名-专业名”;若期望职位、公司名、院校、专业均无信息，则显示“学历”；若学历为空，则不显示
        if(EmptyUtils.isEmpty(manModule.job_title)){
            // Without a job title the line shows the company name if present. Otherwise it shows
            // school and major as "Sc-M", "Sc-" or "M", else the degree, and with none of these
            // the line is gone.
            if(!EmptyUtils.isEmpty(manModule.company_name)){
                tv_job.setText(manModule.company_name);
                tv_job.setVisibility(View.VISIBLE);
            }else{
                if(EmptyUtils.isEmpty(manModule.school_name) && EmptyUtils.isEmpty(manModule.major_name)){
                    if(EmptyUtils.isEmpty(manModule.degree_level)){
                        tv_job.setVisibility(View.GONE);
                    }else{
                        tv_job.setText(manModule.degree_level);
                        tv_job.setVisibility(View.VISIBLE);
                    }
                }else{
                    String text = "";
                    if(!EmptyUtils.isEmpty(manModule.school_name)){
                        text = text + manModule.school_name + "-";
                    }
                    if(!EmptyUtils.isEmpty(manModule.major_name)){
                        text = text + manModule.major_name;
                    }
                    tv_job.setText(text);
                    tv_job.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // With title T and company Co the line reads "Co-T"; without a company it is just "T".
            String job = manModule.job_title;
            if(!EmptyUtils.isEmpty(manModule.company_name)){
                job = manModule.company_name + "-" + job;
            }
            tv_job.setText(job);
            tv_job.setVisibility(View.VISIBLE);
        }


        // Only is_invited "0" offers the invite button; null, empty or any other value shows the
        // invited label instead.
        if(!EmptyUtils.isEmpty(manModule.is_invited) && manModule.is_invited.equals("0") ){
            tv_invitor.setVisibility(View.VISIBLE);
            tv_invitored.setVisibility(View.GONE);
        }else{
            tv_invitor.setVisibility(View.GONE);
            tv_invitored.setVisibility(View.VISIBLE);

        }

        // The liked marker hides only for is_liked "0"; a null or empty value shows it.
        if(!EmptyUtils.isEmpty(manModule.is_liked) && manModule.is_liked.equals("0")){
            tv_zaned.setVisibility(View.GONE);
        }else{
            tv_zaned.setVisibility(View.VISIBLE);
        }




    }

}
