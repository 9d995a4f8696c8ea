/*
 * Shows a paged list of trends near a location, with likes and comments applied to the list.
 * setView parses "lat,lng" into Latitude and Longitude; request either uses those coordinates or,
 * when both are zero, waits for a device location fix and then asks the view to start refreshing.
 * requestData fetches one page from gettrend, and onLoadingFinish builds the adapter for the first
 * page or appends later pages to trends, advancing start by the number of items received. Like and
 * comment handlers find their trend through the adapter's focused position, change that entry in
 * trends in place, then notify the adapter. setView must run before request, because every
 * callback reports to view.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.bean.trend.ComentDataContentBean;
import com.torvolio.bean.trend.CommentBean;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.bean.trend.TrendContentBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.bean.trend.TrendLike;
import com.torvolio.bean.trend.TrendLikeTupple;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.iviews.INearbyTrendView;
import com.torvolio.ui.trends.uis.TrendDetailActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.location.LocationUtils;
import com.torvolio.utils.location.LtlngFeedback;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NearByTrendPresenter {
	private AdapterTrends adapter;
	private INearbyTrendView view;
	/**
	 * Offset of the next page; onLoadingFinish adds the size of each received list, so it equals
	 * the number of trends loaded.
	 */
	private int start;
	/**
	 * Server total taken from the first page; startRefresh compares start against it to decide
	 * whether another page exists.
	 */
	private int total;
	/**
	 * Page size sent with each request; onLoadingFinish also compares it with total to pick the
	 * refresh mode.
	 */
	private int count = 10;
	private Context context;
	private ArrayList<TrendData> trends;
	/**
	 * Latitude and Longitude both zero means "no position yet" and makes startLocation ask for a
	 * device fix.
	 */
	public double Latitude;
	public double Longitude;
	private String type = "trend";
	
	public NearByTrendPresenter(Context context){
		this.context = context;
	}

	public void setView(INearbyTrendView view, String discovery_type, String location) {
		this.view = view;
		this.type = discovery_type;
		// The string must be "lat,lng", e.g. "31.2,121.5" gives 31.2 and 121.5; without a comma
		// locations[1] throws, and non-numeric parts throw NumberFormatException.
		String locations[] = location.split(",");
		this.Latitude = Double.parseDouble(locations[0]);
		this.Longitude = Double.parseDouble(locations[1]);

	}
	
	public void requestFromtop() {
		// With start at 0, onLoadingFinish treats the reply as a first page and replaces the list
		// and adapter.
		start = 0;
		requestData();
	}

	public void startRefresh() {
		Log.e("s","startRefresh "+start+"  count "+count+" total "+total);
	// Loads more only while fewer items than total are held, e.g. start 20 with total 20 just ends
	// the refresh.
	if(start >= total){
		view.refreshCompete();	
	}else{
		requestData();
	}
	}
	
	public void request() {	
		startLocation();
	}

	/**
	 * 定位
	 */
	private void startLocation() {	
		XL.i("tag", "startLocation -> " + Latitude + " " + Longitude);
		if (Latitude == 0 && Longitude == 0) {
			
			LocationUtils.registerLocationfeedback(new LtlngFeedback() {
				
				@Override
				public void onLtlngFeed(PPPLocation location) {
					// Checked again inside the callback so only the first fix is used; later fixes
					// don't overwrite the coordinates or trigger another refresh.
					if(Latitude == 0 && Longitude == 0){
					Latitude = location.Latitude;
					Longitude = location.Longitude;
					view.startRefresh();
					}
				}

				@Override
				public void onLtlngError(String errorStr) {
					view.gpsError(errorStr);
					// Closes the "locating" indicator opened below, because no fix will arrive to
					// end it.
					NetBaseHelper.loadingCompete();
				}
			});
			NetBaseHelper.startLoading(context,"正在定位...");	
			// The lookup runs 800 ms after the feedback is registered and the indicator is shown.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LocationUtils.getLocation();
				}
			}, 800);
		}else{
			view.startRefresh();
		}
	}

	/**
	 * 请求网络
	 */
	private void requestData() {
		Log.d("dev","requestData  start"+System.currentTimeMillis());
		// Clears any loading indicator still open, such as the one startLocation shows while
		// locating.
		NetBaseHelper.loadingCompete();
		String url = Constant.URL.BaseUrl + "gettrend";
		HttpParams params = new HttpParams();
		params.put("start", "" + start);
		params.put("count", "" + count);
		// Same "lat,lng" format that setView parses.
		params.put("location", Latitude+","+Longitude);
		params.put("type", type);
		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<TrendContentBean>(context,
						TrendContentBean.class) {

					@Override
					public void onSuccess(TrendContentBean t) {
						super.onSuccess(t);
						view.refreshCompete();
						onLoadingFinish(t.content);
					}
					
					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						view.showEmptyView();
					}
					
					@Override
					public void onFailure(Throwable arg0, int arg1, String arg2) {
						super.onFailure(arg0, arg1, arg2);
						view.showEmptyView();
					}
				});
	}
	
	public void onLoadingFinish(TrendBean bean) {
		MobclickAgent.onEvent(context, "pipa_discovery_nearby");//umeng
		// A zero offset marks the first page: the list and adapter are rebuilt, not appended to.
		if (start == 0) {
			trends = bean.list;
			
			// A fresh adapter gets its listeners before it goes to the view; the handlers read
			// trends, so trends is assigned first.
			adapter = new AdapterTrends(context);
			addListeners();
			view.setAdapter(adapter);
			
			adapter.setData(trends);
			total = bean.total;
			// If one page can hold everything, only pull-from-start stays enabled; e.g. count 10
			// with total 7 gives PULL_FROM_START, while total 10 or more gives BOTH.
			if (count > total) {
				view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);		
			} else {
				view.setRefreshMode(PullToRefreshBase.Mode.BOTH);		
			}
			if(trends == null || trends.size() == 0){
	        	view.showEmptyView();
	        	
	           }
		} else if (bean.list != null) {
			trends.addAll(bean.list);
		}
		adapter.notifyDataSetChanged();
		// Advances by what actually arrived, e.g. start 10 plus a 10-item page gives 20; a null
		// list leaves start as it is.
		start += bean.list == null ? 0 : bean.list.size();
		view.refreshCompete();
	 
	}

	private void addListeners() {
		adapter.setCommentDialogActionListener(new CommentDialog.ActionListener() {

			@Override
			public void onPraisePressed() {
				String url = Constant.URL.BaseUrl + "liketrend";
				// The adapter's focused position is used as an index into trends.
				final int currPos = adapter.getFocusedPostion();
				TrendData data = trends.get(currPos);
				HttpParams params = new HttpParams();
				if (data.like_by_me == 1) {
					params.put("action", "cancel");
				} else {
					params.put("action", "add");
				}
				params.put("trend_id", "" + data.trend_id);
				// The local like state is toggled before the post, so the action above reflects
				// the state before the tap; the request's result is ignored.
				onPraiseTrendSuccess(currPos);
				PipaApp.getHttpClient().post(url, params,
						new TorvolioHttpCallBack<Object>(context, Object.class) {
							{
								// Instance initializer switches off this request's loading and
								// error views.
								setIsNeedLoadView(false);
								setIsNeedErrorView(false);
							}

							@Override
							public void onSuccess(Object t) {
							}
						});
			}

			@Override
			public void onCommentPressed() {
				view.setCommentInputVisiblity(View.VISIBLE, adapter.getFocusedPostion(),null,null);
			}
		});
		adapter.setOnCommentClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currrPos = adapter.getFocusedPostion();
				CommentDataBean comm = adapter.getFocusedComment();
				// The focused comment must be non-null here; its author's name is passed as the
				// reply target.
				String replyName = comm.name;
				view.setCommentInputVisiblity(View.VISIBLE, currrPos, replyName,adapter.getFocusedCommentLcs());
			
			}
		});
	}
	/**
	 * 发表评论
	 * 
	 * @param text
	 */
	protected void postComment(String text) {
		String url = Constant.URL.BaseUrl + "postcomment";
		HttpParams params = new HttpParams();
		int currPos = adapter.getFocusedPostion();
		// A position of -1 means no trend is focused, so nothing is sent.
		if (currPos != -1) {
			TrendData data = trends.get(currPos);
			CommentDataBean comment = adapter.getFocusedComment();
			params.put("trend_id", "" + data.trend_id);
			params.put("trend_userid", "" + data.user_id);
			params.put("comment", text);
			// When a comment is focused, the post becomes a reply to that comment and its author.
			if (comment != null) {
				params.put("reply_userid", "" + comment.user_id);
				params.put("comment_id", "" + comment.comment_id);
			}
			PipaApp.getHttpClient().post(url, params,
					new TorvolioHttpCallBack<ComentDataContentBean>(context,
							ComentDataContentBean.class) {
						@Override
						public void onSuccess(ComentDataContentBean t) {
							onAddCommentSuccess(t.content);
						}
					});
		}
	}

	public void onAddCommentSuccess(CommentDataBean comment) {
		// Uses the focused position at the time the reply arrives, not when the comment was sent.
		TrendData data = trends.get(adapter.getFocusedPostion());
		if (data.comments == null) {
			data.comments = new CommentBean();
		}
		if (data.comments.list == null) {
			data.comments.list = new ArrayList<CommentDataBean>();
		}
		data.comments.total++;
		// The new comment goes to the front and total rises by one, so the shown count matches
		// without a reload.
		data.comments.list.add(0, comment);
		adapter.notifyDataSetChanged();
	}
	public void onSendCommentPressed(String text) {
		CustomErrorDialog errorDialog = new CustomErrorDialog(context);
		// Empty text shows an error dialog and is never posted.
		if (EmptyUtils.isEmpty(text)) {
			errorDialog.setErrorMsg("评论不能为空");
			errorDialog.show();
		} else {
			postComment(text);
		}

	}
	protected void onPraiseTrendSuccess(int currPos) {
		TrendData data = trends.get(currPos);
		// The stored user id is parsed to a long so it can be compared with the user_id of each
		// like entry.
		long mUserId = Long.parseLong(SP.create().get("user_id"));
		if (data.like_by_me == 1) {
			data.like_by_me = 0;
			// The scan is bounded by the list size, and it removes only the
			// first entry that matches the current user.
			for (int i = 0; i < data.trend_likes.list.size(); i++) {
				if (data.trend_likes.list.get(i).user_id == mUserId) {
					data.trend_likes.list.remove(i);
					break;
				}
			}
			// Both counters fall by one even if no entry for the user was found in the list.
			data.like_total--;
			data.trend_likes.total--;
		} else {
			data.like_by_me = 1;
			// Missing like containers are created so the first like on a trend can be recorded.
			if (data.trend_likes == null) {
				data.trend_likes = new TrendLike();
			}
			if (data.trend_likes.list == null) {
				data.trend_likes.list = new ArrayList<TrendLikeTupple>();
			}
			TrendLikeTupple tupple = new TrendLikeTupple();
			tupple.hash = SP.create().get("hash");
			tupple.name = UserDataCache.getMUserData().user_name;
			tupple.trend_id = data.trend_id;
			tupple.user_id = mUserId;
			data.trend_likes.list.add(tupple);
			data.like_total++;
			data.trend_likes.total++;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 跳转到详情页
	 */
	public void onItemClicked(int position) {
		// Position indexes trends; the ids are passed to the detail screen as string extras.
		TrendData data = trends.get(position);
		long id = data.trend_id;
		long trendUserId = data.user_id;
		Intent intent = new Intent(context, TrendDetailActivity.class);
		intent.putExtra("TrendId", "" + id);
		intent.putExtra("TrendUserId", "" + trendUserId);
		context.startActivity(intent);
	}

}
