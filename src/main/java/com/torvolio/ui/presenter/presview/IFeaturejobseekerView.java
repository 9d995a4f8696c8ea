/*
 * Contract for two tag groups, features and recommended skills, each kept as TextViews that the
 * presenter adds, removes or clears, plus a save toggle.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.TextView;

public interface IFeaturejobseekerView
{
    public void addFeature(TextView tv);

    public void addRecommendSkill(TextView tv);

    public void clearFeatures();

    public void clearRecommendFeatures();

    public void removeFeature(TextView tv);

    public void removeRecommendSkill(TextView tv);

    public void setSaveClickable(boolean clickable);
}
