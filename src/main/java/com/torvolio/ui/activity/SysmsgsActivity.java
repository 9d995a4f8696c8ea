/*
 * Message list screen that leaves loading to SysmsgsPresenter and exposes its pull-to-refresh list
 * through the ISysmsgsPresentView callbacks. Pulls from either end go to requestFromTop or
 * requestFromBottom, and item taps go to presenter.onItemClick. The presenter drives the list back
 * through setAdapter, startRefresh, refreshComplete and setMode. contentInit sets the presenter's
 * view in onCreate, before any of these calls can happen.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.secretary.activity.NoticeSecretaryActivity;
import com.torvolio.ui.presenter.common.SysmsgsPresenter;
import com.torvolio.ui.presenter.presview.ISysmsgsPresentView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

public class SysmsgsActivity extends Activity implements ISysmsgsPresentView {
	private static final String Tag = NoticeSecretaryActivity.class.getSimpleName();

	private TextView tvBack;
	private PullToRefreshListView lvMessages;
	private SysmsgsPresenter presenter;
	private View loadView;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		context = this;
		PipaApp.registerActivity(this);
		contentInit();
	}

	private void contentInit() {
		tvBack = (TextView) ViewFindUtils.findViewById(R.id.tv_back, context);
		loadView = ViewFindUtils.findViewById(R.id.rl_load, context);
		lvMessages = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.messagedetail_lv_msgs, context);

		// BOTH allows pulls from the top and the bottom; the presenter can narrow this later
		// through setMode.
		lvMessages.setMode(Mode.BOTH);

		presenter = new SysmsgsPresenter(context);
		presenter.setPresentView(this);
		actionInit();
	}

	private void actionInit() {
		lvMessages.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current mode tells which edge was pulled; only the two single-direction
				// modes are acted on.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					XL.d(SysmsgsPresenter.tag, "Mode.PULL_FROM_START");
					presenter.requestFromTop();
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					XL.d(SysmsgsPresenter.tag, "Mode.PULL_FROM_END");
					presenter.requestFromBottom();
				}
			}
		});

		lvMessages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int relPosition = position - 1; // 去掉头部
				// Positions at or below 0 give a negative index and are dropped; position 3
				// reaches the presenter as item 2.
				if (relPosition >= 0) {
					presenter.onItemClick(relPosition);
				}
			}

		});

		tvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void refreshComplete() {
		// Posted on the list view with a 250 ms delay, so it runs on the UI thread whichever
		// thread the presenter calls from.
		lvMessages.postDelayed(new Runnable() {

			@Override
			public void run() {
				XL.d(SysmsgsPresenter.tag, "onRefreshComplete");
				lvMessages.onRefreshComplete();
			}
		}, 250);
	}

	@Override
	public void startRefresh() {
		lvMessages.postDelayed(new Runnable() {

			@Override
			public void run() {
				XL.d(SysmsgsPresenter.tag, "setRefreshing");
				lvMessages.setRefreshing();
			}
		}, 250);
	}

	@Override
	public void setMode(final Mode mode) {
		// Delayed 350 ms, longer than the 250 ms refresh callbacks, so a mode change issued
		// together with refreshComplete lands after the refresh has finished.
		lvMessages.postDelayed(new Runnable() {

			@Override
			public void run() {
				lvMessages.setMode(mode);
			}
		}, 350);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		lvMessages.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first; the presenter exists by then because onCreate
		// built it.
		presenter.didFinishLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
