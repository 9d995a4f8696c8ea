/*
 * Shows nearby trends, or nearby jobs when the intent's "type" extra is DISCOVERY_JOB, in a
 * pull-to-refresh list whose loading is delegated to NearByTrendPresenter, which calls back
 * through the INearbyTrendView methods to set the adapter, drive refresh state and show empty or
 * error views. onCreate must read the intent before building the presenter, because setView
 * receives discovery_type and location. It must also find the views before listeners are attached
 * and the first request is made. One comment input bar serves every list item; lastCurrPos,
 * lastCommentText and lastLength carry its draft text and scroll offset between
 * setCommentInputVisiblity and the bar's send and dismiss callbacks.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.iviews.INearbyTrendView;
import com.torvolio.ui.trends.presenter.NearByTrendPresenter;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.location.LocationUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.group.CommentInputView;
import com.torvolio.widgets.group.CommentInputView.ActionListener;
import com.umeng.analytics.MobclickAgent;

public class NearbyTrendActivity extends Activity implements INearbyTrendView {
	private PullToRefreshListView lvDynamics;
	private TextView tv_title;
	private TextView tv_back;

	// 评论输入栏
	private CommentInputView comment_input_view;
	private CustomErrorDialog errorDialog;
	View view_input_other; // 点击隐藏其他的区域

	private TextView emptyView;
	/**
	 * List position of the item the comment bar was last opened for; reopening on the same
	 * position restores the unsent draft.
	 */
	private int lastCurrPos;
	private String discovery_type = "trend";// 默认是动态，discovery_type 为 job说明是职位
	/**
	 * Draft kept from a dismissed comment bar; set to null after a send.
	 */
	private String lastCommentText;
	private NearByTrendPresenter presenter;
	/**
	 * Pixels the list was scrolled so the commented item sits above the input bar; send and
	 * dismiss scroll back by this amount, then reset it to 0.
	 */
	private int lastLength = 0;
	private String location;

	/**
	 * layer_content holds the list and ll_reload the reload prompt shown after a GPS error;
	 * tapping tv_reload swaps them back and requests again.
	 */
	View layer_content, ll_reload, tv_reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_trend);
		getIntentData();
		presenter = new NearByTrendPresenter(this);
		presenter.setView(this, discovery_type, location);
		errorDialog = new CustomErrorDialog(this);
		errorDialog.setOnceSelector(null);
		initView();
		addListener();
		presenter.request();
		PipaApp.registerActivity(this);
	}

	/**
	 * Any "type" other than DISCOVERY_JOB, including a missing extra, keeps the default "trend".
	 * The location may be null when the extra is absent.
	 */
	private void getIntentData() {
		if (getIntent().getIntExtra("type", DiscoveryNearByActivity.DISCOVERY_NEWS) == DiscoveryNearByActivity.DISCOVERY_JOB) {
			discovery_type = "job";
		}
		location = getIntent().getStringExtra("location");
	}

	private void initView() {
		tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, this);
		tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		lvDynamics = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_dynamics, this);
		lvDynamics.setAdapter(new AdapterTrends(this));
		emptyView = (TextView) ViewFindUtils.findViewById(R.id.empty_view, this);
		if ("job".equals(discovery_type)) {
			tv_title.setText(R.string.layout_discovery_nearby_job);
		}
		view_input_other = ViewFindUtils.findViewById(R.id.view_input_other, this);
		comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view, this);
		layer_content = ViewFindUtils.findViewById(R.id.layer_content, this);
		ll_reload = ViewFindUtils.findViewById(R.id.ll_reload, this);
		tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);
	}

	private void addListener() {

		// Both pull directions are enabled: pulling from the start reloads from the top, pulling
		// from the end calls presenter.startRefresh.
		lvDynamics.setMode(Mode.BOTH);
		lvDynamics.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					Log.d("owen", "PULL_FROM_START  start" + System.currentTimeMillis());
					presenter.requestFromtop();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					presenter.startRefresh();
				}
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		view_input_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment_input_view.setVisibility(View.GONE);
			}
		});

		comment_input_view.setActionListener(new ActionListener() {

			@Override
			public void onShow(String inputText) {
			}

			@Override
			public void onSendPressed(String content) {
				presenter.onSendCommentPressed(content);
				// Clears the draft so a sent comment is not restored when the bar reopens for the
				// same item.
				lastCommentText = null;
				lvDynamics.post(new Runnable() {

					@Override
					public void run() {
						view_input_other.setVisibility(View.GONE);
						// Reverses the scrollBy(0, -lastLength) done when the bar opened; e.g. a
						// lastLength of -300 scrolled the list by 300, and this scrolls it by
						// -300.
						lvDynamics.getRefreshableView().scrollBy(0, lastLength);
						lastLength = 0;
					}
				});
			}

			@Override
			public void onDismiss(String inputText) {
				// Keeps the unsent text so reopening the bar on the same item restores it.
				lastCommentText = inputText;
				lvDynamics.post(new Runnable() {

					@Override
					public void run() {
						view_input_other.setVisibility(View.GONE);
						lvDynamics.getRefreshableView().scrollBy(0, lastLength);
						lastLength = 0;
					}
				});
			}
		});

		tv_reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layer_content.setVisibility(View.VISIBLE);
				ll_reload.setVisibility(View.GONE);
				presenter.request();
			}
		});
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		lvDynamics.setAdapter(adapter);
	}

	@Override
	public void refreshCompete() {
		// Completes the refresh after 250 ms rather than at once; setRefreshMode uses the same
		// delay.
		lvDynamics.postDelayed(new Runnable() {

			@Override
			public void run() {
				lvDynamics.onRefreshComplete();
			}
		}, 250);

	}

	@Override
	public void startRefresh() {
		lvDynamics.postDelayed(new Runnable() {

			@Override
			public void run() {
				lvDynamics.setRefreshing(true);
			}
		}, 100);

	}

	@Override
	public void setRefreshMode(final Mode mode) {
		lvDynamics.postDelayed(new Runnable() {

			@Override
			public void run() {
				lvDynamics.setMode(mode);
			}
		}, 250);

	}

	@Override
	protected void onDestroy() {
		LocationUtils.stopLoaction();
		super.onDestroy();
	}

	@Override
	public void showEmptyView() {
		lvDynamics.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		if (discovery_type.equals("job")) {
			emptyView.setText("附近没有新的职位");
		} else {
			emptyView.setText("附近没有新的动态");
		}
	}

	/**
	 * Shows or hides the comment bar and its touch-catching overlay together, sets a reply or
	 * plain hint, and after 550 ms scrolls the list so the tapped comment point is not covered.
	 * commPos is that point's screen position; e.g. bar top at y 900 and commPos[1] at 1200 give
	 * lastLength -300, so the list scrolls by 300. When the point is already above the bar, or
	 * commPos is null, lastLength becomes 0 and the row after lastCurrPos is selected instead.
	 */
	@Override
	public void setCommentInputVisiblity(int value, int currPos, String replyName, final int[] commPos) {
		comment_input_view.setVisibility(value);
		view_input_other.setVisibility(value);
		
		if (replyName != null) {
			String text = TrendViewFactory.generateReplyName(replyName);
			comment_input_view.setInputHintText("回复" + text + ":");

		} else {
			comment_input_view.setInputHintText("写评论:");
		}
		
		if (value == View.VISIBLE) {
			// The draft is restored only when the bar reopens on the same position as last time;
			// otherwise the input starts empty.
			if (lastCurrPos == currPos) {
				comment_input_view.setInpuText(lastCommentText);
			} else {
				comment_input_view.setInpuText("");
			}
		}
		
		lastCurrPos = currPos;
		lvDynamics.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (commPos != null) {
					int[] commInput = new int[2];
					comment_input_view.getLocationOnScreen(commInput);
					lastLength = commInput[1] - commPos[1];
					if (-lastLength > 0) {
						lvDynamics.getRefreshableView().scrollBy(0, -lastLength);
						lvDynamics.postInvalidate();
					} else {
						lastLength = 0;
						lvDynamics.getRefreshableView().setSelection(lastCurrPos + 1);
					}
				} else {
					lastLength = 0;
					lvDynamics.getRefreshableView().setSelection(lastCurrPos + 1);
				}
			}
		}, 550);
	}

	@Override
	public void gpsError(String text) {
		// Acts only while the content layer is visible, so a repeated error while the reload
		// prompt is up shows no second dialog.
		if (layer_content.getVisibility() == View.VISIBLE) {
			LocationUtils.stopLoaction();
			lvDynamics.onRefreshComplete();
			layer_content.setVisibility(View.GONE);
			ll_reload.setVisibility(View.VISIBLE);
			errorDialog.setErrorMsg(text);
			errorDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name reported to analytics depends on discovery_type, and onPause ends the same
		// name so start and end pair up.
		if ("job".equals(discovery_type)) {
			MobclickAgent.onPageStart(getResources().getString(R.string.name_nearby_trend_activity_job));
		} else {
			MobclickAgent.onPageStart(getResources().getString(R.string.name_nearby_trend_activity_trend));
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ("job".equals(discovery_type)) {
			MobclickAgent.onPageEnd(getResources().getString(R.string.name_nearby_trend_activity_job));
		} else {
			MobclickAgent.onPageEnd(getResources().getString(R.string.name_nearby_trend_activity_trend));
		}
		MobclickAgent.onPause(this);
	}
}
