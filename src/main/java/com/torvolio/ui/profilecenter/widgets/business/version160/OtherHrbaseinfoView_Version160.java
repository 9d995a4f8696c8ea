/*
 * Wraps a HrBaseInfoView_Version160 with its person-code and arrow parts hidden. A placeholder
 * view is shown, and the counts are hidden, whenever the filled profile leaves the name blank.
 */
package com.torvolio.ui.profilecenter.widgets.business.version160;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;

public class OtherHrbaseinfoView_Version160 extends LinearLayout {

    private HrBaseInfoView_Version160 hrbaseinfos_view;

    private View tv_baseempty;

    public OtherHrbaseinfoView_Version160(Context context) {
        this(context, null);
    }

    public OtherHrbaseinfoView_Version160(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_profile_otherhrbase_version160, this);

        initWidgets();
    }

    /**
     * The placeholder starts GONE, so isBaseInfoEMpty returns false until setTotalInfos has run.
     */
    private void initWidgets() {
        hrbaseinfos_view = (HrBaseInfoView_Version160) findViewById(R.id.hrbaseinfos_view);
        hrbaseinfos_view.setPersonCodeVisibility(View.GONE);
        hrbaseinfos_view.setPersonalArrowVisiblity(View.GONE);
        tv_baseempty = findViewById(R.id.tv_baseempty);
        tv_baseempty.setVisibility(GONE);
    }

    /**
     * profileBean must not be null. A null profile inside it blanks the inner name, which in turn
     * shows the placeholder.
     */
    public void setTotalInfos(ProfileBean profileBean) {

        hrbaseinfos_view.setTotalInfos(profileBean.profile);

        if (hrbaseinfos_view.isBaseInfoEmpty()) {
            tv_baseempty.setVisibility(View.VISIBLE);
            hrbaseinfos_view.setPersonNumberVisibility(View.GONE);
        } else {
            tv_baseempty.setVisibility(View.GONE);
            hrbaseinfos_view.setPersonNumberVisibility(View.VISIBLE);
        }
    }

    /**
     * Reflects the result of the last setTotalInfos, read from the placeholder's visibility.
     */
    public boolean isBaseInfoEMpty() {
        return tv_baseempty.getVisibility() == View.VISIBLE;
    }
}
