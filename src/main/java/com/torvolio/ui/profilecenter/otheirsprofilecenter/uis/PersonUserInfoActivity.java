/*
 * Shows another user's profile and lets the viewer add, accept, message or delete that contact. It
 * is the passive view half of a presenter pair: onCreate reads the user id and hash from the
 * Intent, hands them to PersonUserInfoPresenter and starts loading, and the presenter then calls
 * back through I_PersonUserInfoView. One of two layout sets, job seeker or HR, is inflated on
 * demand into ll_content and binds a shared group of view fields; the setters that fill those
 * fields only work after that binding. The connection state kept in connIndex decides what the
 * operation button does when tapped.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.uis;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.profilebean.EntryDeadline;
import com.torvolio.bean.profilebean.ExpectedIndustry;
import com.torvolio.bean.profilebean.ExpectedJobtype;
import com.torvolio.bean.profilebean.ExpectedSalary;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.presview.I_PersonUserInfoView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.presenter.PersonUserInfoPresenter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.CustomLinesView;
import com.torvolio.widgets.view.MyListView;

import java.util.HashMap;

/**
 * The screen built from activity_userinfo_person; it implements both the presenter's view
 * interface and its own click handling, so every clickable view here routes into onClick.
 */
public class PersonUserInfoActivity extends Activity implements
        I_PersonUserInfoView, View.OnClickListener {

    /**
     * Intent extra key for the profile owner's id, read in getIntentData.
     */
    public static final String USER_ID = "userid";
    public static final String CONN_INDEX = "is_contact";
    /**
     * Intent extra key for the hash string that is forwarded to the presenter unchanged.
     */
    public static final String HASH = "hash";
    /**
     * Copied into presenter.hash in onCreate; it is not read again in this class after that.
     */
    private String hash;

    private TextView backTv;
    /**
     * The bottom operation button; its text, colour and clickable state follow connIndex, set
     * either by setConnection or by the presenter through the setOperation* setters.
     */
    private TextView tvOperation;

    private String userId; // Intent里的联系人的id
    /**
     * Current relation to the shown user; it stays null until setConnection's posted runnable or
     * setconnIndex assigns it.
     */
    private ConnectionUtils.Relation connIndex; // 与该联系人是否相识

    /**
     * The loading view, handed to the presenter's constructor so the presenter can show and hide
     * it.
     */
    private View loadView;
    /**
     * Vertical container that receives the inflated title, data and main blocks of either role.
     */
    private LinearLayout ll_content;
    private ScrollView sv_content;

    private PersonUserInfoPresenter presenter;

    // 求职者模块
    private View jobseekerTitle;
    /**
     * The three job seeker blocks; they stay null until addJobseekerLayout inflates them, and that
     * null check stops them from being added twice.
     */
    private View jobseekerData;
    private View jobseekerMain;

    /**
     * The fields from here on are shared by both roles; whichever of findJobseekerId or findHrId
     * ran last decides which inflated views they point to.
     */
    private View top_empty;
    private View rl_top;
    private TextView tv_name;
    private ImageView ivSex;
    private TextView tv_address;
    private TextView tv_age;
    private View tv_personcode;
    private TextView tv_industry;
    private CircleImageView iv_header;

    private TextView tv_contact_num;
    private TextView tv_charm_num;
    private TextView tv_quit_num;

    // 求职者main
    private View rl_main;
    /**
     * Placeholder text shown in place of rl_main when the body has nothing to show.
     */
    private TextView tv_body_empty;
    private View ll_layer_expect_job;
    private TextView tv_expect_position;
    private TextView tv_expect_position_and_salary;
    private TextView tv_expect_industry;
    private TextView tv_time_and_property;
    private CustomLinesView tv_skill_detail;
    private View ll_layer_skill;
    private View ll_layer_work;
    private MyListView lvWorkExp;
    private TextView tv_work_add;
    private View line_work;
    private View ll_layer_edu;
    private MyListView lvEducation;
    private TextView tv_edu_add;
    private View line_edu;
    private View rl_layer_last_company;
    private TextView tv_position_name;
    private TextView tv_company_name;
    private TextView tv_work_time;
    private ImageView iv_skill_logoin;
    private ImageView iv_except_logoin;

    // HR模块
    private View hrTitle;
    /**
     * The HR counterparts of the job seeker blocks, inflated lazily by addHRLayout under the same
     * null check.
     */
    private View hrData;
    private View hrMain;

    /**
     * Verification badge in the HR title block; setVerifyStatus toggles it.
     */
    private ImageView ta_verify_status;
    /**
     * Bound in findHrId but not updated by any method in this class.
     */
    private ImageView verify_status;

    private TextView tv_company_type;// 创业公司|天使轮
    private TextView tv_company_human_num;// 20~50人
    private TextView tv_company_industry;// 互联网
    private TextView tv_in_recruit_num;
    private TextView tv_hot_recruit_num;
    private ImageView iv_company_logo;
    private TextView tv_position;

    /**
     * Wrapper for the open and hot job counts; setBindCompanyNum hides it when there are no open
     * jobs.
     */
    private View ll_layer_company_info;

    private View quit_line;
    private View rl_quit_layer;
    /**
     * Delete contact control; setConnection shows it only for an existing friend, and the
     * presenter can change it through setDeleteVisiable.
     */
    private ImageView iv_delete;

    private View ll_info;

    private ImageView iv_arrow;

    private View rl_sex_age;

    private View rl_layer_infos;

    /**
     * Arrow icon shown only when the company block can be tapped, see setBindCompany.
     */
    private ImageView iv_company_logoin;

    /**
     * Tap target that opens the bound company; it is clickable only after setBindCompany(true).
     */
    private View rl_company_info_parent;

    /**
     * The order matters: the content view must be set before initWidget looks up views, the Intent
     * data must be read before it is copied into the presenter, and LoadingStart runs last so the
     * presenter already has the loading view, this view, the hash and the user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_person);
        getIntentData();
        initWidget();
        presenter = new PersonUserInfoPresenter(this, loadView);
        // The presenter receives this activity twice, once as the constructor argument and once
        // through setPresenter; both are kept so its callbacks can reach this view.
        presenter.setPresenter(this);
        presenter.hash = this.hash;
        presenter.userId = this.userId;
        presenter.LoadingStart();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    /**
     * The presenter's notifier is unregistered before the activity finishes, which covers both the
     * back button (super.onBackPressed ends in finish) and tv_back; the presenter is never null
     * here because onCreate creates it.
     */
    @Override
    public void finish() {
    	presenter.unRegisterNotifyer();
    	super.finish();
    }

    /**
     * Either extra can come back null if the caller did not put it in the Intent; the values are
     * passed on to the presenter without any check.
     */
    private void getIntentData() {
        this.userId = getIntent().getStringExtra(USER_ID);
        this.hash = getIntent().getStringExtra(HASH);
    }

    /**
     * Binds only the views that exist in the base layout and do not depend on the user's role;
     * role-specific views are bound later in findJobseekerId or findHrId.
     */
    private void initWidget() {
        loadView = ViewFindUtils.findViewById(R.id.rl_load, this); // 设置加载时的试图

        ll_content = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_content, this);
        sv_content = (ScrollView) ViewFindUtils.findViewById(R.id.sv_content, this);
        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        tvOperation = (TextView) ViewFindUtils.findViewById(R.id.tv_edit_profile, this);
        iv_delete = (ImageView) ViewFindUtils.findViewById(R.id.iv_delete, this);

        tvOperation.setOnClickListener(this);
        backTv.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

    }

    /**
     * The same visibility value is applied to the scroll content and to the operation button, so
     * both appear or disappear together while loading.
     */
    @Override
    public void setContentVisible(int value) {
        sv_content.setVisibility(value);
        tvOperation.setVisibility(value);
    }

    /**
     * Builds the job seeker page: a title block, a stats row and a main block, appended to
     * ll_content in that order. They are inflated without a parent, so the title (125dp) and stats
     * (55dp) heights are set explicitly; the main block gets the container's default params when
     * it is added. Every job seeker setter below depends on this method running first, because
     * findJobseekerId binds their fields.
     */
    @Override
    public void addJobseekerLayout() {
        if (jobseekerTitle == null || jobseekerData == null
                || jobseekerMain == null) {
            jobseekerTitle = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_person_jobseeker_top, null);
            jobseekerData = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_jobseeker_data, null);
            jobseekerMain = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_person_jobseeker_main, null);
            LinearLayout.LayoutParams title_parmas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(125));
            jobseekerTitle.setLayoutParams(title_parmas);
            LinearLayout.LayoutParams data_parmas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(55));
            jobseekerData.setLayoutParams(data_parmas);
            ll_content.addView(jobseekerTitle);
            ll_content.addView(jobseekerData);
            ll_content.addView(jobseekerMain);
            findJobseekerId();
        }
    }

    /**
     * Binds the shared view fields to the job seeker blocks: title widgets come from
     * jobseekerTitle, résumé sections from jobseekerMain and the three counters from
     * jobseekerData. The person code and the two section entry icons are hidden here because this
     * screen only displays another user's data.
     */
    private void findJobseekerId() {
        top_empty = ViewFindUtils.findViewById(R.id.top_empty, jobseekerTitle);
        rl_top = ViewFindUtils.findViewById(R.id.rl_jobseeker_top, jobseekerTitle);

        tv_name = (TextView) ViewFindUtils.findViewById(R.id.tv_name, jobseekerTitle);
        iv_header = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_header,
                jobseekerTitle);
        iv_header.setOnClickListener(this);
        tv_personcode = ViewFindUtils.findViewById(R.id.tv_personcode, jobseekerTitle);
        tv_personcode.setVisibility(View.GONE);

        tv_name = (TextView) ViewFindUtils.findViewById(R.id.tv_name, jobseekerTitle);
        ivSex = (ImageView) ViewFindUtils.findViewById(R.id.iv_sex, jobseekerTitle);
        tv_age = (TextView) ViewFindUtils.findViewById(R.id.tv_age, jobseekerTitle);
        tv_address = (TextView) ViewFindUtils.findViewById(R.id.tv_address, jobseekerTitle);
        tv_industry = (TextView) ViewFindUtils.findViewById(R.id.tv_industry, jobseekerTitle);
        iv_arrow = (ImageView) ViewFindUtils.findViewById(R.id.iv_arrow, jobseekerTitle);

        rl_sex_age = ViewFindUtils.findViewById(R.id.rl_sex_age, jobseekerTitle);

        rl_main = ViewFindUtils.findViewById(R.id.rl_jobseeker_main, jobseekerMain);
        tv_body_empty = (TextView) ViewFindUtils.findViewById(R.id.tv_body_empty, jobseekerMain);
        ll_layer_expect_job = ViewFindUtils.findViewById(R.id.ll_layer_expect_job,
                jobseekerMain);

        tv_expect_position = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_position,
                jobseekerMain);
        tv_expect_position_and_salary = (TextView) ViewFindUtils.findViewById(
                R.id.tv_expect_position_and_salary, jobseekerMain);
        tv_expect_industry = (TextView) ViewFindUtils.findViewById(R.id.tv_expect_industry,
                jobseekerMain);
        tv_time_and_property = (TextView) ViewFindUtils.findViewById(
                R.id.tv_time_and_property, jobseekerMain);
        iv_skill_logoin = (ImageView) ViewFindUtils.findViewById(R.id.iv_skill_logoin,
                jobseekerMain);
        iv_except_logoin = (ImageView) ViewFindUtils.findViewById(R.id.iv_except_logoin,
                jobseekerMain);
        // Both icons start hidden and nothing in this class shows them again.
        iv_skill_logoin.setVisibility(View.GONE);
        iv_except_logoin.setVisibility(View.GONE);

        ll_layer_skill = ViewFindUtils.findViewById(R.id.ll_layer_skill, jobseekerMain);
        tv_skill_detail = (CustomLinesView) ViewFindUtils.findViewById(R.id.tv_skill_detail,
                jobseekerMain);

        ll_layer_work = ViewFindUtils.findViewById(R.id.ll_layer_work, jobseekerMain);
        lvWorkExp = (MyListView) ViewFindUtils.findViewById(R.id.lvWorkExp, jobseekerMain);
        tv_work_add = (TextView) ViewFindUtils.findViewById(R.id.tv_work_add, jobseekerMain);
        line_work = ViewFindUtils.findViewById(R.id.line_work, jobseekerMain);

        ll_layer_edu = ViewFindUtils.findViewById(R.id.ll_layer_edu, jobseekerMain);
        lvEducation = (MyListView) ViewFindUtils.findViewById(R.id.lvEduExp, jobseekerMain);
        tv_edu_add = (TextView) ViewFindUtils.findViewById(R.id.tv_edu_add, jobseekerMain);
        line_edu = ViewFindUtils.findViewById(R.id.line_edu, jobseekerMain);

        rl_layer_last_company = ViewFindUtils.findViewById(R.id.rl_layer_company, jobseekerMain);
        tv_position_name = (TextView) ViewFindUtils.findViewById(R.id.tv_position_name,
                jobseekerMain);
        tv_company_name = (TextView) ViewFindUtils.findViewById(R.id.tv_company_name,
                jobseekerMain);
        tv_work_time = (TextView) ViewFindUtils.findViewById(R.id.tv_work_time, jobseekerMain);

        // The stats row uses the same layout in both roles, so the counter ids match those bound
        // in findHrId.
        tv_contact_num = (TextView) ViewFindUtils.findViewById(R.id.tv_contact_num,
                jobseekerData);
        tv_charm_num = (TextView) ViewFindUtils.findViewById(R.id.tv_charm_num, jobseekerData);
        tv_quit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_quit_num, jobseekerData);
    }

    /**
     * Builds the HR page the same way as addJobseekerLayout, but it reuses the job seeker stats
     * layout and gives it a 10dp bottom margin. The HR setters (verification, job title, company
     * binding) work only after this has run, because findHrId binds their fields.
     */
    @Override
    public void addHRLayout() {
        if (hrTitle == null || hrData == null || hrMain == null) {
            hrTitle = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_person_hr_top, null);
            hrData = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_jobseeker_data, null);
            hrMain = LayoutInflater.from(this).inflate(
                    R.layout.userinfo_person_hr_main, null);
            LinearLayout.LayoutParams title_parmas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(125));
            hrTitle.setLayoutParams(title_parmas);
            LinearLayout.LayoutParams data_parmas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(55));
            data_parmas.bottomMargin = DensityUtils.dp2px(10);
            hrData.setLayoutParams(data_parmas);
            ll_content.addView(hrTitle);
            ll_content.addView(hrData);
            ll_content.addView(hrMain);
            findHrId();
        }
    }

    /**
     * Binds the shared fields to the HR blocks plus the HR-only company views. In the stats row
     * the third counter's layer and its divider are hidden, so only two counters show for an HR
     * profile even though setNumData still writes all three.
     */
    private void findHrId() {
        top_empty = ViewFindUtils.findViewById(R.id.top_empty, hrTitle);
        rl_top = ViewFindUtils.findViewById(R.id.rl_hr_top, hrTitle);
        iv_arrow = (ImageView) ViewFindUtils.findViewById(R.id.iv_arrow, hrTitle);

        ll_info = ViewFindUtils.findViewById(R.id.ll_info, hrTitle);
        iv_header = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_header, hrTitle);
        iv_header.setOnClickListener(this);
        tv_personcode = ViewFindUtils.findViewById(R.id.tv_personcode, hrTitle);
        tv_personcode.setVisibility(View.GONE);

        verify_status = (ImageView) ViewFindUtils.findViewById(R.id.verify_status, hrTitle);

        tv_name = (TextView) ViewFindUtils.findViewById(R.id.tv_name, hrTitle);
        ivSex = (ImageView) ViewFindUtils.findViewById(R.id.iv_sex, hrTitle);
        tv_address = (TextView) ViewFindUtils.findViewById(R.id.tv_address, hrTitle);
        tv_position = (TextView) ViewFindUtils.findViewById(R.id.tv_position, hrTitle);
        tv_age = (TextView) ViewFindUtils.findViewById(R.id.tv_age, hrTitle);
        ta_verify_status = (ImageView) ViewFindUtils.findViewById(R.id.ta_verify_status,
                hrTitle);
        rl_sex_age = ViewFindUtils.findViewById(R.id.rl_sex_age, hrTitle);

        rl_main = ViewFindUtils.findViewById(R.id.rl_hr_main, hrMain);
        tv_body_empty = (TextView) ViewFindUtils.findViewById(R.id.tv_body_empty, hrMain);
        iv_company_logo = (ImageView) ViewFindUtils.findViewById(R.id.iv_company_logo, hrMain);
        tv_company_name = (TextView) ViewFindUtils.findViewById(R.id.tv_company_name, hrMain);
        tv_company_type = (TextView) ViewFindUtils.findViewById(R.id.tv_company_type, hrMain);
        tv_company_human_num = (TextView) ViewFindUtils.findViewById(
                R.id.tv_company_human_num, hrMain);
        tv_company_industry = (TextView) ViewFindUtils.findViewById(
                R.id.tv_company_industry, hrMain);
        ll_layer_company_info = ViewFindUtils.findViewById(R.id.ll_layer_company_info, hrMain);

        tv_in_recruit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_in_recruit_num,
                hrMain);
        tv_hot_recruit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_hot_recruit_num,
                hrMain);

        tv_contact_num = (TextView) ViewFindUtils.findViewById(R.id.tv_contact_num, hrData);
        tv_charm_num = (TextView) ViewFindUtils.findViewById(R.id.tv_charm_num, hrData);
        tv_quit_num = (TextView) ViewFindUtils.findViewById(R.id.tv_quit_num, hrData);

        rl_quit_layer = ViewFindUtils.findViewById(R.id.rl_quit_layer, hrData);
        rl_quit_layer.setVisibility(View.GONE);
        quit_line = ViewFindUtils.findViewById(R.id.quit_line, hrData);
        quit_line.setVisibility(View.GONE);
        iv_company_logoin = (ImageView) ViewFindUtils.findViewById(R.id.iv_company_logoin,
                hrMain);
        rl_company_info_parent = ViewFindUtils.findViewById(R.id.rl_company_info_parent,
                hrMain);
    }

    /**
     * true swaps the filled header for its empty placeholder; false does the reverse, so exactly
     * one of the two is visible after either call.
     */
    @Override
    public void setTitleEmpty(boolean value) {
        if (value) {
            top_empty.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.GONE);
        } else {
            top_empty.setVisibility(View.GONE);
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arrow is hidden on every call. An empty or null name hides the name field instead of
     * showing blank text.
     */
    @Override
    public void setUsername(String userName) {
        iv_arrow.setVisibility(View.GONE);
        if (EmptyUtils.isEmpty(userName)) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setText(userName);
            tv_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the exact string "M" picks the male icon and blue badge; any other non-empty value,
     * lowercase "m" included, gets the female icon and red badge. An empty value hides just the
     * icon and leaves the badge background as it was.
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
     * With a state of "A" and a city of "B" the field shows "A B". A city that is empty, equal to
     * the state or equal to "不限" adds nothing, so "A"/"A" shows just "A". An empty state hides the
     * field whatever the city is.
     */
    @Override
    public void setAddress(String state, String city) {
        if (!EmptyUtils.isEmpty(state)) {
            String address = state;
            tv_address.setVisibility(View.VISIBLE);
            if (!(EmptyUtils.isEmpty(city)) && !state.equals(city)
                    && !"不限".equals(city)) // 有地址数据才有拼接
                address = state + " " + city;
            tv_address.setText(address);
        } else {
            tv_address.setVisibility(View.GONE);
        }
    }

    /**
     * With a degree of "X" and an experience of "Y" the line reads "X | Y". When only one of the
     * two is present, that one is shown alone; the check on the degree comes first, so when both
     * are empty the text is set to the empty experience value.
     */
    @Override
    public void setAduAndWorkInfo(String highest_degree_level_name,
                                  String workexp) {
        if (!EmptyUtils.isEmpty(highest_degree_level_name)
                && !EmptyUtils.isEmpty(workexp)) {
            tv_industry.setText(highest_degree_level_name + " | " + workexp);
        } else if (EmptyUtils.isEmpty(highest_degree_level_name)) { // 学历数据是否是为空
            tv_industry.setText(workexp);
        } else if (EmptyUtils.isEmpty(workexp)) { // 工作经验是否是为空
            tv_industry.setText(highest_degree_level_name);
        } else {
            tv_industry.setVisibility(View.GONE);
        }
    }

    /**
     * The stored path is relative and is prefixed with Constant.URL.ImageBaseUrl. An empty path
     * leaves whatever image the layout already shows.
     */
    @Override
    public void setUserhead(String path) {
        if (!EmptyUtils.isEmpty(path)) {
            String url = Constant.URL.ImageBaseUrl + path;
            ImgLoader.load(url, iv_header);
        }
    }

    /**
     * Each int is concatenated onto "" because TextView.setText(int) would treat the number as a
     * string resource id and fail to find it.
     */
    @Override
    public void setNumData(int num_connection, int charm_degree,
                           int pos_happiness) {
        tv_contact_num.setText("" + num_connection);
        tv_charm_num.setText("" + charm_degree);
        tv_quit_num.setText("" + pos_happiness);
    }

    @Override
    public void setExpectEmpty(boolean value) {
        if (value) {
            ll_layer_expect_job.setVisibility(View.GONE);
        } else {
            ll_layer_expect_job.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the "jobtype" entry of the map is shown; a null map hides the field.
     */
    @Override
    public void setExpectTv_pos(HashMap<String, String> value) {
        if (value == null)
            tv_expect_position.setVisibility(View.GONE);
        else
            tv_expect_position.setText(value.get("jobtype"));
    }

    /**
     * With an address of "X" and a salary value of 8000 the text is "X | 8000元"; with a null
     * address it is "8000元". A salary value of 0 counts as no salary. In the third test && binds
     * tighter than ||, so it reads salary == null || (value == 0 && address != null), and a null
     * salary always takes that branch.
     */
    @Override
    public void setExpectPosAndSalary(String address,
                                      ExpectedSalary expect_salary) {
        if (address != null && expect_salary != null
                && expect_salary.value != 0)
            tv_expect_position_and_salary.setText(address + " | "
                    + expect_salary.value + "元");
        else if (address == null && expect_salary != null
                && expect_salary.value != 0) {
            tv_expect_position_and_salary.setText(expect_salary.value + "元");
        } else if (expect_salary == null || expect_salary.value == 0
                && address != null) {
            tv_expect_position_and_salary.setText(address);
        } else {
            tv_expect_position_and_salary.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the map's "text" entry converted with String.valueOf; the field is hidden when the
     * wrapper or its map is null.
     */
    @Override
    public void setTv_industry(ExpectedIndustry expect_industry) {
        if (expect_industry == null || expect_industry.value == null)
            tv_expect_industry.setVisibility(View.GONE);
        else
            tv_expect_industry.setText(String.valueOf(expect_industry.value
                    .get("text")));
    }

    /**
     * Each part counts as present only when its wrapper and map are non-null; the deadline also
     * needs a non-null "text" entry. Only when both parts are present is "随时" expanded to "随时到岗",
     * so "随时" with a worktype "W" gives "随时到岗 | W", while a lone "随时" is shown unchanged.
     */
    @Override
    public void setDeadlineAndWorktype(EntryDeadline entry_deadline,
                                       ExpectedJobtype expect_jobtype) {
        String deadline = null, worktype = null;
        if (entry_deadline != null && entry_deadline.value != null
                && entry_deadline.value.get("text") != null) { // 入职期限是否有值
            deadline = String.valueOf(entry_deadline.value.get("text"));
        }
        if (expect_jobtype != null && expect_jobtype.value != null) { // 工作性质或者不限
            worktype = String.valueOf(expect_jobtype.value.get("text"));
        }
        if (deadline != null && worktype != null) {
            if (deadline.equals("随时"))
                deadline = "随时到岗";
            tv_time_and_property.setText(deadline + " | " + worktype);
        } else if (deadline == null && worktype != null) {
            tv_time_and_property.setText(worktype);
        } else if (deadline != null && worktype == null) {
            tv_time_and_property.setText(deadline);
        } else {
            tv_time_and_property.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are added one by one by the presenter; call tagsInvalidate after the last one so the
     * section can redraw and hide itself if nothing was added.
     */
    @Override
    public void addSkilltag(TextView tvJobtag) {
        tv_skill_detail.addView(tvJobtag);
    }

    /**
     * postInvalidate only queues a redraw. An empty tag container then hides the whole skill
     * section, overriding any earlier setSkillEmpty(false).
     */
    @Override
    public void tagsInvalidate() {
        tv_skill_detail.postInvalidate();
        if (tv_skill_detail.getChildCount() == 0) ll_layer_skill.setVisibility(View.GONE);
    }

    @Override
    public void removeAlltags() {
        tv_skill_detail.removeAllViews();
    }

    @Override
    public void setSkillEmpty(boolean value) {
        if (value) {
            ll_layer_skill.setVisibility(View.GONE);
        } else {
            ll_layer_skill.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting an adapter hides the add-entry prompt and shows the divider; the section's own
     * visibility is controlled separately by setWorkexpEmpty.
     */
    @Override
    public void setWorkexpsAdapter(BaseAdapter workexpAdapter) {
        tv_work_add.setVisibility(View.GONE);
        line_work.setVisibility(View.VISIBLE);
        lvWorkExp.setAdapter(workexpAdapter);
    }

    @Override
    public void setWorkexpEmpty(boolean value) {
        if (value) {
            ll_layer_work.setVisibility(View.GONE);
        } else {
            ll_layer_work.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the latest company row, whose position, company and time fields are filled by the
     * three setters that follow.
     */
    @Override
    public void setCurrentCompanyEmpty(boolean value) {
        if (value) {
            rl_layer_last_company.setVisibility(View.GONE);
        } else {
            rl_layer_last_company.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In job seeker mode this is the latest company field; in HR mode tv_company_name points at
     * the bound company name instead, because findHrId rebinds it.
     */
    @Override
    public void setCompanyname(String company_name) {
        if (EmptyUtils.isEmpty(company_name))
            tv_company_name.setVisibility(View.GONE);
        else
            tv_company_name.setText(company_name);
    }

    @Override
    public void setPosition(String position) {
        if (EmptyUtils.isEmpty(position))
            tv_position_name.setVisibility(View.GONE);
        else
            tv_position_name.setText(position);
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
     * Same pattern as setWorkexpsAdapter, applied to the education list.
     */
    @Override
    public void setEduexpsAdapter(BaseAdapter eduexpAdapter) {
        tv_edu_add.setVisibility(View.GONE);
        line_edu.setVisibility(View.VISIBLE);
        lvEducation.setAdapter(eduexpAdapter);
    }

    @Override
    public void setEduEmpty(boolean value) {
        if (value) {
            ll_layer_edu.setVisibility(View.GONE);
        } else {
            ll_layer_edu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only in HR mode; ta_verify_status is bound in findHrId alone.
     */
    @Override
    public void setVerifyStatus(boolean isVerify) {
        if (isVerify) {
            ta_verify_status.setVisibility(View.VISIBLE);
        } else {
            ta_verify_status.setVisibility(View.GONE);
        }
    }

    /**
     * tv_position exists only in the HR title block, so this applies to HR profiles; unlike
     * setPosition, it shows the field again when it receives a value.
     */
    @Override
    public void setLatestWorkName(String jobtitle) {
        if (EmptyUtils.isEmpty(jobtitle))
            tv_position.setVisibility(View.GONE);
        else {
            tv_position.setText(jobtitle);
            tv_position.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rl_main and tv_body_empty always end up in opposite states, so either the body or the empty
     * placeholder is shown.
     */
    @Override
    public void setJobSeekerBodyEmpty(boolean value) {
        if (value) {
            rl_main.setVisibility(View.GONE);
            tv_body_empty.setVisibility(View.VISIBLE);
        } else {
            rl_main.setVisibility(View.VISIBLE);
            tv_body_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables taps on the company block. The listener stays attached after a false
     * call; only the clickable flag and the arrow icon change.
     */
    @Override
    public void setBindCompany(boolean value) {
        if (value) {
            rl_company_info_parent.setClickable(true);
            rl_company_info_parent.setOnClickListener(this);
            iv_company_logoin.setVisibility(View.VISIBLE);
        } else {
            rl_company_info_parent.setClickable(false);
            iv_company_logoin.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception thrown while loading the logo is caught and printed, so a bad logo URL cannot
     * stop the rest of the company data from being filled in.
     */
    @Override
    public void setBindCompanylogo(String url) {
        try {
            ImgLoader.load(url, iv_company_logo);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * The company name decides whether the HR body shows at all: an empty name swaps rl_main for
     * the empty placeholder, the same toggle setJobSeekerBodyEmpty uses.
     */
    @Override
    public void setBindCompanyname(String companyname) {
        if (EmptyUtils.isEmpty(companyname)) {
            rl_main.setVisibility(View.GONE);
            tv_body_empty.setVisibility(View.VISIBLE);
        } else {
            rl_main.setVisibility(View.VISIBLE);
            tv_body_empty.setVisibility(View.GONE);
            tv_company_name.setVisibility(View.VISIBLE);
            tv_company_name.setText(companyname);
        }
    }

    /**
     * The size text is only checked when a company type exists; with an empty type the size field
     * is left in whatever state it already had.
     */
    @Override
    public void setBindCompanybrief(String comp_type, String size_type) {
        if (EmptyUtils.isEmpty(comp_type)) {
            tv_company_type.setVisibility(View.GONE);
        } else {
            tv_company_type.setVisibility(View.VISIBLE);
            tv_company_type.setText(comp_type);
            if (EmptyUtils.isEmpty(size_type))
                tv_company_human_num.setVisibility(View.GONE);
            else {
                tv_company_human_num.setVisibility(View.VISIBLE);
                tv_company_human_num.setText(size_type);
            }
        }
    }

    @Override
    public void setBindCompanyIndustry(String industry) {
        if (EmptyUtils.isEmpty(industry))
            tv_company_industry.setVisibility(View.GONE);
        else {
            tv_company_industry.setVisibility(View.VISIBLE);
            tv_company_industry.setText(industry);
        }
    }

    /**
     * A job count of zero or below hides the whole count block, so the hot job count is ignored in
     * that case.
     */
    @Override
    public void setBindCompanyNum(int jobnum, int hotjobnum) {
        if (jobnum > 0) {
            tv_in_recruit_num.setText("" + jobnum);
            tv_hot_recruit_num.setText("" + hotjobnum);
            ll_layer_company_info.setVisibility(View.VISIBLE);
        } else {
            ll_layer_company_info.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id for every view this class registered itself on. The operation button
     * opens chat for a friend; for any other relation it disables itself to block repeated taps
     * and asks the presenter to act on the current connIndex.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
            }
            break;
            case R.id.tv_edit_profile: {
                // connIndex is still null if this runs before setConnection's runnable has been
                // executed, so such a tap goes to addContact with null.
                if (connIndex == ConnectionUtils.Relation.IS_FRIEND) {
                    presenter.jumpToChat();
                    return;
                }
                tvOperation.setClickable(false);
                presenter.addContact(connIndex);
            }
            break;
            case R.id.iv_header: {
                presenter.onHeadPressed();
            }
            break;
            case R.id.iv_delete: {
                presenter.deleteFriend();
            }
            break;
            case R.id.rl_company_info_parent: {
                presenter.jumpToCompany();
            }
            break;
        }
    }

    /**
     * Ages of zero or below are treated as unknown and hide the field.
     */
    @Override
    public void setUserAge(int age) {
        if (age > 0) {
            tv_age.setText("" + age);
            tv_age.setVisibility(View.VISIBLE);
        } else {
            tv_age.setVisibility(View.GONE);
        }
    }

    /**
     * The relation is worked out and applied inside a Runnable posted to tvOperation, so it runs
     * later on the UI thread. Until it runs, connIndex and getConnIndex still hold the previous
     * value.
     */
    @Override
    public void setConnection(final HumanResponceIntro connection) {
        tvOperation.post(new Runnable() {

            @Override
            public void run() {
                connIndex = ConnectionUtils.isFriend(connection);

                // The clickable states (friend, not friend, needs acceptance) use the blue
                // background; the rejected and waiting states are greyed and not clickable. Only
                // the friend case touches iv_delete, and none of the other cases hide it again.
                switch (connIndex) {
                    case IS_FRIEND: {
                        tvOperation.setText("发送消息");
                        tvOperation.setClickable(true);
                        tvOperation.setBackgroundColor(Color.parseColor("#049ff1"));

                        iv_delete.setVisibility(View.VISIBLE);

                    }
                    break;
                    case NOT_FRIEND: {
                        tvOperation.setText("添 加");
                        tvOperation.setClickable(true);
                        tvOperation.setBackgroundColor(Color.parseColor("#049ff1"));
                    }
                    break;
                    case IS_REJECT: {
                        tvOperation.setText("已拒绝");
                        tvOperation.setClickable(false);
                        tvOperation.setBackgroundColor(Color.parseColor("#cccccc"));
                    }
                    break;
                    case WAIT_ACC: {
                        tvOperation.setText("等待对方确认");
                        tvOperation.setClickable(false);
                        tvOperation.setBackgroundColor(Color.parseColor("#cccccc"));
                    }
                    break;
                    case NEED_ACC: {
                        tvOperation.setText("接 受");
                        tvOperation.setClickable(true);
                        tvOperation.setBackgroundColor(Color.parseColor("#049ff1"));
                    }
                    break;
                }

            }
        });
    }

    /**
     * These setters let the presenter change the button directly, for example after addContact
     * finishes, without going through setConnection.
     */
    @Override
    public void setOperationText(String string) {
        tvOperation.setText(string);
    }

    @Override
    public void setOperationClickable(boolean value) {
        tvOperation.setClickable(value);
    }

    @Override
    public void setOperationBgColor(int color) {
        tvOperation.setBackgroundColor(color);
    }

    /**
     * Assigns the relation at once, without setConnection's deferred post, so a later tap on the
     * button uses this value.
     */
    @Override
    public void setconnIndex(ConnectionUtils.Relation relation) {
        connIndex = relation;
    }

    @Override
    public void setDeleteVisiable(int visible) {
        iv_delete.setVisibility(visible);
    }

    @Override
    public ConnectionUtils.Relation getConnIndex() {
        return connIndex;
    }

    /**
     * Registers this activity with the application object every time it comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
