/*
 * Renders a company's job list as rows showing title, salary, experience, degree and address, with
 * a hot image appended to the title of hot jobs. The constructor reads the stored user type and
 * prepares the hot image once, and setData installs the list that getView indexes. Tapping a row
 * opens the job detail screen with a small job object built from the row's ids.
 */
package com.torvolio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imgs.VerticalImageSpan;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.CompanyJobIntro;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.jobseeker.CompleteInfoProgressActivity;
import com.torvolio.utils.AddrTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterCompanyjobs extends BaseAdapter {

    private static final String tag = AdapterCompanyjobs.class.getSimpleName();


    private Context context;
    private ArrayList<CompanyJobIntro> jobs;

    private boolean requestLock = false;

    //是否为HR用户
    private boolean isHr;

    //hot处理
    private Drawable hot_drawable;

    public AdapterCompanyjobs(Context context) {
        this.context = context;

        // The stored user type must be non-null; any value other than jobseeker, compared
        // case-insensitively, marks the user as HR.
        String userType = SP.create().get("user_type");
        if (userType.toLowerCase().equals("jobseeker")) {
            isHr = false;
        } else {
            isHr = true;
        }

        // Bounds are set once here, 21dp by 13dp, and the same drawable with these bounds is
        // shared by the span of every hot row.
        hot_drawable = context.getResources().getDrawable(R.drawable.hot);
        hot_drawable.setBounds(0, 0, DensityUtils.dp2px(21), DensityUtils.dp2px(13));
    }

    public void setData(ArrayList<CompanyJobIntro> jobs){
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        return jobs != null?jobs.size():0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_companyjobs, null);
        }

        RelativeLayout companyjobs_view = (RelativeLayout) ViewFindUtils.hold(R.id.companyjobs_view,convertView);
        TextView tvSalary =  (TextView) ViewFindUtils.hold(R.id.companyjobs_tv_salary,convertView);
        TextView tvJobname =  (TextView) ViewFindUtils.hold(R.id.companyjobs_tv_jobname,convertView);

        TextView tvJobtime = (TextView) ViewFindUtils.hold(R.id.companyjobs_tv_jobtime,convertView);
        TextView tvJobedu = (TextView) ViewFindUtils.hold(R.id.companyjobs_tv_jobedu,convertView);
        TextView tvJobaddr = (TextView) ViewFindUtils.hold(R.id.companyjobs_tv_jobaddr,convertView);

        final CompanyJobIntro job = jobs.get(position);

        String jobName = job.job_title;

        // Hot jobs get two spaces and a token appended, and the span replaces the token's
        // characters with the hot image. For "Engineer" the text becomes "Engineer  $hot$", so the
        // span covers indexes 10 to 15. indexOf finds the first occurrence, so a title already
        // containing the token would get the image there.
        if (job.is_hot == 1) {
            String token = "$hot$";
            jobName = jobName+"  "+token;
            SpannableStringBuilder ssb = new SpannableStringBuilder(jobName);
            VerticalImageSpan imageSpan = new VerticalImageSpan(hot_drawable);
            ssb.setSpan(imageSpan, jobName.indexOf(token),
                    jobName.indexOf(token) + token.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvJobname.setText(ssb);
            tvJobname.setGravity(Gravity.CENTER_VERTICAL);
        }else {
            // Plain text here also clears a span left behind by a recycled hot row.
            tvJobname.setText(jobName);
        }

        // Salary falls back to the salary_type field, then to a fixed negotiable text.
        if(!EmptyUtils.isEmpty(job.salary)){
            String salary = SalaryWrapper.wrapSalary(job.salary);
            tvSalary.setText("￥"+salary);
        }else if(!EmptyUtils.isEmpty(job.salary_type)){
            String salary = SalaryWrapper.wrapSalary(job.salary_type);
            tvSalary.setText("￥"+salary);
        }else {
            tvSalary.setText("￥面议");
        }
        if(!EmptyUtils.isEmpty(job.workexp_name)){
            tvJobtime.setText(job.workexp_name);
        }else {
            tvJobtime.setText("不限");
        }
        if(!EmptyUtils.isEmpty(job.degree_level)){
            tvJobedu.setText(job.degree_level);
        }else {
            tvJobedu.setText("不限");
        }

        String jobAddr = AddrTransUtils.convertToaddrIgnoredcity(job.state, job.city);

        // An empty address removes the line from layout.
        if(!EmptyUtils.isEmpty(jobAddr)){
            tvJobaddr.setVisibility(View.VISIBLE);
            tvJobaddr.setText(jobAddr);
        }else {
            tvJobaddr.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so a recycled row opens the job it now shows.
        companyjobs_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumptoJobdetail(job);
            }
        });

        return convertView;
    }


    /**
     * Copies the row's id into both id and job_id, and its employer id into both company_id and
     * employer_id; no other fields are set. The context is cast to Activity, so the adapter must
     * be built with an Activity.
     */
    private void jumptoJobdetail(CompanyJobIntro job) {

        Intent intent = new Intent(context, JobDetailActivity.class);

        JobIntro intro = new JobIntro();
        intro.job_id = job.id;
        intro.id = job.id;

        intro.company_id = job.employer_id;
        intro.employer_id = job.employer_id;

        intent.putExtra("JobIntro", intro);

        ((Activity) context).startActivity(intent);
    }

    /**
     * Builds a job object from the detail's id, job_id, company_id and jobseeker_id and opens the
     * info-completion screen with it and the detail's token; it also needs an Activity context.
     */
    private void jumptoComplete(JobDetail job) {

        Intent intent = new Intent(context, CompleteInfoProgressActivity.class);

        JobIntro jobintro = new JobIntro();

        jobintro.id = job.id;

        jobintro.job_id = job.job_id;
        jobintro.company_id = job.company_id;

            jobintro.jobseeker_id = job.jobseeker_id;


        intent.putExtra("token", job.token);
        intent.putExtra("job_intro", jobintro);

        ((Activity) context).startActivity(intent);
    }

}
