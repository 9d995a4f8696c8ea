/*
 * Shows a dialog for picking how long someone has used a skill and for entering or showing the
 * skill's name, then reports the name, a month count and a level code to an OnCompleteListener.
 * The constructor builds the views. setData must come before the confirm button is used, because
 * it fills the years list and stores the question that confirm reads. The question's alias picks
 * one of two modes: "SKILL", where the name is shown read-only and the back button cancels, or any
 * other alias, where the name is editable and the back button can delete. setSkillIntro is a
 * separate entry point that fills the hidden level wheel from static data and presets the years
 * and months wheels from a saved SkillIntro.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.ui.adapter.SkillProficiencyAdapter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.widgets.view.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;

import net.simonvt.numberpicker.NumberPicker;

public class CustomSkillDialog_NumberPicker extends Dialog {

    private ArrayList<String> key;
    private ArrayList<String> value;
    private NumberPicker skillLevelWheel;
    private NumberPicker yearsWheel;
    private NumberPicker monthsWheel;
    /**
     * Labels for the years wheel, built in initData; confirm turns a position in this list into a
     * month count, so its order decides the reported time.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private CustomEditText skillNameEt;
    private TextView tvSkillName;
    private Context context;
    private Button btnBack;
    private Button btnYes;
    private ArrayList<String> levels;
    private SkillProficiencyAdapter adapter;
    private CompleteInfoQuestion question;
    private OnCompleteListener listener;
    private TextView tvExp;


    public CustomSkillDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        // requestFeature has to run before any content is set, which is why it comes ahead of
        // initViews and its setContentView call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
    }

    public void initViews() {
        // The view is inflated without a parent, so the window width and height are set by hand at
        // the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_skill_numberpicker, null);
        yearsWheel = (NumberPicker) view.findViewById(R.id.np_year);
        yearsWheel.getChildAt(0).setFocusable(false);//只读

        monthsWheel = (NumberPicker) view.findViewById(R.id.np_month);
        // The months wheel stays hidden but still gets the range 0..11, because setSkillIntro
        // writes the leftover months into it.
        monthsWheel.setVisibility(View.INVISIBLE);
        months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Labels run from "0月" to "11月", so a position equals its month count.
            months.add("" + String.valueOf(i) + "月");
        }
        monthsWheel.setDisplayedValues(months.toArray(new String[0]));
        monthsWheel.getChildAt(0).setFocusable(false);//只读
        monthsWheel.setMinValue(0);
        monthsWheel.setMaxValue(months.size() - 1);
        monthsWheel.setValue(0);

        skillLevelWheel = (NumberPicker) view.findViewById(R.id.np_skill);
        skillLevelWheel.getChildAt(0).setFocusable(false);//只读
        skillLevelWheel.setVisibility(View.INVISIBLE);

        skillNameEt = (CustomEditText) view.findViewById(R.id.et_skill_name);
        tvSkillName = (TextView) view.findViewById(R.id.tv_skill_name);
        tvExp = (TextView) view.findViewById(R.id.tv_exp);

        btnBack = (Button) ViewFindUtils.findViewById(R.id.btn_back, view);
        btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, view);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns the first matching label, which is the wheel position unless two
                // labels are the same.
                String profi = CustomSkillDialog_NumberPicker.this.years.get(yearsWheel.getValue());
                int profi_index = CustomSkillDialog_NumberPicker.this.years.indexOf(profi);
                String skillLevel = null;
                String time = null;
                // The "无" label means no experience and gives level "1" with time "0"; any other
                // label gives level "2" and a month count worked out below.
                if (profi.equals("无")) {
                    skillLevel = "1";
                    time = "0";
                } else {
                    skillLevel = "2";
                    // In "SKILL" mode the index is taken as shifted by one: index 1 gives 6, index
                    // 7 gives 72, and index 3 gives (3-1)*12 = 24. In other modes index 0 gives 6,
                    // index 6 gives 72, and index 3 gives 3*12 = 36.
                    if (CustomSkillDialog_NumberPicker.this.question.alias.equals("SKILL")) {
                        if (profi_index == 1) {
                            time = 6 + "";
                        } else if (profi_index == 7) {
                            time = 72 + "";
                        } else {
                            time = "" + (profi_index - 1) * 12;
                        }
                    } else {
                        if (profi_index == 0) {
                            time = 6+ "";
                        } else if (profi_index == 6) {
                            time = 72 + "";
                        } else {
                            time = "" + profi_index * 12;
                        }
                    }
                }

                String skillName = null;
                // When question is null the name stays null and no check is made; only a non-SKILL
                // question requires a typed name.
                if (question != null) {
                    if (question.alias.equals("SKILL")) {
                        skillName = tvSkillName.getText().toString();
                    } else {
                        skillName = skillNameEt.getText().toString();
                        // A name that is empty or only whitespace shows a toast and returns before
                        // dismiss, so the dialog stays open for another try.
                        if (TextUtils.isEmpty(skillName) || skillName.trim().equals("")) {
                            XT.show("请输入技能名称");
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onCompleted(skillName, time, skillLevel);
                }
                CustomSkillDialog_NumberPicker.this.dismiss();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The back button's label decides the callback: "取消" reports false (cancel)
                    // and any other label reports true (delete); initData sets the label for each
                    // mode.
                    if (btnBack.getText().equals("取消")) {
                        listener.onBackClick(false);
                    } else {
                        listener.onBackClick(true);//删除
                    }
                }
                CustomSkillDialog_NumberPicker.this.dismiss();
            }
        });

        setContentView(view);
        // The dialog spans the full screen width and wraps its content in height.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Must be called before the dialog is confirmed, since initData sets up years and the confirm
     * handler reads question.alias.
     */
    public void setData(CompleteInfoQuestion question) {
        this.question = question;
        initData();
    }

    public void setSkillIntro(SkillIntro skillBean, StaticDataBean staticData) {
        key = new ArrayList<>();
        // Keys and labels are both read from skill_exp in the map's iteration order, so position i
        // in key is matched with label i on the level wheel.
        for (int keyTemp : staticData.skill_exp.keySet()) {
            key.add(keyTemp + "");
        }
        value = new ArrayList<>(staticData.skill_exp.values());
        levels = value;
        skillLevelWheel.setDisplayedValues(levels.toArray(new String[0]));
        skillLevelWheel.setMinValue(0);
        skillLevelWheel.setMaxValue(levels.size() - 1);
        skillLevelWheel.getChildAt(0).setFocusable(false);//只读
        if (TextUtils.isEmpty(skillBean.name)) {
            tvSkillName.setVisibility(View.GONE);
            skillNameEt.setVisibility(View.VISIBLE);
            skillNameEt.setHint("输入技能名称");
            skillNameEt.setText(null);
            // A skill with no name is treated as new: the level wheel goes to position 1 and the
            // years and months wheels go to 0.
            skillLevelWheel.setValue(1);
            yearsWheel.setValue(0);
            monthsWheel.setValue(0);
        } else {
            tvSkillName.setVisibility(View.GONE);
            skillNameEt.setVisibility(View.VISIBLE);
            skillNameEt.setHint("输入技能名称");
            skillNameEt.setText(skillBean.name);
            skillNameEt.setSelection(skillBean.name.length());
            // The saved exp is looked up as a key string; if it is not found, the level wheel
            // stays where it was.
            int defaultCurent = key.indexOf("" + skillBean.exp);
            if (defaultCurent >= 0)
                skillLevelWheel.setValue(defaultCurent);
            int months = skillBean.month;
            // The stored month total is split into years and remainder: 30 gives year 2 and month
            // 6. The year is used as a wheel position, not as a label lookup.
            int year = months / 12;
            months = months % 12;
            yearsWheel.setValue(year);
            monthsWheel.setValue(months);
        }
    }

    private void initData() {
        adapter = new SkillProficiencyAdapter(context);

        years = new ArrayList<>();
        // Labels come from the skill_years resource. When choices has key "1", that choice is
        // relabelled "无" and "无" is put at index 0, which moves every resource label up by one.
        Collections.addAll(years, getContext().getResources().getStringArray(R.array.skill_years));
        if (question.choices.containsKey("1")) {
            question.choices.put("1", "无");
            years.add(0, "无");
        }
        yearsWheel.setDisplayedValues(years.toArray(new String[0]));
        yearsWheel.setMinValue(0);
        yearsWheel.setMaxValue(years.size() - 1);
        // The default is position 1, which is the first real duration when "无" was put at index 0.
        yearsWheel.setValue(1);

        // The wheel is preset by mapping the hidden skill_level through choices to a label, then
        // finding that label in years.
        if (question.alias.equals("SKILL")) {
            btnBack.setText("取消");
            btnBack.setTextColor(Color.parseColor("#049ff1"));
            String name = question.hidden_value.get("skill_name");
            String skill_level = question.hidden_value.get("skill_level");
            String exp = null;
            if (!TextUtils.isEmpty(skill_level)) {
                exp = question.choices.get(skill_level);
                // The wheel is matched against the choice label, so it moves only when a years
                // label equals that label.
                int current = years.indexOf(exp);
                if (current >= 0) {
                    yearsWheel.setValue(current);
                }
            }
            tvSkillName.setText(name);
            tvSkillName.setVisibility(View.VISIBLE);
            skillNameEt.setVisibility(View.GONE);
            tvExp.setText(exp);
        } else {
            // In the editable mode, hidden_value decides the back button: when present, an
            // existing entry is being edited and the button becomes a red "删除"; when null, it
            // stays a blue "取消".
            XL.d("dialogWheel", "MORE_SKILL");
            XL.d("dialogWheel", "hidden_value --> " + new Gson().toJson(question.hidden_value));
            skillNameEt.setVisibility(View.VISIBLE);
            skillNameEt.setText("");
            skillNameEt.setHint("输入技能名称");
            tvSkillName.setVisibility(View.GONE);
            if (question.hidden_value != null) {
                String name = question.hidden_value.get("skill_name");
                String skill_level = question.hidden_value.get("skill_level");
                String exp = null;
                if (!TextUtils.isEmpty(skill_level)) {
                    exp = question.choices.get(skill_level);
                    int current = years.indexOf(exp);
                    if (current >= 0) {
                        yearsWheel.setValue(current);
                    }
                }
                btnBack.setText("删除");
                btnBack.setTextColor(Color.parseColor("#fa5000"));
                skillNameEt.setText(name);
                // This puts the cursor after the preset name so typing adds to its end.
                skillNameEt.setSelection(name.length());
                tvExp.setText(exp);
            } else {
                btnBack.setText("取消");
                btnBack.setTextColor(Color.parseColor("#049ff1"));
            }
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onBackClick(boolean isDelete);

        void onCompleted(String skillName, String month, String skillLevel);
    }
}
