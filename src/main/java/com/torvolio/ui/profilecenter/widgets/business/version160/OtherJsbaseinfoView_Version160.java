/*
 * Wraps a JsBaseInfoView_Version160 with its person-code and arrow parts hidden. A placeholder
 * view replaces the counts whenever the filled profile leaves the name blank.
 */
package com.torvolio.ui.profilecenter.widgets.business.version160;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;

public class OtherJsbaseinfoView_Version160 extends LinearLayout {

    private JsBaseInfoView_Version160 jsbaseinfos_view;

    private View tv_baseempty;

    public OtherJsbaseinfoView_Version160(Context context) {
        this(context, null);
    }

    public OtherJsbaseinfoView_Version160(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_profile_otherjsbase_version160, this);

        initWidgets();
    }

    /**
     * The placeholder starts GONE, so isBaseInfoEMpty returns false before the first
     * setTotalInfos.
     */
    private void initWidgets() {
        jsbaseinfos_view = (JsBaseInfoView_Version160) findViewById(R.id.jsbaseinfos_view);
        tv_baseempty = findViewById(R.id.tv_baseempty);
        tv_baseempty.setVisibility(GONE);
        jsbaseinfos_view.setPersonCodeVisibility(View.GONE);
        jsbaseinfos_view.setPersonalArrowVisiblity(View.GONE);
    }

    /**
     * profileBean itself must not be null. A null profile inside it gives a blank name, which
     * shows the placeholder and hides the counts.
     */
    public void setTotalInfos(ProfileBean profileBean) {
        //个人基本信息显示
        jsbaseinfos_view.setTotalInfos(profileBean.profile);
        if (jsbaseinfos_view.isBaseInfoEmpty()) {
            tv_baseempty.setVisibility(View.VISIBLE);
            jsbaseinfos_view.setPeronNumberIndexVisibility(View.GONE);
        } else {
            tv_baseempty.setVisibility(View.GONE);
            jsbaseinfos_view.setPeronNumberIndexVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the placeholder state set by the last setTotalInfos.
     */
    public boolean isBaseInfoEMpty() {
        return tv_baseempty.getVisibility() == View.VISIBLE;
    }
}
