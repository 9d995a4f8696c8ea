/*
 * Binds one company attending a job fair into an invite-company row: avatar, name, location,
 * industry and booth info. Each setData call tags the clickable row with its position and attaches
 * the listener given to the constructor. One listener therefore serves every row and tells the
 * rows apart by tag. The status label is always hidden here.
 */
package com.torvolio.ui.jobfair.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.jobfair.bean.JobFairCompanyModule;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;

/**
 * 用于招聘会公司的邀请和TUI
 */
public class FairCompanyInvistorAdapter extends ViewHolder{


    @InjectByName
    private ImageView jobfair_logo;
    @InjectByName
    private TextView jobfair_name;
    @InjectByName
    private TextView jobfair_local;
    @InjectByName
    private TextView jobfair_industry;
    @InjectByName
    private TextView tv_status;
    @InjectByName
    private View view_divider;
    @InjectByName
    private RelativeLayout rl_job_fair;
    @InjectByName
    private LinearLayout ll_set_local;
    @InjectByName
    private TextView tv_set_local;
    /**
     * Shared by all rows; it reads the row position from the clicked view's tag.
     */
    private final View.OnClickListener onCliclListener;


    public FairCompanyInvistorAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        super();
        this.mContext= mActivity;
        this.onCliclListener = onClickListener;
        setContentView(R.layout.adapter_jobfair_invite_company_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // The tag is rewritten on each bind, so a reused row reports its current position, not an
        // earlier one.
        rl_job_fair.setTag(position);
        rl_job_fair.setOnClickListener(onCliclListener);

        JobFairCompanyModule   companyModule = (JobFairCompanyModule) data;

        // The image URL is the base URL, the avatar path and a 60 by 60 size suffix, joined in
        // that order.
        ImgLoader.load(Constant.URL.ImageBaseUrl+companyModule.avatar  + Common.getOtheirLogo(60, 60), jobfair_logo);

        jobfair_name.setText(companyModule.comp_name);

        //地址
        String local = "";

        // State S with city C gives "S C". A city that is empty or equal to the state gives "S "
        // with a trailing space, and with no state the city stands alone.
        if(!EmptyUtils.isEmpty(companyModule.state)){
            local = local + companyModule.state + " ";
            if (!EmptyUtils.isEmpty(companyModule.city)
                    && !companyModule.city.equals(companyModule.state)) {

                local = local + companyModule.city;
            }
        }else if(!EmptyUtils.isEmpty(companyModule.city)){
            local = local + companyModule.city;
        }

        jobfair_local.setText(local);

        //行业
        jobfair_industry.setText(companyModule.industry);
       tv_status.setVisibility(View.GONE);

        // The booth row, its text and the divider show or hide together, keyed on booth info.
        if(EmptyUtils.isEmpty(companyModule.boothinfo)){
            ll_set_local.setVisibility(View.GONE);
            tv_set_local.setVisibility(View.GONE);
            view_divider.setVisibility(View.GONE);
        }else {
            ll_set_local.setVisibility(View.VISIBLE);
            tv_set_local.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.VISIBLE);
            tv_set_local.setText(companyModule.boothinfo);
        }



    }
}
