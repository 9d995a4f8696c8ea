/*
 * Shows a profile header made of an avatar, a name, a sex and age badge, a city and job-title
 * line, a verified badge and a PersonIndexNumbersView of counts. The constructor inflates the
 * layout, looks up the child views and attaches click handlers, so setTotalInfos can fill or reset
 * everything from a ProfileIntro at any later point. Tapping the avatar opens ImageKnifeActivity
 * with the stored avatar URL. Tapping the person-code view shows a QR code dialog built from
 * stored user values and the avatar's current pixels. The public setters let a host hide single
 * parts.
 */
package com.torvolio.ui.profilecenter.widgets.business.version160;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.PersonIndexNumbersView;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;

public class HrBaseInfoView_Version160 extends LinearLayout {

    /**
     * Full image URL from the last profile that had an avatar. It is not cleared when a later
     * profile has none or is null, so an avatar tap can open the earlier image or pass null.
     */
    String avatar;

    ImageView iv_header;
    View iv_arraw;
    PersonIndexNumbersView view_personnums;
    View tv_personcode;
    View iv_vip;
    TextView tv_name;
    View rl_sex_age;
    ImageView iv_sex;
    TextView tv_age;
    TextView tv_baseinfo;

    public HrBaseInfoView_Version160(Context context) {
        this(context, null);
    }

    public HrBaseInfoView_Version160(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come before initWidgets, because the findViewById lookups only find
        // children once the layout is attached to this view.
        inflate(context, R.layout.layout_baseinfo_hr_version160, this);

        initWidgets();

        addListeners();
    }

    private void initWidgets() {

        iv_header = (ImageView) findViewById(R.id.iv_header);
        iv_vip = findViewById(R.id.iv_vip);
        tv_personcode = findViewById(R.id.tv_personcode);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_sex_age = findViewById(R.id.rl_sex_age);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_baseinfo = (TextView) findViewById(R.id.tv_baseinfo);
        iv_arraw = findViewById(R.id.iv_arraw);
        view_personnums = (PersonIndexNumbersView) findViewById(R.id.view_personnums);
    }

    private void addListeners() {
        tv_personcode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(getContext());
                // A cached QR bitmap is reused as it is; the avatar and the stored values are read
                // only when the cache is empty.
                Bitmap bm = ProfileqrcodeCache.getCache();
                if (null == bm) {
                    // The avatar's current pixels become the logo, so the code shows whatever
                    // ImgLoader has drawn by the time of the tap.
                    Bitmap logoBm = getUserHeadBitmap();
                    StringBuffer sb = new StringBuffer();
                    sb.append("id=");
                    String id = SP.create().get("user_id");
                    sb.append(id);
                    sb.append("hash=");
                    String hash = SP.create().get("hash");
                    sb.append(hash);
                    bm = CodeFactory.createQRImage(sb.toString(), logoBm);
                    // The bitmap is cached only when both stored values exist. If either is
                    // missing, the code is still shown but is built again on the next tap.
                    if (id != null && hash != null) {
                        ProfileqrcodeCache.cacheQRCode(bm);
                    }
                }
                imgDialog.setBitmapImg(bm);
                imgDialog.show();
            }
        });

        iv_header.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ImageKnifeActivity.class);
                intent.putExtra("ImagePath", avatar);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * With a profile, every part is filled from it. With null, the name, age and sex badge are
     * blanked, the info line and badge are hidden, and the counts are reset to "0", but the avatar
     * image is left as it was.
     */
    public void setTotalInfos(ProfileIntro profileIntro) {
        String address;
        if (profileIntro != null) {
            setUserNameText(profileIntro.name);
            setUserSexText(profileIntro.sex);

            if (profileIntro.avatar != null) {
                avatar = Constant.URL.ImageBaseUrl + profileIntro.avatar;
                setUserHeadImageUrl(avatar);
            }

            // A result of -1 from getAge counts as no age and leaves the age text blank.
            int age = DateTransUtils.getAge(profileIntro.dateofbirth);
            if (age != -1) {
                setUserAgeText(age + "");
            } else {
                setUserAgeText("");
            }

            // The city is capped at 6 characters plus "...", so an 8-character city becomes its
            // first 6 characters followed by "...". The job title follows, joined with " | " only
            // when a city came first.
            address = "";
            if (!EmptyUtils.isEmpty(profileIntro.city)) {
                address += profileIntro.city;
                if (address.length() > 6) {
                    address = address.substring(0, 6) + "...";
                }
            }

            if (!EmptyUtils.isEmpty(profileIntro.jobtitle)) {
                if (EmptyUtils.isEmpty(address)) {
                    address += profileIntro.jobtitle;
                } else {
                    address += " | " + profileIntro.jobtitle;
                }
            }

            if (EmptyUtils.isEmpty(address)) {
                // INVISIBLE keeps the line's space when a profile has neither value, whereas the
                // null-profile branch uses GONE and collapses it.
                tv_baseinfo.setVisibility(View.INVISIBLE);
            } else {
                tv_baseinfo.setVisibility(View.VISIBLE);
                tv_baseinfo.setText(address);
            }

            // Either flag on its own is enough to show the badge.
            if (profileIntro.verified == 1 || profileIntro.verification_status == 2) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            view_personnums.setTotalInfos(profileIntro);
            // The counts are filled from the profile, then the quit count is hidden, as it also is
            // in the null branch.
            view_personnums.setQuitNumVisibility(View.GONE);
        } else {
            setUserNameText(null);
            setUserSexText(null);
            setUserAgeText("");
            tv_baseinfo.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
            view_personnums.setQuitNumVisibility(View.GONE);
            view_personnums.setCharmNumText("0");
            view_personnums.setContactNumText("0");
        }
    }

    public void setUserHeadImageUrl(String url) {
        if (url != null) {
            ImgLoader.load(url, iv_header);
        }
    }

    /**
     * The copy has to be made before the cache is turned off, because turning it off releases the
     * bitmap the copy is taken from.
     */
    public Bitmap getUserHeadBitmap() {
        iv_header.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(iv_header.getDrawingCache());
        iv_header.setDrawingCacheEnabled(false);
        System.gc();
        return bm;
    }

    public void setUserNameText(String text) {
        tv_name.setText(text);
    }

    /**
     * Null or empty text hides both the icon and its badge container. Any other value that is not
     * "M", such as "F" or "X", gets the second icon and the red background.
     */
    public void setUserSexText(String text) {
        if (EmptyUtils.isEmpty(text)) {
            iv_sex.setVisibility(View.GONE);
            rl_sex_age.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            rl_sex_age.setVisibility(View.VISIBLE);

            if ("M".equals(text)) {
                iv_sex.setImageResource(R.drawable.bg_man);
                rl_sex_age.setBackgroundResource(R.drawable.corners_blue);
            } else {
                iv_sex.setImageResource(R.drawable.bg_women);
                rl_sex_age.setBackgroundResource(R.drawable.corners_red);
            }
        }
    }

    public void setUserAgeText(String text) {
        tv_age.setText(text);
    }

    public void setUserSexVisibility(int visibility) {
        iv_sex.setVisibility(visibility);
    }

    public void setPersonCodeVisibility(int visibility) {
        tv_personcode.setVisibility(visibility);
    }

    public void setPersonalArrowVisiblity(int visiblity) {
        iv_arraw.setVisibility(visiblity);
    }

    public void setPersonVipVisibility(int visibility) {
        iv_vip.setVisibility(visibility);
    }

    public void setPersonNumberVisibility(int visibility) {
        view_personnums.setVisibility(visibility);
    }

    private String getWorkExStr(int months) {
        SpannableStringBuilder workExpStr = new SpannableStringBuilder();

        if (months != -1) {
            int year = months / 12;
            int month = months % 12;
            if (year != 0) {
                workExpStr.append(year + "");
                workExpStr.append(" 年 ");
            }

            if (month != 0) {
                workExpStr.append(month + "");
                workExpStr.append(" 月");
            }

            if (!EmptyUtils.isEmpty(workExpStr.toString())) {
                workExpStr.append(" 工作经验");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        Color.parseColor("#999999"));
                workExpStr.setSpan(colorSpan, workExpStr.length() - 4,
                        workExpStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            workExpStr.append("应届毕业生");
        }

        return workExpStr.toString();
    }

    /**
     * Emptiness depends only on the name text. setTotalInfos(null) blanks the name, so this
     * returns true afterwards.
     */
    public boolean isBaseInfoEmpty() {
        return EmptyUtils.isEmpty(tv_name.getText().toString());
    }
}
