/*
 * Shows a pull-to-refresh list of recommended people, driven by RecmansPresenter through the
 * IRecmansPresentView callbacks. onViewCreated wires the list, two empty-state views, a code
 * button and a profile button, then tells the presenter loading has finished. The presenter
 * switches between list and empty states and supplies the real adapter. The profile jump and
 * avatar loading go through a parent presenter kept in one of two static fields, shared by every
 * instance, and at most one of them is non-null. Leaving the screen, whether paused or hidden,
 * calls presenter.didOnExit.
 */
package com.torvolio.ui.fragment.hr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.adapter.AdapterMansoptim;
import com.torvolio.ui.adapter.AdapterRecmans;
import com.torvolio.ui.fragment.jobseeker.JobsFragment;
import com.torvolio.ui.presenter.hr.PresenterHrMain;
import com.torvolio.ui.presenter.hr.RecmansPresenter;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.ui.presenter.presview.IRecmansPresentView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class RecMansFragment extends Fragment implements IRecmansPresentView {

    private View mView, emptyNocompany, emptyNocompanyOp,
            emptyWithcompany, emptyWithcompanyOp;

    private Context context;


    private CircleImageView head;

    private static final String tag = RecMansFragment.class.getSimpleName();

    private PullToRefreshListView mansLv;

    private View code, person;


    private RecmansPresenter presenter;

    /**
     * Optional. If set, it is told the avatar's screen position on every layout pass after
     * onResume.
     */
    private JobsFragment.OnTwiceChange mOnTwiceChange;

    public void setTwice(JobsFragment.OnTwiceChange once) {
        mOnTwiceChange = once;
    }


    public RecMansFragment() {
    }

    /**
     * Static, so the most recent setPresenter call on any instance decides which parent all
     * instances use.
     */
    private static PresenterJobseekerMain jsParent;

    private static PresenterHrMain hrParent;


    /**
     * Clears the HR parent so that the job-seeker parent is the only one consulted.
     */
    public void setPresenter(PresenterJobseekerMain pre) {
        hrParent = null;
        jsParent = pre;
    }


    public void setPresenter(PresenterHrMain pre) {
        jsParent = null;
        hrParent = pre;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recmans, null);
        context = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        person = ViewFindUtils.findViewById(R.id.iv_person, mView);
        head = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, mView);
        head.setIsNeedBord(false);
        code = ViewFindUtils.findViewById(R.id.iv_code, mView);
        // The mode starts as PULL_FROM_START, and the refresh listener below chooses top or bottom
        // loading from the current mode.
        mansLv = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.recmans_lv_mans, mView);
        emptyNocompany = ViewFindUtils.findViewById(R.id.empty_view_nocompany, mView);
        // This action view is searched inside the no-company empty view, while emptyWithcompanyOp
        // is searched from the fragment root.
        emptyNocompanyOp = emptyNocompany.findViewById(R.id.empty_tv_set);
        emptyWithcompany = ViewFindUtils.findViewById(R.id.empty_view_withcompany, mView);
        emptyWithcompanyOp = ViewFindUtils.findViewById(R.id.empty_tv_change, mView);
        mansLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A placeholder adapter, replaced when the presenter calls setAdapter.
        AdapterMansoptim adp = new AdapterMansoptim(context);
        mansLv.setAdapter(adp);

        presenter = new RecmansPresenter(context);
        presenter.setPresentview(this);


        mansLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    presenter.requestFromTop();
                } else {
                    presenter.requestFromBottom();
                }

            }

        });

        mansLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // skip the list's header row
                position -= 1;
                if (position >= 0)
                    presenter.onItemclick(position);
            }
        });

        emptyNocompanyOp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.jumpToSetbasic();
            }
        });

        emptyWithcompanyOp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.jumpToSetbasic();
            }
        });

        code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CodeBaseHelper.showFuncsView(context);
            }
        });

        person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (jsParent != null) {
                    jsParent.jumpToProfile();
                } else if (hrParent != null) {
                    hrParent.jumpToProfile();
                }

            }
        });

        // Called only after the presenter and every listener are in place.
        presenter.didFinishLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the avatar is reloaded from whichever parent is set.
        // When it is hidden, the presenter gets the same exit call as onPause.
        if (!hidden) {
            if (jsParent != null)
                jsParent.loadPerson(head);
            else if (hrParent != null)
                hrParent.loadPerson(head);
        } else {
            if (presenter != null)
                presenter.didOnExit();
        }
    }



    @Override
    public void startRefresh() {
        emptyNocompany.setVisibility(View.GONE);
        emptyWithcompany.setVisibility(View.GONE);
        mansLv.setVisibility(View.VISIBLE);
        // The list is made visible first, and the refreshing state starts 250 ms later.
        mansLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mansLv.setRefreshing();
            }
        }, 250);
    }

    @Override
    public void setAdapter(final AdapterRecmans adp) {
        // Posted to the list's queue, so the adapter is swapped on the UI thread even if this is
        // called from elsewhere.
        mansLv.post(new Runnable() {

            @Override
            public void run() {
                mansLv.setAdapter(adp);
            }
        });

    }

    @Override
    public void refreshCompete() {
        mansLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mansLv.onRefreshComplete();
            }
        }, 250);

    }

    @Override
    public void setRefreshMode(final PullToRefreshBase.Mode mode) {
        // Only a different mode is scheduled. The 350 ms delay means that if refreshCompete and
        // this call are made together, the completion at 250 ms runs before the mode changes.
        if (mansLv.getMode() != mode)
            mansLv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mansLv.setMode(mode);
                }
            }, 350);
    }


    @Override
    public boolean isViewVisible() {
        return this.isVisible();
    }

    @Override
    public PullToRefreshBase.Mode refreshMode() {
        return mansLv.getCurrentMode();
    }

    @Override
    public void setEmptyView_NoCompany() {
        // new Handler() uses the calling thread's looper, so this must be called from a thread
        // that has one.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mansLv.setVisibility(View.GONE);
                emptyWithcompany.setVisibility(View.GONE);
                emptyNocompany.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void setEmptyView_WithCompany() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mansLv.setVisibility(View.GONE);
                emptyWithcompany.setVisibility(View.VISIBLE);
                emptyNocompany.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        head.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 50);

        // The avatar is reloaded on every resume through whichever static parent is set. If
        // neither is set, nothing is loaded.
        if (jsParent != null) {
            jsParent.loadPerson(head);
        } else if (hrParent != null)
            hrParent.loadPerson(head);

        // Paired with onPageEnd in onPause, using the same page name resource.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_rec_mans_fragment));
        head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Passes the avatar's absolute screen coordinates (x, y) to the listener set
                // through setTwice.
                int[] point = new int[2];
                head.getLocationOnScreen(point);
                int x = point[0];
                int y = point[1];
                if (mOnTwiceChange != null) {
                    mOnTwiceChange.changePointLocation(x, y);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        XL.d(tag, "pause");
        if (presenter != null) {
            // Null-checked because onPause can run for a fragment whose view, and so whose
            // presenter, was never created.
            presenter.didOnExit();
        }
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_rec_mans_fragment));
    }

}
