/*
 * Shows a profile summary and the chosen ticket for a party, then hands the enrollment off to the
 * presenter. onCreate reads the party id, ticket and party name from the launching intent.
 * initWidget then binds the views, builds the EnrollEditsPresenter and fills or hides the ticket
 * block. Each onResume forwards to the presenter, and the IEnrollEditsView callbacks
 * (setCommonBasicInfo, setHRBasicInfo, setJSBasicInfo) fill the header views from a ProfileBean.
 * The enroll button calls postData. Back asks for confirmation while the presenter reports
 * isEdit(), and onDestroy clears BCPay state.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.autoview.SwitchPaymentDialog;
import com.torvolio.ui.campaign.bean.TicketBean;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IEnrollEditsView;
import com.torvolio.ui.campaign.presenter.EnrollEditsPresenter;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CircleImageView;

public class EnrollEditActivity extends Activity implements IEnrollEditsView, View.OnClickListener {

    private PullToRefreshScrollView scroll;
    private CircleImageView iv_user_header;//头像
    private TextView tv_user_name;//姓名
    private TextView tv_user_ageandsex;//年龄
    private TextView tv_user_position;// 地址
    private TextView tv_user_content;//内容
    private TextView tv_mail;
    private TextView tv_phone;
    private ImageView ta_verify_status;//认证
    private ImageView iv_hricon;

    private LinearLayout ll_ticket_layer;
    private TextView tv_type;
    private TextView tv_descript;
    private TextView tv_value;
    public TicketBean ticketBean;

    private RelativeLayout rl_enroll_button;
    private ImageView iv_enroll_edit_back;
    private Drawable manDrawable;
    private Drawable womanDrawable;


    private String avatar;
    private boolean isEdit = false;
    private EnrollEditsPresenter presetner;
    private String partyId;
    public String pratyTitle = "";
    public SwitchPaymentDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_enroll_edit);
        // The launching intent must carry extras, otherwise getExtras() is null here; the party id
        // is later returned through getPartyId.
        partyId = getIntent().getExtras().getString(CampaignControllCenter.partyIdKey);
        // May be null, in which case initWidget hides the whole ticket layer instead of filling
        // it.
        ticketBean = (TicketBean) getIntent().getExtras().getSerializable(CampaignControllCenter.ticketData);
        pratyTitle = getIntent().getStringExtra(CampaignControllCenter.partyName);
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presetner is built in initWidget during onCreate, which always runs before onResume, so
        // it is set by the time this is reached.
        presetner.onResume();
    }

    private void initWidget() {
        //编辑部分
        iv_enroll_edit_back = (ImageView) findViewById(R.id.iv_enroll_edit_back);
        iv_user_header = (CircleImageView) findViewById(R.id.iv_user_header);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_ageandsex = (TextView) findViewById(R.id.tv_user_ageandsex);
        tv_user_position = (TextView) findViewById(R.id.tv_user_position);
        tv_user_content = (TextView) findViewById(R.id.tv_user_content);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ta_verify_status = (ImageView) findViewById(R.id.ta_verify_status);
        iv_hricon = (ImageView) findViewById(R.id.iv_hricon);

        rl_enroll_button = (RelativeLayout) findViewById(R.id.rl_enroll_button);
        rl_enroll_button.setOnClickListener(this);

        iv_enroll_edit_back.setOnClickListener(this);

        // The activity is passed both as the constructor argument and again as the view the
        // presenter reports to.
        presetner = new EnrollEditsPresenter(this);
        presetner.setView(this);
        manDrawable = getResources().getDrawable(R.drawable.bg_man);
        womanDrawable = getResources().getDrawable(R.drawable.bg_women);

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // setCompoundDrawables draws with the drawable's own bounds, so both sex icons are sized
        // here to a 13dp square before setUserSexText uses them.
        manDrawable.setBounds(0, 0, DensityUtils.dp2px(13), DensityUtils.dp2px(13));
        womanDrawable.setBounds(0, 0, DensityUtils.dp2px(13), DensityUtils.dp2px(13));

        // Pull-to-refresh is switched off; the wrapper is used only as a scroll container.
        scroll.setMode(PullToRefreshBase.Mode.DISABLED);



        ll_ticket_layer = (LinearLayout) findViewById(R.id.ll_ticket_layer);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_descript = (TextView) findViewById(R.id.tv_descript);
        tv_value = (TextView) findViewById(R.id.tv_value);
        if (ticketBean != null) {
            tv_type.setText(ticketBean.ticket_name);
            tv_descript.setText(ticketBean.ticket_desc);
            tv_value.setText(ticketBean.getPrice());
        } else {
            ll_ticket_layer.setVisibility(View.GONE);
        }


        PipaApp.registerActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_enroll_edit_back:
                onBackPressed();
                break;
            case R.id.rl_enroll_button:
                // Submission is left entirely to the presenter; this activity does not finish
                // itself here.
                presetner.postData();
                break;
        }
    }

    @Override
    public void setCommonBasicInfo(ProfileBean profileBean) {

        ProfileIntro data = profileBean.profile;
        tv_user_name.setText(data.name);

        // An empty state leaves the position text as laid out. When state equals city, the name is
        // shown once, e.g. state "X", city "X" gives "X". Otherwise both are joined with a space,
        // giving "X Y".
        if (!EmptyUtils.isEmpty(profileBean.profile.state)) {
            if (profileBean.profile.state.equals(profileBean.profile.city)) {
                tv_user_position.setText(profileBean.profile.state);
            } else {
                tv_user_position.setText(profileBean.profile.state + " " + profileBean.profile.city);
            }
        }

        setUserSexText(data);

        if (data.avatar != null) {
            // The profile stores a relative path, so the image base URL is prefixed before loading
            // into the round header view.
            avatar = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(avatar, iv_user_header);
        }

        tv_phone.setText(data.phone);

        // profile_email must not be null here; an empty string hides the mail row instead of
        // showing blank text.
        if (data.profile_email.length() > 0) {
            tv_mail.setText(data.profile_email);
        } else {
            tv_mail.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHRBasicInfo(ProfileBean profileBean) {
        ProfileIntro profileIntro = profileBean.profile;

        // Either of the two verification conditions is enough to show the badge; otherwise it is
        // hidden.
        if (profileIntro.verified == 1 || profileIntro.verification_status == 2) {
            ta_verify_status.setVisibility(View.VISIBLE);
        } else {
            ta_verify_status.setVisibility(View.GONE);
        }

        String content = "";
        // With company "A" and job title "B" the line reads "A-B"; without a title it is just "A".
        // With no company, content stays "" and the view's visibility is left as it was.
        if (!EmptyUtils.isEmpty(profileBean.profile.companyname)) {
            if (EmptyUtils.isEmpty(profileBean.profile.jobtitle)) {
                content = profileBean.profile.companyname;
            } else {
                content = profileBean.profile.companyname + "-" + profileBean.profile.jobtitle;
            }

            tv_user_content.setVisibility(View.VISIBLE);
        }

        tv_user_content.setText(content);
        iv_hricon.setVisibility(View.VISIBLE);
    }


    @Override
    public void setLastEduInfo(ProfileBean profileBean) {

    }

    @Override
    public void setLastWorkInfo(ProfileBean profileBean) {
    }

    @Override
    public void setJSBasicInfo(ProfileBean profileBean) {
        // Clears the verification badge, HR icon and company line that setHRBasicInfo may have
        // made visible.
        ta_verify_status.setVisibility(View.GONE);
        iv_hricon.setVisibility(View.GONE);
        tv_user_content.setVisibility(View.GONE);
    }

    @Override
    public String getPartyId() {
        return partyId;
    }

    public void setUserSexText(ProfileIntro data) {
        tv_user_ageandsex.setVisibility(View.VISIBLE);
        // A result of -1 is treated as no known age and shows an empty label, though the sex icon
        // can still appear.
        int age = DateTransUtils.getAge(data.dateofbirth);
        if (age != -1) {
            tv_user_ageandsex.setText("" + age);
        } else {
            tv_user_ageandsex.setText("");
        }
        // Only "M" and "F" are styled, each with its icon and coloured background; any other
        // value, including null, hides the whole age-and-sex badge, age text included.
        if (data.sex != null && data.sex.equals("M")) {
            tv_user_ageandsex.setCompoundDrawables(manDrawable, null, null, null);
            tv_user_ageandsex.setBackgroundResource(R.drawable.radius_lightblue_solid);
        } else if (data.sex != null && data.sex.equals("F")) {
            tv_user_ageandsex.setCompoundDrawables(womanDrawable, null, null, null);
            tv_user_ageandsex.setBackgroundResource(R.drawable.radius_pink_solid);
        } else {
            tv_user_ageandsex.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBackPressed() {
        // The presenter's isEdit() decides whether leaving needs confirmation; when false, back
        // behaves normally.
        if (presetner.isEdit()) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showBackDialog() {
        final CustomErrorDialog errorDialog = new CustomErrorDialog(this, getResources().getString(R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setErrorMsg("尚未报名成功，确认放弃?");
        errorDialog.show();
        errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Position 1 only closes the dialog and keeps the page; any other position
                // finishes the activity without enrolling.
                if (position == 1) {
                    errorDialog.dismiss();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Payment state is released before the activity's own teardown.
        BCPay.clear();
        BCPay.detachWechat();
        super.onDestroy();
    }


}
