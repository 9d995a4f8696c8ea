/*
 * Renders member rows grouped by the first letter of startsKey. Each row has a letter header,
 * avatar, name, summary line, verification badge and a three-state checkbox image. setDatas must
 * be called before rows are requested. A header shows only where a row's first letter differs from
 * the row above, so the data should arrive sorted by that letter. A job seeker's summary falls
 * back from company and title through school, degree and experience to location, while other user
 * types go from HR company and title straight to location. Row and checkbox listeners read the row
 * position from the view tags.
 */
package com.torvolio.ui.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

public class LabelMansAdapter extends BaseAdapter {
	private static final String tag = LabelMansAdapter.class.getSimpleName();
	private ArrayList<HumanResponceIntro> data;
	private Context context;
	private final View.OnClickListener ocl;
	private final CompoundButton.OnCheckedChangeListener occl;

	public LabelMansAdapter(Context context, View.OnClickListener ocl,
			CompoundButton.OnCheckedChangeListener occl) {
		this.context = context;
		this.ocl = ocl;
		this.occl = occl;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so no row is requested while data is null.
		return (data != null && data.size() != 0) ? data.size() : 0;
	}

	/**
	 * Only swaps the reference; it does not refresh the list by itself.
	 */
	public void setDatas(ArrayList<HumanResponceIntro> data) {
		this.data = data;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the HumanResponceIntro at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// No getItemViewType override is present, so BaseAdapter's default gives 0 for every row
		// and the value only appears in the log line.
		int convertType = getItemViewType(position);
		XL.d(tag, "position --> " + position + " " + convertType);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_label_mansoptim_content, null);
			holder.companyTv = (TextView) ViewFindUtils.hold(R.id.tv_company,
					convertView);
			holder.iv_hricon = ViewFindUtils.hold(R.id.iv_hricon,
					convertView);

			holder.tvTitle = (TextView) ViewFindUtils.hold(
					R.id.mansoptim_tv_title, convertView);
			holder.cb_ischecked = (CheckBox) ViewFindUtils.findViewById(
					R.id.cb_ischecked, convertView);
			holder.iv_renzheng = (ImageView) ViewFindUtils.hold(
					R.id.iv_renzheng, convertView);
			holder.photoIv = (ImageView) ViewFindUtils.hold(R.id.iv_photo,
					convertView);
			holder.posTv = (TextView) ViewFindUtils
					.hold(R.id.tv_pos1, convertView);
			holder.rl_relative = (RelativeLayout) ViewFindUtils.hold(
					R.id.rl_relative, convertView);
			holder.nameTv = (TextView) ViewFindUtils.hold(R.id.tv_name,
					convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// data is non-null here because rows are only requested while getCount is positive.
		final HumanResponceIntro man = data.get(position);

		// startsKey must be non-empty, since substring(0, 1) throws otherwise; for example "zhang"
		// gives the header "Z".
		holder.tvTitle.setText(man.startsKey.substring(0, 1).toUpperCase());
		// 判断顶部Title
		if (position > 0) {
			// Compares upper-cased first characters, so "Li" after "liu" shares header L and hides
			// it, while "Ma" after "Liu" shows header M.
			if (String.valueOf(data.get(position).startsKey.charAt(0))
					.toUpperCase()
					.equals(String.valueOf(data.get(position - 1).startsKey
							.charAt(0)).toUpperCase())) {
				holder.tvTitle.setVisibility(View.GONE);
			} else {

				holder.tvTitle.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvTitle.setVisibility(View.VISIBLE);
		}

		if (!EmptyUtils.isEmpty(man.name)) {
			holder.nameTv.setText(man.name);
			holder.nameTv.setVisibility(View.VISIBLE);
		} else {
			// This branch keeps the view's previous visibility and only clears the text.
			holder.nameTv.setText("");
		}
		// With no avatar the default portrait is shown, so a reused row does not keep an earlier
		// member's photo.
		if (!EmptyUtils.isEmpty(man.avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + man.avatar;
			ImgLoader.load(imgUrl, holder.photoIv);
		} else {
			holder.photoIv.setImageResource(R.drawable.icon_jw_portrait);
		}
		// A missing user type is treated as a job seeker.
		String userType = man.mb_usertype;
		if (EmptyUtils.isEmpty(userType))
			userType = "jobseeker";
		// Hidden by default for every row; only the job seeker branch can show skills in it.
		holder.posTv.setVisibility(View.GONE);
		if (userType.toLowerCase().equals("jobseeker")) {
			holder.iv_hricon.setVisibility(View.GONE);
			// 判断获取公司和职位名称
			String company_name = man.company_name;
			String job_title = man.job_title;
			if (EmptyUtils.isEmpty(man.company_name))
				company_name = "";
			if (EmptyUtils.isEmpty(man.job_title))
				job_title = "";
			// This is empty when both are empty, so the school, degree and location fallbacks
			// below run.
			String companyName = (company_name.length() == 0 && job_title.length() == 0) ? ""
					: company_name + "-" + job_title;
			// With no company and no job title, the line falls back to school and major joined by
			// a space.
			if (EmptyUtils.isEmpty(companyName)) {
				String school_name = man.school_name;
				String major_name = man.major_name;
				if (EmptyUtils.isEmpty(man.school_name))
					school_name = "";
				if (EmptyUtils.isEmpty(man.major_name))
					major_name = "";
				companyName = school_name + " " + major_name;
				if (EmptyUtils.isEmpty(companyName)) {
					// Without a degree level the line shows the location; with one it shows the
					// degree plus work experience.
					if (EmptyUtils.isEmpty(man.degree_level)) {
						String state = man.state;
						String city = man.city;
						if (EmptyUtils.isEmpty(man.state))
							state = "";
						if (EmptyUtils.isEmpty(man.city))
							city = "";
						// The "不限" placeholder counts as no value, so it is never displayed.
						if (state.equals("不限")) {
							state = "";
						}
						if (city.equals("不限")) {
							city = "";
						}
						companyName = state + " " + city;
						// Equal state and city appear only once: both "Shanghai" gives "Shanghai",
						// and both empty gives an empty line, which is then hidden.
						if (state.equals(city)) {
							companyName = city;
						}
						if (EmptyUtils.isEmpty(companyName)) {
							holder.companyTv.setVisibility(View.GONE);
						} else {
							holder.companyTv.setText(companyName);
							holder.companyTv.setVisibility(View.VISIBLE);
						}
					} else {
						String name_exp = man.degree_level;
						if (!EmptyUtils.isEmpty(man.workexp)) {
							// workexp must be "-1" or an integer string, since Expection parses
							// it.
							name_exp += Expection(man.workexp);
						}
						holder.companyTv.setText(name_exp);
						holder.companyTv.setVisibility(View.VISIBLE);
					}
				} else {
					if (EmptyUtils.isEmpty(companyName) || "-".equals(companyName)) {
						holder.companyTv.setVisibility(View.GONE);
					} else {
						holder.companyTv.setText(companyName);
						holder.companyTv.setVisibility(View.VISIBLE);

					}
				}
			} else {
				if (EmptyUtils.isEmpty(companyName) || "-".equals(companyName)) {
					holder.companyTv.setVisibility(View.GONE);
				} else {
					holder.companyTv.setText(companyName);
					holder.companyTv.setVisibility(View.VISIBLE);

				}
			}

			if (!EmptyUtils.isEmpty(man.skills)) {
				holder.posTv.setText(man.skills);
				holder.posTv.setVisibility(View.VISIBLE);
			} else {
				holder.posTv.setVisibility(View.GONE);
			}
		} else {
			// Rows for other user types show the HR icon and skip the school, major and degree
			// fallbacks.
			holder.iv_hricon.setVisibility(View.VISIBLE);

			// 判断获取公司和职位名称
			String company_name = man.hr_company_name;
			String job_title = man.hr_job_title;
			if (EmptyUtils.isEmpty(man.hr_company_name))
				company_name = "";
			if (EmptyUtils.isEmpty(man.hr_job_title))
				job_title = "";
			// A single empty side still produces a dash, so company "Acme" with no title gives
			// "Acme-".
			String companyName = (company_name.length() == 0 && job_title.length() == 0) ? ""
					: company_name + "-" + job_title;
			if (EmptyUtils.isEmpty(companyName)) {
				String state = man.state;
				String city = man.city;
				if (EmptyUtils.isEmpty(man.state))
					state = "";
				if (EmptyUtils.isEmpty(man.city))
					city = "";
				if (state.equals("不限")) {
					state = "";
				}
				if (city.equals("不限")) {
					city = "";
				}
				companyName = state + " " + city;
				if (state.equals(city)) {
					companyName = city;
				}
				if (EmptyUtils.isEmpty(companyName) || "-".equals(companyName)) {
					holder.companyTv.setVisibility(View.GONE);
				} else {
					holder.companyTv.setText(companyName);
					holder.companyTv.setVisibility(View.VISIBLE);

				}
			} else {
				if (EmptyUtils.isEmpty(companyName) || "-".equals(companyName)) {
					holder.companyTv.setVisibility(View.GONE);
				} else {
					holder.companyTv.setText(companyName);
					holder.companyTv.setVisibility(View.VISIBLE);

				}
			}
		}
		// 判断是否认证
		setVerify(position, holder.iv_renzheng);
		// 判断是否选中
		if (man.isChecked == 0) {
			// isChecked 0 shows the unchecked image, 1 the checked image, and any other value the
			// grey image; only the button drawable changes here, not the CheckBox's checked state.
			holder.cb_ischecked
					.setButtonDrawable(R.drawable.icon_man_label_unchecked);
		} else if (man.isChecked == 1) {
			holder.cb_ischecked
					.setButtonDrawable(R.drawable.icon_man_label_checked);
		} else {
			holder.cb_ischecked
					.setButtonDrawable(R.drawable.icon_man_label_grey);
		}
		holder.nameTv.requestLayout();
		// Tags and listeners are set on every bind because recycled rows carry the previous
		// position.
		holder.rl_relative.setTag(position);
		holder.cb_ischecked.setTag(position);
		holder.rl_relative.setOnClickListener(ocl);
		holder.cb_ischecked.setOnCheckedChangeListener(occl);
		return convertView;
	}

	/**
	 * Shows the badge when validate_status parses to 2 or verified parses to 1, so "2" and "0"
	 * show it. A null or empty value in either field hides it, and a non-numeric value throws
	 * NumberFormatException.
	 */
	private void setVerify(int position, ImageView ta_verify_status) {
		if (data != null) {
			HumanResponceIntro humanIntro = data.get(position);
			if (humanIntro.validate_status != null
					&& humanIntro.verified != null
					&& !"".equals(humanIntro.validate_status)
					&& !"".equals(humanIntro.verified)) {
				int validate_status = Integer
						.parseInt(humanIntro.validate_status);
				int verified = Integer.parseInt(humanIntro.verified);
				if (validate_status == 2 || verified == 1) {
					ta_verify_status.setVisibility(View.VISIBLE);
				} else {
					ta_verify_status.setVisibility(View.GONE);
				}
			} else {
				ta_verify_status.setVisibility(View.GONE);
			}
		} else {
			ta_verify_status.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理工作经验
	 */
	private String Expection(String str) {
		// Turns a month count into a suffix: 27 gives " | 2年3月 工作经验", 12 gives " | 1年 工作经验", 5
		// gives " | 5月 工作经验", 0 gives an empty string, and "-1" gives a fixed label instead.
		StringBuffer name_exp = new StringBuffer();
		if (str.equals("-1")) {
			name_exp.append(" | " + "应届毕业生");
			return name_exp.toString();
		} else {
			int month = Integer.parseInt(str);
			if ((month / 12) > 0) {
				name_exp.append(" | " + (month / 12) + "年");
			} else {
				name_exp.append(" | ");
			}
			if ((month % 12) > 0) {
				name_exp.append((month % 12) + "月 ");
			} else {
				name_exp.append(" ");
			}
			if (month == 0) {
				name_exp = new StringBuffer();
			} else {
				name_exp.append("工作经验");
			}
			return name_exp.toString();
		}

	}

	/**
	 * Row views are cached in the row's tag so recycled rows skip the lookups.
	 */
	class Holder {
		TextView tvTitle;
		ImageView photoIv;
		TextView nameTv;
		TextView companyTv;
		TextView posTv; 
		ImageView iv_renzheng;
		CheckBox cb_ischecked;
		View iv_hricon;
		RelativeLayout rl_relative;
	}

}
