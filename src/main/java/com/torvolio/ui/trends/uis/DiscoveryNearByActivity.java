/*
 * Shows a paged, pull-to-refresh list of nearby users, fetched from the server's getnearbypeople
 * endpoint with the device coordinates and an optional user-type filter. A pull from the top
 * resets the paging counters. It then either starts a location lookup, when both coordinates are
 * still 0, or requests the first page. A pull from the end requests the next page only while start
 * is below total. Each response goes through didOnRequestFinish, which replaces the rows on a
 * first page and appends otherwise. A location failure swaps the content layer for a reload view
 * whose button restarts the refresh, and choosing a different filter re-runs the refresh from the
 * top.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.bean.nearbys.NearByData;
import com.torvolio.bean.nearbys.NearByPeopleBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.AdapterNearbyMans;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.location.LocationUtils;
import com.torvolio.utils.location.LtlngFeedback;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.SingleselectionsView;
import com.torvolio.widgets.group.CommentInputView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class DiscoveryNearByActivity extends Activity
{
    public static final String tag = DiscoveryNearByActivity.class.getSimpleName();

    private CommentInputView comment_input_view;
    private TextView tv_back;
    private Intent intent;
    private Context context;
    private View iv_filter;
    private TextView tv_tag_label;
    private SingleselectionsView optionsDialog;
    /**
     * Filter key, one of "all", "jobseeker" or "hr"; requestNearbyPeople turns it into a user_type
     * parameter, and "all" sends none.
     */
    private String type = "all";
    /**
     * Latitude and Longitude both 0 mean no fix yet: refreshFromTop uses this pair to decide
     * whether to locate first, and onLtlngFeed accepts a fix only while both are 0.
     */
    private double Latitude = 0;
    private double Longitude = 0;
    /**
     * Paging state: start is the offset of the next page and equals the rows already loaded, total
     * is the server count taken from the first page, and count is the page size sent as limit.
     * With total 23, pages start at 0, 10 and 20; after the third, start is 23, which is not below
     * 23, so pulling from the end stops loading.
     */
    private int total = 0;
    private int start = 0;
    private int count = 10;

    private BroadcastReceiver receiver;
    private CustomErrorDialog errorDialog;

    View empty_view;

    View ll_reload;
    View layer_content;
    View tv_reload;


	private RelativeLayout rl_discovery_news;
	private RelativeLayout rl_discovery_job;

	private PullToRefreshListView all_trends;

	private ArrayList<NearByData> datas;

	private AdapterNearbyMans adapter;

	public static final String LOCATION = "location";
	public static final String DISCOVERY_TYPE = "type";

	public static final int DISCOVERY_NEWS = 0;
	public static final int DISCOVERY_JOB = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_nearby);

		context = this;
		// One shared Intent serves both tab listeners; each click overwrites its class, flags and
		// extras before starting the activity.
		intent = new Intent();

        rl_discovery_news = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_discovery_news, this);

        iv_filter = ViewFindUtils.findViewById(R.id.iv_filter, context);

        // Both tabs open NearbyTrendActivity with the coordinates as "lat,lng" text and a
        // DISCOVERY_TYPE extra; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward
        // instead of stacking a new one.
        rl_discovery_news.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                tv_tag_label.setText("附近的人");
				intent.setClass(DiscoveryNearByActivity.this, NearbyTrendActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra(DISCOVERY_TYPE, DISCOVERY_NEWS);
				intent.putExtra(LOCATION, Latitude+","+Longitude);
				startActivity(intent);
			}
		});
		rl_discovery_job = (RelativeLayout) ViewFindUtils.findViewById(R.id.rl_discovery_job, this);
		rl_discovery_job.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent.setClass(DiscoveryNearByActivity.this, NearbyTrendActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra(DISCOVERY_TYPE, DISCOVERY_JOB);
                intent.putExtra(LOCATION, Latitude+","+Longitude);
				startActivity(intent);
			}
		});

		tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		tv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

        empty_view = ViewFindUtils.findViewById(R.id.empty_view, context);

        layer_content = ViewFindUtils.findViewById(R.id.layer_content,context);
        ll_reload  = ViewFindUtils.findViewById(R.id.ll_reload,context);
        tv_reload  = ViewFindUtils.findViewById(R.id.tv_reload,context);

        tv_tag_label = (TextView)ViewFindUtils.findViewById(R.id.tv_tag_label,context);

		all_trends = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.all_trends, this);
		// BOTH allows pulling at either end; the refresh listener below dispatches on whichever
		// end the user pulled.
		all_trends.setMode(Mode.BOTH);

		datas = new ArrayList<>();
		adapter = new AdapterNearbyMans(context);
		// The adapter holds the same datas list that didOnRequestFinish clears and appends to, so
		// notifyDataSetChanged is enough to show new rows.
		adapter.setDatas(datas);
		all_trends.setAdapter(adapter);
		all_trends.setOnRefreshListener(new OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				XL.d(tag, "onRefresh");
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END)
				{
					XL.d(tag, "Mode.PULL_FROM_END");
					refreshFromEnd();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_START)
				{
					XL.d(tag, "Mode.PULL_FROM_START");
					refreshFromTop();
				}
			}
		});
		all_trends.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Position i counts the pull-to-refresh header row, so one is subtracted to index
				// datas; a tap on the header gives -1 and is ignored.
				int index = i - 1;
				if (index >= 0)
				{
					NearByData info = datas.get(index);
					Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
					intent.putExtra("userid",info.user_id+"");
					intent.putExtra("hash",info.user_hash);
					context.startActivity(intent);
				}
			}
		});
		// Starts the first load from a posted runnable after onCreate; setRefreshing fires the
		// refresh listener from the start end, which leads to refreshFromTop and the first
		// location lookup.
		all_trends.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				XL.d(tag, "setRefreshing(true)");
				all_trends.setRefreshing();
			}
		}, 50);

		comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view, context);
		initOptionsDialog();
		iv_filter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Maps the current type back to its label so the dialog opens with it preselected;
				// these labels must match the ones set in initOptionsDialog exactly.
				String checkText = "";
				if (type.equals("all"))
				{
					checkText = "查看全部";
				}
				else if(type.equals("jobseeker"))
				{
					checkText = "只看求职者";
				}
				else if(type.equals("hr"))
				{
					checkText = "只看HR";
				}
				optionsDialog.setDefault(checkText);
				optionsDialog.show();
			}
		});

		errorDialog = new CustomErrorDialog(this);
		errorDialog.setOnceSelector(null);
        // After a location error the coordinates are still 0, so the refresh restarted here
        // repeats the location lookup.
        tv_reload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gpsGetLocation();
            }
        });
	}

	private void initOptionsDialog()
	{
		optionsDialog = new SingleselectionsView(context);
		ArrayList<String> options = new ArrayList<>();
		// The order matters: onItemSelected maps ids 0, 1 and 2 to "hr", "jobseeker" and "all" by
		// position in this list.
		Collections.addAll(options, new String[]{"只看HR", "只看求职者", "查看全部"});
		optionsDialog.setOptions(options);
		optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
		optionsDialog.setCancelable(true);
		optionsDialog.setCanceledOnTouchOutside(true);
		optionsDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		optionsDialog.setItemSelectedListener(new SingleselectionsView.itemSelectedListener()
		{
			@Override
			public void onItemSelected(String str, int id)
			{
				String currType = null;
				switch (id)
				{
					case 0:
						currType = "hr";
						break;
					case 1:
						currType = "jobseeker";
						break;
					case 2:
						currType = "all";
						break;
				}

				// Picking the filter already in use does nothing. Otherwise the list is shown and
				// scrolled to the top. The mode is forced to PULL_FROM_START so setRefreshing goes
				// through refreshFromTop, and didOnRequestFinish restores BOTH on the first page.
				if(!type.equals(currType))
				{
					all_trends.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
					type = currType;
					all_trends.setMode(Mode.PULL_FROM_START);
					all_trends.getRefreshableView().setSelection(0);
					all_trends.setRefreshing();
				}
			}
		});
	}

	private void refreshFromTop()
	{
		XL.d(tag, "refreshFromTop");
		// Resetting start to 0 marks the next response as a first page, which makes
		// didOnRequestFinish drop the old rows.
		start = 0;
		total = 0;

		// The location is looked up once; later top refreshes reuse the stored coordinates.
		if(Latitude == 0 && Longitude == 0)
		{
			startLocation();
		}
		else
		{
			requestNearbyPeople();
		}
	}

	private void refreshFromEnd()
	{
		if (start < total)
		{
			requestNearbyPeople();
		} else
		{
			// With everything loaded, the refresh is closed after a short delay and the mode
			// narrowed to PULL_FROM_START, so pulls from the end are off until a first page sets
			// BOTH again.
			all_trends.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					all_trends.onRefreshComplete();
					all_trends.setMode(Mode.PULL_FROM_START);
				}
			}, 150);
		}
	}

	private void didOnRequestFinish(NearByPeopleBean bean)
	{
		MobclickAgent.onEvent(context, "pipa_discovery_nearby");

		// A first page replaces the rows, records total, re-enables both pull directions and shows
		// the empty view when the list is null or empty.
		if(start == 0)
		{
			datas.clear();
			total = bean.total;
			all_trends.setMode(Mode.BOTH);

			if(bean.list == null || bean.list.size() == 0)
			{
				all_trends.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
			}
			else
			{
				all_trends.setVisibility(View.VISIBLE);
				empty_view.setVisibility(View.GONE);
			}
		}

		if(bean.list != null)
		{
			datas.addAll(bean.list);
			adapter.notifyDataSetChanged();

			// start advances by the rows actually received, not by count, so a short page still
			// leaves the offset right.
			start += bean.list.size();
		}
	}

    private void startLocation()
    {
        XL.d(tag, "startLocation");
        LocationUtils.registerLocationfeedback(new LtlngFeedback() {
            @Override
            public void onLtlngError(String error) {
                // The error is shown only while the content layer is visible, so an error arriving
                // after gpsError has already shown the reload view is not reported again.
                if(layer_content.getVisibility() == View.VISIBLE)
                {
                    gpsError();
                    errorDialog.setErrorMsg(error);
                    errorDialog.show();
                }
            }

            @Override
            public void onLtlngFeed(PPPLocation mlocation) {
                // Only the first fix is stored; refreshFromTop then sees non-zero coordinates and
                // sends the request instead of locating again.
                if(Latitude == 0 && Longitude == 0) {
                    XL.i(tag, "getLocationSuccess -> " + mlocation.Latitude + " " + mlocation.Longitude);
                    Latitude = mlocation.Latitude;
                    Longitude = mlocation.Longitude;
                    refreshFromTop();
                }
            }
        });
        LocationUtils.getLocation();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void requestNearbyPeople()
	{
		String url = Constant.URL.BaseUrl + "getnearbypeople";
		HttpParams params = new HttpParams();
		params.put("start", start + "");
		params.put("limit", count + "");
		params.put("location", Latitude+","+Longitude);

		// Any type other than "hr" or "jobseeker" adds no user_type parameter.
		if(type.equals("hr"))
		{
			params.put("user_type", "1");
		}
		else if(type.equals("jobseeker"))
		{
			params.put("user_type", "2");
		}

		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<NearByPeopleBean>(context, NearByPeopleBean.class)
		{
			{
				// Instance initializer of the anonymous callback, so setIsNeedLoadView(false)
				// applies before the request is sent.
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(NearByPeopleBean t)
			{
				didOnRequestFinish(t);
				all_trends.onRefreshComplete();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Completing the refresh in onFinish as well as onSuccess closes the header on
				// whichever path the callback takes.
				all_trends.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same string resource name.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_discovery_near_by_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(getResources().getString(R.string.name_discovery_near_by_activity));
		MobclickAgent.onPause(this);
	}

    protected void gpsError()
    {
        // Stops location updates, closes the pending refresh and replaces the content with the
        // reload view.
        LocationUtils.stopLoaction();

        all_trends.onRefreshComplete();
        layer_content.setVisibility(View.GONE);
        ll_reload.setVisibility(View.VISIBLE);

    }


    protected void gpsGetLocation() {
        layer_content.setVisibility(View.VISIBLE);
        ll_reload.setVisibility(View.GONE);

        // Restarts the refresh shortly after the content layer is made visible again.
        all_trends.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                all_trends.setRefreshing();
            }
        }, 50);
    }
}
