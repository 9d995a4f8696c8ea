/*
 * Contract for a paged editor that takes a PagerAdapter and an indicator position, with show and
 * hide calls.
 */
package com.torvolio.ui.presenter.presview;

import android.support.v4.view.PagerAdapter;

public interface IJobseekerProfileEditView
{
    public void setAdapter(PagerAdapter adapter);

    public void hide();

    public void show();

    public void setIndicator(final int currentItem);

}
