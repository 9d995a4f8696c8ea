/*
 * Shows the user's saved jobs in a pull-to-refresh list and serves as the view for
 * InterestedPresenter. onCreate builds the presenter, finds the views, installs an initial empty
 * InterestedListAdapter and wires the listeners. onResume notifies the presenter through
 * didFinishLoading. The presenter then drives the screen through the InterestedPresentView
 * callbacks: starting and completing refreshes, switching pull modes, swapping in a filled adapter
 * and toggling between the list and the error/reload layout. Pulling from the top maps to
 * requestFromTop and pulling from the bottom maps to requestFromBottom.
 */
package com.torvolio.ui.activity.interested.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.interested.adapter.InterestedListAdapter;
import com.torvolio.ui.activity.interested.interfaces.InterestedPresentView;
import com.torvolio.ui.activity.interested.presenter.InterestedPresenter;
import com.torvolio.utils.XL;
import com.umeng.analytics.MobclickAgent;

public class InterestedListActivity extends Activity implements InterestedPresentView, View.OnClickListener {

	private TextView tv_interests_back;
	private PullToRefreshListView refreshListView;
	private LayoutInflater inflater;
	private InterestedPresenter presenter;
	private LinearLayout ll_reload;
	private TextView err_data;
	private TextView tv_reload;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interested_list);
		PipaApp.registerActivity(this);
		inflater = LayoutInflater.from(this);
		context = this;
		// The order matters: setListener uses the presenter and buttons created in initBase and
		// the list created in initRefreshList.
		initBase();
		initRefreshList();
		setListener();
	}

	/*
	 * 获取组件
	 */
	private void initBase() {
		// The presenter gets the activity twice, once in its constructor and once as its view, so
		// both calls must happen before any presenter request.
		presenter = new InterestedPresenter(this);
		presenter.setPresentView(this);
		tv_interests_back = (TextView) findViewById(R.id.tv_interests_back);// 返回按钮
		ll_reload = (LinearLayout) findViewById(R.id.ll_reload);
		err_data = (TextView) findViewById(R.id.err_data);// 出错提示的占位符
		tv_reload = (TextView) findViewById(R.id.tv_reload);// 重新加载的按钮
	}

	private void initRefreshList() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_interested_jobs);
		View footView = inflater.inflate(R.layout.interested_footview, null);
		// The footer goes onto the inner ListView, and it is added before setAdapter because older
		// Android ListViews reject footers added after an adapter is set.
		refreshListView.getRefreshableView().addFooterView(footView);
		InterestedListAdapter listAdapter = new InterestedListAdapter(this);
		refreshListView.setAdapter(listAdapter);
		// BOTH enables pulling from the top and from the bottom; the presenter can narrow this
		// later through setRefreshMode.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/*
	 * 设置监听事件
	 */
	private void setListener() {
		tv_interests_back.setOnClickListener(this);

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// getCurrentMode reports which edge the user pulled. A top pull logs an
						// analytics event and reloads from the start, and a bottom pull logs
						// another event and asks for the next page.
						if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							MobclickAgent.onEvent(context,
									"from_top");
							presenter.requestFromTop();
						} else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							MobclickAgent.onEvent(context,
									"rom_bottom");
							presenter.requestFromBottom();
						}
					}
				});

		refreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 of the wrapped ListView is not a data row and is ignored. A
						// tap reporting position 3 is passed to the presenter as item 2.
						int realPosition = position - 1;
						if (realPosition >= 0) {
							presenter.onItemclick(realPosition);
						}
					}
				});

		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is made visible and the error layout hidden before the presenter is
				// asked to load again, so a fresh result has somewhere to show.
				setTruePage();
				presenter.didFinishLoading();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first one right after onCreate, so returning to
		// this screen always notifies the presenter.
		presenter.didFinishLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_interests_back:
			finish();
			break;

		}

	}

	@Override
	public void startRefresh() {
		refreshListView.setVisibility(View.VISIBLE);
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				XL.d("RecjobsPresenter", "setRefresh");
				// A DISABLED list cannot show the refresh indicator, so the top request is called
				// directly. In any other mode, setRefreshing(true) shows the indicator. The 150 ms
				// post lets the list finish becoming visible first.
				if (refreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					InterestedListActivity.this.presenter.requestFromTop();
				} else {
					refreshListView.setRefreshing(true);
				}
			}
		}, 150);

	}

	@Override
	public void refreshCompete() {
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
			}
		}, 150);

	}

	@Override
	public void setRefreshMode(final PullToRefreshBase.Mode mode) {
		// Nothing is posted when the mode already matches. Otherwise the change is applied 200 ms
		// later.
		if (refreshListView.getMode() != mode) {
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.setMode(mode);
				}
			}, 200);

		}
	}

	@Override
	public void setInterestedAdapter(BaseAdapter adapter) {
		refreshListView.setVisibility(View.VISIBLE);
		// This replaces the empty adapter installed in initRefreshList. The selection reset is
		// posted so that it runs after the new rows are laid out.
		refreshListView.setAdapter(adapter);
		refreshListView.post(new Runnable() {
			@Override
			public void run() {
				refreshListView.getRefreshableView()
						.setSelection(0);
			}
		});
	}

	@Override
	public void setErrorPage() {
		// setErrorPage and setTruePage are opposites: one hides the list and shows the reload
		// layout, and the other does the reverse.
		setListViewVisibility(View.GONE);
		setErrorVisibility(View.VISIBLE);
	}

	@Override
	public void setErrorVisibility(int visable) {
		ll_reload.setVisibility(visable);

	}

	@Override
	public void setErrorContent(String str) {
		err_data.setText(str);
	}

	@Override
	public void setErrorButtonVisibility(int visable) {
		tv_reload.setVisibility(visable);

	}

	@Override
	public void setListViewVisibility(int visable) {
		refreshListView.setVisibility(visable);

	}

	@Override
	public void setTruePage() {
		setListViewVisibility(View.VISIBLE);
		setErrorVisibility(View.GONE);

	}

}
