/*
 * Screen that edits an HR user's personal and company details, acting as the IBasichrView for an
 * HrBasicinfoPresenter. onCreateView inflates the layout and creates a presenter only when none
 * was injected through setPresenter. onViewCreated then looks up the rows and text views and
 * routes their clicks to onClick, which hands each one to a presenter request method; the header
 * row opens a photo picker instead. The presenter writes results back through the set* methods,
 * and onResume and onPause are forwarded to it, so a presenter must exist before the fragment
 * resumes.
 */
package com.torvolio.ui.fragment.hr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.hr.HrBasicinfoPresenter;
import com.torvolio.ui.presenter.presview.IBasichrView;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomPhotoSelectDialog;

public class HrBasiceditFragment extends Fragment implements View.OnClickListener, IBasichrView
{
    private static final String Tag=HrBasiceditFragment.class.getSimpleName();
    // 个人信息布局
    private RelativeLayout headLayer, nameLayer, sexLayer, mobileLayer, mailLayer, birthLayer;
    private ImageView ivHead;
    private TextView tvUsername, tvSex, tvMobile, tvEMail, tvBirth, tv_email_verifystatus;

    private RelativeLayout compNameLayer, companyJobLayer, companySizeLayer, companyIndustryLayer, companyaddrLayer2;
    private View companyPropertyLayer;
    private View arrow_industry, arrow_compsize, arrow_comptype, compname_arrow, mobile_arrow, divider;
    private TextView tvCompName, tvCompanyjob, tvCompanyaddr2, tvCompanyproperty, tvCompanyindustry, tvCompanysize;

    private CustomPhotoSelectDialog photoSelectDialog;

    private View rootView;
    private Context context;

    /**
     * Set either by setPresenter or by the default created in onCreateView. In both cases setIView
     * binds this fragment as its view.
     */
    public HrBasicinfoPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context=getActivity();
        rootView=inflater.inflate(R.layout.fragment_hr_profileedit, null);
        // A presenter injected before the view was created is kept, and only a missing one is
        // replaced with a new HrBasicinfoPresenter.
        if (presenter == null)
        {
            presenter=new HrBasicinfoPresenter(context);
            presenter.setIView(this);
        }

        return rootView;
    }

    /**
     * Also rebinds the view, so a presenter passed in after onCreateView replaces the default and
     * sends its callbacks here.
     */
    public void setPresenter(HrBasicinfoPresenter presenter)
    {
        this.presenter=presenter;
        this.presenter.setIView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Every lookup uses rootView from onCreateView, and it must run before actionInit, which
        // sets listeners on these fields.
        headLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_header_layer, rootView);
        ivHead=(ImageView) ViewFindUtils.findViewById(R.id.iv_header, rootView);
        nameLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_name_layer, rootView);
        tvUsername=(TextView) ViewFindUtils.findViewById(R.id.tv_name, rootView);
        tv_email_verifystatus=(TextView) ViewFindUtils.findViewById(R.id.tv_email_verifystatus, rootView);
        sexLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_sex_layer, rootView);
        tvSex=(TextView) ViewFindUtils.findViewById(R.id.tv_gender, rootView);
        mobileLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_phone_layer, rootView);
        tvMobile=(TextView) ViewFindUtils.findViewById(R.id.tv_mobile, rootView);
        mobile_arrow=ViewFindUtils.findViewById(R.id.arrow_mobile, rootView);
        mailLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_mail_layer, rootView);
        tvEMail=(TextView) ViewFindUtils.findViewById(R.id.tv_email, rootView);
        birthLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.hr_birth_layer, rootView);
        tvBirth=(TextView) ViewFindUtils.findViewById(R.id.tv_birth, rootView);

        companyaddrLayer2=(RelativeLayout) ViewFindUtils.findViewById(R.id.companyaddr_layer2, rootView);
        divider=ViewFindUtils.findViewById(R.id.divider, rootView);
        // The divider is hidden again each time the view is created.
        divider.setVisibility(View.GONE);
        tvCompanyaddr2=(TextView) ViewFindUtils.findViewById(R.id.companyaddr_text2, rootView);
        //任职经历布局
        compNameLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.companyname_layer, rootView);
        tvCompName=(TextView) ViewFindUtils.findViewById(R.id.companyname_text, rootView);
        compname_arrow=ViewFindUtils.findViewById(R.id.arrow_compname, rootView);
        companyJobLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.companyjob_layer, rootView);
        tvCompanyjob=(TextView) ViewFindUtils.findViewById(R.id.companyjob_text, rootView);

        companyIndustryLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.companyindustry_layer, rootView);
        tvCompanyindustry=(TextView) ViewFindUtils.findViewById(R.id.companyindustry_text, rootView);
        arrow_industry=ViewFindUtils.findViewById(R.id.arrow_industry, rootView);

        companySizeLayer=(RelativeLayout) ViewFindUtils.findViewById(R.id.companysize_layer, rootView);
        tvCompanysize=(TextView) ViewFindUtils.findViewById(R.id.companysize_text, rootView);
        arrow_compsize=ViewFindUtils.findViewById(R.id.arrow_compsize, rootView);

        companyPropertyLayer=ViewFindUtils.findViewById(R.id.companyproperty_layer, rootView);
        tvCompanyproperty=(TextView) ViewFindUtils.findViewById(R.id.companyproperty_text, rootView);
        arrow_comptype=ViewFindUtils.findViewById(R.id.arrow_comptype, rootView);

        // The dialog is created here, but its selection callback is only attached in actionInit.
        photoSelectDialog=new CustomPhotoSelectDialog(context);
        actionInit();
    }

    /**
     * The fragment itself is the single click listener for all rows, and onClick tells them apart
     * by view id.
     */
    private void actionInit()
    {
        //个人信息布局点击事件

        headLayer.setOnClickListener(this);
        nameLayer.setOnClickListener(this);
        sexLayer.setOnClickListener(this);
        mobileLayer.setOnClickListener(this);
        mailLayer.setOnClickListener(this);
        birthLayer.setOnClickListener(this);
        companyaddrLayer2.setOnClickListener(this);
        // 任职经历布局点击事件
        compNameLayer.setOnClickListener(this);
        companyJobLayer.setOnClickListener(this);
        companyIndustryLayer.setOnClickListener(this);
        companyPropertyLayer.setOnClickListener(this);
        companySizeLayer.setOnClickListener(this);

        photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener()
        {

            // Option values other than 1 and 2 do nothing.
            @Override
            public void onSelected(int option)
            {
                // 1: 相册, 2: 拍照
                if (option == 1)
                presenter.fromAlbum();
                else if (option == 2)
                presenter.fromCamera();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Each row id maps to one presenter request, except the header row, which shows the photo
        // dialog. Ids with no case fall to default and are ignored.
        switch (v.getId())
        {
            case R.id.companyindustry_layer: // 行业
                presenter.requestCompanyindustry();
            break;
            case R.id.companyjob_layer: // 职位
                presenter.requestCompanyjob();
            break;
            case R.id.companyname_layer: // 公司名
                presenter.requestCompanyname();
            break;
            case R.id.companyproperty_layer: // 性质
                presenter.requestCompanyprop();
            break;
            case R.id.companysize_layer: // 公司规模
                presenter.requestCompanysize();
            break;
            case R.id.hr_header_layer:
                photoSelectDialog.show();
            break;
            case R.id.hr_name_layer: // 姓名
                presenter.requestUsername();
            break;
            case R.id.hr_sex_layer: // 性别
                presenter.requestSex();
            break;
            case R.id.hr_phone_layer: // 手机号
                presenter.requestMobile();
            break;
            case R.id.hr_mail_layer: // 邮箱
                presenter.requestEmail();
            break;
            case R.id.hr_birth_layer: // 生日
                presenter.requestBirthday();
            break;
            case R.id.companyaddr_layer2: // 地址
                presenter.requestCompanyaddr();
            break;

            default:
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Needs presenter to be non-null, which onCreateView ensures when none was injected.
        presenter.didonResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        presenter.didonPause();
    }

    @Override
    public void setUserName(String text)
    {
        tvUsername.setText(text);
    }

    @Override
    public void setHeadurl(String text)
    {
        // The text is passed to ImgLoader as given, with no base URL added.
        ImgLoader.load(text, ivHead);
    }

    @Override
    public void setHeadBitmap(Bitmap bitmap)
    {
        // A null bitmap keeps the current avatar.
        if (bitmap != null)
        ivHead.setImageBitmap(bitmap);
    }

    @Override
    public void setSex(String sex)
    {
        tvSex.setText(sex);
    }

    @Override
    public void setMobile(String text)
    {
        tvMobile.setText(text);
    }

    @Override
    public void setEmail(String text)
    {
        // Text that fails FormatTools.isEmail, such as "abc", leaves the previous email on screen.
        if (FormatTools.isEmail(text))
        {
            tvEMail.setText(text);
        }
    }

    @Override
    public void setEmailVerifyStatus(int status)
    {
        // Status 0 shows the not-verified style. Any other value, 1 or -1 for example, shows the
        // verified style, and the label is made visible either way.
        tv_email_verifystatus.setVisibility(View.VISIBLE);
        if (status == 0)
        {
            tv_email_verifystatus.setBackgroundResource(R.drawable.back_email_notverifyed);
            tv_email_verifystatus.setText("未验证");
        }
        else
        {
            tv_email_verifystatus.setBackgroundResource(R.drawable.back_email_verifyed);
            tv_email_verifystatus.setText("已验证");
        }
    }

    @Override
    public void setEmailStatusVisibility(int visibility)
    {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
        // label as given.
        tv_email_verifystatus.setVisibility(visibility);
    }

    @Override
    public void setBirthday(String text)
    {
        tvBirth.setText(text);
    }

    @Override
    public void setCompanyname(String text)
    {
        tvCompName.setText(text);

    }

    @Override
    public void setCompanyjob(String text)
    {
        tvCompanyjob.setText(text);
    }

    @Override
    public void setCompanyaddr(String text)
    {
        tvCompanyaddr2.setText(text);

    }

    @Override
    public void setCompanyindustry(String text)
    {
        tvCompanyindustry.setText(text);
    }

    @Override
    public void setCompanysize(String text)
    {
        tvCompanysize.setText(text);
    }

    @Override
    public void setCompanytype(String text)
    {
        tvCompanyproperty.setText(text);
    }

    @Override
    public void setEnable()
    {

    }

    @Override
    public void hideCompanyInfoArrows()
    {
        // The arrow fields are looked up in onViewCreated, which has run by the time this is
        // called.
        arrow_compsize.setVisibility(View.GONE);
        arrow_comptype.setVisibility(View.GONE);
        arrow_industry.setVisibility(View.GONE);
        compname_arrow.setVisibility(View.GONE);
            // Besides the four company arrows, the mobile row's arrow is hidden too.
            mobile_arrow.setVisibility(View.GONE);
    }

}
