/*
 * Shows six job-expectation rows (salary, position, work address, industry, work type and
 * deadline) and passes taps on them to an ExpecinfoPresenter. The presenter sends values back
 * through the IExpecjobseekerView setters. A presenter given through setPresenter before
 * onCreateView is kept; otherwise one is built there. Views are looked up in onViewCreated, so the
 * setters only work after that step. onResume and onPause are passed on to the presenter.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.jobseeker.ExpecinfoPresenter;
import com.torvolio.ui.presenter.presview.IExpecjobseekerView;
import com.torvolio.utils.ViewFindUtils;

/**
 * 求职期望
 */
public class JsExpectioneditFragment extends Fragment implements View.OnClickListener,IExpecjobseekerView {
    private static final String Tag=JsExpectioneditFragment.class.getSimpleName();
    private View rootView;
    private Context context;

    private RelativeLayout rlExpectSalary, rlExpectPos, rlExpectWorkaddr, rlExpectIndustry, rlExpectWorktype, rlExpectDeadline;
    private TextView tvExpectSalary, tvExpectJob, tvExpectWorkaddr, tvExpectIndustry, tvExpectWorktype, tvExpectDeadline;

    /**
     * Public and possibly set from outside through setPresenter, so onCreateView must not
     * overwrite it.
     */
    public ExpecinfoPresenter presenter;

    public JsExpectioneditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity context is read here because the default presenter below is built with it.
        context=getActivity();
        // The layout is inflated without a parent, and this same view is what onViewCreated
        // searches for its rows.
        rootView = inflater.inflate(R.layout.fragment_jobseeker_profileeidt_expections, null);
        // A presenter is built only when none was injected, and an injected one already has this
        // fragment attached by setPresenter.
        if(presenter==null){
            presenter=new ExpecinfoPresenter(context);
            presenter.setIView(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Each row is a clickable layout paired with a text view. The setters below write to these
        // text views, so presenter callbacks that come before this step would find them null.
        rlExpectSalary = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_salary_layer, rootView);
        tvExpectSalary = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_salary, rootView);
        rlExpectPos = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_pos_layer, rootView);
        tvExpectJob = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_pos, rootView);
        rlExpectWorkaddr = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_workaddr_layer, rootView);
        tvExpectWorkaddr = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_workaddr, rootView);
        rlExpectIndustry = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_industry_layer, rootView);
        tvExpectIndustry = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_industry, rootView);
        rlExpectWorktype = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_worktype_layer, rootView);
        tvExpectWorktype = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_worktype, rootView);
        rlExpectDeadline = (RelativeLayout) ViewFindUtils.findViewById(R.id.expect_deadline_layer, rootView);
        tvExpectDeadline = (TextView) ViewFindUtils.findViewById(R.id.expect_tv_deadline, rootView);

        // This call comes after the lookups because actionInit uses the layouts found above.
        actionInit();

    }


    /**
     * When called before onCreateView, this stops the default presenter from being built. It also
     * registers this fragment as the presenter's view.
     */
    public  void setPresenter(ExpecinfoPresenter presenter){
        this.presenter=presenter;
        this.presenter.setIView(this);
    }

    /**
     * All six rows share this fragment as their click listener, and onClick tells them apart by
     * view id.
     */
    private void actionInit() {
        rlExpectSalary.setOnClickListener(this);
        rlExpectPos.setOnClickListener(this);
        rlExpectWorkaddr.setOnClickListener(this);
        rlExpectIndustry.setOnClickListener(this);
        rlExpectWorktype.setOnClickListener(this);
        rlExpectDeadline.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Each row id leads to exactly one presenter request, and any other id does nothing. For
        // example, tapping the deadline row calls requestChecktime.
        switch (v.getId()) {
            case R.id.expect_workaddr_layer://期望工作地点
                presenter.requestAddress();
                break;
            case R.id.expect_pos_layer://期望职位
                presenter.requestJobname();
                break;
            case R.id.expect_salary_layer://期望薪水
                presenter.requestSalary();
                break;
            case R.id.expect_industry_layer://期望行业
                presenter.requestIndustry();
                break;
            case R.id.expect_deadline_layer://最迟到岗
                presenter.requestChecktime();
                break;
            case R.id.expect_worktype_layer://期望工作类型
                presenter.requestJobtype();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This assumes the presenter exists, which onCreateView or setPresenter ensures before the
        // fragment resumes.
        presenter.didonResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.didonPause();
    }

    /**
     * Each setter puts the presenter's text into its one matching row.
     */
    @Override
    public void setExpecSalary(String msg) {
        tvExpectSalary.setText(msg);
    }

    @Override
    public void setExpecJobname(String msg) {
        tvExpectJob.setText(msg);
    }

    @Override
    public void setExpecAddress(String msg) {
        tvExpectWorkaddr.setText(msg);
    }

    @Override
    public void setExpecIndustry(String msg) {
        tvExpectIndustry.setText(msg);
    }

    @Override
    public void setExpecJobtype(String msg) {
        tvExpectWorktype.setText(msg);
    }

    @Override
    public void setExpecChecktime(String msg) {
        tvExpectDeadline.setText(msg);
    }

    @Override
    public void setSaveBtnClickable(boolean flag) {

    }
}
