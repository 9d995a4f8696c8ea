/*
 * Edits the 特长 section of a ProfileBean received in the "profiledata" extra. The activity is the
 * IFeaturejobseekerView of a FeatureinfoPresenter: the presenter calls back to fill or clear two
 * CustomLinesView containers, one for chosen skills and one for recommended skills, and to toggle
 * the save button. Save, back, resume, pause and a skill result with request code 22 are each
 * forwarded to the presenter. A presenter assigned before onCreate is kept and only given the
 * ProfileBean.
 */
package com.torvolio.ui.activity.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.ui.fragment.jobseeker.JsFeatureseditFragment;
import com.torvolio.ui.presenter.jobseeker.FeatureinfoPresenter;
import com.torvolio.ui.presenter.presview.IFeaturejobseekerView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

/**
 * 特长 编辑界面
 */
public class JsFeatureseditEditActivity extends Activity implements IFeaturejobseekerView, View.OnClickListener {
    private static final String Tag = JsFeatureseditFragment.class.getSimpleName();
    private View   backView;
    boolean         basic = false;
    private View   saveView;
    private CustomLinesView  features;
    /**
     * Holds the same key as the extra read in onCreate.
     */
    public static String JSBASICEDPROFILE  ="profiledata";

    private CustomLinesView select_features;
    private Context context;

    /**
     * Public, so a presenter can be assigned from outside; onCreate creates one only when this is
     * still null.
     */
    public FeatureinfoPresenter presenter;
    private ProfileBean profileBean;

    private CustomErrorDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_jobseeker_profileeidt_features);
        PipaApp.registerActivity(this);

        // Comes from the extra with key "profiledata"; without that extra the presenter gets a
        // null ProfileBean.
        profileBean=((ProfileBean) getIntent().getSerializableExtra("profiledata"));
        errorDialog = new CustomErrorDialog(context);
        // A presenter present here was set before onCreate, by setPresenter or the public field;
        // setPresenter already linked it to this view, so only the ProfileBean is set.
        if (presenter==null){
            presenter=new FeatureinfoPresenter(context);
            presenter.setProfilebean(profileBean);
            // Links the presenter's callbacks, such as addFeature and clearRecommendFeatures, to
            // this activity's containers.
            presenter.setIView(this);
        }else{
            presenter.setProfilebean(profileBean);
        }
        initView();
    }

        public void initView() {

            backView= ViewFindUtils.findViewById(R.id.tv_back,context);
            saveView= ViewFindUtils.findViewById(R.id.tv_complete,context);
            features=(CustomLinesView)ViewFindUtils.findViewById(R.id.features,context);
            select_features=(CustomLinesView)ViewFindUtils.findViewById(R.id.select_features,context);

            backView.setOnClickListener(this);
            saveView.setOnClickListener(this);
        }



    // 设置presenter

    public void setPresenter(FeatureinfoPresenter presenter){
        this.presenter = presenter;
        this.presenter.setIView(this);
    }

    @Override
    public void clearFeatures() {
        features.removeAllViews();
    }

    @Override
    public void addFeature(TextView skill) {
        features.addView(skill);
    }

    @Override
    public void removeFeature(TextView tvSkill) {
        features.removeView(tvSkill);
    }

    /**
     * Saving is handed to presenter.postAllSkillData; the button stays unclickable until the
     * presenter calls setSaveClickable(true).
     */
    public void onSavePressed() {
        presenter.postAllSkillData();
    }

    @Override
    public void onBackPressed() {
        presenter.close();
    }

    public void uploadEidtedinfos() {
        // The activity is finished only when the presenter reports its parameters are not empty.
        if(!presenter.isParamsEmpty()){
            ((Activity)context).finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:{
                onBackPressed();
                break;
            }
            case R.id.tv_complete:{
                // Disabled before the save starts, so a second tap cannot post the data twice
                // while the first save runs.
                saveView.setClickable(false);
                onSavePressed();
                break;
            }
            default:{
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 22: {
                    SkillIntro skillIntro = (SkillIntro) data.getSerializableExtra("resultValue");
                    // Unlike JsFeaturesActivity, presenter is already set in onCreate, so the
                    // skill is passed on directly.
                    presenter.setSkill(skillIntro);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void addRecommendSkill(TextView skill) {
        select_features.addView(skill);
    }

    @Override
    public void removeRecommendSkill(TextView skill) {
        select_features.removeView(skill);
    }

    @Override
    public void clearRecommendFeatures() {
        select_features.removeAllViews();
    }

    @Override
    public void setSaveClickable(boolean value) {
        saveView.setClickable(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super.onResume so the presenter acts on a resumed activity; onPause mirrors
        // this with didonPause.
        presenter.didonResume();
        // The page start here and page end in onPause use the same string resource, so the tracked
        // period matches the time on screen.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_js_features_edit_activity));//统计页面，
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.didonPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_js_features_edit_activity)); //统计页面
        MobclickAgent.onPause(this);
    }
}
