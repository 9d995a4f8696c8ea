/*
 * Holds two tag containers: one for the job seeker's features and one for recommended skills. An
 * FeatureinfoPresenter fills and empties them by passing in TextView instances. The presenter is
 * built in onCreateView unless one was injected first, and onResume and onPause are passed on to
 * it. The containers are looked up in onViewCreated, so presenter calls that add views must come
 * after that step.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.jobseeker.FeatureinfoPresenter;
import com.torvolio.ui.presenter.presview.IFeaturejobseekerView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;

/**
 * 特色
 */
public class JsFeatureseditFragment extends Fragment implements IFeaturejobseekerView {

    private static final String Tag=JsFeatureseditFragment.class.getSimpleName();
    private View rootView;
    private Context context;

    /**
     * features shows the chosen items and select_features shows the recommendations.
     */
    private CustomLinesView features,select_features;

    public FeatureinfoPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        rootView = inflater.inflate(R.layout.fragment_jobseeker_profileeidt_features, null);
        if(presenter==null){
            presenter=new FeatureinfoPresenter(context);
            presenter.setIView(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        features = (CustomLinesView)ViewFindUtils.findViewById(R.id.features, rootView);
        select_features=(CustomLinesView)ViewFindUtils.findViewById(R.id.select_features,rootView);
    }

    public  void setPresenter(FeatureinfoPresenter presenter){
        this.presenter=presenter;
        this.presenter.setIView(this);
    }






    @Override
    public void onResume() {
        super.onResume();
        presenter.didonResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.didonPause();
    }

    @Override
    public void setSaveClickable(boolean flag) {

    }

    @Override
    public void clearFeatures() {
        // Clearing removes every child view, so the presenter has to add all features again
        // afterwards.
        features.removeAllViews();
    }

    @Override
    public void addFeature(TextView skill) {
        // The TextView becomes a child of this container. Removing it later needs that same
        // instance, since removeView matches by object.
        features.addView(skill);
    }

    @Override
    public void removeFeature(TextView tvSkill) {
        features.removeView(tvSkill);
    }

    @Override
    public void addRecommendSkill(TextView skill) {
        // Recommended skills go into the second container and follow the same add, remove and
        // clear rules as features.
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
}
