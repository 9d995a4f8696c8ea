/*
 * Hosts the job-intention editing fragment in a single container and gives it a presenter loaded
 * with the cached profile and all static data, after a short delay on resume. The activity's own
 * title bar supplies back and save. Save either posts through the fragment's presenter with a next
 * intent to MainOptimActivity, or opens that screen directly when nothing was edited. Chooser
 * results come back here by request code and become presenter setter calls; the extras read here
 * differ from those in the separate edit activity.
 */
package com.torvolio.ui.activity.jobseeker;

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
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.fragment.jobseeker.JsExpectioneditFragment;
import com.torvolio.ui.presenter.jobseeker.ExpecinfoPresenter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;

public class JsExpectsActivity extends FragmentActivity implements View.OnClickListener {

    private View backView;
    private TextView titleView, completeView;
    private Handler handler = new Handler();
    /**
     * Null until the delayed task in onResume runs; onActivityResult ignores results while it is
     * still null.
     */
    private JsExpectioneditFragment expecFrag;

    /**
     * Null until the delayed task assigns it; the onResume check on it stops later resumes from
     * rebuilding the fragment.
     */
    private ProfileBean profile;
    private StaticDataBean constData;
    private CustomLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_one_fragment);
        PipaApp.registerActivity(this);

        backView = ViewFindUtils.findViewById(R.id.tv_back, this);
        completeView = (TextView) ViewFindUtils.findViewById(R.id.tv_complete, this);
        titleView = (TextView) ViewFindUtils.findViewById(R.id.title, this);

        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);


        titleView.setText("求职意向");
        completeView.setText("保存");

        loadingDialog = new CustomLoadingDialog(this);
        loadingDialog.setMessage("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_back :
                onBackPressed();
                break;
            case R.id.tv_complete :
                Intent intent = new Intent(JsExpectsActivity.this, MainOptimActivity.class);
                // With empty parameters the tap does nothing. If there are edits, the presenter
                // gets the intent before postData is called; with no edits, the main screen opens
                // without posting.
                if(expecFrag.presenter.isParamsEmpty() == false)
                {
                    if(expecFrag.presenter.isEdit() == true) {
                        expecFrag.presenter.setNextIntent(intent);
                        expecFrag.presenter.postData();
                    }
                    else{
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when they carry no data or the fragment has not been created yet.
        if (data != null && expecFrag != null) {
            String value;
            switch (requestCode) {
                case 10:
                    value = data.getStringExtra("Result_Value");
                    // This chooser returns only a position name, so both ids are sent as "0".
                    expecFrag.presenter.setJobname(value,"0","0");
                    break;

                case 11:
                    // Here the city chooser returns one City, with the state name and the state id
                    // as separate extras.
                    City expectCity = (City) data.getSerializableExtra("city");
                    String expectState = data.getStringExtra("state");
                    String expectStateId = data.getStringExtra("state_id");
                    expecFrag.presenter.setAddress(expectCity,expectState,expectStateId);
                    break;
                case 12:
                    /**薪资选择组件处理函数**/
                    value = data.getStringExtra("Result_Value");
                    	//直接对value值进行处理
                    expecFrag.presenter.setSalary(value);
                    break;

                // Industry comes back as a display value and key strings rather than as a bean
                // list.
                case 13:
                    /**行业选择组件处理函数**/
                    String industry = data.getStringExtra("ResultValue");
                    String industryId = data.getStringExtra("ResultKey");
                    expecFrag.presenter.setIndustry(industry,industryId);
                    break;

                case 15:
                {
                    String deadline = data.getStringExtra("ResultValue");
                    String deadlineId = data.getStringExtra("ResultKey");
                    expecFrag.presenter.setChecktime(deadline,deadlineId);
                }
                break;

                case 16:{
                    String jobType = data.getStringExtra("ResultValue");
                    String jobtypeId = data.getStringExtra("ResultKey");
                    expecFrag.presenter.setJobtype(jobType,jobtypeId);
                }
                break;
                // Codes 16 and 23 both write the job type.
                case 23:{

                    String jobProperty = data.getStringExtra("ResultValue");
                    String jobPropertyId = data.getStringExtra("ResultKey");
                    expecFrag.presenter.setJobtype(jobProperty,jobPropertyId);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PipaApp.registerActivity(this);

        // The 50 ms post defers setting up the fragment to a later pass of the main loop. A
        // missing cached profile is replaced by an empty ProfileBean that holds an empty
        // ProfileIntro.
        if(profile == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expecFrag = new JsExpectioneditFragment();
                    LocalProfile localProfile = ProfileCacheUtils.getLocalProfile();
                    if(localProfile != null) {
                        profile = localProfile.profileBean;
                    } else {
                        profile = new ProfileBean();
                        profile.profile = new ProfileIntro();
                    }
                    constData = ConstDataCache.get(ConstDataCache.Column.ALL);
                    // The presenter is attached first, because setProfilebean is then called
                    // through the fragment's presenter field.
                    expecFrag.setPresenter(new ExpecinfoPresenter(JsExpectsActivity.this));
                    expecFrag.presenter.setProfilebean(profile, constData);

                    FragmentManager fm=getSupportFragmentManager();
                    // replace removes whatever fragment the container held; commit schedules the
                    // transaction rather than running it at once.
                    fm.beginTransaction().replace(io.rong.imkit.R.id.container, expecFrag).commit();
                }
            }, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
