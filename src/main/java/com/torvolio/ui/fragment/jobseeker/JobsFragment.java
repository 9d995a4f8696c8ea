/*
 * Hosts two child fragments, recommended jobs and applied jobs, in one container and switches
 * between them with a two-tab TwiceSelector, where index 1 is the left (recommended) tab and 2 the
 * right (applied) tab. The chosen tab is kept in the static Global.RADIO_ID: the tab listener
 * writes it, and onResume, onHiddenChanged and setCheckId read it to re-select the matching tab.
 * set must be called before onViewCreated so the popup callback reaches the recommended-jobs
 * child. OnTwiceChange is told when the left tab is shown and where the avatar sits on screen.
 * Badge counts are pushed in through recJobNewNums and appliedJobNewNums.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.TwiceSelector;

public class JobsFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private static final String tag = JobsFragment.class.getSimpleName();
    private FragmentManager fm;
    private View mView;
    /**
     * Static, so every instance shares the presenter that was passed to setPresenter last.
     */
    private static PresenterJobseekerMain parent;
    private RecJobsFragment recJobs;
    private AppliedjobsFragment appliedJobs;
    private CircleImageView head;
    /**
     * Last recommended-jobs count given to recJobNewNums, shared across instances.
     */
    public static int RECJOBNUM = 0;
    private TwiceSelector selector;
    private View person;
    private View code;
    private OnTwiceChange mOnTwiceChange;


    private RecJobsFragment.OnShowPopw onshow;
    /**
     * When false, the next left-tab change is skipped once: no fragment switch and no changeTwice
     * call. setCurrentTab sets it to false.
     */
    private boolean doClick = true;

    public void setPresenter(PresenterJobseekerMain parent) {
        JobsFragment.parent = parent;
    }


    public void set(RecJobsFragment.OnShowPopw onshow, OnTwiceChange onTwiceChange) {
        this.onshow = onshow;
        this.mOnTwiceChange = onTwiceChange;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = getActivity();
        mView = inflater.inflate(R.layout.fragment_jobs, null);
        // Child fragment manager, so both children live inside this fragment rather than the
        // activity.
        fm = getChildFragmentManager();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selector = (TwiceSelector) ViewFindUtils.findViewById(R.id.func_options, mView);
        person = ViewFindUtils.findViewById(R.id.iv_person, mView);
        head = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, mView);
        head.setIsNeedBord(false);
        code = ViewFindUtils.findViewById(R.id.iv_code, mView);


        // 界面只加载一次，避免再加载
        if (appliedJobs == null || recJobs == null) {
            // Both children are added hidden to the same container; which one appears is decided
            // when the selector reports a tab.
            appliedJobs = new AppliedjobsFragment();
            recJobs = new RecJobsFragment();
            // onshow is read here, so it is null unless set was called earlier.
            recJobs.setOnShowPopw(onshow);
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(io.rong.imkit.R.id.container, recJobs).hide(recJobs);
            trans.add(io.rong.imkit.R.id.container, appliedJobs).hide(appliedJobs)
                    .commit();
        }

        person.setOnClickListener(this);
        code.setOnClickListener(this);
        //1-->左边，2-->右边
        selector.setOnTagChangedListener(new TwiceSelector.SelecteListener() {

            @Override
            public void onTabChanged(int current) {
                switch (current) {
                    case 1:
                        // 左边

                        if (!doClick) {
                            doClick = true;
                            break;
                        }
                        // RADIO_ID is updated before the transaction so later reads in onResume or
                        // onHiddenChanged re-select this tab.
                        Global.RADIO_ID = R.id.rec_jobs;
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.hide(appliedJobs);
                        transaction.show(recJobs).commit();

                        if (mOnTwiceChange != null) {
                            mOnTwiceChange.changeTwice();
                        }

                        break;

                    case 2:
                        // The right tab has no skip flag and does not notify OnTwiceChange.
                        Global.RADIO_ID = R.id.applied_jobs;
                        FragmentTransaction transaction2 = fm.beginTransaction();
                        transaction2.hide(recJobs);
                        transaction2.show(appliedJobs).commit();
                        break;
                }
            }
        });

        // 刚创建时暂时禁用点击，1.5秒后恢复
        code.setClickable(false);
        // Posted on the button, so clickability returns on the UI thread after 1500 ms.
        code.postDelayed(new Runnable() {
            @Override
            public void run() {
                code.setClickable(true);
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_code:
                CodeBaseHelper.showFuncsView(context);
                break;

            case R.id.iv_person:
                // parent is static and must be set through setPresenter before this is tapped.
                parent.jumpToProfile();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // rb_fir and rec_jobs both map to the left tab; any other RADIO_ID leaves the
            // selection as it is.
            if (Global.RADIO_ID == R.id.rb_fir || Global.RADIO_ID == R.id.rec_jobs) {
                selector.setCurrentIndex(1);
            } else if (Global.RADIO_ID == R.id.applied_jobs) {
                selector.setCurrentIndex(2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Global.RADIO_ID == R.id.rb_fir || Global.RADIO_ID == R.id.rec_jobs) {
            selector.setCurrentIndex(1);
        } else if (Global.RADIO_ID == R.id.applied_jobs) {
            selector.setCurrentIndex(2);
        }

        // A non-empty stored "avatar" path is appended to ImageBaseUrl. The default drawable is
        // set first so it shows until the loader replaces it.
        String avator = SP.create().get("avatar");
        if (!EmptyUtils.isEmpty(avator)) {
            String url = Constant.URL.ImageBaseUrl + avator;
            head.setImageResource(R.drawable.me);
            ImgLoader.load(url, head);
        } else {
            head.setImageResource(R.drawable.me);
        }

        // A listener is added on each resume, and it reports the avatar's screen position (x in
        // locations[0], y in locations[1]) on each global layout pass.
        head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locations = new int[2];

                head.getLocationOnScreen(locations);
                int startX = locations[0];
                int startY = locations[1];


                if (mOnTwiceChange != null) {
                    mOnTwiceChange.changePointLocation(startX, startY);
                }
            }
        });
    }

    /**
     * Stores the count, sets the left badge, and shows the child's notice only for counts above 0.
     * The view must already be created because selector and recJobs are used directly.
     */
    public void recJobNewNums(final int value) {
        RECJOBNUM = value;

        XL.e("RadioBadger", "recJobNewNums " + value);
        selector.leftMenuBadger(value);

        if (value > 0) {
            recJobs.showNotic();
        } else {
            recJobs.hideNotic();
        }
    }

    public void setCheckId(final int id) {

        if (selector != null) {
            // Does nothing before the view exists. It is posted so the selector updates after
            // pending layout and follows RADIO_ID.
            selector.post(new Runnable() {
                @Override
                public void run() {
                    if (Global.RADIO_ID == R.id.rb_fir || Global.RADIO_ID == R.id.rec_jobs) {
                        selector.setCurrentIndex(1);
                    } else if (Global.RADIO_ID == R.id.applied_jobs) {
                        selector.setCurrentIndex(2);
                    }
                }
            });

        }

    }

    /**
     * Sets the right-tab badge; selector must already exist.
     */
    public void appliedJobNewNums(final int value) {

        XL.e("RadioBadger", "appliedJobNewNums " + value);
        selector.rightMenuBadger(value);
    }


    public int getCurrentTab() {
        // Reports the left tab (1) before the view is created.
        return selector == null ? 1 : selector.getCurrentIndex();
    }

    public void setCurrentTab() {
        if (selector != null) {
            // The flag is cleared before switching to the left tab so the listener skips the
            // switch once.
            doClick = false;
            selector.setCurrentIndex(1);
        }
    }

    /**
     * 接口回调，用于外层的位置和小红点
     */
    public interface OnTwiceChange {
        /**
         * Called after the recommended-jobs child is shown from a left-tab change that is not
         * skipped.
         */
        void changeTwice();

        /**
         * Receives the avatar's on-screen x and y from each layout pass seen by the onResume
         * listener.
         */
        void changePointLocation(int locationX, int locationY);
    }
}
