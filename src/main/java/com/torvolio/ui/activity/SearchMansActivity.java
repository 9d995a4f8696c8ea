/*
 * Search screen that reads a keyword from the text field and lets SearchMansPresenter run the
 * search and supply the results adapter through the ISMView methods. The list starts with pulling
 * disabled; the presenter turns a pull mode on through setRefreshMode, and any pull then asks it
 * for more results. The presenter sits in a static field, so it outlives a single activity
 * instance and is rebound to each new one in onCreate, while onResume registers the activity again
 * and notifies the presenter.
 */
package com.torvolio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.presenter.common.SearchMansPresenter;
import com.torvolio.ui.presenter.presview.ISMView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class SearchMansActivity extends FragmentActivity implements OnClickListener, ISMView {
    private TextView backTv;
    private CustomEditText mobileEt;
    private TextView confirmTv;
    private PullToRefreshListView searchLv;
    private static SearchMansPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_query_number);

        initViews();
        initListeners();

        if (presenter == null) {
            presenter = new SearchMansPresenter();
        }

        presenter.setIView(this, this);
        PipaApp.registerActivity(this);
    }

    private void initViews() {
        backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        mobileEt = (CustomEditText) ViewFindUtils.findViewById(R.id.et_mobile, this);
        confirmTv = (TextView) ViewFindUtils.findViewById(R.id.tv_confirm, this);
        searchLv = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_search, this);
        // No pull is possible until the presenter changes the mode.
        searchLv.setMode(Mode.DISABLED);
        searchLv.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Called for any pull direction the mode allows, without telling start from end.
                presenter.requestMore();
            }
        });
    }

    private void initListeners() {
        backTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_confirm:
                presenter.onSearchPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public String getKeyword() {
        return mobileEt.getText().toString();
    }

    @Override
    public void refreshComplete() {
        // Skipped while pulling is disabled; otherwise completion runs on the main thread 150 ms
        // later.
        if (searchLv.getMode() == Mode.DISABLED) {
            return;
        }
        searchLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                searchLv.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void setRefreshMode(final Mode mode) {
        // Compares with the mode in effect now, not one still waiting in a posted runnable, so two
        // quick calls with the same new mode both post the change.
        if (searchLv.getMode() == mode) {
            return;
        }

        searchLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                searchLv.setMode(mode);
            }
        }, 150);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        searchLv.setAdapter(adapter);
    }

    @Override
    public Mode getRefreshMode() {
        // A change requested through setRefreshMode only shows here after its 150 ms delay has
        // passed.
        return searchLv.getMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_search_mans_activity));
        MobclickAgent.onResume(this);
        // Registers on every resume, in addition to the registration in onCreate.
        PipaApp.registerActivity(this);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_search_mans_activity));
        MobclickAgent.onPause(this);
    }

}
