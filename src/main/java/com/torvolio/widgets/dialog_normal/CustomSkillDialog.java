/*
 * Builds a dialog where the user enters one skill: a name, a length of experience picked on year
 * and month wheels, and a proficiency picked on a third wheel. The constructor lays out the views
 * once. setData then loads a CompleteInfoQuestion, fills the proficiency wheel from its choices,
 * and decides whether the name is a fixed label or an editable field. On confirm, the wheel values
 * become a skill name, a total month count and a choice key, which go to the OnCompleteListener.
 * setData must run before confirm is pressed, because confirm reads the question and the key and
 * value lists that setData builds.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.ui.adapter.SkillProficiencyAdapter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomEditText;
import com.torvolio.widgets.view.CustomWheel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 完善简历 ，技能选择对话框
 * 
 */
public class CustomSkillDialog extends Dialog {
	private Context context;
	private SkillProficiencyAdapter adapter;
	private CustomWheel yearsWheel;
	private CustomWheel monthsWheel;
	private CustomEditText skillNameEt;
	private TextView tvSkillName, tvExp;
	private CustomWheel skillLevelWheel;
	private Button btnBack, btnYes;
	/**
	 * Set only by setData; both the confirm handler and initData branch on its alias.
	 */
	private CompleteInfoQuestion question;
	/**
	 * key and value hold the choice map's keys and labels at matching indexes, so a label's
	 * position in value finds its key.
	 */
	private ArrayList<String> key;
	private ArrayList<String> value;
	private OnCompleteListener listener;
	private String hiddenFlag = "hidden";


	public CustomSkillDialog(Context context) {
		super(context);
		this.context = context;
		// The no-title feature has to be requested before setContentView runs inside initViews,
		// which is why initViews is called last.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initViews();
	}

	public void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_skill, null);
		// init years
		yearsWheel = (CustomWheel) view.findViewById(R.id.np_year);
		ArrayList<String> years = new ArrayList<String>();
		// Years run from 0 to 50, each a number plus a one-character suffix that the confirm
		// handler strips off again.
		for (int i = 0; i < 51; i++) {
			years.add(String.valueOf(i) + "年");
		}
		yearsWheel.setData(years);// set years
		// init months
		monthsWheel = (CustomWheel) view.findViewById(R.id.np_month);
		ArrayList<String> months = new ArrayList<String>();
		// Month entries run from "0月" to "11月". They follow the same one-character suffix rule as
		// the years.
		for (int i = 0; i < 12; i++) {
			months.add(String.valueOf(i) + "月");
		}
		monthsWheel.setData(months);
		skillNameEt = (CustomEditText) view.findViewById(R.id.et_skill_name);
		tvSkillName = (TextView) view.findViewById(R.id.tv_skill_name);
		tvExp = (TextView) view.findViewById(R.id.tv_exp);
		btnBack = (Button) ViewFindUtils.findViewById(R.id.btn_back, view);
		btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, view);
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String skillName;
				// With the SKILL alias the name is the read-only label filled by initData;
				// otherwise it comes from the edit field, and an empty name stops the confirm with
				// a toast.
				if (question.alias.equals("SKILL")) {
					skillName = tvSkillName.getText().toString();
				} else {
					skillName = skillNameEt.getText().toString();
					if (TextUtils.isEmpty(skillName)) {
						Toast.makeText(context, "请输入技能名称...", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String year = yearsWheel.getCurrentValue();
				// Dropping the last character removes the unit suffix, and the total is months
				// plus years times 12: picking 3 years and 5 months sends "41", and the wheels cap
				// it at 50*12+11 = 611.
				year = year.substring(0, year.length() - 1);
				String months = monthsWheel.getCurrentValue();
				months = months.substring(0, months.length() - 1);
				months = String.valueOf(Integer.parseInt(months) + Integer.parseInt(year) * 12);
				String skillProgress = skillLevelWheel.getCurrentValue();
				// The wheel shows choice labels; the label's index in value picks the entry at the
				// same index in key, and that key is what the listener receives.
				String skillLevel = key.get(value.indexOf(skillProgress));

				if (listener != null) {
					listener.onCompleted(skillName, months, skillLevel);
				}

				dismiss();
			}

		});
		btnBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		skillLevelWheel = (CustomWheel) view.findViewById(R.id.np_skill);
		setContentView(view);
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The dialog takes 80% of the screen width, so 1080 px gives 864 px, and its height
		// follows the content.
		params.width = (int) (windowWidth * 0.8F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	public void setFlag(String flag) {
		hiddenFlag = flag;
	}

	public void setData(CompleteInfoQuestion question) {
		this.question = question;
		initData();
	}

	/**
	 * Rebuilds key and value on each call, so calling setData again replaces the proficiency
	 * wheel's entries rather than adding to them.
	 */
	private void initData() {
		key = new ArrayList<String>();
		value = new ArrayList<String>();
		adapter = new SkillProficiencyAdapter(context);
		for (Map.Entry<String, String> entry : question.choices.entrySet()) {
			key.add(entry.getKey());
			value.add(entry.getValue());
		}
		skillLevelWheel.setData(value);
		if (question.alias.equals("SKILL")) {// 隐藏部分技能信息
			String skillName = question.hidden_value.get("skill_name");
			String keyStr = question.hidden_value.get("skill_level");
			String answer = null;
			if (!TextUtils.isEmpty(keyStr)) {
				answer = question.choices.get(keyStr);
			}
			String monthsExp = question.hidden_value.get("skill_exp");
			// Stored experience is a month count split back into years and months for display:
			// "41" gives 3 years and 5 months, while a value under 12 such as "7" shows only the
			// months.
			if (!TextUtils.isEmpty(monthsExp)) {
				int months = Integer.parseInt(monthsExp);
				int year = months / 12;
				months = months % 12;
				if (year == 0) {
					answer += " " + months + "月";
				} else {
					answer += " " + year + "年" + months + "月";
				}
			}
			tvSkillName.setText(skillName);
			tvSkillName.setVisibility(View.VISIBLE);
			skillNameEt.setVisibility(View.GONE);
			tvExp.setText(answer);
		} else {// 其他类型问题处理，直接显示结果
			// For other aliases the edit field is shown and cleared each time, then refilled from
			// hidden_value only when that map is present.
			skillNameEt.setVisibility(View.VISIBLE);
			skillNameEt.setText("");
			skillNameEt.setHint("输入技能名称...");
			tvSkillName.setVisibility(View.GONE);
			if (question.hidden_value != null) {
				String skillName = question.hidden_value.get("skill_name");
				String keyStr = question.hidden_value.get("skill_level");
				String answer = null;
				if (!TextUtils.isEmpty(keyStr)) {
					answer = question.choices.get(keyStr);
				}
				String monthsExp = question.hidden_value.get("skill_exp");
				if (!TextUtils.isEmpty(monthsExp)) {
					int months = Integer.parseInt(monthsExp);
					int year = months / 12;
					months = months % 12;
					if (year == 0) {
						answer += " " + months + "月";
					} else {
						answer += " " + year + "年" + months + "月";
					}
				}
				skillNameEt.setText(skillName);
				tvExp.setText(answer);
			}
		}
	}

	/**
	 * listener to complete 完善简历
	 * 
	 */
	public interface OnCompleteListener {
		void onCompleted(String skillName, String months, String skillLevel);
	}

	/**
	 * set listener 设置监听
	 * 
	 * @param listener
	 */
	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

}
