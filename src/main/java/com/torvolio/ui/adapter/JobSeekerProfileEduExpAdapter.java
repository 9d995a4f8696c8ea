/*
 * Lists a job seeker's education entries, each row showing the school with its degree, the major,
 * an optional HTML description and a study period. setExps supplies the entries, and
 * setLogoVisiable toggles an icon on every row; both show on the next redraw. Building the period
 * may write a current-school flag back into the entry itself.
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
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class JobSeekerProfileEduExpAdapter extends BaseAdapter {
    private static final String Tag = AdapterProfileEduExp.class.getSimpleName();
    private ArrayList<EducationExpIntro> eduExps;
    private Context context;
    /**
     * Read in getView, so a change shows only on rows bound after setLogoVisiable is called.
     */
    private boolean logoValue = true;

    public JobSeekerProfileEduExpAdapter(Context context) {
        this.context = context;
    }

    public void setExps(ArrayList<EducationExpIntro> exps) {
        this.eduExps = exps;
    }

    @Override
    public int getCount() {
        return eduExps == null ? 0 : eduExps.size();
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_jobseeker_eduexp, null);
        }

        TextView tvSchoolName = (TextView) ViewFindUtils.hold(R.id.tv_school_name, convertView);
        TextView tvMajor = (TextView) ViewFindUtils.hold(R.id.tv_major, convertView);
        TextView tvTime = (TextView) ViewFindUtils.hold(R.id.tv_school_time, convertView);
        TextView tvEduSummery = (TextView) ViewFindUtils.hold(R.id.tv_edu_summery, convertView);

        ImageView iv_logoin = (ImageView) ViewFindUtils.hold(R.id.iv_logoin, convertView);
        if (logoValue) {
            iv_logoin.setVisibility(View.VISIBLE);
        } else {
            iv_logoin.setVisibility(View.GONE);
        }

        EducationExpIntro eduExp = eduExps.get(position);
        // Shown as "school (degree)", for example "Example University (Master)".
        tvSchoolName.setText(eduExp.school_name + " (" + eduExp.degree_level + ")");
        tvMajor.setText(eduExp.major_name);
        // An empty description hides its view. The other branch shows it again, because a recycled
        // row may arrive with the view hidden.
        if (EmptyUtils.isEmpty(eduExp.school_desc)) {
            tvEduSummery.setVisibility(View.GONE);
        } else {
            tvEduSummery.setVisibility(View.VISIBLE);
            // Entities are unescaped by hand before Html.fromHtml; "&amp;" is replaced twice so a
            // double-escaped "&amp;amp;" also ends up as "&".
            tvEduSummery.setText(Html.fromHtml(eduExp.school_desc.replaceAll("&amp;", "&").replaceAll("&amp;", "&")
                            .replaceAll("&quot;", "\"")
                            .replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                            .replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”")
                            .replaceAll("&mdash;", "—").replaceAll("&middot;", "·")
                            .replaceAll("&hellip;", "…")
            ));


        }

        String time = null;
        // When currentschool is set, "1" gives an open period "start-至今" and ignores the end date.
        // Any other value gives "start-end". Both dates go through dateToYearAndMonthDot.
        if (!EmptyUtils.isEmpty(eduExp.currentschool)) {
            if (eduExp.currentschool.equals("1")) {
                String startDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_start);
                time = startDate + "-至今";
            } else {
                String startDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_start);
                String endDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_end);
                time = startDate + "-" + endDate;
            }
        } else {
            // With no flag, the end date decides. A non-empty end other than the "0000-00-00"
            // placeholder gives a closed period and records "0"; otherwise the period is open and
            // "1" is recorded. Later binds of this entry then take the flag branch above.
            if (!EmptyUtils.isEmpty(eduExp.school_year_end) && !eduExp.school_year_end.equals("0000-00-00")) {
                String startDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_start);
                String endDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_end);
                time = startDate + "-" + endDate;
                eduExp.currentschool = "0";
            } else {
                String startDate = DateTransUtils.dateToYearAndMonthDot(eduExp.school_year_start);
                time = startDate + "-至今";
                eduExp.currentschool = "1";
            }


        }

        if (EmptyUtils.isEmpty(time)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }


        return convertView;
    }

    public void setLogoVisiable(boolean visible) {
        logoValue = visible;
    }
}
