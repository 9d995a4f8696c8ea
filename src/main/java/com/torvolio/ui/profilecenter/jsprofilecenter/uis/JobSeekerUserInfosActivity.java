/*
 * Shows a job seeker's profile (name, sex, age, address, expectations, skill tags, work and
 * education history, recommended people) and opens the editor screens for each section. The
 * presenter loads the data on every resume and pushes it back through the view callbacks, which
 * fill widgets and record whether the expectation, education and work sections are empty. Those
 * three flags drive both the submit check and the tip banner. In complete mode a submit button
 * replaces the settings icon, and back asks for confirmation through the presenter. Before opening
 * an editor, the click handlers save the scroll offset so that scrollReset can return to it later.
 */
package com.torvolio.ui.profilecenter.jsprofilecenter.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.EntryDeadline;
import com.torvolio.bean.profilebean.ExpectedIndustry;
import com.torvolio.bean.profilebean.ExpectedJobtype;
import com.torvolio.bean.profilebean.ExpectedSalary;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.infoedit.FillWorkingExperenceActivity;
import com.torvolio.ui.activity.infoedit.SetEduActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsFeatureseditEditActivity;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.I_Jobseeker_UserInfos;
import com.torvolio.ui.profilecenter.jsprofilecenter.presenter.JobSeekerUserInfoPresenter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.CustomLinesView;
import com.torvolio.widgets.view.HorizontalListView;
import com.torvolio.widgets.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the presenter's view (I_Jobseeker_UserInfos) and as one shared click listener for every
 * tappable widget, dispatched by view id in onClick.
 */
public class JobSeekerUserInfosActivity extends Activity implements I_Jobseeker_UserInfos, View.OnClickListener {
    private Context context;
    /**
     * rl_load is handed to the presenter at construction, and rl_layer_infos is the content block
     * that setContentVisible toggles.
     */
    private View rl_load, rl_layer_infos;
    private View rl_title_infos;
    private TextView backTv;
    private ImageView tvSetting;
    private CircleImageView iv_header;
    private TextView tv_name;
    private TextView tv_age;
    private ImageView ivSex;
    private TextView tv_address;
    private TextView tv_industry;
    private HorizontalListView lvPeoples;
    private TextView tv_position_name;
    private TextView tv_company_name;
    private TextView tv_work_time;
    private TextView tv_expect_position;
    private TextView tv_expect_position_and_salary;
    private TextView tv_expect_industry;
    private TextView tv_time_and_property;
    private TextView tv_skill_add;
    private TextView tv_expect_add;
    private CustomLinesView tv_skill_detail;
    private TextView tv_edu_add;
    private MyListView lvEducation;
    private TextView tv_work_add;
    private MyListView lvWorkExp;
    private ImageView iv_arrow;
    private View rl_sex_age;
    /**
     * Section containers that the view callbacks show or hide as a whole, so a section with no
     * data takes no space.
     */
    private View ll_layer_work, ll_layer_edu, ll_layer_recommend, rl_layer_company, rl_layer_expect_job, rl_layer_skill;
    private View line_work, line_edu;

    /**
     * Created in onCreate after the widgets are found, so every listener and callback here assumes
     * it is non-null by the time it runs.
     */
    private JobSeekerUserInfoPresenter presenter;
    private TextView tv_submit;
    private RelativeLayout rl_tip;
    private ScrollView root_view;
    /**
     * Vertical scroll position of root_view, saved just before an editor screen is launched and
     * read back by scrollReset.
     */
    private int offsetY = 0;
    private View tv_personcode;

    /**
     * Starts as MODE_SHOWINFO and is replaced in getIntentData by the intent extra; it is read by
     * initAction, setTip and onBackPressed.
     */
    private int user_mode = MODE_SHOWINFO;
    public static final int MODE_SHOWINFO = 0;
    public static final int MODE_COMPLETE = 1;
    /**
     * Intent extra key that callers use to pass MODE_SHOWINFO or MODE_COMPLETE; a missing extra
     * falls back to MODE_SHOWINFO.
     */
    public static final String USERINFO_MODE = "mode";
    /**
     * All start true, so the profile counts as incomplete until the callbacks report data:
     * setExpectEmpty sets the first, setEduexpsAdapter and setEduEmpty set the second,
     * setWorkexpsAdapter and setWorkexpEmpty set the third.
     */
    private boolean ExpectLayerEmpty = true, EduLayerEmpty = true, WorkLayerEmpty = true;

    /**
     * Reads the mode before initAction runs, since initAction picks between the submit button and
     * the settings icon by mode. Widgets are looked up before the presenter is built, because the
     * presenter is given rl_load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_jobseeker_layout);
        context = JobSeekerUserInfosActivity.this;
        getIntentData();
        initWidget();
        initAction();
        presenter = new JobSeekerUserInfoPresenter(JobSeekerUserInfosActivity.this, rl_load);
        // Registers this activity as the presenter's view; loading itself starts in onResume, not
        // here.
        presenter.setPresenter(JobSeekerUserInfosActivity.this);
    }

    private void getIntentData() {
        user_mode = getIntent().getIntExtra(USERINFO_MODE, MODE_SHOWINFO);
    }

    /**
     * Wires taps on the education and work lists, then shows tv_submit only in complete mode and
     * the settings icon only in show mode.
     */
    private void initAction() {
        lvEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds a list from the map's values on every tap and sorts it. The tapped
                // position is an index into this sorted list, so the adapter must show entries in
                // the same order SortUtils gives.
                ArrayList<EducationExpIntro> eduexps = new ArrayList<EducationExpIntro>(presenter.getProfileBean().schoollist.values());
                SortUtils.sortEduExps(eduexps);
                EducationExpIntro value = eduexps.get(position);
                Intent intent = new Intent(context, SetEduActivity.class);
                // The editor gets its static data through a static field instead of the intent, so
                // the field must be assigned before the activity is started.
                SetEduActivity.staticData = presenter.getStaticDataBean();
                intent.putExtra("education", value);
                // isOne is true when at most one education entry exists; for example, with a
                // single school the list size is 1 and the flag is true.
                if (eduexps.size() <= 1) {
                    intent.putExtra("isOne", true);
                } else {
                    intent.putExtra("isOne", false);
                }
                // Request code 20 is also used by the add-education button, so both paths return
                // to the same result code.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((Activity) context).startActivityForResult(intent, 20);
            }
        });

        lvWorkExp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same approach as the education list: the map values are sorted by
                // SortUtils.sortWorkExps, and the tapped position indexes that sorted list.
                ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(presenter.getProfileBean().companylist.values());
                SortUtils.sortWorkExps(workexps);
                WorkExpIntro value = workexps.get(position);
                Intent intent = new Intent(context, FillWorkingExperenceActivity.class);
                // Static handoff again, assigned before launch; request code 21 is shared with the
                // add-work button.
                FillWorkingExperenceActivity.staticData = presenter.getStaticDataBean();
                intent.putExtra("workexperence", value);
                if (workexps.size() <= 1) {
                    intent.putExtra("isOne", true);
                } else {
                    intent.putExtra("isOne", false);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((Activity) context).startActivityForResult(intent, 21);
            }
        });

        if (user_mode == MODE_COMPLETE) {
            tv_submit.setVisibility(View.VISIBLE);
            tvSetting.setVisibility(View.GONE);
        } else {
            tv_submit.setVisibility(View.GONE);
            tvSetting.setVisibility(View.VISIBLE);
        }

    }

    private void initWidget() {
        // root_view is the ScrollView whose scroll position is saved in onClick and restored in
        // scrollReset.
        root_view = (ScrollView) ViewFindUtils.findViewById(R.id.root_view, context);
        rl_title_infos = ViewFindUtils.findViewById(R.id.rl_title_infos, this);
        // The title area, the info block, the arrow, the header, the QR-code text and each
        // add/section view all use this activity as their listener, so onClick must handle each of
        // their ids.
        rl_title_infos.setOnClickListener(this);

        rl_load = ViewFindUtils.findViewById(R.id.rl_load, this);
        rl_layer_infos = ViewFindUtils.findViewById(R.id.rl_layer_infos, this);
        rl_layer_infos.setOnClickListener(this);

        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        tvSetting = (ImageView) ViewFindUtils.findViewById(R.id.tv_edit, this);
        backTv.setOnClickListener(this);
        tvSetting.setOnClickListener(this);

        iv_arrow = (ImageView) ViewFindUtils.findViewById(R.id.iv_arrow, this);
        iv_arrow.setOnClickListener(this);

        ll_layer_recommend = ViewFindUtils.findViewById(R.id.ll_layer_recommend, this);
        iv_header = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_header, this);
        tv_personcode = ViewFindUtils.findViewById(R.id.tv_personcode, this);
        tv_personcode.setOnClickListener(this);

        iv_header.setOnClickListener(this);
        tv_name = (TextView) ViewFindUtils.findViewById(R.id.tv_name, this);
        ivSex = (ImageView) ViewFindUtils.findViewById(R.id.iv_sex, this);
        tv_address = (TextView) ViewFindUtils.findViewById(R.id.tv_address, this);
        tv_industry = (TextView) ViewFindUtils.findViewById(R.id.tv_industry, this);
        tv_age = (TextView) ViewFindUtils.findViewById(R.id.tv_age, this);
        rl_sex_age = ViewFindUtils.findViewById(R.id.rl_sex_age, this);

        lvPeoples = (HorizontalListView) ViewFindUtils.findViewById(R.id.lv_peoples, this);
        // The tapped position goes to the presenter unchanged; the presenter owns the adapter data
        // for this horizontal list.
        lvPeoples.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onConnItemPressed(position);
            }
        });
        rl_layer_company = ViewFindUtils.findViewById(R.id.rl_layer_company, this);
        tv_position_name = (TextView) ViewFindUtils.findViewById(R.id.tv_position_name, this);
        tv_company_name = (TextView) ViewFindUtils.findViewById(R.id.tv_company_name, this);
        tv_work_time = (TextView) ViewFindUtils.findViewById(R.id.tv_work_time, this);

        rl_layer_expect_job = ViewFindUtils.findViewById(R.id.rl_layer_expect_job, this);
        rl_layer_expect_job.setOnClickListener(this);
        tv_expect_position = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_position, this);
        tv_expect_position_and_salary = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_position_and_salary,
                this);
        tv_expect_industry = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_industry, this);
        tv_time_and_property = (TextView) ViewFindUtils.findViewById(R.id.tv_time_and_property, this);

        tv_expect_add = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_add, this);
        tv_expect_add.setOnClickListener(this);

        rl_layer_skill = ViewFindUtils.findViewById(R.id.rl_layer_skill, this);
        rl_layer_skill.setOnClickListener(this);
        tv_skill_detail = (CustomLinesView) ViewFindUtils.findViewById(R.id.tv_skill_detail, this);
        tv_skill_add = (TextView) ViewFindUtils.findViewById(R.id.tv_skill_add, this);
        tv_skill_add.setOnClickListener(this);

        ll_layer_work = ViewFindUtils.findViewById(R.id.ll_layer_work, this);
        lvWorkExp = (MyListView) ViewFindUtils.findViewById(R.id.lvWorkExp, this);
        tv_work_add = (TextView) ViewFindUtils.findViewById(R.id.tv_work_add, this);
        tv_work_add.setOnClickListener(this);
        line_work = ViewFindUtils.findViewById(R.id.line_work, this);

        ll_layer_edu = ViewFindUtils.findViewById(R.id.ll_layer_edu, this);
        lvEducation = (MyListView) ViewFindUtils.findViewById(R.id.lvEduExp, this);
        tv_edu_add = (TextView) ViewFindUtils.findViewById(R.id.tv_edu_add, this);
        tv_edu_add.setOnClickListener(this);
        line_edu = ViewFindUtils.findViewById(R.id.line_edu, this);

        tv_submit = (TextView) ViewFindUtils.findViewById(R.id.tv_submit, this);
        tv_submit.setOnClickListener(this);

        rl_tip = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_tip, this);
    }

    /**
     * Each editor launch saves root_view's scroll offset first so scrollReset can bring the user
     * back to the same spot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // 防止快速点击出现两个Activity
                backTv.setClickable(false);
                // Goes through this class's onBackPressed override, so the mode decides between a
                // plain back and a confirmation dialog.
                onBackPressed();
                break;
            case R.id.iv_arrow:
            case R.id.rl_title_infos:
                Intent intent = new Intent(this, JsBasiceditEditActivity.class);
                intent.putExtra(JsBasiceditEditActivity.JSBASICEDPROFILE, presenter.getProfileBean());
                startActivity(intent);
                // The offset is read after startActivity, but the new screen has not been drawn
                // yet, so the value is still this screen's current position.
                offsetY = root_view.getScrollY();
                break;
            case R.id.tv_submit:// 应届毕业生不需要填写工作经验
                // For the "应届毕业生" work-experience value only expectation and education must be
                // filled; every other value also requires work experience. When the check fails,
                // break leaves the switch before presenter.toSubmit runs.
                if ("应届毕业生".equals(presenter.getGetWorkEx())) {
                    // Example: expectation filled and education empty gives EduLayerEmpty true, so
                    // the error dialog appears and nothing is submitted.
                    if (ExpectLayerEmpty || EduLayerEmpty) {
                        CustomErrorDialog dialog = new CustomErrorDialog(context, null, null);
                        dialog.setErrorMsg("资料尚未填写完整，无法提交");
                        dialog.setOnceSelector(null);
                        dialog.show();
                        break;
                    }
                } else {
                    if (ExpectLayerEmpty || EduLayerEmpty || WorkLayerEmpty) {
                        CustomErrorDialog dialog = new CustomErrorDialog(context, null, null);
                        dialog.setErrorMsg("资料尚未填写完整，无法提交");
                        dialog.setOnceSelector(null);
                        dialog.show();
                        break;
                    }
                }
                // Reached only when none of the required section flags is true for the user's
                // work-experience value.
                presenter.toSubmit();
                break;
            case R.id.iv_header:
                presenter.onHeadPressed();
                break;
            case R.id.tv_personcode:
                presenter.onQRCodePressed();
                break;
            case R.id.tv_edit:
                // Disabled first so a quick second tap cannot start settings twice; nothing in
                // this class turns it back on.
                tvSetting.setClickable(false);
                presenter.jumpToSettings();
                offsetY = root_view.getScrollY();
                break;
            case R.id.tv_edu_add:
                // A null education extra opens SetEduActivity with no entry to edit, unlike the
                // list tap which passes the selected one. No isOne extra is sent on this path.
                EducationExpIntro valueedu = null;
                Intent intentedu = new Intent(context, SetEduActivity.class);
                SetEduActivity.staticData = presenter.getStaticDataBean();
                intentedu.putExtra("education", valueedu);
                intentedu.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((Activity) context).startActivityForResult(intentedu, 20);
                offsetY = root_view.getScrollY();
                break;
            case R.id.tv_expect_add:
                Intent intentexpect_add = new Intent(this, JsExpectioneditEditActivity.class);
                // The add button and the section body both open the same editor with the same two
                // extras; the add button is only visible while the section is empty.
                intentexpect_add.putExtra(JsExpectioneditEditActivity.JSBASICEDPROFILE, presenter.getProfileBean());
                intentexpect_add.putExtra(JsExpectioneditEditActivity.STATICPROFILE, presenter.getStaticDataBean());
                startActivity(intentexpect_add);
                offsetY = root_view.getScrollY();
                break;
            case R.id.rl_layer_expect_job:
                Intent intentexpect = new Intent(this, JsExpectioneditEditActivity.class);
                intentexpect.putExtra(JsExpectioneditEditActivity.JSBASICEDPROFILE, presenter.getProfileBean());
                intentexpect.putExtra(JsExpectioneditEditActivity.STATICPROFILE, presenter.getStaticDataBean());
                startActivity(intentexpect);
                offsetY = root_view.getScrollY();
                break;
            case R.id.tv_skill_add:
                Intent intentskill_add = new Intent(this, JsFeatureseditEditActivity.class);
                intentskill_add.putExtra(JsFeatureseditEditActivity.JSBASICEDPROFILE, presenter.getProfileBean());

                startActivity(intentskill_add);
                offsetY = root_view.getScrollY();
                break;
            case R.id.rl_layer_skill:
                Intent intentskill = new Intent(this, JsFeatureseditEditActivity.class);
                intentskill.putExtra(JsFeatureseditEditActivity.JSBASICEDPROFILE, presenter.getProfileBean());
                startActivity(intentskill);
                offsetY = root_view.getScrollY();
                break;
            case R.id.tv_work_add:
                // As with education, a null work extra means a new entry, and request code 21
                // matches the list-tap path.
                WorkExpIntro valuework = null;
                Intent intentwork = new Intent(context, FillWorkingExperenceActivity.class);
                FillWorkingExperenceActivity.staticData = presenter.getStaticDataBean();
                intentwork.putExtra("workexperence", valuework);
                intentwork.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((Activity) context).startActivityForResult(intentwork, 21);
                offsetY = root_view.getScrollY();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter passes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    @Override
    public void setContentVisible(int value) {
        rl_layer_infos.setVisibility(value);
    }

    /**
     * EmptyUtils.isEmpty decides: an empty name hides the field, otherwise the text is set and the
     * field is shown again.
     */
    @Override
    public void setUsername(String userName) {
        if (EmptyUtils.isEmpty(userName)) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setText(userName);
            tv_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "M" selects the male icon and blue background; any other non-empty value gets the
     * female icon and red background. An empty value hides just the icon and leaves the background
     * as it was.
     */
    @Override
    public void setSex(String sex) {
        if (!EmptyUtils.isEmpty(sex)) {
            ivSex.setVisibility(View.VISIBLE);
            if (sex.equals("M")) {
                ivSex.setBackgroundResource(R.drawable.bg_man);
                rl_sex_age.setBackgroundResource(R.drawable.corners_blue);
            } else {
                ivSex.setBackgroundResource(R.drawable.bg_women);
                rl_sex_age.setBackgroundResource(R.drawable.corners_red);
            }
        } else {
            ivSex.setVisibility(View.GONE);

        }
    }

    /**
     * The state alone decides visibility. The city is added only when it is non-empty, differs
     * from the state and is not "不限". Example: state "A", city "B" gives "A B"; city "A" or "不限"
     * gives just "A".
     */
    @Override
    public void setAddress(String state, String city) {
        if (!EmptyUtils.isEmpty(state)) {
            String address = state;
            tv_address.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(city)) {
                if (!state.equals(city) && !"不限".equals(city)) {
                    address = state + " " + city;
                }
            }
            tv_address.setText(address);
        } else {
            tv_address.setVisibility(View.GONE);
        }

    }

    /**
     * Joins degree and work experience with " | " when both are present, shows whichever one is
     * present, and hides the field when both are empty. Example: "X" and "Y" give "X | Y".
     */
    @Override
    public void setAduAndWorkInfo(String highest_degree_level_name, String workexp) {
        if (!EmptyUtils.isEmpty(highest_degree_level_name) && !EmptyUtils.isEmpty(workexp)) {
            tv_industry.setText(highest_degree_level_name + " | " + workexp);
        } else if (EmptyUtils.isEmpty(highest_degree_level_name) && !EmptyUtils.isEmpty(workexp)) {
            tv_industry.setText(workexp);
        } else if (!EmptyUtils.isEmpty(highest_degree_level_name) && EmptyUtils.isEmpty(workexp)) {
            tv_industry.setText(highest_degree_level_name);
        } else {
            tv_industry.setVisibility(View.GONE);
        }
    }

    /**
     * An empty path leaves whatever image the header already shows; otherwise the path is appended
     * to Constant.URL.ImageBaseUrl and loaded.
     */
    @Override
    public void setUserhead(String path) {
        if (!EmptyUtils.isEmpty(path)) {
            String url = Constant.URL.ImageBaseUrl + path;
            ImgLoader.load(url, iv_header);
        }
    }

    /**
     * An empty adapter hides the whole recommendation section and is not attached; a non-empty one
     * is attached without changing the section's visibility.
     */
    @Override
    public void setRecmansAdapter(BaseAdapter adapter) {
        if (adapter.getCount() == 0) {
            ll_layer_recommend.setVisibility(View.GONE);
        } else {
            lvPeoples.setAdapter(adapter);
        }

    }

    /**
     * A null map hides the position; otherwise the text comes from the "jobtype" key.
     */
    @Override
    public void setExpectTv_pos(HashMap<String, String> value) {
        if (value == null) {
            tv_expect_position.setVisibility(View.GONE);
        } else {
            tv_expect_position.setText(value.get("jobtype"));
            tv_expect_position.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setExpectPosAndSalary(String address, ExpectedSalary expect_salary) {
        // Shown up front so each text branch leaves the field visible; only the final branch hides
        // it. A salary value of 0 counts as no salary. Example: address "X", value 8000 gives "X |
        // 8000元"; a null address with 8000 gives "8000元".
        tv_expect_position_and_salary.setVisibility(View.VISIBLE);
        // 都不为空
        if (address != null && expect_salary != null && expect_salary.value != 0) {
            tv_expect_position_and_salary.setText(address + " | " + expect_salary.value + "元");
        }
        // 省市为空
        else if (address == null && expect_salary != null && expect_salary.value != 0) {
            tv_expect_position_and_salary.setText(expect_salary.value + "元");
        }
        // 薪资为空
        else if (address != null && (expect_salary == null || expect_salary.value == 0)) {
            tv_expect_position_and_salary.setText(address);
        } else {
            tv_expect_position_and_salary.setVisibility(View.GONE);
        }
    }

    /**
     * Call after the four expectation setters. It only ever marks the section empty, when all four
     * fields are GONE; showing the section again needs setExpectEmpty(false).
     */
    @Override
    public void checkExpectLayer() {
        if (tv_expect_position.getVisibility() == View.GONE && tv_expect_position_and_salary.getVisibility() == View.GONE && tv_expect_industry.getVisibility() == View.GONE && tv_time_and_property.getVisibility() == View.GONE) {
            setExpectEmpty(true);
        }
    }

    /**
     * Swaps the section body and its add button and keeps ExpectLayerEmpty in step, which feeds
     * the submit check and setTip.
     */
    @Override
    public void setExpectEmpty(boolean value) {
        if (value) {
            rl_layer_expect_job.setVisibility(View.GONE);
            tv_expect_add.setVisibility(View.VISIBLE);
        } else {
            rl_layer_expect_job.setVisibility(View.VISIBLE);
            tv_expect_add.setVisibility(View.GONE);
        }
        ExpectLayerEmpty = value;
    }

    @Override
    public void setTv_industry(ExpectedIndustry expect_industry) {
        if (expect_industry != null && expect_industry.value != null) {
            tv_expect_industry.setText(String.valueOf(expect_industry.value.get("text")));
            tv_expect_industry.setVisibility(View.VISIBLE);
        } else {
            tv_expect_industry.setVisibility(View.GONE);
        }
    }

    /**
     * The deadline counts only when its "text" entry is non-null; the job type needs only a
     * non-null value map. Example: deadline "D" and type "T" give "D到岗 | T"; deadline alone gives
     * "D到岗"; neither hides the field.
     */
    @Override
    public void setDeadlineAndWorktype(EntryDeadline entry_deadline, ExpectedJobtype expect_jobtype) {
        String deadline = null;
        String worktype = null;
        tv_time_and_property.setVisibility(View.VISIBLE);
        if (entry_deadline != null && entry_deadline.value != null && entry_deadline.value.get("text") != null) {
            deadline = String.valueOf(entry_deadline.value.get("text"));
        }
        if (expect_jobtype != null && expect_jobtype.value != null) {
            worktype = String.valueOf(expect_jobtype.value.get("text"));
        }
        // 都不为空
        if (deadline != null && worktype != null) {
            tv_time_and_property.setText(deadline + "到岗 | " + worktype);
        }
        // 到岗时间为空
        else if (deadline == null && worktype != null) {
            tv_time_and_property.setText(worktype);
        }
        // 岗位性质为空
        else if (deadline != null && worktype == null) {
            tv_time_and_property.setText(deadline + "到岗");
        } else {
            tv_time_and_property.setVisibility(View.GONE);
        }
    }

    /**
     * Tags build up in tv_skill_detail until removeAlltags clears them, so a refresh should clear
     * before adding again.
     */
    @Override
    public void addSkilltag(TextView tvJobtag) {
        tv_skill_detail.addView(tvJobtag);
    }

    /**
     * Call after the tags are added: it shows the skill section and hides the add button, then
     * hides the section again if no tag views were added.
     */
    @Override
    public void tagsInvalidate() {
        tv_skill_add.setVisibility(View.GONE);
        rl_layer_skill.setVisibility(View.VISIBLE);
        tv_skill_detail.postInvalidate();
        if (tv_skill_detail.getChildCount() == 0) {
            rl_layer_skill.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every tag view; without this, a reload would append duplicates to the existing tags.
     */
    @Override
    public void removeAlltags() {
        tv_skill_detail.removeAllViews();
    }

    /**
     * Reverse of tagsInvalidate's display: section hidden, add button shown.
     */
    @Override
    public void setSkillEmpty() {
        rl_layer_skill.setVisibility(View.GONE);
        tv_skill_add.setVisibility(View.VISIBLE);
    }

    /**
     * Attaching an adapter, even one with no rows, marks work experience as filled for the submit
     * check and setTip.
     */
    @Override
    public void setWorkexpsAdapter(BaseAdapter workexpAdapter) {
        line_work.setVisibility(View.VISIBLE);
        lvWorkExp.setAdapter(workexpAdapter);
        WorkLayerEmpty = false;
    }

    /**
     * Makes the company block visible even when the name is empty; only the name line itself is
     * hidden in that case.
     */
    @Override
    public void setCompanyname(String company_name) {
        rl_layer_company.setVisibility(View.VISIBLE);
        if (EmptyUtils.isEmpty(company_name)) {
            tv_company_name.setVisibility(View.GONE);
        } else {
            tv_company_name.setText(company_name);
        }
    }

    @Override
    public void setPosition(String position) {
        if (EmptyUtils.isEmpty(position)) {
            tv_position_name.setVisibility(View.GONE);
        } else {
            tv_position_name.setText(position);
        }
    }

    @Override
    public void setTime(String workTime) {
        if (EmptyUtils.isEmpty(workTime)) {
            tv_work_time.setVisibility(View.GONE);
        } else {
            tv_work_time.setText(workTime);
        }
    }

    /**
     * As with work experience, attaching the adapter is what marks education as filled, whatever
     * its row count.
     */
    @Override
    public void setEduexpsAdapter(BaseAdapter eduexpAdapter) {
        line_edu.setVisibility(View.GONE);
        lvEducation.setAdapter(eduexpAdapter);
        EduLayerEmpty = false;
    }

    /**
     * Hides the latest-company block and the work divider, and marks work experience missing so
     * submit is blocked unless the user's work experience is "应届毕业生".
     */
    @Override
    public void setWorkexpEmpty() {
        rl_layer_company.setVisibility(View.GONE);
        line_work.setVisibility(View.GONE);
        WorkLayerEmpty = true;
    }

    /**
     * Only the divider and the flag change here; the list and add button keep their current
     * visibility.
     */
    @Override
    public void setEduEmpty() {
        line_edu.setVisibility(View.GONE);
        EduLayerEmpty = true;
    }

    /**
     * Turns the drawing cache on just long enough to build a Bitmap from the header's current
     * rendering, then turns it off again.
     */
    @Override
    public Bitmap getHeadbm() {
        iv_header.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(iv_header.getDrawingCache());
        iv_header.setDrawingCacheEnabled(false);
        System.gc();
        return bm;
    }

    /**
     * The scroll is posted with a 50 ms delay instead of run at once, so it is applied after the
     * pending layout pass and reaches the saved offset.
     */
    @Override
    public void scrollReset() {
        XL.d("e", "offsetY " + offsetY);
        root_view.postDelayed(new Runnable() {

            @Override
            public void run() {
                root_view.scrollTo(0, offsetY);
            }
        }, 50);
    }

    /**
     * Zero or negative ages are hidden; for example, 25 shows "25".
     */
    @Override
    public void setUserAge(int age) {
        if (age > 0) {
            tv_age.setText(age + "");
            tv_age.setVisibility(View.VISIBLE);
        } else {
            tv_age.setVisibility(View.GONE);
        }
    }

    /**
     * The banner never shows in show mode. In complete mode it hides when all three sections are
     * filled, or when the work experience is "应届毕业生" and education and expectation are filled;
     * otherwise it shows.
     */
    @Override
    public void setTip() {
        if (user_mode == MODE_SHOWINFO) {
            rl_tip.setVisibility(View.GONE);
        } else if (!WorkLayerEmpty && !EduLayerEmpty && !ExpectLayerEmpty) {
            // 资料都已填写
            rl_tip.setVisibility(View.GONE);
        } else if ("应届毕业生".equals(presenter.getGetWorkEx()) && !EduLayerEmpty && !ExpectLayerEmpty) {
            // 应届毕业生只需教育和求职信息
            rl_tip.setVisibility(View.GONE);
        } else {
            rl_tip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setTipGone() {
        rl_tip.setVisibility(View.GONE);
    }

    /**
     * Replaces the default back behaviour and does not call super. Show mode lets the presenter
     * handle leaving; complete mode asks it for a confirmation dialog; any other mode value does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (user_mode == MODE_SHOWINFO) {
            presenter.onBackPressed();
        } else if (user_mode == MODE_COMPLETE) {
            presenter.showBackPressedDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Lets the presenter turn the back button on again after onClick disabled it to stop double
     * taps.
     */
    @Override
    public void setBackTvEnable(boolean value) {
        backTv.setClickable(value);
    }

    /**
     * Runs on the first start and on every return from an editor, so the presenter reloads the
     * profile each time and the callbacks redraw every section.
     */
    @Override
    protected void onResume() {
        // Registered with PipaApp before loading starts, and unregistered in onPause, so the app
        // only tracks the activity while it is in the foreground.
        PipaApp.registerActivity(this);
        presenter.LoadingStart();
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Unregistered after super.onPause, matching the registration done in onResume.
        PipaApp.unRegActivity(this);
    }
}
