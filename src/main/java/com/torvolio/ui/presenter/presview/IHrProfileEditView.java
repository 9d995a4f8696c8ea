/*
 * Contract for a paged editor: the presenter supplies a FragmentPagerAdapter and the current
 * indicator position.
 */
package com.torvolio.ui.presenter.presview;

import android.support.v4.app.FragmentPagerAdapter;

public interface IHrProfileEditView
{
    public void setAdapter(FragmentPagerAdapter adapter);

    public void setIndicator(final int currentItem);
}
