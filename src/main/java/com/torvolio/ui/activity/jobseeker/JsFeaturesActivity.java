/*
 * Hosts the 特长 step: a delayed task loads the cached LocalProfile, or makes an empty one, and
 * shows a JsFeatureseditFragment whose FeatureinfoPresenter works on that profile's ProfileBean.
 * Pressing 继续 caches the profile and opens JsExperiencesActivity, but only when the presenter
 * reports its parameters are not empty. A skill chosen elsewhere returns through onActivityResult
 * with request code 22 and is passed to the presenter. presenter, featuresFrag and cached_profile
 * stay null until the delayed task has run.
 */
package com.torvolio.ui.activity.jobseeker;

import android.app.Activity;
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
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.ui.fragment.jobseeker.JsFeatureseditFragment;
import com.torvolio.ui.presenter.jobseeker.FeatureinfoPresenter;
import com.torvolio.utils.ViewFindUtils;

public class JsFeaturesActivity extends FragmentActivity implements View.OnClickListener {

    private View backView;
    private TextView completeView;
    private TextView title;
    private Context context;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the delayed tasks may touch views and fragments.
     */
    private Handler handler = new Handler();

    /**
     * Built in the delayed task of init, so it is null for the first 50 ms after onCreate.
     */
    private JsFeatureseditFragment featuresFrag;
    private FeatureinfoPresenter presenter;
    /**
     * Holds the ProfileBean given to the presenter; onClick writes this same object back to the
     * cache.
     */
    private LocalProfile cached_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_one_fragment);
        context = JsFeaturesActivity.this;
        // Registered here and again in onResume, and unregistered in onPause, so PipaApp sees the
        // activity from creation and during each resumed period.
        PipaApp.registerActivity(this);
        init();
    }

    protected void init() {
        backView = ViewFindUtils.findViewById(R.id.tv_back, context);
        completeView = (TextView) ViewFindUtils.findViewById(R.id.tv_complete, context);
        completeView.setText("继续");
        title = (TextView) ViewFindUtils.findViewById(R.id.title, context);
        title.setText("特长");

        // The profile load and fragment setup run 50 ms after onCreate, not inline; the click
        // listeners below are attached at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cached_profile = ProfileCacheUtils.getLocalProfile();
                ProfileBean profileBean;
                // With no cached profile an empty ProfileBean is used, wrapped in a new
                // cached_profile so that cacheProfile in onClick caches the edits.
                if (cached_profile == null) {
                    profileBean = new ProfileBean();
                    cached_profile = new LocalProfile();
                    cached_profile.profileBean = profileBean;
                } else {
                    profileBean = cached_profile.profileBean;
                }
                featuresFrag = new JsFeatureseditFragment();
                presenter = new FeatureinfoPresenter(context);
                presenter.setProfilebean(profileBean);
                featuresFrag.setPresenter(presenter);
                FragmentManager fm = getSupportFragmentManager();
                // replace swaps out any fragment already in the container view with this id and
                // puts featuresFrag there.
                fm.beginTransaction().replace(io.rong.imkit.R.id.container, featuresFrag).commit();
            }
        }, 50);

        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                onBackPressed();
                break;
            }
            case R.id.tv_complete: {
                // A tap before the delayed task has built the presenter reaches this line while
                // presenter is still null.
                if (!presenter.isParamsEmpty()) {
                    ProfileCacheUtils.cacheProfile(cached_profile);
                    // Opened from the activity's own context as the next step; this activity stays
                    // on the back stack.
                    Intent intent = new Intent(context, JsExperiencesActivity.class);
                    context.startActivity(intent);
                }
            }
            // The tv_complete case has no break and falls into this case, which only breaks.
            default: {
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 22: {
                    final SkillIntro skillIntro = (SkillIntro) data.getSerializableExtra("resultValue");
                    // presenter is null when the result arrives before the delayed task in init
                    // has run.
                    if (presenter != null) {
                        presenter.setSkill(skillIntro);
                    } else {
                        // Main-looper messages run in time order, so this task, posted after
                        // init's task with the same 50 ms delay, runs after it and presenter is
                        // set by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The skill list is built when the fragment resumes; the skill is
                                // added to it and the list is drawn again.
                                getSupportFragmentManager().executePendingTransactions();
                                presenter.setSkill(skillIntro);
                                presenter.loadSkills();
                            }
                        }, 50);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PipaApp.unRegActivity(this);
    }
}
