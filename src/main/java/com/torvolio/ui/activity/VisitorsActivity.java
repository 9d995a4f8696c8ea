/*
 * Recent visitors screen: loads the visitor list from the server's getvisitors endpoint and shows
 * it in a pull-to-refresh list. onCreate sets up the list and, 200 ms later, puts it into the
 * refreshing state, whose listener calls requestVisitors. The success callback stores the list in
 * visitors and feeds the adapter. Item taps read visitors to open that visitor's profile, so they
 * depend on a load having succeeded. A result with no visitors swaps the list for the empty_fill
 * view.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.connbean.RecentVisitorBean.RecentVisitorDetail;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.VisitorsAdapter;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VisitorsActivity extends Activity {

	/**
	 * Set from each successful response and indexed by item taps; null until the first load
	 * succeeds.
	 */
	private ArrayList<RecentVisitorDetail> visitors;

	private PullToRefreshListView visitors_lv_mans;

	private VisitorsAdapter adapter;

	View empty_fill;
	private View tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visitors);

		empty_fill = findViewById(R.id.empty_fill);
		// Stays hidden until a load returns no visitors.
		empty_fill.setVisibility(View.GONE);
		visitors_lv_mans = (PullToRefreshListView) findViewById(R.id.visitors_lv_mans);
		// Only pulling from the top is enabled, which is the one mode the refresh listener acts
		// on.
		visitors_lv_mans.setMode(Mode.PULL_FROM_START);
		tv_back = findViewById(R.id.tv_back);
		adapter = new VisitorsAdapter(this);
		visitors_lv_mans.setAdapter(adapter);
		addListeners();

		// Starts the first load by putting the list into the refreshing state after 200 ms; the
		// refresh listener then calls requestVisitors.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				visitors_lv_mans.setRefreshing();
			}
		}, 200);
		PipaApp.registerActivity(this);
	};

	private void addListeners() {
		visitors_lv_mans.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					requestVisitors();
				}
			}
		});

		visitors_lv_mans.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The header takes position 0, so position 1 opens visitors.get(0) and taps at 0
				// are ignored.
				int realPosition = position - 1;
				if (realPosition >= 0) {
					RecentVisitorDetail data = visitors.get(realPosition);
					Intent intent = new Intent(VisitorsActivity.this, OtherUserIndexActivity_Version160.class);// 转到访客主页
					// visitor_id goes to the profile screen as a string under "userid", with the
					// hash under "hash".
					intent.putExtra("userid", "" + data.visitor_id);
					intent.putExtra("hash", data.hash);
					startActivity(intent);
				}
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void requestVisitors() {
		HttpParams params = new HttpParams();

		String url = Constant.URL.BaseUrl + "getvisitors";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<RecentVisitorBean>(this, RecentVisitorBean.class) {
			{
				// Called in the anonymous class's initializer, so the setting is in place before
				// the request starts.
				setIsNeedLoadView(false);
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
			};

			@Override
			public void onSuccess(RecentVisitorBean bean) {
				super.onSuccess(bean);
				// Replaces the previous list entirely; the adapter gets the same list, so tap
				// positions match the rows shown.
				visitors = bean.list;
				visitors_lv_mans.onRefreshComplete();
				adapter.setData(bean.list);

				adapter.notifyDataSetChanged();
				// Checked after notifyDataSetChanged, so the count reflects the new data.
				if (adapter.getCount() == 0) {
					visitors_lv_mans.setVisibility(View.GONE);
					empty_fill.setVisibility(View.VISIBLE);
				}
			};

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// Both error callbacks end the refresh so the pull header stops; the adapter keeps
				// its earlier rows.
				visitors_lv_mans.onRefreshComplete();
			};

			@Override
			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				visitors_lv_mans.onRefreshComplete();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same string resource name, for
		// the analytics.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_visitors_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_visitors_activity));
		MobclickAgent.onPause(this);

	}

}
