/*
 * Lets the user set one skill: a name, a proficiency level on one wheel, and how long it has been
 * used on a year wheel (0 to 50) and a month wheel (0 to 11). The constructor builds the views and
 * the two fixed time wheels. The level wheel and the key/value lists behind it stay empty until
 * setData or setSkillIntro fills them, so one of those must run before confirm is pressed. On
 * confirm, years and months are folded into one total month count and passed with the name and
 * level key to the OnCompleteListener. The back button reports whether it acted as cancel or as
 * the other action.
 */
package com.torvolio.widgets.dialog_wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.ui.adapter.SkillProficiencyAdapter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelView;
import com.torvolio.widgets.view.CustomEditText;

import java.util.ArrayList;
import java.util.TreeMap;

public class CustomSkillDialog_Wheel extends Dialog{

	private CompleteInfoQuestion question;
	private ArrayList<String> years;
	private ArrayList<String> months;
	/**
	 * Level keys as strings; entry i pairs with entry i of value, so a label found in value maps
	 * back to its key by index.
	 */
	private ArrayList<String> key;
	private ArrayList<String> value;
	/**
	 * Labels shown on the level wheel; this is the same list object as value, so a wheel index is
	 * also an index into key.
	 */
	private ArrayList<String> levels;
	private SkillProficiencyAdapter adapter;
	private WheelAdapter levelAdapter;
	private WheelAdapter yearAdapter;
	private WheelAdapter monthAdapter;
	private CustomEditText skillNameEt;
	private TextView tvSkillName;
	private Button btnBack;
	private Button btnYes;
	private Context context;
	private WheelView yearsWheel;
	private WheelView monthsWheel;
	private WheelView skillLevelWheel;
	private OnCompleteListener listener;
	private TextView tvExp;
	public CustomSkillDialog_Wheel(Context context) {
		super(context);
		this.context = context;
		// Must come before setContentView in initViews, because a window rejects feature requests
		// once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		initViews();
	}

	public void initViews() {
		View v = LayoutInflater.from(context).inflate(
				com.torvolio.android.jobseeker.R.layout.dialog_set_skill_wheel,null);
		yearsWheel = (WheelView) v.findViewById(R.id.np_year);
		yearsWheel.setVisibleItems(5);
		years = new ArrayList<String>();
		// Entries "0年" to "50年", so the wheel index equals the year count, which setSkillIntro
		// relies on when it sets the item directly.
		for (int i = 0; i < 51; i++) {
			years.add(i + "年");
		}

		yearAdapter = new ArrayWheelAdapter<String>(years.toArray(new String[] {}));
		yearsWheel.setAdapter(yearAdapter);
		yearsWheel.setCurrentItem(0);

		monthsWheel = (WheelView) v.findViewById(R.id.np_month);
		monthsWheel.setVisibleItems(5);
		months = new ArrayList<String>();
		// Entries "0月" to "11月"; here too the index equals the month count.
		for (int i = 0; i < 12; i++) {
			months.add(i + "月");
		}
		monthAdapter = new ArrayWheelAdapter<String>(months.toArray(new String[] {}));
		monthsWheel.setAdapter(monthAdapter);
		monthsWheel.setCurrentItem(0);

		skillLevelWheel = (WheelView) v.findViewById(R.id.np_skill);
		skillLevelWheel.setVisibleItems(5);
		skillNameEt = (CustomEditText) v.findViewById(R.id.et_skill_name);
		tvSkillName = (TextView) v.findViewById(R.id.tv_skill_name);

		tvExp = (TextView) v.findViewById(R.id.tv_exp);
		btnBack = (Button) ViewFindUtils.findViewById(com.torvolio.android.jobseeker.R.id.btn_back,v);
		btnYes = (Button) ViewFindUtils.findViewById(com.torvolio.android.jobseeker.R.id.btn_yes,v);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int yearIndex = yearsWheel.getCurrentItem();
				String year = years.get(yearIndex);
				// Drops the one-character unit suffix so the rest parses as a number.
				year = year.substring(0, year.length() - 1);

				int monthIndex = monthsWheel.getCurrentItem();
				String month = months.get(monthIndex);
				month = month.substring(0, month.length() - 1);
				// Total months: 2 years and 3 months gives 3 + 2 * 12 = 27, the form that initData
				// and setSkillIntro split back with / 12 and % 12.
				month = String.valueOf((Integer.parseInt(month) + Integer.parseInt(year) * 12));

				int skillLevelIndex = skillLevelWheel.getCurrentItem();
				String skillProgress = levels.get(skillLevelIndex);
				// Maps the chosen label back to its key through the shared index; this needs
				// setData or setSkillIntro to have filled levels, key and value.
				String skillLevel = key.get(value.indexOf(skillProgress));
				// A zero duration is refused unless the level is "无"; choosing "无" instead forces
				// the duration to "0" and resets both time wheels.
				if (month.equals("0") && !skillProgress.equals("无")) {
					XT.show("请设置技能使用时间");
				} else {
					if (skillProgress.equals("无")) {
						month = "0";
						monthsWheel.setCurrentItem(0);
						yearsWheel.setCurrentItem(0);
					}
					String skillName = "";
					// With a question, alias "SKILL" means the name is fixed and read from the
					// label, otherwise a typed name is required; without one, the name field's
					// visibility decides which is read.
					if (question != null) {
						if (question.alias.equals("SKILL")) {
							skillName = tvSkillName.getText().toString();
						} else {
							skillName = skillNameEt.getText().toString();
							if (TextUtils.isEmpty(skillName)) {
								Toast.makeText(context, "请输入技能名称", Toast.LENGTH_SHORT)
										.show();
								// Returns without dismissing, so the dialog stays open for the
								// user to enter a name.
								return;
							}
						}
					} else {
                        if(skillNameEt.getVisibility()==View.GONE){
                            skillName=tvSkillName.getText().toString();
                        }else {
                            skillName = skillNameEt.getText().toString();
                            if (TextUtils.isEmpty(skillName)) {
                                Toast.makeText(context, "请输入技能名称", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        }
					}
					if (listener != null) {
						listener.onCompleted(skillName, month, skillLevel);
					}
					// Dismissed only after the listener has the values; the refusal and empty-name
					// paths never get here.
					CustomSkillDialog_Wheel.this.dismiss();
				}
			}
		});

		btnBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					// The text "取消" reports false; any other text, such as "删除" set by initData,
					// reports true. The dialog closes either way.
					if(btnBack.getText().equals("取消")){
						listener.onBackClick(false);
					}else{
						listener.onBackClick(true);
					}
				}
				CustomSkillDialog_Wheel.this.dismiss();
			}
		});
		setContentView(v);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Full screen width with height fitted to the content.
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
	}

	public void setData(CompleteInfoQuestion question) {
		this.question = question;
		initData();
	}

	public void setSkillIntro(SkillIntro skillBean , StaticDataBean staticData){
	    key = new ArrayList<String>();
		// Integer keys become strings so they can be matched against skillBean.exp + "" below.
		for (int keyTemp : staticData.skill_exp.keySet()) {
			key.add(keyTemp + "");
		}
		// Taken from the same map's values view, so its order lines up with key.
		value = new ArrayList<String>(staticData.skill_exp.values());

		levels = value;
		levelAdapter = new ArrayWheelAdapter<String>(levels.toArray(new String[] {}));
		skillLevelWheel.setAdapter(levelAdapter);
		
		// 设置技能名字与技能水平默认值
		if(TextUtils.isEmpty(skillBean.name)){
			tvSkillName.setVisibility(View.GONE);
			skillNameEt.setVisibility(View.VISIBLE);
			skillNameEt.setHint("输入技能名称");
			skillNameEt.setText(null);
			// A new skill starts at level index 1 with zero duration.
			skillLevelWheel.setCurrentItem(1);
			yearsWheel.setCurrentItem(0);
			monthsWheel.setCurrentItem(0);
			
		} else {
			tvSkillName.setText(skillBean.name);
			tvSkillName.setVisibility(View.VISIBLE);
			skillNameEt.setVisibility(View.GONE);
			// The level wheel moves only when exp matches a key; otherwise it keeps its position.
			int defaultCurent = key.indexOf(skillBean.exp+"");
			if(defaultCurent>=0){
				skillLevelWheel.setCurrentItem(defaultCurent);
			}
			
			int months = skillBean.month;
			// Splits total months, so 27 gives year 2 and month 3, used directly as wheel indexes.
			int year = months/12;
			months = months%12;
			yearsWheel.setCurrentItem(year);
			monthsWheel.setCurrentItem(months);
		}
		
	}
	
	
	// 初始化数据
	private void initData() {
		adapter = new SkillProficiencyAdapter(context);

		// Relabels key "1" as "无", the label the confirm handler treats as no duration; this
		// writes into the question's own map.
		if (question.choices.containsKey("1")) {
			question.choices.put("1", "无");
		}
		// TreeMap sorts the keys in string order, so key and value come out aligned, with "10"
		// ahead of "2" if both exist.
		TreeMap<String, String> treeExpMap = new TreeMap<String, String>(
				question.choices);
		key = new ArrayList<String>(treeExpMap.keySet());
		value = new ArrayList<String>(treeExpMap.values());

		levels = value;
		levelAdapter = new ArrayWheelAdapter<String>(levels.toArray(new String[] {}));
		skillLevelWheel.setAdapter(levelAdapter);
		// Default for a fresh dialog: level index 1, zero duration.
		skillLevelWheel.setCurrentItem(1);
		yearsWheel.setCurrentItem(0);
		monthsWheel.setCurrentItem(0);

		if (levels.size() >= 5) {
			skillLevelWheel.setCyclic(true);
		} else {
			skillLevelWheel.setCyclic(true);
		}

		// 判断是编辑技能还是添加技能
		if (question.alias.equals("SKILL")) {
			// Editing a fixed skill: the name is shown read-only and the back button acts as
			// cancel, reporting false.
			btnBack.setText("取消");
			btnBack.setTextColor(Color.parseColor("#049ff1"));
			String skillName = question.hidden_value.get("skill_name");

			String skillLevel = question.hidden_value.get("skill_level");
			String skillExpName = null;
			if (!TextUtils.isEmpty(skillLevel)) {
				// Looks up the label after the "1" relabel above, so key "1" shows "无" in tvExp.
				skillExpName = question.choices.get(skillLevel);
				int index = key.indexOf(skillLevel);
				if (index >= 0) {
					skillLevelWheel.setCurrentItem(index);
				}
			}
			String skillExp = question.hidden_value.get("skill_exp"); // 几个月

			if (!TextUtils.isEmpty(skillExp)) {
				// Month count to wheel text, so 27 becomes "2年" and "3月"; lookup is by text, so a
				// count past 50 years leaves the year wheel unchanged.
				int month = Integer.parseInt(skillExp);
				int yearNumber = month / 12;
				int monthNumber = month % 12;
				String year = yearNumber + "年";
				String monthText = monthNumber + "月";
				int yi = years.indexOf(year);
				if (yi >= 0) {
					yearsWheel.setCurrentItem(yi);
				}
				int mi = months.indexOf(monthText);
				if (mi >= 0) {
					monthsWheel.setCurrentItem(mi);
				}
			}
			tvSkillName.setText(skillName);
			tvSkillName.setVisibility(View.VISIBLE);
			skillNameEt.setVisibility(View.GONE);
			tvExp.setText(skillExpName);

		} else {
			XL.d("dialogWheel", "MORE_SKILL");
			XL.d("dialogWheel","hidden_value --> "+new Gson().toJson(question.hidden_value));
			// The name is typed here; any prefilled hidden_value turns the back button into the
			// other action.
			skillNameEt.setVisibility(View.VISIBLE);
			skillNameEt.setText("");
			skillNameEt.setHint("输入技能名称");
			tvSkillName.setVisibility(View.GONE);
			if (question.hidden_value != null) {
				String skillName = question.hidden_value.get("skill_name");

				String skillLevel = question.hidden_value.get("skill_level");
				String skillExpName = null;
				if (!TextUtils.isEmpty(skillLevel)) {
					skillExpName = question.choices.get(skillLevel);
					int index = key.indexOf(skillLevel);
					if (index >= 0) {
						skillLevelWheel.setCurrentItem(index);
					}
				}
				String skillExp = question.hidden_value.get("skill_exp"); // 几个月
				if (!TextUtils.isEmpty(skillExp)) {
					int month = Integer.parseInt(skillExp);
					int yearNumber = month / 12;
					int monthNumber = month % 12;
					String year = yearNumber + "年";
					String monthText = monthNumber + "月";
					int yi = years.indexOf(year);
					if (yi >= 0) {
						yearsWheel.setCurrentItem(yi);
					}
					int mi = months.indexOf(monthText);
					if (mi >= 0) {
						monthsWheel.setCurrentItem(mi);
					}
				}
				// With prefilled values the back label is "删除", so pressing it reports
				// onBackClick(true).
				btnBack.setText("删除");
				btnBack.setTextColor(Color.parseColor("#fa5000"));
				skillNameEt.setText(skillName);

				tvExp.setText(skillExpName);

			} else {
				// Nothing prefilled, so the back button is "取消" and reports false.
				btnBack.setText("取消");
				btnBack.setTextColor(Color.parseColor("#049ff1"));
			}
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener){
		this.listener = listener;
	}

	/**
	 * onCompleted gets the name, the total months as a string and the level key; onBackClick gets
	 * the flag from the back button's text.
	 */
	public static interface OnCompleteListener{
		public void onCompleted(String skillName, String useMonth, String level);
		
		public void onBackClick(boolean dosomething);
	}
}
