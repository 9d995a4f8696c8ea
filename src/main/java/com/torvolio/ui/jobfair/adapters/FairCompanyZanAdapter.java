/*
 * Binds one job fair company into the same invite-company layout, with avatar, name, location,
 * industry and booth info. setData tags the row with its position and attaches the constructor's
 * listener, so a single listener tells the rows apart by tag. Unlike FairCompanyInvistorAdapter,
 * which always hides the status label, this class shows or hides it from the company's invited
 * flag.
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
public class FairCompanyZanAdapter extends ViewHolder{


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
    /**
     * One listener for every row, handed in by the caller; the row's tag carries its position.
     */
    private final View.OnClickListener onCliclListener;
    @InjectByName
    private LinearLayout ll_set_local;
    @InjectByName
    private TextView tv_set_local;

    public FairCompanyZanAdapter(Activity mActivity, View.OnClickListener onClickListener) {
        super();
        this.mContext= mActivity;
        this.onCliclListener = onClickListener;
        setContentView(R.layout.adapter_jobfair_invite_company_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // Set on every bind, so a reused row reports its current position.
        rl_job_fair.setTag(position);
        rl_job_fair.setOnClickListener(onCliclListener);

        JobFairCompanyModule   companyModule = (JobFairCompanyModule) data;

        ImgLoader.load(Constant.URL.ImageBaseUrl+companyModule.avatar  + Common.getOtheirLogo(60, 60), jobfair_logo);

        jobfair_name.setText(companyModule.comp_name);

        //地址
        String local = "";

        // State S with city C gives "S C", and a city equal to the state gives "S ". An empty
        // state leaves the city alone, and an empty state and city give an empty line.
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

        // The status label shows only when is_invited is exactly "1"; null, empty or any other
        // value hides it.
        if(!EmptyUtils.isEmpty(companyModule.is_invited) && companyModule.is_invited.equals("1")){
            tv_status.setVisibility(View.VISIBLE);
        }else{
            tv_status.setVisibility(View.GONE);
        }


        // Booth info drives three views at once: the booth row, its text and the divider.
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
