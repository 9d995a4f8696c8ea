/*
 * Shows a profile header made of an avatar, a name, a sex and age badge, an info line of city,
 * highest degree and work experience, and a PersonIndexNumbersView of counts. The constructor
 * inflates the layout, looks up the children and attaches click handlers; setTotalInfos then fills
 * or resets the parts from a ProfileIntro. Tapping the avatar opens ImageKnifeActivity with the
 * stored URL. Tapping the person-code view shows a QR dialog built from stored values and the
 * avatar's pixels, and the result is cached for reuse.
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

public class JsBaseInfoView_Version160 extends LinearLayout {
    /**
     * Full URL from the last profile that had an avatar. It is kept when a later profile has none,
     * so an avatar tap may open an earlier image or pass null.
     */
    private String avatar;

    private ImageView iv_header;
    private View tv_personcode;
    TextView tv_workstimes;
    private TextView tv_name;
    private ImageView iv_sex;
    private View rl_sex_age;
    private TextView tv_age;
    private TextView tv_baseinfo;
    View iv_arraw;
    PersonIndexNumbersView view_personnums;

    public JsBaseInfoView_Version160(Context context) {
        this(context, null);
    }

    public JsBaseInfoView_Version160(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before initWidgets so that the lookups can find the inflated children.
        inflate(context, R.layout.layout_baseinfo_js_version160, this);

        initWidgets();

        addListeners();
    }

    private void initWidgets() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_personcode = findViewById(R.id.tv_personcode);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_baseinfo = (TextView) findViewById(R.id.tv_baseinfo);
        rl_sex_age = findViewById(R.id.rl_sex_age);
        iv_arraw = findViewById(R.id.iv_arraw);
        view_personnums = (PersonIndexNumbersView) findViewById(R.id.view_personnums);
    }

    private void addListeners() {
        tv_personcode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(getContext());
                // The cached bitmap wins; the avatar capture and stored values are used only on a
                // cache miss.
                Bitmap bm = ProfileqrcodeCache.getCache();
                if (null == bm) {
                    Bitmap logoBm = getUserHeadBitmap();
                    StringBuffer sb = new StringBuffer();
                    sb.append("id=");
                    String id = SP.create().get("user_id");
                    sb.append(id);
                    sb.append("hash=");
                    String hash = SP.create().get("hash");
                    sb.append(hash);
                    bm = CodeFactory.createQRImage(sb.toString(), logoBm);
                    // The code is cached only when both stored values were present; otherwise it
                    // is shown and then rebuilt on the next tap.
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
     * A null profile blanks the texts, collapses the info line and sets all three counts to "0",
     * but leaves the avatar image unchanged.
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

            // -1 from getAge leaves the age text blank.
            int age = DateTransUtils.getAge(profileIntro.dateofbirth);
            if (age != -1) {
                setUserAgeText(age + "");
            } else {
                setUserAgeText("");
            }

            // The info line joins up to three parts with " | ". For example, city "Berlin", a
            // degree name and 27 months give "Berlin | <degree> | 2 年 3 月 工作经验". A city longer
            // than 6 characters is cut to 6 characters plus "...".
            address = "";
            String workexp = getWorkExStr(profileIntro.workexp);
            if (!EmptyUtils.isEmpty(profileIntro.city)) {
                address += profileIntro.city;
                if (address.length() > 6) {
                    address = address.substring(0, 6) + "...";
                }
            }

            if (!EmptyUtils.isEmpty(profileIntro.highest_degree_level_name)) {
                if (EmptyUtils.isEmpty(address)) {
                    address += profileIntro.highest_degree_level_name;
                } else {
                    address += " | " + profileIntro.highest_degree_level_name;
                }
            }

            // An empty work-experience string, which a month count of 0 produces, adds nothing and
            // no separator.
            if (!EmptyUtils.isEmpty(workexp)) {
                if (EmptyUtils.isEmpty(address)) {
                    address += workexp;
                } else {
                    address += " | " + workexp;
                }
            }

            if (EmptyUtils.isEmpty(address)) {
                // INVISIBLE keeps the line's space when all three parts are empty.
                tv_baseinfo.setVisibility(View.INVISIBLE);
            } else {
                tv_baseinfo.setVisibility(View.VISIBLE);
                tv_baseinfo.setText(address);
            }

            view_personnums.setTotalInfos(profileIntro);
        } else {
            setUserNameText(null);
            setUserSexText(null);
            setUserAgeText("");
            tv_baseinfo.setVisibility(View.GONE);
            // Unlike the hidden quit count in the profile branch, this branch sets the quit count
            // to "0".
            view_personnums.setQuitNumText("0");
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
     * The copy is made before the drawing cache is disabled, since disabling it releases the
     * source bitmap.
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
     * Null or empty text hides the icon and its container; any value other than "M" gets the
     * second icon and red background.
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

    /**
     * -1 gives a fixed fallback label, and other values are split into whole years and leftover
     * months. For example, 27 gives "2 年 3 月 工作经验", and 12 gives the year part followed directly
     * by the suffix.
     */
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
            // The suffix is added only when a year or month part was written, so 0 months returns
            // an empty string.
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

    public void setPeronNumberIndexVisibility(int visibility) {
        view_personnums.setVisibility(visibility);
    }

    /**
     * Only the name text decides this, so it returns true after setTotalInfos(null).
     */
    public boolean isBaseInfoEmpty() {
        return EmptyUtils.isEmpty(tv_name.getText().toString());
    }
}
