/*
 * Lets a job seeker add a new education entry or edit an existing one, then save it to the server.
 * onCreate takes an optional EducationExpIntro from the intent, and every row opens a dialog. Each
 * dialog listener writes its result into the shared educationBean, sets isEdit when the value
 * changed and updates the row's text. Degree names come from the static staticData map, which also
 * builds the list for the selection dialog. Save checks the required fields, posts the bean to the
 * saveprofile endpoint and, on success, stores it in the cached profile and returns it to the
 * caller before finishing.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.presenter.jobseeker.ExperiencesPresenter;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.CustomLongTextEditDialog;
import com.torvolio.widgets.dialog_normal.CustomShortTextEditDialog;
import com.torvolio.widgets.dialog_normal.CustomSingleSelectionDialog;
import com.torvolio.widgets.dialog_numberpicker.CustomWheelChoiceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetBeginDateDialog_NumberPicker;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back, save and form rows, so onClick routes
 * every click by view id.
 */
public class SetEduActivity extends Activity implements View.OnClickListener {
    /**
     * Values for CURRENT: they tell the one shared short text dialog whether its result is the
     * major or the school name.
     */
    private static final int FOR_MAJOR = 1;
    private static final int FOR_SCHOOLNAME = 2;

    private Context context;
    private static final String Tag = SetEduActivity.class.getSimpleName();
    /**
     * Intent extra key, used both to receive the entry being edited and to return the saved entry
     * as result data.
     */
    public static final String Default_Value = "education";

    /**
     * Static, so it is shared by every instance and outlives this screen; once degree_level is
     * loaded, later screens skip requestData.
     */
    public static StaticDataBean staticData;

    private TextView tvBack;
    private TextView tvSave;
    private TextView tv_title;

    private RelativeLayout rlSchoolTime;
    private TextView tvSchoolTime;

    private RelativeLayout rlSchoolName;
    private TextView tvSchoolName;

    private RelativeLayout rlMajor;
    private TextView tvMajor;

    private RelativeLayout rlDegree;
    private RelativeLayout eduexp_end_time;
    private TextView tvDegree;
    private TextView eduexp_tv_end_time;
    private RelativeLayout rlMajorDesc;
    private TextView tvMajorDesc;
    private TextView tvMajorDescTitle;

    private CustomWheelChoiceDialog_NumberPicker wheelChoiceDialog;
    private CustomLoadingDialog loadingDialog;
    private SetBeginDateDialog_NumberPicker beginDateDialog;
    private SetBeginDateDialog_NumberPicker endDateDialog;
    private CustomShortTextEditDialog shortTextEditDialog;
    private CustomLongTextEditDialog longTextEditDialog;
    private CustomSingleSelectionDialog singleSelectionDialog;

    /**
     * Sent as the action parameter on save; initData sets it to "save" for both adding and
     * editing.
     */
    private String action;

    /**
     * The entry that every dialog listener changes and that postEduData sends. A null intent extra
     * means add mode, and initData then creates an empty bean.
     */
    private EducationExpIntro educationBean;

    /**
     * Degree names in ascending key order of staticData.degree_level, built in initData and handed
     * to the selection dialog on each open.
     */
    private ArrayList<String> degreeStrs;

    private ExperiencesPresenter presenter;

    private Button btn_delete_information;

    private CustomErrorDialog deleteDialog;

    /**
     * Holds -1 until a text row is clicked, so a short text result before that falls into the
     * listener's default case and is dropped.
     */
    private int CURRENT = -1;

    private String section;

    /**
     * Read from the intent; when true the delete button stays hidden even in edit mode.
     */
    private boolean isOne;

    /**
     * Confirmation shown when the user leaves with changes: position 1 dismisses it so editing
     * goes on, any other position finishes the screen.
     */
    private CustomErrorDialog addDialog;

    /**
     * Set to true by any listener that receives a value different from the bean's; nothing in this
     * class sets it back to false.
     */
    private boolean isEdit;

    /**
     * Read from the intent extra; the success path compares it with 1006 before setting the
     * result.
     */
    private int flag = 0;

    /**
     * The order here matters: views are looked up before the title and delete button are set, and
     * the dialogs exist before initAction wires them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_edu);
        flag = getIntent().getIntExtra("JS_PROFILE_ACTIVITY_VERSION160",0);
        Log.d("Magic","edu_flag="+flag);
        context = this;
        if (presenter == null) {
            presenter = new ExperiencesPresenter(context);
        }
        educationBean = (EducationExpIntro) getIntent().getSerializableExtra(Default_Value);
        isOne = getIntent().getBooleanExtra("isOne", false);
        // lazyInit must run before the lines below, since it looks up tv_title and
        // btn_delete_information.
        lazyInit();
        addDialog = new CustomErrorDialog(context, getResources().getString(R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
        addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
        addDialog.setMsgCenter(true);
        // A null bean means add mode. The delete dialog is only built in edit mode, so
        // initAction's null check skips wiring it when there is nothing to delete.
        if (educationBean == null) {
            tv_title.setText("添加教育经历");
            btn_delete_information.setVisibility(View.GONE);
        } else {
            tv_title.setText("编辑教育经历");
            if (isOne) {
                btn_delete_information.setVisibility(View.GONE);
            } else {
                btn_delete_information.setVisibility(View.VISIBLE);
            }
            deleteDialog = new CustomErrorDialog(context, "删除", "取消");
            deleteDialog.setErrorMsg("是否确认删除");
            deleteDialog.setMsgCenter(true);
        }
        // Runs after deleteDialog may have been created, so the delete listener can attach to it.
        initAction();
        // Both branches end in initData; requestData only fills staticData first when the static
        // degree map is not yet present.
        if (staticData != null && staticData.degree_level != null) {
            initData();
        } else {
            requestData();
        }
        PipaApp.registerActivity(this);
    }

    /**
     * Wires the delete button and the two confirmation dialogs. Each dialog gets a listener only
     * if it was created.
     */
    private void initAction() {
        if (btn_delete_information != null) {
            btn_delete_information.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.show();
                }
            });
        }
        if (deleteDialog != null) {
            deleteDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                @Override
                public void onClick(int position) {
                    // Position 1 hands the entry to the presenter for deletion and finishes the
                    // screen right away, without waiting for any result.
                    if (position == 1) {
                        presenter.deleteEduData(educationBean);
                        ((Activity) context).finish();
                    }
                }
            });
        }
        if (addDialog != null) {
            addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                @Override
                public void onClick(int position) {
                    if (position == 1) {
                        addDialog.dismiss();
                    } else {
                        SetEduActivity.this.finish();
                    }
                }
            });
        }

    }

    /**
     * Looks up every view through ViewFindUtils with the activity as context, creates the dialogs
     * once, then calls actionInit to attach the listeners.
     */
    private void lazyInit() {
        tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, context);
        btn_delete_information = (Button) ViewFindUtils.findViewById(R.id.btn_delete_information, context);
        tvBack = (TextView) ViewFindUtils.findViewById(R.id.tv_back, context);
        tvSave = (TextView) ViewFindUtils.findViewById(R.id.tv_save, context);

        eduexp_end_time = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_end_time, context);
        eduexp_tv_end_time = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_end_time, context);
        eduexp_end_time.setOnClickListener(this);

        rlSchoolTime = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_layer_time, context);
        tvSchoolTime = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_time, context);

        rlSchoolName = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_layer_schoolname, context);
        tvSchoolName = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_schoolname, context);

        rlMajor = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_layer_major, context);
        tvMajor = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_major, context);

        rlDegree = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_layer_degree, context);
        tvDegree = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_degree, context);

        rlMajorDesc = (RelativeLayout) ViewFindUtils.findViewById(R.id.eduexp_layer_majordesc, context);
        tvMajorDesc = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_majordesc, context);
        // Adds 5 dp, converted to pixels, of extra spacing between description lines, with a
        // spacing multiplier of 1.
        tvMajorDesc.setLineSpacing(DensityUtils.dp2px(5), 1);
        tvMajorDescTitle = (TextView) ViewFindUtils.findViewById(R.id.eduexp_tv_majordesc_title, context);

        wheelChoiceDialog = new CustomWheelChoiceDialog_NumberPicker(context);
        loadingDialog = new CustomLoadingDialog(context);
        beginDateDialog = new SetBeginDateDialog_NumberPicker(context, 1970, 0);
        endDateDialog = new SetBeginDateDialog_NumberPicker(context, 1970, 10);
        shortTextEditDialog = new CustomShortTextEditDialog(context);
        longTextEditDialog = new CustomLongTextEditDialog(context);
        singleSelectionDialog = new CustomSingleSelectionDialog(context);
        actionInit();
    }

    /**
     * Attaches click handling and dialog listeners. All listeners share educationBean, isEdit and,
     * for the short text dialog, CURRENT.
     */
    private void actionInit() {
        tvBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        rlSchoolTime.setOnClickListener(this);
        rlSchoolName.setOnClickListener(this);
        rlMajor.setOnClickListener(this);
        rlDegree.setOnClickListener(this);
        rlMajorDesc.setOnClickListener(this);

        // Maps the chosen degree name back to its id by scanning staticData.degree_level for an
        // equal value; the first match wins. If no value matches, the row shows the new text while
        // the bean keeps its old id and level.
        wheelChoiceDialog.setListener(new CustomWheelChoiceDialog_NumberPicker.SelectionListener() {

            @Override
            public void onSelected(String selectOne) {
                if (educationBean.degree_level != null) {
                    if (!educationBean.degree_level.equals(selectOne)) {
                        isEdit = true;
                    }
                } else {
                    isEdit = true;
                }
                tvDegree.setText(selectOne);

                for (Map.Entry<Integer, String> entry : staticData.degree_level.entrySet()) {
                    String degreeStr = entry.getValue();
                    int degreeId = entry.getKey();
                    if (degreeStr.equals(selectOne)) {
                        educationBean.id_degree_level = degreeId;
                        educationBean.degree_level = degreeStr;
                        break;
                    }
                }
            }
        });
        // Accepts a new start only if it comes before the end shown in the end row. A "至今" end is
        // compared as the current year and month.
        this.beginDateDialog.setListener(new SetBeginDateDialog_NumberPicker.OnCompleteListener() {

            @Override
            public void onComplete(String beginDate) {
                // 开始时间须早于结束时间（结束时间为“至今”时按当前年月比较）
                if (educationBean.school_year_start != null) {
                    if (!educationBean.school_year_start.equals(beginDate)) {
                        isEdit = true;
                    }
                } else {
                    isEdit = true;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
                // endTime starts as null, so the first empty check always reads the end row's
                // text. On "至今" it builds "<year>.<month>" with a month that is not zero-padded
                // (for example "YYYY.7"), which the yyyy.MM pattern still parses.
                String endTime = null;
                Date startDate = null;
                Date enDate = null;
                try {
                    // The pattern is picked by the presence of a dot, because values can arrive as
                    // "yyyy-MM" from the picker or as "yyyy.MM" from the displayed text.
                    if (beginDate.contains(".")) {
                        startDate = sdf2.parse(beginDate);
                    } else {
                        startDate = sdf.parse(beginDate);
                    }
                    if (EmptyUtils.isEmpty(endTime)) {
                        endTime = eduexp_tv_end_time.getText().toString();
                    }
                    if (endTime.equals("至今")) {
                        Calendar calendar = Calendar.getInstance();
                        endTime = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1);
                    }
                    if (endTime.contains(".")) {
                        enDate = sdf2.parse(endTime);
                    } else {
                        enDate = sdf.parse(endTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An empty end row makes the end parse throw, which is caught; endTime then stays
                // empty, so this branch accepts the start with no comparison.
                if (EmptyUtils.isEmpty(endTime)) {
                    lastStartTime = educationBean.school_year_start;
                    // 作为开始保存
                    educationBean.school_year_start = beginDate;
                    String s1 = DateTransUtils.dateToYearAndMonthDot(beginDate);
                    tvSchoolTime.setText(s1);
                } else {
                    // Strictly less: a start in the same month as the end is rejected with a
                    // toast, and the bean keeps its old start.
                    if (startDate.getTime() < enDate.getTime()) {
                        lastStartTime = educationBean.school_year_start;
                        // 作为开始保存
                        educationBean.school_year_start = beginDate;
                        String s1 = DateTransUtils.dateToYearAndMonthDot(beginDate);
                        tvSchoolTime.setText(s1);
                    } else {
                        Toast.makeText(context, "在校时间设置不合理，请重新设置", 300).show();
                    }
                }
            }
        });
        // Checks the new end against the stored start using only the yyyy-MM pattern. An equal
        // month passes, and a parse failure is caught so the end is still accepted. Saving an end
        // sets currentschool to "0", which the save check treats as needing an end date.
        this.endDateDialog.setListener(new SetBeginDateDialog_NumberPicker.OnCompleteListener() {

            @Override
            public void onComplete(String endDate) {
                if (educationBean.school_year_end != null) {
                    if (!educationBean.school_year_end.equals(endDate)) {
                        isEdit = true;
                    }
                } else {
                    isEdit = true;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

                try {
                    if (educationBean.school_year_start != null) {
                        Date startDate = sdf.parse(educationBean.school_year_start);
                        Date enDate = sdf.parse(endDate);
                        if (startDate.getTime() > enDate.getTime()) {
                            // 开始时间大于结束时间
                            Toast.makeText(context, "在校时间设置不合理，请重新设置", 300).show();
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 作为结束保存
                educationBean.school_year_end = endDate;
                educationBean.currentschool = "0";
                String endTime = DateTransUtils.dateToYearAndMonthDot(endDate);
                eduexp_tv_end_time.setText(endTime);
            }
        });
        // CURRENT, set by the row click just before the dialog opened, decides which field
        // receives the text.
        this.shortTextEditDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {

            @Override
            public void onCompleteEdit(String text) {
                switch (CURRENT) {
                case FOR_MAJOR:
                    if (educationBean.major_name != null) {
                        if (!educationBean.major_name.equals(text)) {
                            isEdit = true;
                        }
                    } else {
                        isEdit = true;
                    }
                    educationBean.major_name = text;
                    // Empty text clears the row, and the bean field takes the empty value as well.
                    if (EmptyUtils.isEmpty(text)) {
                        tvMajor.setText("");
                    } else {
                        tvMajor.setText(text);
                    }
                    break;
                case FOR_SCHOOLNAME:
                    if (educationBean.school_name != null) {
                        if (!educationBean.school_name.equals(text)) {
                            isEdit = true;
                        }
                    } else {
                        isEdit = true;
                    }
                    educationBean.school_name = text;
                    if (EmptyUtils.isEmpty(text)) {
                        tvSchoolName.setText("");
                    } else {
                        tvSchoolName.setText(text);
                    }
                    break;

                default:
                    break;
                }
            }
        });
        // The description title is shown only while the description is empty, so it stands in for
        // the blank text.
        this.longTextEditDialog.setListener(new CustomLongTextEditDialog.OnCompleteListener() {

            @Override
            public void onCompleteEdit(String text) {
                if (educationBean.school_desc != null) {
                    if (!educationBean.school_desc.equals(text)) {
                        isEdit = true;
                    }
                } else {
                    isEdit = true;
                }
                educationBean.school_desc = text;
                tvMajorDesc.setText(text);
                if (TextUtils.isEmpty(text)) {
                    tvMajorDescTitle.setVisibility(View.VISIBLE);
                } else {
                    tvMajorDescTitle.setVisibility(View.GONE);
                }
            }
        });
        this.singleSelectionDialog.setListener(new CustomSingleSelectionDialog.OnSelectListener() {
            @Override
            public void onSelect(String option) {
                if (educationBean.degree_level != null) {
                    if (!educationBean.degree_level.equals(option)) {
                        isEdit = true;
                    }
                } else {
                    isEdit = true;
                }
                tvDegree.setText(option);

                for (Map.Entry<Integer, String> entry : staticData.degree_level.entrySet()) {
                    String degreeStr = entry.getValue();
                    int degreeId = entry.getKey();
                    if (degreeStr.equals(option)) {
                        educationBean.id_degree_level = degreeId;
                        educationBean.degree_level = degreeStr;
                        break;
                    }
                }
            }
        });
    }

    /**
     * In add mode this creates an empty bean and leaves the rows as they are. In edit mode it
     * fills the rows, showing "至今" when the end is empty or converts to "0000.00". It then builds
     * degreeStrs from staticData.degree_level, which must be loaded by then.
     */
    private void initData() {
        if (educationBean == null) {
            educationBean = new EducationExpIntro();
        } else {
            tvSchoolName.setText(educationBean.school_name);
            String yearStart =  DateTransUtils.dateToYearAndMonthDot(educationBean.school_year_start);
            if (!EmptyUtils.isEmpty(educationBean.school_year_end)) {
                String yearEnd = DateTransUtils.dateToYearAndMonthDot(educationBean.school_year_end);
                if (!yearEnd.equals("0000.00")) {
                    String s = yearStart + "-" + yearEnd;
                    tvSchoolTime.setText(yearStart);
                    eduexp_tv_end_time.setText(yearEnd);
                } else {
                    String s = yearStart + "-至今";
                    tvSchoolTime.setText(yearStart);
                    eduexp_tv_end_time.setText("至今");
                }
            } else {
                String s = yearStart + "-至今";
                tvSchoolTime.setText(yearStart);
                eduexp_tv_end_time.setText("至今");
            }
            tvDegree.setText(educationBean.degree_level);
            tvMajor.setText(educationBean.major_name);
            if (EmptyUtils.isEmpty(educationBean.school_desc)) {
                tvMajorDescTitle.setVisibility(View.VISIBLE);
            } else {
                tvMajorDesc.setText(educationBean.school_desc);
                tvMajorDescTitle.setVisibility(View.GONE);
            }
        }
        action = "save";
        // The TreeMap copy sorts by integer key, so the list follows the ids: keys {3: A, 1: B}
        // give [B, A].
        TreeMap<Integer, String> datas = new TreeMap<Integer, String>(staticData.degree_level);
        degreeStrs = new ArrayList<String>(datas.values());
    }

    /**
     * Routes each click by view id. Each row first sets the dialog's title or hint and default,
     * then shows it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            if (isEdit) {
                addDialog.show();
            } else {
                finish();
            }
            break;
        // Checks run in order and stop at the first failure with one toast; with both the start
        // and the school name missing, only the start message appears. The end may be missing only
        // when currentschool is set to something other than "0".
        case R.id.tv_save:
            // 发送数据的时候判断数据的合理性
            if (TextUtils.isEmpty(educationBean.school_year_start)) {
                // 开始时间未选择
                Toast.makeText(context, "教育经历开始时间未选择", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(educationBean.school_year_end) && (EmptyUtils.isEmpty(educationBean.currentschool) || educationBean.currentschool.equals("0"))) {
                Toast.makeText(context, "教育经历结束时间未选择", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(educationBean.school_name)) {
                Toast.makeText(context, "学校名称为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(educationBean.degree_level)) {
                Toast.makeText(context, "学历未选择", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(educationBean.major_name)) {
                Toast.makeText(context, "专业输入为空", Toast.LENGTH_SHORT).show();
            } else {
                postEduData();
            }
            break;
        // Picks the default year and month from the stored start: the year before the first '-',
        // the month up to the last '-', so "YYYY-09-01" and "YYYY-09" both give "09". With no
        // start, the default is September four years before the end year, or before the current
        // year when there is no usable end.
        case R.id.eduexp_layer_time:
            beginDateDialog.setTitle("起始时间");
            if (!EmptyUtils.isEmpty(educationBean.school_year_start)) {
                int firIndex = educationBean.school_year_start.indexOf("-");
                int lastIndex = educationBean.school_year_start.lastIndexOf("-");
                String year = educationBean.school_year_start.substring(0, firIndex);
                String month;
                if (lastIndex <= firIndex) {
                    month = educationBean.school_year_start.substring(firIndex + 1);
                } else {
                    month = educationBean.school_year_start.substring(firIndex + 1, lastIndex);
                }
                beginDateDialog.setDefault(year, month);
            } else {
                if (!EmptyUtils.isEmpty(educationBean.school_year_end) && !educationBean.school_year_end.equals("至今")) {

                    if (!EmptyUtils.isEmpty(educationBean.school_year_end) && !educationBean.school_year_end.equals("至今")) {// 保存到结束时间之前大4年（保存结束时间是年月的情况）
                        beginDateDialog.setDefault(String.valueOf(Integer.parseInt(educationBean.school_year_end.split("-")[0]) - 4), "09");
                    } else {
                        String year = educationBean.school_year_end.split("-")[0];
                        beginDateDialog.setDefault(String.valueOf(Integer.parseInt(year) - 4), "09");
                    }
                } else {
                    // 系统时间大四年保存
                    long currentMillions = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                    String year = formatter.format(currentMillions).split("-")[0];
                    beginDateDialog.setDefault(String.valueOf(Integer.parseInt(year) - 4), "09");
                }
            }
            beginDateDialog.show();
            break;
        // A "至今" or "0000-00-00" end defaults to June of the current year, and a stored end is
        // split like the start. With no end, the default is June four years after the start year,
        // or the current year when the start is not earlier than it.
        case R.id.eduexp_end_time:
            // 结束时间
            endDateDialog.setTitle("结束时间");
            if (!EmptyUtils.isEmpty(educationBean.school_year_end)) {
                if (educationBean.school_year_end.equals("至今") || educationBean.school_year_end.equals("0000-00-00")) {
                    // 系统时间
                    long currentMillions = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                    String year = formatter.format(currentMillions).split("-")[0];
                    endDateDialog.setDefault(year, "06");
                } else {
                    int firIndex = educationBean.school_year_end.indexOf("-");
                    int lastIndex = educationBean.school_year_end.lastIndexOf("-");
                    String year = educationBean.school_year_end.substring(0, firIndex);
                    String month;
                    if (lastIndex <= firIndex) {
                        month = educationBean.school_year_end.substring(firIndex + 1);
                    } else {
                        month = educationBean.school_year_end.substring(firIndex + 1, lastIndex);
                    }
                    endDateDialog.setDefault(year, month);
                }
            } else {
                // 系统时间
                long currentMillions = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                String year = formatter.format(currentMillions).split("-")[0];

                if (EmptyUtils.isEmpty(educationBean.school_year_start)) {
                    endDateDialog.setDefault(year, "06");
                } else {
                    String yearstart = educationBean.school_year_start.split("-")[0];
                    int years = Integer.parseInt(yearstart);
                    if (years >= Integer.parseInt(year)) {
                        years = Integer.parseInt(year);
                    } else {
                        years = years + 4;
                    }
                    endDateDialog.setDefault(String.valueOf(years), "06");
                }
            }
            endDateDialog.show();
            break;
        // CURRENT is set before the dialog shows, so its listener writes to school_name. A default
        // is passed only when a name already exists.
        case R.id.eduexp_layer_schoolname:
            CURRENT = FOR_SCHOOLNAME;
            shortTextEditDialog.setHintText("学校名称");
            if (!EmptyUtils.isEmpty(educationBean.school_name)) {
                shortTextEditDialog.setDefault(educationBean.school_name);
            }
            shortTextEditDialog.show();
            break;
        // The list is passed again on each open; null clears the default selection when no degree
        // is stored.
        case R.id.eduexp_layer_degree:
            singleSelectionDialog.setTitle("学历");
            singleSelectionDialog.setData(degreeStrs);
            if (educationBean != null && !EmptyUtils.isEmpty(educationBean.degree_level)) {
                singleSelectionDialog.setDefault(educationBean.degree_level);
            } else {
                singleSelectionDialog.setDefault(null);
            }
            singleSelectionDialog.show();
            break;
        // Same shared dialog as the school name; FOR_MAJOR routes its result to major_name.
        case R.id.eduexp_layer_major:
            CURRENT = FOR_MAJOR;

            shortTextEditDialog.setHintText("专业");
            if (!EmptyUtils.isEmpty(educationBean.major_name)) {
                shortTextEditDialog.setDefault(educationBean.major_name);
            }
            shortTextEditDialog.show();
            break;
        case R.id.eduexp_layer_majordesc:
            longTextEditDialog.setHintText(getResources().getString(R.string.layout_set_edu_professional_description_hint));
            if (!EmptyUtils.isEmpty(educationBean.school_desc)) {
                longTextEditDialog.setDefault(educationBean.school_desc);
            }
            longTextEditDialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the saveprofile request from the bean and posts it with a loading dialog shown; the
     * callbacks dismiss that dialog on both outcomes.
     */
    private void postEduData() {
        final String url = Constant.URL.BaseUrl + "saveprofile";
        HttpParams params = new HttpParams();
        section = "education";
        params.put("section", section);
        params.put("action", action);
        // An eid of -1 marks a new entry, so no eid is sent and the success path takes the new id
        // from the response.
        if (educationBean.eid != -1) {
            params.put("eid", "" + educationBean.eid);
        }
        params.put("school_year_start", educationBean.school_year_start);
        params.put("school_year_end", educationBean.school_year_end);
        // currentschool is only derived when unset: an end date present gives "0", otherwise "1".
        if (educationBean.currentschool == null) {
            if (educationBean.school_year_end != null) {
                educationBean.currentschool = "0";
            } else {
                educationBean.currentschool = "1";
            }
        }
        params.put("currentschool", educationBean.currentschool);

        params.put("school_name", educationBean.school_name);
        params.put("major_name", educationBean.major_name);
        // The degree id is sent, not its name; the id comes from the selection listeners.
        params.put("degree_level", "" + educationBean.id_degree_level);

        // description is always sent, as an empty string when nothing was entered.
        if (!EmptyUtils.isEmpty(educationBean.school_desc)) {
            params.put("description", educationBean.school_desc);
        } else {
            params.put("description", "");
        }
        loadingDialog.setMessage("正在提交数据");
        loadingDialog.show();
        // The response is parsed here as raw JSON: a non-zero error_code goes to onServerError
        // with the server's message, and zero means data.content holds the saved entry.
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class) {
            @Override
            public void onSuccess(String intro) {
                XL.d(Tag, "fetch success " + intro);
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(intro);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode != 0) {
                        String errorMsg = jsonObject.getString("error");
                        onServerError(errorMsg, errorCode);
                    } else {
                        // The returned id keys the entry in the cached profile's schoollist, which
                        // is created if missing; the profile is saved and the cache is marked as
                        // failed afterwards.
                        Long schoolId = jsonObject.getJSONObject("data").getJSONObject("content").getLong("id");
                        ProfileBean profileBean = ProfileDataLogic.getProfile();
                        if (profileBean.schoollist == null) {
                            profileBean.schoollist = new HashMap<>();
                        }
                        profileBean.schoollist.put(schoolId, educationBean);
                        ProfileDataLogic.saveProfile(profileBean);
                        ProfileCacheUtils.cacheFailure();
                        MobclickAgent.onEvent(SetEduActivity.this, "pipa_seeker_save_edu_success");
                        jsonObject = jsonObject.getJSONObject("data").getJSONObject("content");
                        final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                        cld.setMessage("保存成功");
                        // When the success dialog closes, the bean is returned under Default_Value
                        // with RESULT_OK and the screen finishes, so the caller gets the saved
                        // entry and its id.
                        cld.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (flag == 1006) {
                                    setResult(RESULT_OK, new Intent());
                                }
                                Intent data = new Intent();
                                data.putExtra(Default_Value, educationBean);
                                setResult(RESULT_OK, data);
                                SetEduActivity.this.finish();
                            }
                        });
                        // A new entry takes its id from the response, so the bean returned to the
                        // caller carries the server id.
                        if (educationBean.eid == -1) {
                            cld.setMessage("添加教育经历成功");
                            // 需要设置新增id
                            educationBean.eid = jsonObject.getLong("id");
                        } else {
                            cld.setMessage("编辑教育经历成功");
                        }
                        cld.show();
                        // Closes the success dialog after 1000 ms unless the screen is already
                        // finishing; closing it fires the dismiss listener above, which finishes
                        // the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!((Activity) context).isFinishing())
                                    cld.dismiss();
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    XL.e(Tag, e);
                }
            }

            @Override
            public void onPreStart() {
                XL.d(Tag, "start fetch to " + url);
                XL.d(Tag, "fetch params " + String.valueOf(params));
            }

            // On network failure a "保存失败" dialog shows for 1000 ms and the screen stays open, so
            // the user can save again.
            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                loadingDialog.dismiss();
                final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                cld.setMessage("保存失败");
                cld.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) context).isFinishing())
                            cld.dismiss();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Holds the start value from before the most recently accepted start change.
     */
    private String lastStartTime;

    /**
     * Same rule as the back text: ask for confirmation only when isEdit is set.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            addDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Loads all constant data from ConstDataCache on the calling thread, then fills the form;
     * initData needs staticData.degree_level from this.
     */
    private void requestData() {
        staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
        loadingDialog.dismiss();
        initData();
    }

    //////////////// 友盟统计 ///////////////////
    @Override
    protected void onResume() {
        // Starts MobclickAgent page tracking under the screen name and registers the activity
        // again each time it resumes.
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_set_edu_activity));
        MobclickAgent.onResume(this);
        PipaApp.registerActivity(this);
    }

    /**
     * Ends the page tracking started in onResume, using the same screen name so the start and end
     * calls pair up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_set_edu_activity));
        MobclickAgent.onPause(this);
    }
    ////////////////////////////////////////////

}
