/*
 * Builds an entry widget that inflates its own layout into this LinearLayout and shows a label, an
 * icon and a count badge. Both constructors go through initWidgets, which finds the three child
 * views. When the view comes from XML, initWidgets also applies the styled attributes. The public
 * setters change each child at runtime, and the count is hidden unless it is positive.
 */
package com.torvolio.ui.profilecenter.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

/**
 * 
 * <p>
 * Description: Entrance Component [can config it on XML layout.]
 * <p>
 * eg：<EntranceTuppleView android:id="@+id/ie" android:layout_width="wrap_content"
 * android:layout_height="wrap_content" app:et_icon="@drawable/icon_arrow_right"
 * app:et_name="设置" app:et_number="0" />
 * </p>
 */
public class EntranceTuppleView extends LinearLayout {

	private TextView tv_entrance_name;
	private ImageView iv_entrance_icon;
	private TextView tv_entrance_number;
	public EntranceTuppleView(Context context) {
		this(context, null);
	}

	public EntranceTuppleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets(attrs);
	}

	protected void initWidgets(AttributeSet attrs) {
		// The layout must be inflated before the lookups below, because all three children are
		// found inside this view; the setters rely on these fields being set.
		inflate(getContext(), R.layout.view_common_entrance, this);
		tv_entrance_name = (TextView) ViewFindUtils.findViewById(R.id.tv_entrance_name,
				this);
		iv_entrance_icon = (ImageView) ViewFindUtils.findViewById(R.id.iv_entrance_icon,
				this);
		tv_entrance_number = (TextView) ViewFindUtils.findViewById(
				R.id.tv_entrance_number, this);
		// A view built in code has no attributes, so its children keep the inflated layout's
		// defaults until the setters are called.
		if (attrs != null) {
			TypedArray arrays = getContext().obtainStyledAttributes(attrs,
					R.styleable.entranceview);
			// index 1: et_name
			String name = arrays
					.getString(1);
			tv_entrance_name.setText(name);

			// index 0: et_icon
			int resId = arrays.getResourceId(
					0, R.drawable.icon_share);
			iv_entrance_icon.setImageResource(resId);

			// index 2: et_number
			int number = arrays.getInt(2, 0);
			setEntranceNumber(number);
		}
	}

	public void setEntranceNumber(int number) {
		// Zero or a negative count hides the badge instead of showing it; for example 5 shows "5"
		// and 0 makes it GONE.
		if (number <= 0) {
			tv_entrance_number.setVisibility(View.GONE);
		} else {
			tv_entrance_number.setText(number + "");
			tv_entrance_number.setVisibility(View.VISIBLE);
		}
	}

	public void setEntranceName(String text) {
		tv_entrance_name.setText(text);
	}

	public void setEntranceIcon(int resId) {
		iv_entrance_icon.setImageResource(resId);
	}
}
