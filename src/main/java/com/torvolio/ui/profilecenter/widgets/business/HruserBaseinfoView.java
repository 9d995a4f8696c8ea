/*
 * Header card for an HR user's profile: it fills name, sex, age, address, job title, avatar and
 * verification state from a ProfileIntro, and handles taps on its views. setTotalInfos stores the
 * avatar URL and the two verification numbers in fields that the click handlers read later. Before
 * the first fill, those handlers see an empty avatar and zero status. Whether the profile belongs
 * to another user is a flag that must be set before setTotalInfos. That method reads the flag to
 * choose between the own-profile verify button and the read-only verified badge.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.dialog_normal.BiggerImageDialog;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;

public class HruserBaseinfoView extends LinearLayout{
    private ImageView iv_header, ta_verify_status, iv_sex;
    private TextView tv_name, tv_age, tv_address, tv_position;
    private ImageView iv_arrow, verify_status;
    private ImageView tv_personcode;
    private View rl_sex_age;
    private RecentInvitorsVIew recentinvitors_view;
    /**
     * Copied from the last ProfileIntro. verified == 1 or verification_status == 2 counts as
     * verified, both in the verify click handler and in setTotalInfos.
     */
    private int verified, verification_status;
    /**
     * False means the viewer's own profile, where the verify button is shown and its image
     * reflects the status. True hides that button and uses the ta_verify_status badge instead.
     */
    private boolean isOtherUserinfo = false;
    /**
     * Holds the full image URL with the base URL prefixed, or the raw empty value. The header tap
     * opens the enlarged image only when this is non-empty.
     */
    private String avatar;


    public HruserBaseinfoView(Context context){
        this(context, null);
    }


    public HruserBaseinfoView(Context context, android.util.AttributeSet attrs){
        super(context, attrs);
        // Inflates into this view itself, so the findViewById calls in initWidgets search the
        // inflated children and must run after this line.
        inflate(context, R.layout.userinfo_hr_top, this);
        initWidgets();
        addListeners();
    }


    protected void initWidgets(){
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_position = (TextView) findViewById(R.id.tv_position);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tv_personcode = (ImageView) findViewById(R.id.tv_personcode);
        verify_status = (ImageView) findViewById(R.id.verify_status);
        recentinvitors_view = (RecentInvitorsVIew) findViewById(R.id.recentvisitors_view);
        rl_sex_age = findViewById(R.id.rl_sex_age);
        ta_verify_status = (ImageView) findViewById(R.id.ta_verify_status);

    }


    private void addListeners(){
        tv_personcode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(getContext());
                // A QR bitmap cached by an earlier tap is reused. Otherwise one is built from the
                // stored user id and hash, with the header image as currently drawn as its logo.
                Bitmap bm = ProfileqrcodeCache.getCache();

                if (bm == null) {
                    Bitmap logoBm = getUserHeadBitmap();
                    StringBuffer sb = new StringBuffer();
                    sb.append("id=");
                    String id = SP.create().get("user_id");
                    sb.append(id);
                    sb.append("hash=");
                    String hash = SP.create().get("hash");
                    sb.append(hash);

                    // StringBuffer writes a null id or hash as the text null. Such a code is still
                    // shown, but the check below keeps it out of the cache, so it is rebuilt on
                    // every tap.
                    bm = CodeFactory.createQRImage(sb.toString(), logoBm);
                    if (id != null && hash != null) {
                        ProfileqrcodeCache.cacheQRCode(bm);
                    }
                }
                imgDialog.setBitmapImg(bm);
                imgDialog.show();
            }

        });

        verify_status.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HRVerifyActivity.class);
                // Tells the verify screen whether the user counts as verified, using the same test
                // as setTotalInfos. The cast requires this view to sit in an Activity, which
                // receives the result under request code 1.
                if (verified == 1 || verification_status == 2) {
                    intent.putExtra(HRVerifyActivity.IS_VERIFIED, true);
                } else {
                    intent.putExtra(HRVerifyActivity.IS_VERIFIED, false);
                }
                ((Activity) getContext()).startActivityForResult(intent, 1);
            }
        });

        iv_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BiggerImageDialog headView = new BiggerImageDialog(getContext());
                // The dialog is created on every tap, but it is only shown and given the URL when
                // an avatar exists.
                if (!EmptyUtils.isEmpty(avatar)) {
                    headView.show();
                    headView.downloadBitmap(avatar);
                }
            }
        });
    }


    /**
     * Sex and address rows are hidden when empty, while name and job title are set as given.
     * Example: state "A" and city "B" give "A B". A city that is empty, equal to the state, or
     * "不限" gives just "A".
     */
    @SuppressWarnings("deprecation")
    public void setTotalInfos(ProfileIntro profileIntro){
        setUserNameText(profileIntro.name);
        if(!EmptyUtils.isEmpty(profileIntro.sex)){
            setUserSexVisibility(View.VISIBLE);
            setUserSexText(profileIntro.sex);
        }else{
            setUserSexVisibility(View.GONE);
        }
        if(!EmptyUtils.isEmpty(profileIntro.state)){
            String address = profileIntro.state;
            setUserAddressVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(profileIntro.city) && !profileIntro.state.equals(profileIntro.city) && !"不限".equals(profileIntro.city)) {
                address += " " + profileIntro.city;
            }
            setUserAddressText(address);
        }else{
            setUserAddressVisibility(View.GONE);
        }
        // The raw value is stored first, so an empty avatar leaves the field empty and the header
        // tap does nothing. In that case no image is loaded, so a picture from an earlier fill
        // stays in place.
        avatar = profileIntro.avatar;
        if(!EmptyUtils.isEmpty(profileIntro.avatar)){
            avatar = Constant.URL.ImageBaseUrl + profileIntro.avatar;
            setUserHeadImageUrl(avatar);
        }
        setUserPositionText(profileIntro.jobtitle);
        verified = profileIntro.verified;
        verification_status = profileIntro.verification_status;
        // This only ever shows the verify button. For another user's profile, hiding it is left to
        // setIsOtherProfileinfo.
        if(!isOtherUserinfo){
            setVerifyStatusVisibility(View.VISIBLE);
        }
        if(profileIntro.verified == 1 || profileIntro.verification_status == 2){
            if (isOtherUserinfo) {
                ta_verify_status.setVisibility(VISIBLE);
            } else {
                setVerifyStatusImage(R.drawable.change_verify);
            }
        }else{
            if(isOtherUserinfo){
                ta_verify_status.setVisibility(GONE);
            }else{
                setVerifyStatusImage(R.drawable.verify_now);
            }
        }

        // A result of -1 is treated as no age and clears the text, rather than displaying -1.
        int age = DateTransUtils.getAge(profileIntro.dateofbirth);
        if(age != -1){
            setUserAgeText("" + age);
        }else{
            setUserAgeText("");
        }
    }


    public void setRecentVisitors(RecentVisitorBean visitorBean){
        recentinvitors_view.setTotalInfos(visitorBean);
    }


    public void setUserHeadImageUrl(String url){
        if (url != null) {
            ImgLoader.load(url, iv_header);
        }
    }


    /**
     * Copies the header image as currently drawn by briefly enabling the drawing cache. The copy
     * is taken before the cache is switched off again. The QR tap uses it as the code's logo.
     */
    public Bitmap getUserHeadBitmap(){
        iv_header.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(iv_header.getDrawingCache());
        iv_header.setDrawingCacheEnabled(false);
        System.gc();
        return bm;
    }


    public void setUserNameText(String text){
        tv_name.setText(text);
    }


    /**
     * Any value other than "M", null included, gets the second icon and background pair.
     */
    public void setUserSexText(String text){
        if("M".equals(text)){
            iv_sex.setBackgroundResource(R.drawable.bg_man);
            rl_sex_age.setBackgroundResource(R.drawable.corners_blue);
        }else{
            iv_sex.setBackgroundResource(R.drawable.bg_women);
            rl_sex_age.setBackgroundResource(R.drawable.corners_red);
        }
    }


    public void setUserAgeText(String text){
        tv_age.setText(text);
    }


    public void setUserSexVisibility(int visibility){
        iv_sex.setVisibility(visibility);
    }


    public void setUserAddressText(String text){
        tv_address.setText(text);
    }


    public void setUserAddressVisibility(int visibility){
        tv_address.setVisibility(visibility);
    }


    public void setUserPositionText(String text){
        tv_position.setText(text);
    }


    public void setPersonCodeVisibility(int visibility){
        tv_personcode.setVisibility(visibility);
    }


    public void setArrowVisibility(int visibility){
        iv_arrow.setVisibility(visibility);
    }


    public void setVerifyStatusVisibility(int visibility){
        verify_status.setVisibility(visibility);
    }


    /**
     * Hiding the verify button here also covers calls made after setTotalInfos. The badge choice
     * is made only inside setTotalInfos, so this must be called before it for the badge to match.
     */
    public void setIsOtherProfileinfo(boolean value){
        isOtherUserinfo = value;
        if(isOtherUserinfo){
            setVerifyStatusVisibility(View.GONE);
        }
    }


    public void setVerifyStatusImage(int resource){
        verify_status.setImageResource(resource);
    }


    /**
     * Reports empty whenever no name text is shown, for example before setTotalInfos or after a
     * null or empty name.
     */
    public boolean isBaseInfoEmpty(){
        return EmptyUtils.isEmpty(tv_name.getText().toString());
    }
}
