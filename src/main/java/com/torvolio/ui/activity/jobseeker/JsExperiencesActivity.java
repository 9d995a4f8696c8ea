/*
 * Shows the fragment for editing work and education experience, under a title bar with back and
 * save. The fragment and its ExperiencesPresenter are built 50 ms after init, from the cached
 * profile (or an empty one) and all static data. Edited entries that come back from the editors
 * under request codes 20 and 21 go to the presenter. Results that arrive before the presenter
 * exists wait in two pending fields and are applied once the fragment is attached. Save only opens
 * MainOptimActivity, and only when the presenter reports non-empty parameters.
 */
package com.torvolio.ui.activity.jobseeker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.fragment.jobseeker.JsExperienceseditFragment;
import com.torvolio.ui.presenter.jobseeker.ExperiencesPresenter;
import com.torvolio.utils.ViewFindUtils;

/**
 * 工作、教育经历页面
 */
public class JsExperiencesActivity extends FragmentActivity implements View.OnClickListener {


    private View backView;
    private TextView completeView;
    private TextView title;
    private Handler handler = new Handler();

    private ExperiencesPresenter presenter;
    private Context context;
    private JsExperienceseditFragment experiencesFrag;
    /**
     * Each holds at most one result until the presenter exists; a second result of the same kind
     * before then replaces the first.
     */
    private EducationExpIntro pendingEduExp;
    private WorkExpIntro pendingWorkExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        PipaApp.registerActivity(this);
        setContentView(R.layout.activity_one_fragment);
        context = this;

        init();
    }

    protected void init()
    {
        backView = ViewFindUtils.findViewById(R.id.tv_back, context);
        title = (TextView) ViewFindUtils.findViewById(R.id.title, context);
        title.setText("我的经历");
        completeView = (TextView) ViewFindUtils.findViewById(R.id.tv_complete, context);
        completeView.setText("保存");

        // Building is deferred until after onCreate returns, and presenter stays null until this
        // task runs, which onActivityResult checks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalProfile cached_profile = ProfileCacheUtils.getLocalProfile();
                ProfileBean profileBean ;
                if(cached_profile == null) {
                    // With no cached profile a blank ProfileBean is used, and unlike on the
                    // job-intention screen no ProfileIntro is attached.
                    profileBean = new ProfileBean();
                } else {
                    profileBean = cached_profile.profileBean;
                }
                StaticDataBean data = ConstDataCache.get(ConstDataCache.Column.ALL);
                experiencesFrag = new JsExperienceseditFragment();
                presenter = new ExperiencesPresenter(context);
                presenter.setProfilebean(profileBean, data);

                experiencesFrag.setPresenter(presenter);
                FragmentManager fm=getSupportFragmentManager();
                fm.beginTransaction().replace(io.rong.imkit.R.id.container, experiencesFrag).commit();
                // A result that came back before the presenter existed is applied once the fragment
                // has its view.
                fm.executePendingTransactions();
                if (pendingEduExp != null) {
                    presenter.setEditedEduexp(pendingEduExp);
                    pendingEduExp = null;
                }
                if (pendingWorkExp != null) {
                    presenter.setEditedWorkexp(pendingWorkExp);
                    pendingWorkExp = null;
                }
            }
        },50);

        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_back :
                onBackPressed();
                break;
            case R.id.tv_complete:
                // Save here posts nothing; it only navigates, and only when the presenter reports
                // filled parameters.
                if(presenter.isParamsEmpty() == false)
                {
                    Intent intent = new Intent(context,MainOptimActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled editors, and results that carry no data, are ignored.
        if (resultCode == RESULT_OK && data!=null) {
            switch (requestCode)
            {
                case 20:
                    EducationExpIntro eduExpIntro = (EducationExpIntro) data.getSerializableExtra("education");
                    if (presenter == null) {
                        pendingEduExp = eduExpIntro;
                        break;
                    }
                    presenter.setEditedEduexp(eduExpIntro);
                    break;
                case 21:
                    // Work results are read under the extra key "workexperence", so the editor has
                    // to send exactly this spelling.
                    WorkExpIntro workExpIntro = (WorkExpIntro) data.getSerializableExtra("workexperence");
                    if (presenter == null) {
                        pendingWorkExp = workExpIntro;
                        break;
                    }
                    presenter.setEditedWorkexp(workExpIntro);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration is repeated on every resume because onPause unregisters this activity each
        // time.
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PipaApp.unRegActivity(this);
    }
}
