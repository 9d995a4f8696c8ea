/*
 * View callbacks that InterestedMansPresenter uses for adapter setup, refresh start and end,
 * showing the list, and failure.
 */
package com.torvolio.ui.activity.interested.iview;

import android.widget.BaseAdapter;

public interface IInterestedMans {
    void setAdapter(BaseAdapter adapter);
    void startRefresh();
    void showView(BaseAdapter adapter);
    void refreshCompete();
    void onFaile();
}
