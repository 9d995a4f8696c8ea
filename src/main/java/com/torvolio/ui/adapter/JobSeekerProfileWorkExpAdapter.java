/*
 * Lists a job seeker's work history. Each row shows the company, a date range, the position, the
 * industry, one line joining company type, department and salary, and an HTML job description.
 * setExps supplies the entries, and setLogoVisiable toggles an icon on every row. The date range
 * comes from getWorkTimeDot, which may write a current-company flag back into the entry.
 * getWorkTime applies the same rules with a different date formatter.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class JobSeekerProfileWorkExpAdapter extends BaseAdapter {
    private ArrayList<WorkExpIntro> workExps;
    private Context context;
    private boolean logoValue = true;

    public JobSeekerProfileWorkExpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the reference only. The list is read on each bind, and getWorkTimeDot may change its
     * entries.
     */
    public void setExps(ArrayList<WorkExpIntro> exps) {
        this.workExps = exps;
    }

    @Override
    public int getCount() {
        return workExps == null ? 0 : workExps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0, while getItem returns the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_jobseeker_workexp, null);
        }

        TextView tvCompanyName = (TextView) ViewFindUtils.hold(R.id.tv_company_name, convertView);
        TextView tvJobTime = (TextView) ViewFindUtils.hold(R.id.tv_job_time, convertView);
        TextView tvJobName = (TextView) ViewFindUtils.hold(R.id.tv_job_name, convertView);
        TextView tvJobField = (TextView) ViewFindUtils.hold(R.id.tv_job_field, convertView);
        TextView tvJobSalary = (TextView) ViewFindUtils.hold(R.id.tv_job_other, convertView);
        TextView tvJobSummery = (TextView) ViewFindUtils.hold(R.id.tv_job_summery, convertView);
        ImageView iv_logoin = (ImageView) ViewFindUtils.hold(R.id.iv_logoin, convertView);
        if (logoValue) {
            iv_logoin.setVisibility(View.VISIBLE);
        } else {
            iv_logoin.setVisibility(View.GONE);
        }

        WorkExpIntro workExp = workExps.get(position);
        // Each optional field hides its view when empty and shows it otherwise, because a recycled
        // row may arrive with the view hidden.
        if (EmptyUtils.isEmpty(workExp.company_name)) {
            tvCompanyName.setVisibility(View.GONE);
        } else {
            tvCompanyName.setVisibility(View.VISIBLE);
            tvCompanyName.setText(workExp.company_name);
        }

        String jobtime = getWorkTimeDot(workExp);
        tvJobTime.setText(jobtime);

        if (!EmptyUtils.isEmpty(workExp.position)) {
            tvJobName.setText(workExp.position);
            tvJobName.setVisibility(View.VISIBLE);
        } else {
            tvJobName.setVisibility(View.GONE);
        }

        if (!EmptyUtils.isEmpty(workExp.industry)) {
            tvJobField.setText(workExp.industry);
            tvJobField.setVisibility(View.VISIBLE);
        } else {
            tvJobField.setVisibility(View.GONE);
        }

        // Joins whichever of company type, department and salary are present with " | ". For
        // example, "Private", "R&D" and "8000" give "Private | R&D | 8000元", and "R&D" alone gives
        // "R&D". If none is present the value stays null and the view is hidden.
        String companyInfo = null;
        if (!EmptyUtils.isEmpty(workExp.comp_type)) {
            companyInfo = workExp.comp_type;
        }
        if (!EmptyUtils.isEmpty(workExp.department)) {
            String department = workExp.department;
            if (companyInfo == null) {
                companyInfo = department;
            } else {
                companyInfo += " | " + department;
            }
        }
        // The salary has to be an integer string for parseInt, and values of zero or below are
        // left out.
        if (!EmptyUtils.isEmpty(workExp.salary) && Integer.parseInt(workExp.salary) > 0) {
            String salary = workExp.salary + "元";
            if (companyInfo == null) {
                companyInfo = salary;
            } else {
                companyInfo += " | " + salary;
            }
        }
        if (companyInfo == null) {
            tvJobSalary.setVisibility(View.GONE);
        } else {
            tvJobSalary.setText(companyInfo);
            tvJobSalary.setVisibility(View.VISIBLE);
        }

        String msgHtml = workExp.job_text;
        if (EmptyUtils.isEmpty(msgHtml)) {
            tvJobSummery.setVisibility(View.GONE);
        } else {
            // Line breaks become <br/> first, because fromHtml treats a plain newline as
            // whitespace. The entity unescaping then runs on the result, so escaped tags such as
            // "&lt;b&gt;" also turn into markup.
            msgHtml = msgHtml.replaceAll("\\n", "<br/>");
            tvJobSummery.setText(Html.fromHtml(msgHtml.replaceAll("&amp;", "&").replaceAll("&amp;", "&")
                            .replaceAll("&quot;", "\"")
                            .replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                            .replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”")
                            .replaceAll("&mdash;", "—").replaceAll("&middot;", "·")
                            .replaceAll("&hellip;", "…")
            ));
            tvJobSummery.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Uses the same decision and the same flag write-back as getWorkTimeDot, but formats dates
     * with dateToYearAndMonth instead of the dotted form.
     */
    public String getWorkTime(WorkExpIntro workExp) {
        String jobTime = null;
        if (!EmptyUtils.isEmpty(workExp.currentcompany)) {
            if (workExp.currentcompany.equals("1")) {
                String startDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_start);

                jobTime = startDate + "-至今";
            } else {
                String startDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_start);
                String endDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_end);

                jobTime = startDate + "-" + endDate;

            }
        } else {
            if (!EmptyUtils.isEmpty(workExp.job_year_end) && !workExp.job_year_end.equals("0000-00-00")) {
                String startDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_start);
                String endDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_end);

                jobTime = startDate + "-" + endDate;
                workExp.currentcompany = "0";

            } else {
                String startDate = DateTransUtils.dateToYearAndMonth(workExp.job_year_start);

                jobTime = startDate + "-至今";
                workExp.currentcompany = "1";

            }

        }


        return jobTime;
    }

    /**
     * Builds the range shown in each row. A set currentcompany of "1" gives "start-至今" and ignores
     * the end date, and any other set value gives "start-end". With no flag, a non-empty end date
     * other than the "0000-00-00" placeholder gives a closed range; otherwise the range is open.
     */
    public String getWorkTimeDot(WorkExpIntro workExp) {
        String jobTime = null;
        if (!EmptyUtils.isEmpty(workExp.currentcompany)) {
            if (workExp.currentcompany.equals("1")) {
                String startDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_start);

                jobTime = startDate + "-至今";
            } else {
                String startDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_start);
                String endDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_end);

                jobTime = startDate + "-" + endDate;

            }
        } else {
            if (!EmptyUtils.isEmpty(workExp.job_year_end) && !workExp.job_year_end.equals("0000-00-00")) {
                String startDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_start);
                String endDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_end);

                jobTime = startDate + "-" + endDate;
                // The inferred flag is stored on the entry. The next call for that entry takes the
                // flag branch, and the caller's data changes as a side effect.
                workExp.currentcompany = "0";

            } else {
                String startDate = DateTransUtils.dateToYearAndMonthDot(workExp.job_year_start);

                jobTime = startDate + "-至今";
                workExp.currentcompany = "1";

            }

        }


        return jobTime;
    }

    /**
     * Shows on rows bound after the call, because getView reads logoValue on each bind.
     */
    public void setLogoVisiable(boolean visible) {
        logoValue = visible;
    }
}
