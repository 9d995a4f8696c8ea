/*
 * Shows a form for adding or editing one work-experience entry and saves it to the server. It
 * receives the entry (a WorkExpIntro) and static lookup data through intent extras. Each row opens
 * a dialog or a picker activity, and the result is written back into workBean, marks isEdit and
 * updates the row's label. The shared dialogs read the CURRENT field to learn which field they are
 * editing. Tapping complete runs needDo's checks and then postData, which posts to saveprofile,
 * updates the cached profile and returns the entry to the caller. initViews must run before the
 * other setup steps, because they use the views and dialogs it creates.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.view.IndustryAddActivity;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.ui.JobSelectLevelOneActivity;
import com.torvolio.ui.jobchoosor.JobMenuEntrancesActivity;
import com.torvolio.ui.presenter.jobseeker.ExperiencesPresenter;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.CustomLongTextEditDialog;
import com.torvolio.widgets.dialog_normal.CustomSetSalary;
import com.torvolio.widgets.dialog_normal.CustomShortTextEditDialog;
import com.torvolio.widgets.dialog_normal.CustomSingleSelectionDialog;
import com.torvolio.widgets.dialog_numberpicker.CustomSalaryChoiceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.CustomWheelChoiceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetBeginDateDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetEndDateDialog_NumberPicker;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One onClick method handles the back, complete and row clicks, routing them by view id; every
 * dialog result is handled by an anonymous listener set up in initListeners.
 */
public class FillWorkingExperenceActivity extends FragmentActivity implements View.OnClickListener {

    private static final String Tag = "FillWorkingExp";
    /**
     * The FOR_* codes are stored in CURRENT when a row opens a shared dialog, so the dialog
     * callbacks can switch on CURRENT to know which field the returned value belongs to.
     */
    private static final int FOR_INDUSTRY = 1;
    private static final int FOR_COMPANYSIZE = 2;
    private static final int FOR_COMPANYTYPE = 3;
    private static final int FOR_DEPARTMENT = 4;
    private static final int FOR_COMPANYNAME = 5;
    /**
     * SET_POS is a startActivityForResult request code and is compared only in onActivityResult.
     * It is never compared against CURRENT, so sharing the value 1 with FOR_INDUSTRY causes no
     * clash; the industry picker uses the literal request code 29 instead.
     */
    private static final int SET_POS = 1;

    private int DATA_STATE;
    private ArrayList<String> comSize;
    private ArrayList<String> comType;
    private ArrayList<String> companyIndustry;

    private TextView backTv;
    private TextView completeTv;

    private RelativeLayout rlWorkTime, rlPos, rlCompanyName, rlCompanyType, rlIndustry, rlCompanySize, rlDepartment,
            rlSalary, rlDesc, workexp_end_time;
    private TextView tvWorkTime, tvPos, tvCompanyName, tvCompanyType, tvIndustry,
            tvCompanySize, tvDepartment, tvSalary, tvDesc, tvDescTitle, workexp_tv_end_time;

    /**
     * Receives the previous job_year_start each time the begin-date dialog accepts a new value.
     */
    private String lastStartTime;
    private String action;
    private String section;
    /**
     * Becomes true when any dialog or picker returns a value that differs from the stored one, or
     * when the stored one was null. It is never set back to false here. While true, back and the
     * system back key show addDialog instead of finishing.
     */
    private boolean isEdit = false;

    /**
     * The entry being edited. A null value from the intent means add mode, and initData then
     * replaces it with a fresh WorkExpIntro, so listeners that run after initData can dereference
     * it.
     */
    private WorkExpIntro workBean;
    /**
     * Lookup maps from integer id to display text (comp_size_type, industry, comp_type). Because
     * the field is static, every instance of this activity in the process shares it, and the most
     * recent onCreate overwrites it.
     */
    public static StaticDataBean staticData;
    private SetBeginDateDialog_NumberPicker workBeginDateDialog;
    private SetEndDateDialog_NumberPicker workEndDateDialog;

    private Context context;

    private CustomWheelChoiceDialog_NumberPicker wheelChoiceDialog;
    private CustomSalaryChoiceDialog_NumberPicker salaryChoiceDialog;
    private CustomShortTextEditDialog shortTextEditDialog;
    private CustomLongTextEditDialog longTextEditDialog;
    private CustomSingleSelectionDialog singleSelectionDialog;
    private CustomSetSalary setSalary;

    private CustomLoadingDialog loadingDialog;
    private CustomErrorDialog errorDialog;


    /**
     * Starts at -1, which matches no FOR_* case, so a dialog callback that fires before any row
     * has set CURRENT changes nothing.
     */
    private int CURRENT = -1;

    private String idPosType, idPosTypeText, postionText;

    private CustomErrorDialog addDialog;

    private Button btn_delete_information;

    private CustomErrorDialog deleteDialog;
    private ExperiencesPresenter presenter;
    private TextView tv_title;

    /**
     * When true in edit mode, the delete button stays hidden.
     */
    private boolean isOne;


    /**
     * Filled from the "JS_PROFILE_ACTIVITY_VERSION160" extra, default 0. After a successful save,
     * the value 1006 triggers an extra setResult call.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_workexp);

        flag = getIntent().getIntExtra("JS_PROFILE_ACTIVITY_VERSION160", 0);
   
        Log.d("Magic", "work_flag=" + flag);
        context = this;
        // The presenter is used only by the delete confirmation to remove the current entry.
        if (presenter == null)
            presenter = new ExperiencesPresenter(context);

        // The same Default_Value key is used to read the incoming entry here and to return the
        // saved entry in postData's dismiss listener.
        staticData = (StaticDataBean) getIntent().getSerializableExtra("static_data");
        workBean = (WorkExpIntro) getIntent().getSerializableExtra(Default_Value);
        isOne = getIntent().getBooleanExtra("isOne", false);
        // Runs first because the steps below use tv_title, btn_delete_information and the dialogs
        // it creates.
        initViews();

        // Confirmation shown when leaving with unsaved changes; initAction attaches its button
        // handling.
        addDialog = new CustomErrorDialog(context, getResources().getString(R.string.error_dialog_cancel),
                getResources().getString(R.string.error_dialog_determine));
        addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
        addDialog.setMsgCenter(true);
        // A null entry means add mode: the title reads "add" and deleting is not offered. In edit
        // mode the delete button is shown unless isOne, and deleteDialog is created only in this
        // branch.
        if (workBean == null) {
            tv_title.setText("添加工作经历");
            btn_delete_information.setVisibility(View.GONE);
        } else {
            tv_title.setText("编辑工作经历");
            if (isOne) {
                btn_delete_information.setVisibility(View.GONE);
            } else {
                btn_delete_information.setVisibility(View.VISIBLE);
            }
            deleteDialog = new CustomErrorDialog(context, "删除", "取消");
            deleteDialog.setErrorMsg("是否确认删除");
            deleteDialog.setMsgCenter(true);
        }
        // Must follow the deleteDialog creation above; initAction attaches the delete listener
        // only if deleteDialog already exists.
        initAction();

        // Both branches end in initData. Without lookup data from the intent, requestData first
        // loads it from ConstDataCache.
        if (staticData == null) {
            requestData();
        } else {
            initData();
        }

        // Set up last, so that workBean is already non-null when any callback can fire.
        initListeners();

        // The activity registers with PipaApp here and again in every onResume.
        PipaApp.registerActivity(this);
    }

    /**
     * Wires the delete button, the delete confirmation and the leave confirmation. The null checks
     * matter because deleteDialog exists only in edit mode.
     */
    private void initAction() {
        if (btn_delete_information != null) {
            btn_delete_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is only visible in edit mode, the same mode in which deleteDialog
                    // is created in onCreate.
                    deleteDialog.show();
                }
            });
        }
        if (deleteDialog != null) {
            deleteDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 1 hands the current entry to the presenter and closes the screen
                    // right away. No activity result is set on this path.
                    if (position == 1) {
                        presenter.deleteWorkExp(workBean);
                        ((Activity) context).finish();
                    }
                }
            });
        }
        if (addDialog != null) {
            addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 1 only closes the dialog and keeps the user on the form; any other
                    // position finishes and drops the unsaved edits.
                    if (position == 1) {
                        addDialog.dismiss();
                    } else {
                        finish();
                    }
                }
            });

        }

    }

    /**
     * Looks up every row and label through ViewFindUtils with this activity as the context, and
     * creates each dialog once so it can be reused. Dialog listeners are attached later, in
     * initListeners.
     */
    private void initViews() {

        tv_title = ViewFindUtils.findViewById(R.id.tv_title, context);
        btn_delete_information = ViewFindUtils.findViewById(R.id.btn_delete_information, context);

        backTv = ViewFindUtils.findViewById(R.id.tv_back, context);
        completeTv = ViewFindUtils.findViewById(R.id.tv_complete, context);

        rlWorkTime = ViewFindUtils.findViewById(R.id.workexp_layer_time, context);
        tvWorkTime = ViewFindUtils.findViewById(R.id.workexp_tv_time, context);

        workexp_end_time = ViewFindUtils.findViewById(R.id.workexp_end_time, context);
        workexp_tv_end_time = ViewFindUtils.findViewById(R.id.workexp_tv_end_time, context);

        rlCompanyName = ViewFindUtils.findViewById(R.id.workexp_layer_companyname, context);
        tvCompanyName = ViewFindUtils.findViewById(R.id.workexp_tv_companyname, context);

        rlIndustry = ViewFindUtils.findViewById(R.id.workexp_layer_industry, context);
        tvIndustry = ViewFindUtils.findViewById(R.id.workexp_tv_industry, context);

        rlCompanySize = ViewFindUtils.findViewById(R.id.workexp_layer_size, context);
        tvCompanySize = ViewFindUtils.findViewById(R.id.workexp_tv_companysize, context);

        rlCompanyType = ViewFindUtils.findViewById(R.id.workexp_layer_companytype, context);
        tvCompanyType = ViewFindUtils.findViewById(R.id.workexp_tv_companytype, context);

        rlDepartment = ViewFindUtils.findViewById(R.id.workexp_layer_department, context);
        tvDepartment = ViewFindUtils.findViewById(R.id.workexp_tv_departmentname, context);

        rlPos = ViewFindUtils.findViewById(R.id.workexp_layer_pos, context);
        tvPos = ViewFindUtils.findViewById(R.id.workexp_tv_pos, context);

        rlSalary = ViewFindUtils.findViewById(R.id.workexp_layer_salary, context);
        tvSalary = ViewFindUtils.findViewById(R.id.workexp_tv_salary, context);

        rlDesc = ViewFindUtils.findViewById(R.id.workexp_layer_desc, context);
        tvDesc = ViewFindUtils.findViewById(R.id.workexp_tv_desc, context);
        tvDescTitle = ViewFindUtils.findViewById(R.id.workexp_tv_desc_title, context);

        workBeginDateDialog = new SetBeginDateDialog_NumberPicker(context);
        workEndDateDialog = new SetEndDateDialog_NumberPicker(context);
        wheelChoiceDialog = new CustomWheelChoiceDialog_NumberPicker(context);
        loadingDialog = new CustomLoadingDialog(context);
        salaryChoiceDialog = new CustomSalaryChoiceDialog_NumberPicker(context);
        shortTextEditDialog = new CustomShortTextEditDialog(context);
        longTextEditDialog = new CustomLongTextEditDialog(context);
        singleSelectionDialog = new CustomSingleSelectionDialog(context);

        // The salary row opens this dialog; its result arrives in the CompeteAction set in
        // initListeners.
        setSalary = CustomSetSalary.create(context, true);
    }


    /**
     * In add mode it only creates an empty entry. In edit mode it copies the stored fields into
     * the labels, normalises salary, and derives currentcompany from the end date.
     */
    private void initData() {
        if (workBean == null) {
            workBean = new WorkExpIntro();
        } else {
            tvCompanyName.setText(workBean.company_name);
            tvIndustry.setText(workBean.industry);

            // The size label prefers the stored text. Otherwise it looks up id_size_type in
            // staticData.comp_size_type; an id missing from the map gives null and leaves the
            // label blank.
            if (!EmptyUtils.isEmpty(workBean.size_type))
                tvCompanySize.setText(workBean.size_type);
            else {
                int sizeTypeId = workBean.id_size_type;
                String sizeType = staticData.comp_size_type.get(sizeTypeId);
                if (!EmptyUtils.isEmpty(sizeType))
                    tvCompanySize.setText(sizeType);
            }

            tvPos.setText(workBean.position);
            tvCompanyType.setText(workBean.comp_type);
            tvDepartment.setText(workBean.department);

            // An empty salary or "0" counts as no salary. It is set to null so that postData sends
            // an empty salary and the salary listeners treat the first pick as an edit.
            if (!EmptyUtils.isEmpty(workBean.salary) && !workBean.salary.equals("0")) {
                tvSalary.setText(workBean.salary);
            } else
                workBean.salary = null;

            // In edit mode the description text replaces the placeholder title, even when job_text
            // is empty.
            tvDesc.setText(workBean.job_text);
            tvDesc.setVisibility(View.VISIBLE);
            tvDescTitle.setVisibility(View.GONE);

            postionText = workBean.position;

            // An end date that is empty, or that converts to "0000.00", is treated as the current
            // job: currentcompany becomes "1" and the end label shows the "present" text. Any
            // other end date sets currentcompany to "0" and shows both dates.
            String yearStart = DateTransUtils.dateToYearAndMonthDot(workBean.job_year_start);
            String s;
            if (!EmptyUtils.isEmpty(workBean.job_year_end)) {
                String yearEnd = DateTransUtils.dateToYearAndMonthDot(workBean.job_year_end);
                if (!yearEnd.equals("0000.00")) {
                    workBean.currentcompany = "0";
                    s = yearStart + "-" + yearEnd;
                    tvWorkTime.setText(yearStart);
                    workexp_tv_end_time.setText(yearEnd);
                } else {
                    workBean.currentcompany = "1";
                    s = yearStart + "-至今";
                    tvWorkTime.setText(yearStart);
                    workexp_tv_end_time.setText("至今");
                }
            } else {
                workBean.currentcompany = "1";
                s = yearStart + "-至今";
                tvWorkTime.setText(yearStart);
                workexp_tv_end_time.setText("至今");
            }
        }
    }

    /**
     * Registers this activity for every row click and attaches one result listener to each dialog.
     * Each listener compares the new value with the stored one to set isEdit, writes it into
     * workBean and refreshes the matching label.
     */
    private void initListeners() {
        backTv.setOnClickListener(this);
        completeTv.setOnClickListener(this);

        rlWorkTime.setOnClickListener(this);
        workexp_end_time.setOnClickListener(this);
        rlCompanyName.setOnClickListener(this);
        rlCompanySize.setOnClickListener(this);
        rlCompanyType.setOnClickListener(this);
        rlDepartment.setOnClickListener(this);
        rlDesc.setOnClickListener(this);
        rlIndustry.setOnClickListener(this);
        rlPos.setOnClickListener(this);
        rlSalary.setOnClickListener(this);

        // Resolves the chosen text back to its id by scanning the matching static map for an equal
        // value. For example, if comp_size_type maps 2 to the chosen text, id_size_type becomes 2.
        // If no value matches, the bean keeps its old id and text, but the label still shows the
        // selection.
        wheelChoiceDialog.setListener(new CustomWheelChoiceDialog_NumberPicker.SelectionListener() {

            @Override
            public void onSelected(String selectOne) {

                switch (CURRENT) {
                    case FOR_COMPANYSIZE:

                        if (workBean != null) {
                            if (!workBean.size_type.equals(selectOne))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator size_iterator = staticData.comp_size_type.entrySet().iterator();
                        while (size_iterator.hasNext()) {
                            Entry<Integer, String> entry = (Entry) size_iterator.next();
                            String sizeStr = entry.getValue();
                            int sizeId = entry.getKey();
                            if (sizeStr.equals(selectOne)) {
                                workBean.id_size_type = sizeId;
                                workBean.size_type = sizeStr;
                                break;
                            }
                        }
                        tvCompanySize.setText(selectOne);
                        break;

                    case FOR_INDUSTRY:

                        if (workBean != null) {
                            if (!workBean.industry.equals(selectOne))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator industry_iterator = staticData.industry.entrySet().iterator();
                        while (industry_iterator.hasNext()) {
                            Entry<Integer, String> entry = (Entry) industry_iterator.next();
                            String industryStr = entry.getValue();
                            int industryId = entry.getKey();
                            if (industryStr.equals(selectOne)) {
                                workBean.id_industry = industryId;
                                workBean.industry = industryStr;
                                break;
                            }
                        }
                        tvIndustry.setText(selectOne);
                        break;

                    case FOR_COMPANYTYPE:
                        if (workBean != null) {
                            if (!workBean.comp_type.equals(selectOne))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator comp_type = staticData.comp_type.entrySet().iterator();
                        while (comp_type.hasNext()) {
                            Entry<Integer, String> entry = (Entry) comp_type.next();
                            String typeStr = entry.getValue();
                            int typeId = entry.getKey();
                            if (typeStr.equals(selectOne)) {
                                workBean.id_comp_type = typeId;
                                workBean.comp_type = typeStr;
                                break;
                            }
                        }
                        tvCompanyType.setText(selectOne);
                        break;
                }
            }
        });

        // beginDate may use either "yyyy.MM" or "yyyy-MM", and the matching parser is picked by
        // the presence of a dot. The start is compared against the end shown in the end label, not
        // against workBean.job_year_end.
        workBeginDateDialog.setListener(new SetBeginDateDialog_NumberPicker.OnCompleteListener() {
            @Override
            public void onComplete(String beginDate) {

                if (workBean.job_year_start != null) {
                    if (!workBean.job_year_start.equals(beginDate))
                        isEdit = true;
                } else
                    isEdit = true;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
                String endTime = null;
                Date startDate = null;
                Date enDate = null;

                try {
                    if (beginDate.contains("."))
                        startDate = sdf2.parse(beginDate);
                    else
                        startDate = sdf.parse(beginDate);

                    // endTime is always null at this point, so it is read from the end-time label.
                    if (EmptyUtils.isEmpty(endTime))
                        endTime = workexp_tv_end_time.getText().toString();
                    // The "present" label is replaced by the current year and month, joined with a
                    // dot. Calendar.MONTH is zero-based, so a value of 2 becomes month 3, without
                    // zero padding; the "yyyy.MM" parser still accepts the single digit.
                    if (endTime.equals("至今")) {
                        Calendar calendar = Calendar.getInstance();
                        endTime = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1);

                    }
                    if (endTime.contains("."))
                        enDate = sdf2.parse(endTime);
                    else
                        enDate = sdf.parse(endTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // With no end shown yet, the start is accepted without comparison. Otherwise the
                // start must be strictly earlier: a start in the same month as the end gives equal
                // times and is rejected with a toast, keeping the old start.
                if(EmptyUtils.isEmpty(endTime)){
                    lastStartTime = workBean.job_year_start;
                    workBean.job_year_start = beginDate;
                    tvWorkTime.setText(DateTransUtils.dateToYearAndMonthDot(beginDate));
                }else if (startDate.getTime() < enDate.getTime()) {

                    lastStartTime = workBean.job_year_start;
                    workBean.job_year_start = beginDate;
                    tvWorkTime.setText(DateTransUtils.dateToYearAndMonthDot(beginDate));


                } else {
                    Toast.makeText(context, "在职时间设置不合理，请重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });

        // Choosing "present" clears job_year_end to an empty string and sets currentcompany to
        // "1". Any other choice must pass two checks before it is stored.
        workEndDateDialog.setListener(new SetEndDateDialog_NumberPicker.OnCompleteListener() {
            @Override
            public void onComplete(String endDate) {

                if (workBean.job_year_end != null) {
                    if (!workBean.job_year_end.equals(endDate))
                        isEdit = true;
                } else
                    isEdit = true;

                DateTransUtils.dateToYearAndMonthDot(workBean.job_year_start);


                if (endDate.equals("至今")) {
                    workBean.job_year_end = "";
                    workBean.currentcompany = "1";
                    workexp_tv_end_time.setText("至今");
                } else {
                    // 与当前时间对比
                    String end = endDate;
                    // First check: an end month later than the current month is rejected. Both
                    // values are parsed as "yyyy-MM", so the comparison is whole months.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = dateFormat.format(curDate);
                    // If parsing fails, the exception is only printed and the later checks still
                    // run.
                    try {
                        Date startDate = dateFormat.parse(end);
                        Date currentDate = dateFormat.parse(str);
                        if (startDate.getTime() > currentDate.getTime()) {
                            XT.show("在职时间设置不合理，请重新设置");
                            return;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // 和开始时间对比
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    try {
                        // Second check: a start date is required, and a start later than the end
                        // is rejected. Because the test is a strict "greater than", start and end
                        // in the same month are allowed here, unlike in the begin-date dialog.
                        if (workBean.job_year_start == null) {
                            XT.show("请先设置开始时间！！！");
                            return;
                        }
                        Date startDate = sdf.parse(workBean.job_year_start);
                        Date enDate = sdf.parse(endDate);
                        if (startDate.getTime() > enDate.getTime()) {
                            XT.show("在职时间设置不合理，请重新设置");
                            return;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reached only when both checks pass or their parsing failed. The dash-form
                    // end is stored and currentcompany becomes "0".
                    workBean.job_year_end = endDate;
                    workBean.currentcompany = "0";
                    String endTime = DateTransUtils.dateToYearAndMonthDot(endDate);
                    workexp_tv_end_time.setText(endTime);
                }

            }
        });

        salaryChoiceDialog.setListener(new CustomSalaryChoiceDialog_NumberPicker.SelectionListener() {

            @Override
            public void onSelected(int salary) {
                // The salary is stored as its decimal string, and the label adds a yuan sign; for
                // example, 8000 is stored as "8000" and shown as "￥8000".
                if (workBean.salary != null) {
                    if (!workBean.salary.equals(String.valueOf(salary)))
                        isEdit = true;
                } else
                    isEdit = true;

                String salaryStr = "￥" + salary;
                tvSalary.setText(salaryStr);
                workBean.salary = "" + salary;
            }
        });

        shortTextEditDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {
            @Override
            public void onCompleteEdit(String text) {
                // CURRENT decides whether the text is a company name or a department. Empty text
                // is stored as given and clears the label.
                switch (CURRENT) {
                    case FOR_COMPANYNAME:
                        if (workBean.company_name != null) {
                            if (!workBean.company_name.equals(text))
                                isEdit = true;
                        } else
                            isEdit = true;
                        workBean.company_name = text;
                        if (EmptyUtils.isEmpty(text))
                            tvCompanyName.setText("");
                        else
                            tvCompanyName.setText(text);
                        break;

                    case FOR_DEPARTMENT:
                        if (workBean.department != null) {
                            if (!workBean.department.equals(text))
                                isEdit = true;
                        } else
                            isEdit = true;
                        workBean.department = text;
                        if (EmptyUtils.isEmpty(text))
                            tvDepartment.setText("");
                        else
                            tvDepartment.setText(text);

                        break;
                }
            }
        });

        longTextEditDialog.setListener(new CustomLongTextEditDialog.OnCompleteListener() {
            @Override
            public void onCompleteEdit(String text) {
                // Clearing the description brings the placeholder title back; tvDesc stays visible
                // but shows the empty text.
                if (workBean.job_text != null) {
                    if (!workBean.job_text.equals(text))
                        isEdit = true;
                } else
                    isEdit = true;
                workBean.job_text = text;
                tvDesc.setText(text);
                if (TextUtils.isEmpty(text)) {
                    tvDescTitle.setVisibility(View.VISIBLE);
                } else {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDescTitle.setVisibility(View.GONE);
                }

            }
        });

        singleSelectionDialog.setListener(new CustomSingleSelectionDialog.OnSelectListener() {

            @Override
            public void onSelect(String option) {
                // Same mapping of text to id as the wheel dialog, but the stored text is
                // null-checked before comparing, so a field that was never set counts as an edit.
                switch (CURRENT) {
                    case FOR_INDUSTRY:

                        if (workBean.industry != null) {
                            if (!workBean.industry.equals(option))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator industry_iterator = staticData.industry.entrySet().iterator();
                        while (industry_iterator.hasNext()) {
                            Entry<Integer, String> entry = (Entry) industry_iterator.next();
                            String industryStr = entry.getValue();
                            int industryId = entry.getKey();
                            if (industryStr.equals(option)) {
                                workBean.id_industry = industryId;
                                workBean.industry = industryStr;
                                break;
                            }
                        }
                        tvIndustry.setText(option);
                        break;

                    case FOR_COMPANYSIZE:

                        if (workBean.size_type != null) {
                            if (!workBean.size_type.equals(option))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator size_iterator = staticData.comp_size_type.entrySet().iterator();
                        while (size_iterator.hasNext()) {
                            Entry<Integer, String> entry = (Entry) size_iterator.next();
                            String sizeStr = entry.getValue();
                            int sizeId = entry.getKey();
                            if (sizeStr.equals(option)) {
                                workBean.id_size_type = sizeId;
                                workBean.size_type = sizeStr;
                                break;
                            }
                        }
                        tvCompanySize.setText(option);
                        break;

                    case FOR_COMPANYTYPE:

                        if (workBean.comp_type != null) {
                            if (!workBean.comp_type.equals(option))
                                isEdit = true;
                        } else
                            isEdit = true;
                        Iterator comp_type = staticData.comp_type.entrySet().iterator();
                        while (comp_type.hasNext()) {
                            Entry<Integer, String> entry = (Entry) comp_type.next();
                            String typeStr = entry.getValue();
                            int typeId = entry.getKey();
                            if (typeStr.equals(option)) {
                                workBean.id_comp_type = typeId;
                                workBean.comp_type = typeStr;
                                break;
                            }
                        }
                        tvCompanyType.setText(option);
                        break;
                }
            }
        });

        // Empty input sets salary to null and clears the label, the same convention initData uses,
        // so postData sends an empty salary.
        setSalary.setAction(new CustomSetSalary.CompeteAction() {

            @Override
            public void onCompete(String salary) {
                if (workBean.salary != null) {
                    if (!workBean.salary.equals(salary))
                        isEdit = true;
                } else
                    isEdit = true;
                if (!EmptyUtils.isEmpty(salary)) {
                    tvSalary.setText(salary);
                    workBean.salary = "" + salary;
                } else {
                    tvSalary.setText("");
                    workBean.salary = null;
                }
            }
        });

    }

    /**
     * Checks the required fields in a fixed order and stops at the first failure with a message;
     * only when all pass does it call postData("save"). Salary and company size are optional.
     */
    private void needDo() {
        if (EmptyUtils.isEmpty(workBean.job_year_start)) {
            Toast.makeText(this, "在职开始时间未选择", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // An empty end date is allowed only for a current job, meaning currentcompany is "1".
            if (EmptyUtils.isEmpty(workBean.job_year_end)) {
                if (EmptyUtils.isEmpty(workBean.currentcompany) || workBean.currentcompany.equals("0")) {
                    Toast.makeText(this, "在职结束时间未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // A stored "0000-00-00" end counts as missing unless the entry is a current job.
                if (workBean.job_year_end.equals("0000-00-00")
                        && workBean.currentcompany.equals("0")) {
                    Toast.makeText(this, "在职结束时间未填", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if (EmptyUtils.isEmpty(workBean.company_name)) {
            XT.show("公司名称未填");
            return;
        }

        if (EmptyUtils.isEmpty(workBean.position)) {
            Toast.makeText(this, "职位未选择", Toast.LENGTH_SHORT).show();
            return;
        }

        if (EmptyUtils.isEmpty(workBean.comp_type)) {
            XT.show("公司性质未选择");
            return;
        }

        if (EmptyUtils.isEmpty(workBean.industry)) {
            XT.show("行业名称未选择");
            return;
        }

        // Department is optional, but if set it must be at most 8 chars. String.length counts
        // UTF-16 units, so each Chinese character counts as 1, and a 9-character name opens the
        // error dialog.
        if (!(workBean.department == null) && workBean.department.length() > 8) {
            errorDialog = new CustomErrorDialog(context);
            errorDialog.setCancelable(true);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setErrorMsg("部门超长啦！8字以内哦！");
            errorDialog.setOnceSelector(null);
            errorDialog.show();

            errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 2 closes the error dialog; the user stays on the form to shorten
                    // the department.
                    if (position == 2) {
                        errorDialog.dismiss();
                    }
                }
            });
            return;
        }

        if (EmptyUtils.isEmpty(workBean.job_text)) {
            Toast.makeText(this, "工作描述未填", Toast.LENGTH_SHORT).show();
            return;
        }

        postData("save");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving with changes asks for confirmation through addDialog; see initAction for its
            // buttons.
            case R.id.tv_back:
                if (isEdit)
                    addDialog.show();
                else {
                    finish();
                }
                break;
            case R.id.tv_complete:
                needDo();
                break;

            // Prefills the picker from the stored start, splitting at the first and last dash.
            // "YYYY-MM-DD" gives year YYYY and month MM; in "YYYY-MM" the first and last dash are
            // the same, so the month is everything after it.
            case R.id.workexp_layer_time:
                workBeginDateDialog.setTitle("起始时间");
                if (!EmptyUtils.isEmpty(workBean.job_year_start)) {
                    int firIndex = workBean.job_year_start.indexOf("-");
                    int lastIndex = workBean.job_year_start.lastIndexOf("-");
                    String year = workBean.job_year_start.substring(0, firIndex);
                    String month;
                    if (lastIndex <= firIndex)
                        month = workBean.job_year_start.substring(firIndex + 1);
                    else
                        month = workBean.job_year_start.substring(firIndex + 1,
                                lastIndex);
                    workBeginDateDialog.setDefault(year, month);
                } else {
                    // With no stored start, the picker defaults to the current year and month,
                    // taken from a "yyyy-MM" string split on the dash.
                    long currentMillions = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM");
                    String now_date = formatter.format(currentMillions);
                    String year = now_date.split("-")[0];
                    String month = now_date.split("-")[1];
                    workBeginDateDialog.setDefault(year, month);
                }
                workBeginDateDialog.show();
                break;
            case R.id.workexp_end_time:
                workEndDateDialog.setTitle("结束时间");
                if (!EmptyUtils.isEmpty(workBean.job_year_end)) {
                    // A stored "present" label defaults to the current year and month, with one
                    // added to the zero-based Calendar month. Any other value is split at its
                    // dashes the same way as the start date.
                    if (workBean.job_year_end.equals("至今")) {
                        Calendar calendar = Calendar.getInstance();
                        workEndDateDialog.setDefault(
                                String.valueOf(calendar.get(Calendar.YEAR)),
                                String.valueOf(calendar.get(Calendar.MONTH) + 1));
                    } else {
                        int firIndex = workBean.job_year_end.indexOf("-");
                        int lastIndex = workBean.job_year_end.lastIndexOf("-");
                        String year = workBean.job_year_end.substring(0,
                                firIndex);
                        String month;
                        if (lastIndex <= firIndex)
                            month = workBean.job_year_end.substring(firIndex + 1);
                        else
                            month = workBean.job_year_end.substring(
                                    firIndex + 1, lastIndex);
                        workEndDateDialog.setDefault(year, month);
                    }
                } else {
                    long currentMillions = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM");
                    String now_date = formatter.format(currentMillions);
                    String year = now_date.split("-")[0];
                    String month = now_date.split("-")[1];
                    workEndDateDialog.setDefault(year, month);
                }
                workEndDateDialog.show();
                break;
            // The department and company-name rows share shortTextEditDialog. CURRENT and the hint
            // tell the rows apart, and the stored text is prefilled only when it is not empty.
            case R.id.workexp_layer_department:
                CURRENT = FOR_DEPARTMENT;
                shortTextEditDialog.setHintText("输入部门名称");
                if (!EmptyUtils.isEmpty(workBean.department)) {
                    shortTextEditDialog.setDefault(workBean.department);
                }
                shortTextEditDialog.show();
                break;
            case R.id.workexp_layer_companyname:
                CURRENT = FOR_COMPANYNAME;
                shortTextEditDialog.setHintText("输入公司名称");
                if (!EmptyUtils.isEmpty(workBean.company_name))
                    shortTextEditDialog.setDefault(workBean.company_name);
                shortTextEditDialog.show();
                break;
            // The position comes from JobMenuEntrancesActivity and returns through
            // onActivityResult under SET_POS; CURRENT is not changed for this row.
            case R.id.workexp_layer_pos:
                Intent intent = new Intent(context, JobMenuEntrancesActivity.class);
                intent.putExtra("num", 1);
                ((Activity) context).startActivityForResult(intent, SET_POS);
                break;

            case R.id.workexp_layer_companytype:
                CURRENT = FOR_COMPANYTYPE;
                // The company types are listed in the static map's own iteration order, with the
                // stored text preselected when there is one.
                ArrayList<String> types = new ArrayList<String>(staticData.comp_type.values());
                singleSelectionDialog.setTitle("公司性质");
                singleSelectionDialog.setData(types);
                if (workBean != null && !EmptyUtils.isEmpty(workBean.comp_type)) {
                    singleSelectionDialog.setDefault(workBean.comp_type);
                } else {
                    singleSelectionDialog.setDefault(null);
                }
                singleSelectionDialog.show();
                break;
            // The industry picker opens with an empty preselected list and a maximum of 1. Its
            // result arrives in onActivityResult under request code 29.
            case R.id.workexp_layer_industry:
                CURRENT = FOR_INDUSTRY;
                ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();
                Intent intents = new Intent(context, IndustryAddActivity.class);
                intents.putExtra("industry", industry);
                intents.putExtra("max", 1);
                ((Activity) context).startActivityForResult(intents, 29);
                break;

            case R.id.workexp_layer_size:
                CURRENT = FOR_COMPANYSIZE;
                // Copying into a TreeMap lists the sizes by ascending id; for example, ids 3, 1, 2
                // are shown in the order 1, 2, 3.
                TreeMap<Integer, String> datas = new TreeMap<Integer, String>(staticData.comp_size_type);
                ArrayList<String> sizes = new ArrayList<String>(datas.values());
                singleSelectionDialog.setTitle("公司规模");
                singleSelectionDialog.setData(sizes);
                if (workBean != null && !EmptyUtils.isEmpty(workBean.size_type)) {
                    singleSelectionDialog.setDefault(workBean.size_type);
                } else {
                    // With no stored text, the default falls back to looking up id_size_type in
                    // the map, the same way initData does.
                    int sizeTypeId = workBean.id_size_type;
                    String sizeType = staticData.comp_size_type.get(sizeTypeId);
                    if (!EmptyUtils.isEmpty(sizeType))
                        singleSelectionDialog.setDefault(sizeType);
                    else
                        singleSelectionDialog.setDefault(null);
                }
                singleSelectionDialog.show();
                break;

            case R.id.workexp_layer_salary:

                // The stored salary string is passed to the dialog as its default only when it is
                // not empty.
                if (!EmptyUtils.isEmpty(workBean.salary)) {
                    XL.d("TAG--Fill", workBean.salary);
                    setSalary.setDefault(workBean.salary);
                }

                setSalary.show();
                break;

            // The description dialog gets a fixed hint, and the stored text is prefilled when it
            // is not empty.
            case R.id.workexp_layer_desc:
                longTextEditDialog.setHintText(getResources().getString(R.string.layout_set_work_exp_hint));
                if (!EmptyUtils.isEmpty(workBean.job_text)) {
                    longTextEditDialog.setDefault(workBean.job_text);
                }

                longTextEditDialog.show();
                break;
        }

    }

    /**
     * The intent extra key both for the entry passed in and for the saved entry returned in the
     * result.
     */
    public static final String Default_Value = "workexperence";


    /**
     * Sends the entry as form fields to BaseUrl + "saveprofile". It requires both position ids to
     * differ from -1; otherwise it only shows the "update your position" dialog. A position picked
     * in onActivityResult always sets both ids, using 0 for the second level of a top-level pick,
     * so a freshly picked position passes.
     */
    private void postData(String actionMode) {
        final String url = Constant.URL.BaseUrl + "saveprofile";

        if (workBean.id_pos2_type != -1 && workBean.id_pos_type != -1) {
            HttpParams params = new HttpParams();
            section = "workexp";
            params.put("section", section);
            params.put("action", actionMode);
            XL.d(Tag, "workBean.cid --> " + workBean.cid);
            // A cid of -1 marks a new entry, so no cid is sent. On success the id returned by the
            // server is stored in cid.
            if (workBean.cid != -1)
                params.put("cid", "" + workBean.cid);

            params.put("job_year_start", workBean.job_year_start);
            params.put("job_year_end", workBean.job_year_end);

            // When currentcompany was never set, it is derived from the end date: a non-null end
            // sends "0", a null end sends "1".
            if (workBean.currentcompany == null) {
                if (workBean.job_year_end != null)
                    workBean.currentcompany = "0";
                else
                    workBean.currentcompany = "1";
            }
            params.put("currentjob", workBean.currentcompany);

            params.put("company_name", workBean.company_name);
            params.put("id_industry", "" + workBean.id_industry);

            // An unset size id is sent as an empty string rather than -1.
            if (workBean.id_size_type != -1)
                params.put("id_size_type", "" + workBean.id_size_type);
            else
                params.put("id_size_type", "");

            params.put("id_pos2_type", "" + workBean.id_pos2_type);
            params.put("id_pos_type", "" + workBean.id_pos_type);
            // The position text is sent under id_pos_type_text, next to the two numeric position
            // ids.
            params.put("id_pos_type_text", workBean.position);
            params.put("id_comp_type", "" + workBean.id_comp_type);
            params.put("department", workBean.department == null ? "" : workBean.department);
            if (workBean.salary == null) {
                params.put("salary", "");
            } else {
                params.put("salary", "" + workBean.salary);
            }
            params.put("job_text", workBean.job_text);

            // The local loading dialog and the NetBaseHelper loading started in onPreStart are
            // both closed in onSuccess; onFailure closes only the local one.
            loadingDialog.show();
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<String>(context, String.class) {
                @Override
                public void onSuccess(String t) {
                    XL.d(Tag, "fetch success " + t);
                    loadingDialog.dismiss();
                    NetBaseHelper.loadingCompete();
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // An error_code of 0 means the save succeeded. Any other code shows the
                        // server's "error" text in a dialog and keeps the form open. Any exception
                        // while reading the reply is only logged.
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 0) {

                            //往缓存添加数据
                            Long companyId = jsonObject.getJSONObject("data").getJSONObject("content").getLong("id");
                            // The saved entry is stored in the cached profile's companylist, keyed
                            // by the id from data.content; the map is created first if the profile
                            // has none.
                            ProfileBean profileBean = ProfileDataLogic.getProfile();
                            if (profileBean.companylist == null)
                                profileBean.companylist = new HashMap<Long, WorkExpIntro>();

                            profileBean.companylist.put(companyId, workBean);
                            ProfileDataLogic.saveProfile(profileBean);
                            // After the profile is saved, ProfileCacheUtils.cacheFailure is
                            // called.
                            ProfileCacheUtils.cacheFailure();

                            MobclickAgent.onEvent(FillWorkingExperenceActivity.this, "pipa_seeker_save_work_success");
                            // From here on jsonObject points at data.content, which is where the
                            // new entry's id is read below.
                            jsonObject = jsonObject.getJSONObject("data").getJSONObject("content");
                            final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                            cld.setMessage("保存成功");
                            // Closing the success dialog ends the screen and returns the saved
                            // entry under Default_Value.
                            cld.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // setResult keeps only its last call, so the result set on the
                                    // next lines, with the entry attached, replaces this empty
                                    // one.
                                    if (flag == 1006) {
                                        setResult(RESULT_OK, new Intent());
                                    }
                                    Intent data = new Intent();
                                    data.putExtra(Default_Value, workBean);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            });
                            // A cid of -1 means this was an add: cid takes the server id and the
                            // message reads "added"; otherwise it reads "edited". Both replace the
                            // generic "saved" message before the dialog is shown.
                            if (workBean.cid == -1) {
                                workBean.cid = jsonObject.getLong("id");
                                cld.setMessage("添加工作经历成功");
                            } else {
                                cld.setMessage("编辑工作经历成功");
                            }

                            cld.show();
                            // The success message stays for 1000 ms. It is dismissed only while
                            // the activity is not already finishing, and that dismissal triggers
                            // the listener above, which finishes the screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!((Activity) context).isFinishing()) {
                                        cld.dismiss();

                                    }
                                }
                            }, 1000);

                        } else {
                            String errorMsg = jsonObject.getString("error");
                            final CustomErrorDialog errorDialog = new CustomErrorDialog(FillWorkingExperenceActivity.this);
                            errorDialog.setOnceSelector(null);
                            errorDialog.setErrorMsg(errorMsg);
                            errorDialog.show();
                        }
                    } catch (Exception e) {
                        XL.e(Tag, e);
                    }
                }

                @Override
                public void onPreStart() {
                    XL.d(Tag, "start fetch to " + url);
                    XL.d(Tag, "fetch params " + params);

                    // The NetBaseHelper loading started here is ended by loadingCompete in
                    // onSuccess.
                    NetBaseHelper.startLoadingWithNone(context);

                }

                @Override
                public void onFailure(Throwable arg0, int arg1, String arg2) {
                    // On failure the form stays open. A "save failed" message is shown for 1000 ms
                    // and nothing in workBean changes, so the user can tap complete again.
                    loadingDialog.dismiss();
                    final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                    cld.setMessage("保存失败");
                    cld.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!((Activity) context).isFinishing()) {
                                cld.dismiss();
                            }

                        }
                    }, 1000);

                }

            });
        } else {
            // Reached when either position id is still -1; nothing is sent to the server.
            final CustomErrorDialog errorDialog = new CustomErrorDialog(this);

            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("请更新您的职位");
            errorDialog.show();
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the entry
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SET_POS) {
                // Only the first picked job is used. A group_id of "0" means id_pos_id is the
                // top-level type and the second level is 0; otherwise group_id is the first level
                // and id_pos_id the second. For example, group "12" with id "345" gives
                // id_pos_type 12 and id_pos2_type 345. Integer.parseInt throws on non-numeric ids.
                ArrayList<SelectJobBean> job = (ArrayList<SelectJobBean>) data.getSerializableExtra("job");
                if (job.size() > 0) {
                    workBean.position = job.get(0).position;
                    if(job.get(0).group_id.equals("0")){
                        workBean.id_pos_type =  Integer.parseInt(job.get(0).id_pos_id);
                        workBean.id_pos2_type = 0;
                    }else{
                        workBean.id_pos_type = Integer.parseInt(job.get(0).group_id);
                        workBean.id_pos2_type =  Integer.parseInt(job.get(0).id_pos_id);
                    }
                    tvPos.setText(workBean.position);
                }
                // The picker's static job list is cleared after every OK result for SET_POS, even
                // when it returned no job.
                JobSelectLevelOneActivity.job.clear();
            }
            if (requestCode == 29) {
                // Only the first industry is used. Its name is matched against the static industry
                // map the same way the selection dialogs do, and a name with no match updates the
                // label but not the stored id.
                ArrayList<IndustryBean> industry = (ArrayList<IndustryBean>) data.getSerializableExtra("industry");
                if (industry.size() > 0) {
                    if (workBean.industry != null) {
                        if (!workBean.industry.equals(industry.get(0).name))
                            isEdit = true;
                    } else
                        isEdit = true;
                    Iterator industry_iterator = staticData.industry.entrySet().iterator();
                    while (industry_iterator.hasNext()) {
                        Entry<Integer, String> entry = (Entry) industry_iterator.next();
                        String industryStr = entry.getValue();
                        int industryId = entry.getKey();
                        if (industryStr.equals(industry.get(0).name)) {
                            workBean.id_industry = industryId;
                            workBean.industry = industryStr;
                            break;
                        }
                    }
                    tvIndustry.setText(industry.get(0).name);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the back text: ask through addDialog when
        // isEdit is set, otherwise finish.
        if (isEdit)
            addDialog.show();
        else
            finish();

    }

    private void requestData() {
        // Loads every lookup column from ConstDataCache on the calling thread and then fills the
        // form, the same as the branch in onCreate that already had the data.
        staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and session tracking for analytics. onPause ends them with the same page
        // name, so the two calls stay paired.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_fill_working_experence_activity)); // 统计页面
        MobclickAgent.onResume(this);
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_fill_working_experence_activity));
        MobclickAgent.onPause(this);
    }
}
