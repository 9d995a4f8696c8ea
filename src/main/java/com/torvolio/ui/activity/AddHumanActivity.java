/*
 * Shows a pull-to-refresh list of recommended connections, fetched page by page from
 * getconnrecommendlist. Pulling from the top resets start to 0 and reloads the first page. Pulling
 * from the bottom loads the next page while start is below the total reported by the server.
 * initData sends start and count. Its success callback replaces or extends humanIntro and moves
 * start forward by the number of items received. When no more pages are expected, the list allows
 * only top pulls. onCreate starts the first load with setRefreshing.
 */
package com.torvolio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecHumanContentBean;
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.AddHumanListViewAdapter;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AddHumanActivity extends FragmentActivity implements OnClickListener{

	private TextView backTv;
	private PullToRefreshListView addHumanLv;
	private AddHumanListViewAdapter adapter;
	private ArrayList<RecHumanIntro> humanIntro =new ArrayList<RecHumanIntro>();
	/**分页从0开始*/
	private int start = 0;
	/**
	 * Item count reported by the server; start is compared against it to decide whether another
	 * page exists.
	 */
	private int total;
	/**
	 * Page size sent as count. A first page shorter than this means everything fits on one page.
	 */
	private int addCount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_human);
		adapter = new AddHumanListViewAdapter(this);
		initViews();
		initListeners();
		addHumanLv.setRefreshing();
		PipaApp.registerActivity(this);
	}

	private void initViews(){
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		addHumanLv = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_add_human, this);
		addHumanLv.setMode(PullToRefreshBase.Mode.BOTH);
		addHumanLv.setAdapter(adapter);
	}

	private void initListeners(){
		backTv.setOnClickListener(this);
		addHumanLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					start = 0;
					initData();
					// Restores bottom pulling, which an earlier end-of-list may have switched off.
					addHumanLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// For example, with total 25 and pages of 10, start becomes 20 and another
					// load runs. At 25 the refresh ends at once and bottom pulling is disabled.
					if (start < total) {
						initData();
					} else {
						addHumanLv.onRefreshComplete();
						addHumanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}

	}

	private void initData() {
		HttpParams params = new HttpParams();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(addCount));
		String url = Constant.URL.BaseUrl + "getconnrecommendlist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<RecHumanContentBean>(this,RecHumanContentBean.class) {

			@Override
			public void onSuccess(RecHumanContentBean t) {
				addHumanLv.onRefreshComplete();
				total =t.content.total;
				if (start == 0) {
					// A first page replaces the list rather than appending, so a top refresh never
					// duplicates items.
					humanIntro = t.content.list;
					adapter.setData(humanIntro);
					if(t.content.list.size()<addCount){
						addHumanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else {
					humanIntro.addAll(t.content.list);
				}
				// For example, start 10 plus 10 received items gives 20, the offset for the next
				// page.
				start = start + t.content.list.size();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// Ends the spinner so the list can be pulled again. start is unchanged, so the
				// same page is requested on retry.
				addHumanLv.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				// Same as the server-error case: the spinner stops and the page offset stays put
				// for a retry.
				addHumanLv.onRefreshComplete();
			}
		});

	}
}
