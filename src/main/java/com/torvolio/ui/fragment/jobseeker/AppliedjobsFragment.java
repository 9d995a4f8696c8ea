/*
 * Shows the job seeker's applied-jobs list in a pull-to-refresh list, with an AppliedPresenter
 * calling back through the IAppliedPresentView methods this class implements. onCreateView must
 * run before onViewCreated, which builds the presenter and wires up the list, the HR-question
 * notice and the empty-state button. The later view callbacks all use the views set up there. A
 * pull from the top or the bottom logs an analytics event and asks the presenter for a fresh or
 * further load. The notice text and visibility come from static counters on MainOptimActivity and
 * are refreshed after a short delay on resume, on being unhidden and after a refresh completes.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Global;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.jobseeker.JobseekerHrQuestion;
import com.torvolio.ui.adapter.AdapterAppliedjobs;
import com.torvolio.ui.presenter.jobseeker.AppliedPresenter;
import com.torvolio.ui.presenter.presview.IAppliedPresentView;
import com.torvolio.utils.XL;
import com.umeng.analytics.MobclickAgent;

public class AppliedjobsFragment extends Fragment implements IAppliedPresentView {
    public static final String Tag = AppliedjobsFragment.class.getSimpleName();


    private AppliedPresenter presenter;
    private Context context;
    private View mView;

    private TextView tv_notic;

    private PullToRefreshListView lvJobs;
    private View emptyView;
    private View emptyOp;

    public static boolean apl_job_need_ref = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with a null parent, so the container's layout params are not applied to the
        // layout root.
        mView = inflater.inflate(R.layout.fragment_deliveriedjob, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new presenter is made on each view creation and given this fragment as its view, so
        // its callbacks land on the views found below.
        presenter = new AppliedPresenter(context);
        presenter.setPresentView(this);

        emptyView = mView.findViewById(R.id.empty_view);

        emptyOp = emptyView.findViewById(R.id.empty_tv_change);
        tv_notic = (TextView) mView.findViewById(R.id.tv_notic);
        tv_notic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobseekerHrQuestion.class);
                // Passes whatever presenter.jobs holds at click time to the HR question screen
                // under the "data" key.
                intent.putExtra("data", presenter.jobs);
                startActivity(intent);
            }
        });

        lvJobs = (PullToRefreshListView) mView.findViewById(R.id.lv_jobs);
        // BOTH allows pulling from the top and the bottom; the presenter can narrow this later
        // through setMode.
        lvJobs.setMode(PullToRefreshBase.Mode.BOTH);
        // The list gets an adapter right away; the presenter can replace it through setAdapter.
        AdapterAppliedjobs content = new AdapterAppliedjobs(context);
        lvJobs.setAdapter(content);
        lvJobs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    MobclickAgent.onEvent(context, "pipa_seeker_apply_from_top");
                    presenter.requestFromTop();
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    MobclickAgent.onEvent(context, "pipa_seeker_apply_from_bottom");
                    presenter.requestFromBottom();
                }
            }
        });
        lvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView puts its loading header at list position 0, so rows are
                // shifted by one: a tap on position 3 is item 2, and a tap on the header gives -1
                // and is ignored.
                int index = position - 1;
                if (index >= 0) {
                    presenter.onItemclick(index);
                }
            }
        });
        emptyOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RADIO_ID is written before the tab switch so JobsFragment can read the
                // recommended-jobs choice. The cast requires the host activity to be a
                // MainOptimActivity.
                Global.RADIO_ID = R.id.rec_jobs;
                ((MainOptimActivity) context).setCheckedId(R.id.rec_jobs);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        XL.d(Tag, "isHidden --> " + hidden);
        // Only reacts when the fragment becomes shown; hiding it does nothing.
        if (!hidden) {
            presenter.didFinishLoading();
            tv_notic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changNum();
                }
            }, 250);
        }
    }

    @Override
    public void startRefresh() {
        // Reverses isEmpty, scrolls to the top, then starts the refresh indicator 150 ms later on
        // the list's message queue.
        lvJobs.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        lvJobs.getRefreshableView().setSelection(0);
        lvJobs.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvJobs.setRefreshing();
            }
        }, 150);
    }

    @Override
    public void refreshCompete() {
        // Waits 200 ms before closing the refresh indicator and then updates the notice count.
        lvJobs.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvJobs.onRefreshComplete();
                changNum();
            }
        }, 200);
    }

    @Override
    public void setMode(final PullToRefreshBase.Mode mode) {
        // mode is final so the delayed Runnable can capture it; the change is applied 200 ms
        // later.
        lvJobs.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvJobs.setMode(mode);
            }
        }, 200);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lvJobs.setAdapter(adapter);
    }

    @Override
    public void setSelectionBottom() {
        // Posted so the selection is set after pending layout work on the list.
        lvJobs.post(new Runnable() {
            @Override
            public void run() {
                lvJobs.getRefreshableView().setSelection(lvJobs.getBottom());
            }
        });
    }

    @Override
    public void isEmpty() {
        // Swaps the list for the empty view; startRefresh swaps them back.
        lvJobs.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Logs one of two messages by the HR_NUM_REF flag and then flips it. The banner shows
     * NUM_HR_REQUEST and is hidden when the count is 0 or less: with 3 it is visible, with 0 it is
     * GONE.
     */
    public void changNum() {

        if (MainOptimActivity.HR_NUM_REF) {
            com.torvolio.support.Log.d("求职者消息数", "消息刷新成功");
        } else {
            com.torvolio.support.Log.d("求职者消息数", "消息刷新失败");
        }

        tv_notic.setText("有" + MainOptimActivity.NUM_HR_REQUEST + "个职位收到HR提问 , 您需要回答");
        MainOptimActivity.HR_NUM_REF = !MainOptimActivity.HR_NUM_REF;
        if (MainOptimActivity.NUM_HR_REQUEST <= 0) {
            tv_notic.setVisibility(View.GONE);
        } else {
            tv_notic.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        tv_notic.postDelayed(new Runnable() {
            @Override
            public void run() {
                changNum();
            }
        }, 250);
        XL.d(Tag, "onResume --> ");
        // isVisible is false while the fragment is hidden, so a hidden fragment is reloaded later
        // by onHiddenChanged rather than here.
        if (isVisible()) {
            presenter.didFinishLoading();
        }

        // Starts the analytics page timer that onPause ends under the same page name.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_applied_jobs_fragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        XL.d(Tag, "onPause --> ");
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_applied_jobs_fragment));

    }

}
