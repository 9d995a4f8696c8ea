/*
 * Loads and shows the nearby-trend list for an INearByView, together with its like and comment
 * actions. The constructor creates the list, binds it to a new adapter, gives the adapter to the
 * view and attaches listeners, so list and adapter live as long as the presenter. requestTrends
 * fetches one page from gettrend at the given coordinates, and didOnRequestTrendsFinish clears the
 * list on a first page, appends the results and moves start_trends forward. Like and comment
 * handlers find their trend through the adapter's focused position and change the shared list in
 * place. start_trends is public and is only ever increased here, so reloading from the top depends
 * on outside code setting it to 0.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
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
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.iviews.INearByView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;

public class NearByTrendsPresenter {
	/**
	 * 加载动态
	 */
	private boolean loading_trends = false;
	private Context context;
	// Trend
	public int total_trends = 0;
	/**
	 * Offset of the next page; each reply advances it by count_trends.
	 */
	public int start_trends = 0;
	/**
	 * Page size 20, also compared with total_trends to choose the refresh mode.
	 */
	private int count_trends = 20;
	/**
	 * Created with the presenter and used for the delayed UI updates after a page arrives.
	 */
	Handler handler = new Handler();
	public  ArrayList<TrendData> datas_trends;
	public AdapterTrends adapter_trends;
	private INearByView iView;
	public NearByTrendsPresenter(Context context , INearByView iView){
		this.context = context;
		this.iView = iView;
		datas_trends = new ArrayList<TrendData>();
		adapter_trends = new AdapterTrends(context);
		this.adapter_trends.setData(datas_trends);
		iView.setTrendsAdapter(adapter_trends);
		addListeners();
	}


	/***********************************Trend数据**************************************************/
	/**
	 * 获取动态列表
	 */
	public void requestTrends(double latitude , double longitude) {
		// The cover appears only for a first page; onFinish hides it again.
		if (start_trends == 0) {
			iView.setCoverVsibility(View.VISIBLE);
		}

		String url = Constant.URL.BaseUrl + "gettrend";
		HttpParams params = new HttpParams();
		params.put("start", "" + start_trends);
		params.put("count", "" + count_trends);
		params.put("location", latitude+","+longitude);
		params.put("type", "trend");
		PipaApp.getHttpClient().get(url, params,new TorvolioHttpCallBack<TrendContentBean>(context, TrendContentBean.class) {

			@Override
			public void onSuccess(TrendContentBean t) {
				super.onSuccess(t);
				iView.setRefreshComplete(2);
				didOnRequestTrendsFinish(t.content);

			}



			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iView.setRefreshComplete(2);
				iView.setCoverVsibility(View.GONE);
			}
		});
	}

	/**
	 * 请求动态返回数据
	 * 
	 * @param bean
	 */
	public void didOnRequestTrendsFinish(TrendBean bean) {
		iView.setLoadingVisiable(View.GONE);
		// A zero offset means reload: old items are cleared and the total is recorded again.
		if (start_trends == 0) {
			 datas_trends.clear();
			total_trends = bean.total;
			// If a page can hold everything, only pull-from-start is set, after a 450 ms delay;
			// e.g. count 20 with total 15 gives PULL_FROM_START, while total 20 gives BOTH at
			// once.
			if (count_trends > total_trends) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						iView.setRefreshMode(2, PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}, 450);

			} else {
				iView.setRefreshMode(2,PullToRefreshBase.Mode.BOTH);
			}
		}
		datas_trends.addAll(bean.list);
		// Advances by the page size, not by the items received, e.g. 0 then 20 then 40.
		start_trends += count_trends;
		adapter_trends.notifyDataSetChanged();
		iView.setRefreshComplete(2);
		// The empty view is first called with false; if the list is still empty, the runnable
		// below calls it with true after 150 ms.
		iView.showEmptyView(2,"这里会显示附近的动态信息",false);
		if(datas_trends == null || datas_trends.size() == 0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Clears and notifies again before showing the empty view, so the adapter
					// shows no rows.
					datas_trends.clear();
					adapter_trends.notifyDataSetChanged();
					iView.showEmptyView(2,"这里会显示附近的动态信息",true);
				}
			}, 150);	
			
		   }
	}

	/***
	 * 动态点赞
	 */
	private void addListeners() {
		adapter_trends
		.setCommentDialogActionListener(new CommentDialog.ActionListener() {

			@Override
			public void onPraisePressed() {
				String url = Constant.URL.BaseUrl + "liketrend";
				final int currPos = adapter_trends.getFocusedPostion();
				TrendData data = datas_trends.get(currPos);// 当前动态类;
				HttpParams params = new HttpParams();
				if (data.like_by_me == 1) {
					params.put("action", "cancel");
				} else {
					params.put("action", "add");
				}
				params.put("trend_id", "" + data.trend_id);
				// The local like state flips before the post, so the action above reflects the
				// state before the tap; the reply is ignored.
				onPraiseTrendSuccess(currPos);
				PipaApp.getHttpClient().post(url, params,
						new TorvolioHttpCallBack<Object>(context,
								Object.class) {
						{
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
				iView.setCommentInputVisiblity(View.VISIBLE, adapter_trends
						.getFocusedPostion(),null,null);
			}
		});
adapter_trends.setOnCommentClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currrPos = adapter_trends.getFocusedPostion();
				CommentDataBean comm = adapter_trends.getFocusedComment();
				// The focused comment must be non-null; its author's name becomes the reply
				// target.
				String replyName = comm.name;
				iView.setCommentInputVisiblity(View.VISIBLE, currrPos, replyName,adapter_trends.getFocusedCommentLcs());
			}
		});
	}
	/**
	 * 点赞成功后
	 * 
	 * @param currPos
	 */
	protected void onPraiseTrendSuccess(int currPos) {
		TrendData data = datas_trends.get(currPos);
		long mUserId = Long.parseLong(SP.create().get("user_id"));
		if (data.like_by_me == 1) {
			data.like_by_me = 0;
			// Only the current user's first like entry is removed.
			for (int i = 0; i < data.trend_likes.list.size(); i++) {
				if (data.trend_likes.list.get(i).user_id == mUserId) {
					data.trend_likes.list.remove(i);
					break;
				}
			}
			// Both counters fall by one even if no entry for the user was found.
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
		adapter_trends.notifyDataSetChanged();
	}
	public void onSendCommentPressed(String text) {
		CustomErrorDialog errorDialog = new CustomErrorDialog(this.context);
		// Empty text shows an error dialog and is never posted.
		if (EmptyUtils.isEmpty(text)) {
			errorDialog.setErrorMsg("评论不能为空");
			errorDialog.show();
		} else {
			postComment(text);
		}

	}
	/**
	 * 发表评论
	 * 
	 * @param text
	 */
	protected void postComment(String text) {
		String url = Constant.URL.BaseUrl + "postcomment";
		HttpParams params = new HttpParams();
		int currPos = adapter_trends.getFocusedPostion();
		// A position of -1 means no trend is focused, so nothing is sent.
		if (currPos != -1) {
			TrendData data = datas_trends.get(currPos);
			CommentDataBean comment = adapter_trends.getFocusedComment();
			params.put("trend_id", "" + data.trend_id);
			params.put("trend_userid", "" + data.user_id);
			params.put("comment", text);
			// A focused comment turns the post into a reply to that comment and its author.
			if (comment != null) {
				params.put("reply_userid", "" + comment.user_id);
				params.put("comment_id", "" + comment.comment_id);
			}
			PipaApp.getHttpClient().post(url, params,
					new TorvolioHttpCallBack<ComentDataContentBean>(this.context,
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
		TrendData data = datas_trends.get(adapter_trends.getFocusedPostion());
		if (data.comments == null) {
			data.comments = new CommentBean();
		}
		if (data.comments.list == null) {
			data.comments.list = new ArrayList<CommentDataBean>();
		}
		data.comments.total++;
		// Inserted at the front, with total raised by one, so the new comment shows first.
		data.comments.list.add(0, comment);
		adapter_trends.notifyDataSetChanged();
	}
	
	
}
