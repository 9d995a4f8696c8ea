/*
 * Binds one cell of a label's member grid from a HumanResponceIntro. Two sentinel entries render
 * as add and remove icons with the name and delete badge hidden: name "add" with memberid -100,
 * and name "reduce" with memberid -200. Every other entry shows its avatar loaded from the image
 * base URL, its name, and a delete badge when isDelStatus is set. The position goes into the tag
 * of rl_label so the click and long-click listeners passed in can find the item, and
 * LabelItemCommonAdapter reuses these constants.
 */
package com.torvolio.ui.label.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.EmptyUtils;

public class LabelItemAdapter extends ViewHolder {

	@InjectByName
	RelativeLayout rl_label;
	@InjectByName
	TextView tv_name;
	@InjectByName
	ImageView iv_head;
	@InjectByName
	ImageView iv_delete;

	private final View.OnLongClickListener olcl;
	private final View.OnClickListener ocl;
	public static int ADDMANS = 10001;
	public static String hasMans = "hasmans";
	/**
	 * Sentinel memberid values; an entry counts as the add or remove cell only when both its name
	 * and its memberid match.
	 */
	public static int ADD=-100;
	public static int REDUCE=-200;
	public static String ADDString="add";
	public static String REDUCESTRING="reduce";
	public LabelItemAdapter(Context mContext, View.OnLongClickListener olcl, View.OnClickListener ocl) {
		this.mContext = mContext;
		this.olcl = olcl;
		this.ocl = ocl;
		setContentView(R.layout.item_label_user);
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {

		HumanResponceIntro hri = (HumanResponceIntro) data;
		rl_label.setTag(position);
		rl_label.setOnClickListener(ocl);
		// name must be non-null here, since toString is called on it before any empty check.
		if (hri.name.toString().equals(ADDString) && hri.memberid==ADD) {
			System.out.println("=========== add  "+position);
			iv_head.setImageResource(-1);
			iv_head.setImageResource(R.drawable.icon_mans_label_add);
			tv_name.setVisibility(View.INVISIBLE);
			iv_delete.setVisibility(View.INVISIBLE);
			rl_label.setOnLongClickListener(null);
		} else if (hri.name.toString().equals(REDUCESTRING) && hri.memberid==REDUCE) {
			System.out.println("=========== red  "+position);
			iv_head.setImageResource(-1);
			iv_head.setImageResource(R.drawable.icon_mans_label_reduce);
			tv_name.setVisibility(View.INVISIBLE);
			iv_delete.setVisibility(View.INVISIBLE);
			rl_label.setOnLongClickListener(null);
		} else {
			System.out.println("=========== oth  "+position);
			// Only real members get the long-click listener; both sentinel branches clear it.
			rl_label.setOnLongClickListener(olcl);
			iv_head.setImageResource(-1);
			String imgUrl = Constant.URL.ImageBaseUrl + hri.avatar;
			ImgLoader.load(imgUrl, iv_head);
			if (hri.isDelStatus) {
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				iv_delete.setVisibility(View.INVISIBLE);
			}
			tv_name.setVisibility(View.VISIBLE);
			if (!EmptyUtils.isEmpty(hri.name)) {
				tv_name.setText(hri.name);
			} else {
				tv_name.setText("");
			}

		}
		tv_name.requestLayout();
	}

}
