/*
 * Shows a profile's skills as white text tags in a LabelLayout, or an add prompt when there are
 * none. setTotalInfos rebuilds the tags from the bean on each call. setArrowVisibility only
 * records a flag that setTotalInfos reads, so it must be called first to hide the add prompt and
 * logo. isSkillinfosEmpty answers from the skill layer's visibility as last set.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;
import com.torvolio.utils.DensityUtils;

public class SkillfeatureView extends LinearLayout{

	private LabelLayout tv_skill_detail;
	private View tv_skill_add;
	private View rl_layer_skill;
	private View iv_skill_logoin;
	
	boolean isArrowVsibile = true;
	
	public SkillfeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_skills, this);
		
		initWidgets();
	}
	
	public SkillfeatureView(Context context) {
		this(context, null);
	}
	
	protected void initWidgets() {
		tv_skill_detail = (LabelLayout) findViewById(R.id.tv_skill_detail);
		tv_skill_add = findViewById(R.id.tv_skill_add);
		rl_layer_skill = findViewById(R.id.rl_layer_skill);
		iv_skill_logoin = findViewById(R.id.iv_skill_logoin);
	}
	

	public void setTotalInfos(ProfileBean profileBean) {
		// profileBean must not be null; a null or empty skill list shows only the add prompt.
		if (profileBean.skills == null || profileBean.skills.size() == 0) {
			rl_layer_skill.setVisibility(GONE);
			
			tv_skill_add.setVisibility(VISIBLE);
		}else {
			// Old tags are removed first, so repeated calls do not duplicate them.
			tv_skill_detail.removeAllViews();
			
			for (SkillIntro skill : profileBean.skills) {
				TextView tvJobtag = new TextView(getContext());
				tvJobtag.setText(skill.name);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.WHITE);
				tvJobtag.setSingleLine();
				tvJobtag.setEllipsize(TextUtils.TruncateAt.END);
				
				// Padding is 10 dp on the left and right and 6 dp on the top and bottom, converted
				// to pixels.
				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(6);
				tvJobtag.setBackgroundResource(R.drawable.bg_blue);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				
				tv_skill_detail.addView(tvJobtag);
			}
			
			tv_skill_add.setVisibility(GONE);
			
			rl_layer_skill.setVisibility(VISIBLE);
			
			if (tv_skill_detail.getChildCount() == 0) {
				rl_layer_skill.setVisibility(GONE);
			}
			tv_skill_detail.requestLayout();
		}

		// A hidden arrow overrides the add prompt visibility set above.
		if (!isArrowVsibile) {
			tv_skill_add.setVisibility(GONE);
			iv_skill_logoin.setVisibility(GONE);
		}
	}

	public boolean isSkillinfosEmpty() {
		return rl_layer_skill.getVisibility() == GONE;
	}

	public void setArrowVisibility(int visibility) {
		// Any value other than GONE, INVISIBLE included, counts as visible.
		isArrowVsibile = visibility == GONE ? false : true;
	}
	
	public void setAddLogoVisibility(int visibility) {
		tv_skill_add.setVisibility(visibility);
	}
}
