/*
 * Fills the job-seeker header card (name, sex badge, age, location, education and experience line,
 * avatar) from the ProfileIntro passed to setTotalInfos. The constructor inflates the layout,
 * caches the child views and wires two taps. The person-code view opens a dialog with a QR bitmap,
 * taken from ProfileqrcodeCache or built from the stored user id and hash with the current avatar
 * pixels as its logo. The avatar opens a full-image screen using the avatar field that
 * setTotalInfos writes, so tapping it before an avatar has arrived passes a null path.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;

public class JsuserBaseinfoView extends LinearLayout {

	private ImageView iv_header;
	private View tv_personcode;
	private TextView tv_name;
	private ImageView iv_sex;
	private TextView tv_age;
	private TextView tv_address;
	private TextView tv_industry;
	private ImageView iv_arrow;

	private RecentInvitorsVIew recentvisitors_view;

	private View rl_sex_age;

	public JsuserBaseinfoView(Context context) {
		this(context, null);
	}

	public JsuserBaseinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.userinfo_jobseeker_top, this);
		initWidgets();
		addListeners();
	}

	private void initWidgets() {
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_personcode = findViewById(R.id.tv_personcode);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		recentvisitors_view = (RecentInvitorsVIew) findViewById(R.id.recentvisitors_view);
		rl_sex_age = findViewById(R.id.rl_sex_age);

	}

	private void addListeners() {
		tv_personcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(getContext());
				Bitmap bm = ProfileqrcodeCache.getCache();
				// Building only happens on a cache miss. The result is cached only when both
				// stored values are non-null, so a code built without them is shown but rebuilt on
				// the next tap.
				if (bm == null) {
					// The logo is whatever the avatar view is drawing at that moment, so a code
					// built before the avatar image loads carries the earlier image.
					Bitmap logoBm = getUserHeadBitmap();
					StringBuffer sb = new StringBuffer();
					sb.append("id=");
					String id = SP.create().get("user_id");
					sb.append(id);
					sb.append("hash=");
					String hash = SP.create().get("hash");
					sb.append(hash);
					bm = CodeFactory.createQRImage(sb.toString(), logoBm);
					if (id != null && hash != null) {
						ProfileqrcodeCache.cacheQRCode(bm);
					}
				}
				imgDialog.setBitmapImg(bm);
				imgDialog.show();
			}
		});

		iv_header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(), ImageKnifeActivity.class);
				intent.putExtra("ImagePath", avatar);
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Full avatar URL, set only by setTotalInfos. A later profile without an avatar keeps the
	 * previous value.
	 */
	private String avatar;

	public void setTotalInfos(ProfileIntro profileIntro) {
		if (profileIntro != null) {
			setUserNameText(profileIntro.name);
			setUserSexText(profileIntro.sex);

			// Shows the state alone, or "state city" when the city is non-empty, differs from the
			// state and is not the literal "不限". For example, state A with city B gives "A B", and
			// state A with city A gives "A".
			if (!EmptyUtils.isEmpty(profileIntro.state)) {
				String address = profileIntro.state;
				setUserAddressVisibility(View.VISIBLE);
				if (!EmptyUtils.isEmpty(profileIntro.city)) {
					if (!profileIntro.state.equals(profileIntro.city)) {
						if (!"不限".equals(profileIntro.city)) {
							address = profileIntro.state + " " + profileIntro.city;
						}
					}
				}
				setUserAddressText(address);
			} else {
				setUserAddressVisibility(View.GONE);
			}

			// A null avatar leaves both the image and the stored URL from any earlier call
			// unchanged.
			if (profileIntro.avatar != null) {
				avatar = Constant.URL.ImageBaseUrl + profileIntro.avatar;
				setUserHeadImageUrl(avatar);
			}

			int age = DateTransUtils.getAge(profileIntro.dateofbirth);
			// getAge reports an unusable birth date as -1, which clears the age text rather than
			// showing -1.
			if (age != -1) {
				setUserAgeText(age + "");
			} else {
				setUserAgeText("");
			}
			setUserIndustryVisbility(View.VISIBLE);
			String workexp = getWorkExStr(profileIntro.workexp);
			// Joins degree and experience with " | " when both are present, and otherwise shows
			// whichever one is non-empty. When both are empty, the second branch sets empty text
			// and the row stays visible.
			if (!EmptyUtils.isEmpty(profileIntro.highest_degree_level_name) && !EmptyUtils.isEmpty(workexp)) {
				setUserIndustryText(profileIntro.highest_degree_level_name + " | " + workexp);
			} else if (EmptyUtils.isEmpty(profileIntro.highest_degree_level_name)) {
				setUserIndustryText(workexp);
			} else if (EmptyUtils.isEmpty(workexp)) {
				setUserIndustryText(profileIntro.highest_degree_level_name);
			} else {
				setUserIndustryVisbility(View.GONE);
			}
		}
	}

	public void setRecentVisitors(RecentVisitorBean visitorBean) {
		recentvisitors_view.setTotalInfos(visitorBean);
	}

	public void setUserHeadImageUrl(String url) {
		if (url != null)
			ImgLoader.load(url, iv_header);
	}

	public Bitmap getUserHeadBitmap() {
		iv_header.setDrawingCacheEnabled(true);
		// The drawing cache is copied into a new bitmap so the result outlives the cache being
		// disabled on the next line.
		Bitmap bm = Bitmap.createBitmap(iv_header.getDrawingCache());
		iv_header.setDrawingCacheEnabled(false);
		System.gc();
		return bm;
	}

	public void setUserNameText(String text) {
		tv_name.setText(text);
	}

	public void setUserSexText(String text) {
		// An empty value hides both the icon and its badge. "M" picks the male icon on a blue
		// badge, and any other non-empty value picks the female icon on a red badge.
		if (EmptyUtils.isEmpty(text)) {
			iv_sex.setVisibility(View.GONE);
			rl_sex_age.setVisibility(View.GONE);
		} else {
			iv_sex.setVisibility(View.VISIBLE);
			rl_sex_age.setVisibility(View.VISIBLE);
			if ("M".equals(text)) {
				iv_sex.setBackgroundResource(R.drawable.bg_man);
				rl_sex_age.setBackgroundResource(R.drawable.corners_blue);
			} else {
				iv_sex.setBackgroundResource(R.drawable.bg_women);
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

	public void setUserAddressText(String text) {
		tv_address.setText(text);
	}

	public void setUserAddressVisibility(int visibility) {
		tv_address.setVisibility(visibility);
	}

	public void setUserIndustryText(String text) {
		tv_industry.setText(text);
	}

	public void setUserIndustryVisbility(int visibility) {
		tv_industry.setVisibility(visibility);
	}

	public void setPersonCodeVisibility(int visibility) {
		tv_personcode.setVisibility(visibility);
	}

	public void setArrowVisibility(int visibility) {
		iv_arrow.setVisibility(visibility);
	}

	/**
	 * Splits months into years and leftover months. For example, 27 gives "2 年 3 月 工作经验", and 12
	 * gives "1 年  工作经验" with a double space. -1 gives a fixed label, and 0 gives an empty string,
	 * so the caller shows only the degree.
	 */
	private String getWorkExStr(int months) {

		SpannableStringBuilder workExpStr = new SpannableStringBuilder();
		if (months != -1) {
			int year = months / 12;
			int month = months % 12;
			if (year != 0) {
				workExpStr.append("" + year);
				workExpStr.append(" 年 ");
			}
			if (month != 0) {
				workExpStr.append("" + month);
				workExpStr.append(" 月");
			}
			if (!EmptyUtils.isEmpty(workExpStr.toString())) {
				workExpStr.append(" 工作经验");
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
				workExpStr.setSpan(colorSpan, (workExpStr.length() - 4), workExpStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		} else {
			workExpStr.append("应届毕业生");
		}
		return workExpStr.toString();
	}

	public boolean isBaseInfoEmpty() {
		// The header counts as empty while no name has been set, for example before setTotalInfos
		// has run.
		return EmptyUtils.isEmpty(tv_name.getText().toString());
	}
}
