/*
 * Card listing the HR user's chosen interests (area, industry, job, company and gender) taken from
 * a ProfileBean's expections, with an add button that opens InterestedActivity. setTotalInfos
 * first shows the card and arrow and hides both the add button and the shared views container.
 * Each section that has data then shows the container and arrow again and hides the add button.
 * Section order matters: a later list with data hides the add button that an unset gender turned
 * on. The arrow's final state depends on a flag that setArrowVisibility only records, so that call
 * must come before setTotalInfos to take effect.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;

public class IntrerestedMansView extends LinearLayout{
    private View ll_area, ll_industry, ll_job, ll_company, ll_gender;
    private TextView tv_area, tv_industry, tv_job, tv_company, tv_gender;
    private View tv_interests_add, views;
    private ImageView iv_next;
    /**
     * Package-private flag, false by default. The arrow is therefore hidden after setTotalInfos
     * unless setArrowVisibility(VISIBLE) ran before it.
     */
    boolean isArrowVisible;

    public IntrerestedMansView(Context context){
        this(context, null);
    }


    public IntrerestedMansView(Context context, AttributeSet attrs){
        super(context, attrs);
        // The layout is inflated into this view before initWidgets looks up its children, which
        // the listeners then use.
        inflate(context, R.layout.view_interested_layout, this);
        initWidgets();
        addListeners();
    }


    private void initWidgets(){
        ll_area = findViewById(R.id.ll_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_industry = findViewById(R.id.ll_industry);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        ll_job = findViewById(R.id.ll_job);
        tv_job = (TextView) findViewById(R.id.tv_job);
        ll_company = findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        ll_gender = findViewById(R.id.ll_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_interests_add = findViewById(R.id.tv_interests_add);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        views = findViewById(R.id.views);
    }


    private void addListeners(){
        tv_interests_add.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Started with no extras and not for a result.
                Intent intent =new Intent(getContext(), InterestedActivity.class);
                getContext().startActivity(intent);
            }
        });
    }


    public void setTotalInfos(ProfileBean profile){
        if(profile.expections != null){
            // These are defaults for the filled case. The sections below may switch the add
            // button, the arrow and the views container again.
            setVisibility(VISIBLE);
            iv_next.setVisibility(VISIBLE);
            tv_interests_add.setVisibility(GONE);
            setViewsVisibility(GONE);

            // Only "M" and "F" show the gender row and the views container. A null sex, a null
            // value or any other value hides the row and shows the add button. It still sets the
            // text "不限", which stays out of sight.
            if(profile.expections.sex != null){
                if(profile.expections.sex.value != null){
                    if(profile.expections.sex.value.equals("M")){
                        setGenderText("男");
                        iv_next.setVisibility(VISIBLE);
                        setGenderVisibility(VISIBLE);
                        tv_interests_add.setVisibility(GONE);
                        setViewsVisibility(VISIBLE);
                    }else if(profile.expections.sex.value.equals("F")){
                        setGenderText("女");
                        tv_interests_add.setVisibility(GONE);
                        iv_next.setVisibility(VISIBLE);
                        setGenderVisibility(VISIBLE);
                        setViewsVisibility(VISIBLE);
                    }else{
                        setGenderText("不限");
                        tv_interests_add.setVisibility(View.VISIBLE);
                        iv_next.setVisibility(GONE);
                        setGenderVisibility(GONE);
                    }
                }else{
                    setGenderText("不限");
                    tv_interests_add.setVisibility(View.VISIBLE);
                    iv_next.setVisibility(GONE);
                    setGenderVisibility(GONE);
                }
            }else{
                setGenderText("不限");
                tv_interests_add.setVisibility(View.VISIBLE);
                iv_next.setVisibility(GONE);
                setGenderVisibility(GONE);
            }

            // Each list section appends every item followed by "、", then drops the final
            // character, which is the trailing separator. The size > 0 check keeps substring from
            // receiving -1. Example: cities A and B give "A、B、", which is cut to "A、B".
            if(profile.expections.locations != null){
                if(profile.expections.locations.value != null && profile.expections.locations.value.size() > 0){
                    setAreaVisibility(VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for(HrInterestedLocations.LocationData data : profile.expections.locations.value){
                        sb.append(data.city);
                        sb.append("、");
                    }
                    String address = sb.substring(0, sb.length() - 1);
                    // Any section with data hides the add button again, even if the gender section
                    // had shown it.
                    tv_interests_add.setVisibility(GONE);
                    iv_next.setVisibility(VISIBLE);
                    setAreaText(address);
                    setViewsVisibility(VISIBLE);
                }else{
                    setAreaVisibility(GONE);
                }
            }else{
                setAreaVisibility(GONE);
            }

            if(profile.expections.industries != null){
                if(profile.expections.industries.value != null && profile.expections.industries.value.size() > 0){
                    setIndustryVisibility(VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for(HrInterestedIndustrys.IndustryData data : profile.expections.industries.value){
                        sb.append(data.industry);
                        sb.append("、");
                    }
                    String industry = sb.substring(0, sb.length() - 1);
                    setIndustryText(industry);
                    tv_interests_add.setVisibility(GONE);
                    iv_next.setVisibility(VISIBLE);
                    setViewsVisibility(VISIBLE);
                }else{
                    setIndustryVisibility(GONE);
                }
            }else{
                setIndustryVisibility(GONE);
            }

            if(profile.expections.positions != null){
                if(profile.expections.positions.value != null && profile.expections.positions.value.size() > 0){
                    setJobVisibility(VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for(HrInterestedPositions.PositionData data : profile.expections.positions.value){
                        // Positions are listed by each item's id_pos_type_text, joined the same
                        // way as the cities.
                        sb.append(data.id_pos_type_text);
                        sb.append("、");
                    }
                    String postion = sb.substring(0, sb.length() - 1);
                    setJobText(postion);
                    tv_interests_add.setVisibility(GONE);
                    iv_next.setVisibility(VISIBLE);
                    setViewsVisibility(VISIBLE);
                }else{
                    setJobVisibility(GONE);
                }
            }else{
                setJobVisibility(GONE);
            }

            if(profile.expections.companies != null){
                if(profile.expections.companies.value != null && profile.expections.companies.value.size() > 0){
                    setCompanyVisibility(VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    // Companies are plain strings and are joined without conversion.
                    for(String data : profile.expections.companies.value){
                        sb.append(data);
                        sb.append("、");
                    }
                    String companys = sb.substring(0, sb.length() - 1);
                    setCompanyText(companys);
                    tv_interests_add.setVisibility(GONE);
                    iv_next.setVisibility(VISIBLE);
                    setViewsVisibility(VISIBLE);
                }else{
                    setCompanyVisibility(GONE);
                }
            }else{
                setCompanyVisibility(GONE);
            }

            // Runs last so it overrides every arrow change made above.
            if(!isArrowVisible){
                iv_next.setVisibility(GONE);
            }
        }else{
            // Null expections hides every row, the container and the arrow, and leaves only the
            // add button. The card's own visibility is left as it was, so a card hidden earlier
            // stays hidden.
            setAreaVisibility(GONE);
            setJobVisibility(GONE);
            setGenderVisibility(GONE);
            setCompanyVisibility(GONE);
            setIndustryVisibility(GONE);
            iv_next.setVisibility(GONE);
            tv_interests_add.setVisibility(View.VISIBLE);
            setViewsVisibility(GONE);
        }
    }


    /**
     * The container is shown whenever any section has data (gender M or F, or a non-empty list),
     * and stays hidden otherwise.
     */
    public void setViewsVisibility(int visibility){
        views.setVisibility(visibility);
    }


    public void setAreaText(String text){
        tv_area.setText(text);
    }


    public void setAreaVisibility(int visibility){
        ll_area.setVisibility(visibility);
    }


    public void setIndustryText(String text){
        tv_industry.setText(text);
    }


    public void setIndustryVisibility(int visibility){
        ll_industry.setVisibility(visibility);
    }


    public void setJobText(String text){
        tv_job.setText(text);
    }


    public void setJobVisibility(int visibility){
        ll_job.setVisibility(visibility);
    }


    public void setCompanyText(String text){
        tv_company.setText(text);
    }


    public void setCompanyVisibility(int visibility){
        ll_company.setVisibility(visibility);
    }


    public void setGenderText(String text){
        tv_gender.setText(text);
    }


    public void setGenderVisibility(int visibility){
        ll_gender.setVisibility(visibility);
    }


    /**
     * Only records the choice. The arrow itself changes at the next setTotalInfos, which reads
     * this flag at its end.
     */
    public void setArrowVisibility(int visibility){
        isArrowVisible = visibility == View.VISIBLE ? true : false;
    }
}
