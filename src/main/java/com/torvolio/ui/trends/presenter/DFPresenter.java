/*
 * Presents the trend feed: it pages trends from the gettrend endpoint into an AdapterTrends,
 * filters them by type through a bottom options dialog, and handles like, comment, reply and
 * delete actions. setIView must run first, since it stores the view and context and builds the
 * dialogs and arrow drawables that the other methods rely on. Paging state lives in start, total
 * and count: start == 0 marks a fresh load that replaces the list and adapter, while later loads
 * append. Likes are applied to local data before the request returns, and push notifications
 * refresh the feed through onNewTrendMsg.
 */
package com.torvolio.ui.trends.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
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
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetCallback;
import com.torvolio.net.NetCluster;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushTrendNotifier;
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.iviews.IDFView;
import com.torvolio.ui.trends.uis.MyUnReadTrendMsgsActivity;
import com.torvolio.ui.trends.uis.StatusPostPage;
import com.torvolio.ui.trends.uis.TrendDetailActivity;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.SingleselectionsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

public class DFPresenter implements JpushTrendNotifier{
	public static final String tag = DFPresenter.class.getSimpleName();
	private IDFView view;
	/**
	 * Page size sent as count; a first page shorter than this leaves only pull-from-start enabled.
	 */
	private int count = 10;
	/**
	 * Server-reported total, taken only from a first page; startRefresh stops paging once start
	 * reaches it.
	 */
	private int total;
	private Context context;
	private AdapterTrends adapter;
	private ArrayList<TrendData> trends;
	/**
	 * Offset of the next page, equal to the number of trends loaded since the last reset to 0;
	 * zero also marks the next response as a fresh first page.
	 */
	private int start;
	/**
	 * Filter sent as the type parameter: all, trend or job, set from the options dialog.
	 */
	private String type = "all";
	private CustomErrorDialog errorDialog;
	private SingleselectionsView optionsDialog;
	/**
	 * Created without a Looper argument, so posted runnables run on the thread that constructed
	 * the presenter.
	 */
	private Handler handler = new Handler();
	private Drawable upDrawable;
	private Drawable downDrawable;
	
	/**
	 * Registers with JPushReceiver for new-trend pushes; the registration lasts until unRegister
	 * is called.
	 */
	public DFPresenter() {
		JPushReceiver.registerNotifyer(this);
	}
	
	public void unRegister(){
		JPushReceiver.unRegisterNotifyer(this);
	}
	
	public void setIView(IDFView view,Context context){
		this.view = view;
		this.context = context;
		errorDialog = new CustomErrorDialog(context);
		
		optionsDialog = new SingleselectionsView(context);
		
		// Option order matters: onItemSelected maps positions 0, 1 and 2 to the trend, job and all
		// filters.
		ArrayList<String> options = new ArrayList<String>();
		Collections.addAll(options, new String[]{"只看动态","只看职位","查看全部"});
		optionsDialog.setOptions(options);
		optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
		optionsDialog.setCancelable(true);
		optionsDialog.setCanceledOnTouchOutside(true);
		optionsDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		optionsDialog.setIsNeedHeightLighted(false);
		
		optionsDialog.setItemSelectedListener(new SingleselectionsView.itemSelectedListener() {
			
			@Override
			public void onItemSelected(String str, int position) {
				
				// A position outside 0 to 2 leaves both the label and the type unchanged.
				switch (position) {
				case 0:
					str = "动态";
					type = "trend";
					break;
				case 1:
					str = "职位";
					type = "job";
					break;
				case 2:
					str = "好友圈";
					type = "all";
					break;
				
				}
				
				// Resets the list before reloading: pull-from-start mode, scroll to the top and
				// the content view shown, so a previously empty feed becomes visible again.
				DFPresenter.this.view.setMsgTypeText(str);
				DFPresenter.this.view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
				DFPresenter.this.view.setSelection(0);
				DFPresenter.this.view.showContentView();
				// The reload is posted 300 ms later on handler and goes through the view's
				// startRefresh, which also restores the down arrow.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						DFPresenter.this.view.startRefresh();	
						DFPresenter.this.view.setTitleDrawableRight(downDrawable);
					}
				}, 300);
			}
		});
		
		// Dismiss and cancel restore the down arrow and show sets the up arrow, so the title arrow
		// tracks whether the dialog is open.
		optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DFPresenter.this.view.setTitleDrawableRight(downDrawable);
				
			}
		});
		
		optionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				DFPresenter.this.view.setTitleDrawableRight(downDrawable);
			}
		});
		optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				
				DFPresenter.this.view.setTitleDrawableRight(upDrawable);
			}
		});
		
		// The drawables are built after the listeners, which only read these fields when they
		// fire; each gets explicit 13 by 15 dp bounds via DensityUtils.dp2px.
		upDrawable = context.getResources().getDrawable(R.drawable.arrow_up);
		upDrawable.setBounds(0, 0, DensityUtils.dp2px(13),DensityUtils.dp2px(15) );
		
		downDrawable = context.getResources().getDrawable(R.drawable.arrow_down);
		downDrawable.setBounds(0, 0, DensityUtils.dp2px(13),DensityUtils.dp2px(15) );
		view.setTitleDrawableRight(downDrawable);
	}

	public void onResume() {
		
		// One-shot flag: it is cleared before refreshing so a later resume does not reload again.
		if(Global.TrendUpdate){
			Global.TrendUpdate = false;
			view.startRefresh();
		}
	}

	public void onPause() {
		
	}

	public void onPoststatusPressed() {
		
		// Casts context to Activity, so setIView must have been given an Activity; request code 30
		// tags the result from the post screen.
		Intent intent = new Intent(context,StatusPostPage.class);
		((Activity)context).startActivityForResult(intent, 30);
		((Activity)context).overridePendingTransition(R.anim.bottom_to_top, R.anim.anim_none);
	}

	public void onBackPressed() {
		((Activity)context).onBackPressed();
	}

	public void onTypefileterPressed() {

		// Preselects the entry matching the current type before showing; any type other than all
		// or trend falls to the job entry.
		if(type.equals("all")){
			optionsDialog.setDefault("查看全部");
		}else if(type.equals("trend")){
			optionsDialog.setDefault("只看状态");
		}else{
			optionsDialog.setDefault("只看职位");
		}
		optionsDialog.show();
	}

	public void onItemClicked(int position) {
		// position indexes trends directly, so it must be a data position inside the loaded list;
		// the ids travel as strings in the TrendId and TrendUserId extras.
		TrendData data = trends.get(position);
		long id = data.trend_id;
		long trendUserId = data.user_id;
		Intent intent = new Intent(context, TrendDetailActivity.class);
		intent.putExtra("TrendId", id + "");
		intent.putExtra("TrendUserId", trendUserId + "");
		context.startActivity(intent);
	}

	public void onItemLongClicked(final int position) {
		
		errorDialog.setErrorMsg("确认删除么");
		// The listener is replaced on every long click, and trends is read only when the user
		// confirms with option 1, so the lookup uses the list as it is at that moment.
		errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
			
			@Override
			public void onClick(int option) {
					
				if(option == 1){
					TrendData data = trends.get(position);
					deleteTrend(data.trend_id + "");
				}
			}
		});
		errorDialog.show();
	}

	public void onActivityResult(int resultCode) {
		
	}

	/**
	 * Handles every gettrend response. For example, with count 10 and total 25, the first page of
	 * 10 sets BOTH mode and start 10, the next two responses append 10 and 5 to reach start 25,
	 * and startRefresh then stops requesting.
	 */
	public void onLoadingFinish(TrendContentBean t) {
		
		TrendBean bean = t.content;
		
		// A missing list becomes empty so the size and addAll calls below work and start advances
		// by zero.
		if(bean.list == null){
			bean.list = new ArrayList<TrendData>();
		}
		// A fresh load from the first page, a filter change or a pull from the top replaces the
		// list and the adapter instead of appending.
		if(start == 0){
			trends = bean.list;
			adapter = new AdapterTrends(context);
			
			// When a delete through the adapter empties the list, the feed switches to the empty
			// view and disables pulling.
			adapter.setAdapterCallback(new AdapterTrends.AdapterCallback() {
				
				@Override
				public void onDeleteSuccess() {
					if(trends.size() == 0){
						view.showEmptyView();
						view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			});
			
			// Listeners are attached to each new adapter, because a fresh one is created on every
			// first page.
			addListeners();

			view.setAdapter(adapter);
			adapter.setData(trends);
			
			total = bean.total;
			
			// A first page shorter than count means there is nothing more to load, so only
			// pull-from-start stays; for example, 7 items against count 10 gives PULL_FROM_START,
			// while 10 gives BOTH.
			if(count > bean.list.size()){
				view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
			}
			
			// Runs after the mode choice, so an empty first page overrides it with DISABLED.
			if(trends == null || trends.size() == 0){
				view.showEmptyView();
				view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
			}
			
			Log.e("ssss", "ws no "+new Gson().toJson(t.notification));
			// The banner shows only when notification exists and its string total is non-empty and
			// parses to a number above zero.
			if(t.notification != null && !EmptyUtils.isEmpty(t.notification.total) && Integer.parseInt(t.notification.total) > 0){
				view.setNewMsgsVisibility(View.VISIBLE);
				view.setNewMsgsNumText(t.notification.total+"条新消息");
			}else{
				view.setNewMsgsVisibility(View.GONE);
			}
		}else{
			// Later pages append to the current list; the refresh mode stays as the first page set
			// it.
			trends.addAll(bean.list);
		}
		adapter.notifyDataSetChanged();
		// start advances by the items actually received, not by count.
		start = start + bean.list.size();
	}

	/**
	 * Wires the adapter's comment-dialog and comment-click callbacks; each reads the adapter's
	 * focused position when it fires.
	 */
	private void addListeners() {
		adapter.setCommentDialogActionListener(new CommentDialog.ActionListener() {

			@Override
			public void onPraisePressed() {
				String url = Constant.URL.BaseUrl + "liketrend";
				int currPos = adapter.getFocusedPostion();
				// -1 means no trend is focused, and nothing is sent.
				if (currPos != -1) {
					TrendData data = trends.get(currPos);
					TreeMap<String, String> params = new TreeMap<String, String>();

					// The action is read from like_by_me before onPraiseTrendSuccess flips it: 1
					// sends cancel, any other value sends add.
					if (data.like_by_me == 1) {
						params.put("action", "cancel");
					} else {
						params.put("action", "add");
					}

					params.put("trend_id", data.trend_id + "");
					// Local data is toggled before the request is sent, so the list updates at
					// once and the success callback has nothing left to do.
					onPraiseTrendSuccess(currPos);
					NetCluster.httpPost(url, params, new NetCallback<JSONObject>(context,JSONObject.class) {
						
						{
							setIsNeedLoadView(false);
							setIsNeedErrorView(false);
						}
						
						@Override
						public void onRequestSuccess(JSONObject reponse) {
							
						}
						
						@Override
						protected void onRequestError(int errorCode,
								String errorMsg) {
							// On failure it shows the message and, if the focused trend now reads
							// as liked, toggles it once more to undo the local add.
							super.onRequestError(errorCode, errorMsg);
							XT.show(errorMsg);
							int currPos = adapter.getFocusedPostion();
							TrendData data = trends.get(currPos);
							new TreeMap<String, String>();
							if(data.like_by_me != 0){
								onPraiseTrendSuccess(currPos);
							}
						}
					});
				}
			}

			@Override
			public void onCommentPressed() {
				
				// Opens the input with no reply name and no comment location, i.e. a plain comment
				// on the focused trend.
				int currrPos = adapter.getFocusedPostion();
				view.setCommentInputViewVisibility(View.VISIBLE,currrPos,null,null);
			}
		});

		adapter.setOnCommentClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on a comment opens the input as a reply, passing the focused comment's
				// name and its location array from the adapter.
				int currrPos = adapter.getFocusedPostion();
				CommentDataBean focuseComm = adapter.getFocusedComment();
				String replyName = focuseComm.name;
				int[] currFousedPos = adapter.getFocusedCommentLcs();
				view.setCommentInputViewVisibility(View.VISIBLE,currrPos,replyName,currFousedPos);
			}
		});
	}

	public void onSendCommentPressed(String text) {
		
		// Empty text shows an error dialog instead of posting.
		if (EmptyUtils.isEmpty(text)) {
			errorDialog.setErrorMsg("评论不能为空");
			errorDialog.show();
		} else {
			postComment(text);
		}
	}

	/**
	 * Toggles the like state of the trend at currPos in place and keeps like_total and
	 * trend_likes.total in step with the liker list. The user id is parsed from SP as a long, so a
	 * non-numeric stored value would throw.
	 */
	protected void onPraiseTrendSuccess(int currPos) {
		
		TrendData data = trends.get(currPos);
		long mUserId = Long.parseLong(SP.create().get(
				"user_id"));

		// Unliking removes only the first liker entry whose user_id matches and lowers both counts
		// once; if no entry matches, like_by_me is still cleared and the counts stay.
		if (data.like_by_me == 1) {
			data.like_by_me = 0;

			// Goes over the returned liker entries, which can be fewer than like_total.
			for (int i = 0; i < data.trend_likes.list.size(); i++) {
				if (data.trend_likes.list.get(i).user_id == mUserId) {
					data.trend_likes.list.remove(i);
					data.like_total--;
					data.trend_likes.total--;
					break;
				}
			}
		} else {
			data.like_by_me = 1;

			// trend_likes and its list are created on demand so the add below has a target.
			if (data.trend_likes == null) {
				data.trend_likes = new TrendLike();
			}

			if (data.trend_likes.list == null) {
				data.trend_likes.list = new ArrayList<TrendLikeTupple>();
			}

			TrendLikeTupple tupple = new TrendLikeTupple();
			tupple.hash = SP.create().get("hash");
			tupple.name = UserDataCache.getMUserData().user_name;

			if (tupple.name == null)
				return;

			tupple.trend_id = data.trend_id;
			tupple.user_id = mUserId;
			// contains uses TrendLikeTupple's equality; when it reports a match, nothing is added
			// and the counts stay unchanged.
			if (!data.trend_likes.list.contains(tupple)) {
				data.trend_likes.list.add(tupple);
				data.like_total++;
				data.trend_likes.total++;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called when postcomment succeeds: the new comment goes to the top of the focused trend's
	 * comments and the total rises by one, using the focused position at response time.
	 */
	public void onAddCommentSuccess(CommentDataBean comment) {
		
		TrendData data = trends.get(adapter.getFocusedPostion());

		if (data.comments == null) {
			data.comments = new CommentBean();
		}

		if (data.comments.list == null) {
			data.comments.list = new ArrayList<CommentDataBean>();
		}

		data.comments.total++;
		data.comments.list.add(0, comment);
		adapter.notifyDataSetChanged();
	}

	public void onDeleteTrendSuccess(String trendId) {
		
		Log.e("sss", "onDeleteTrendSuccess  " + trends.size());
		
		// trendId is the string deleteTrend built, so it parses back to the long id. A probe
		// TrendData holding only that id goes to remove(Object), which matches through TrendData's
		// equals.
		long trend_id = Long.parseLong(trendId);
		TrendData data = new TrendData();
		data.trend_id = trend_id;
		trends.remove(data);
		adapter.notifyDataSetChanged();
		
		// When the list is now empty, the empty view and DISABLED mode are applied through a
		// handler post rather than inline.
		if(adapter.getCount() == 0){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					view.showEmptyView();
					view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
				}
			});
		}
	}

	public void onNewmsgsPressed() {

		Intent intent = new Intent(context, MyUnReadTrendMsgsActivity.class);
		
		// Hides the new-message banner before opening the unread list.
		view.setNewMsgsVisibility(View.GONE);
		context.startActivity(intent);
		
	}

	public void requestFromtop() {
		com.torvolio.support.Log.e("Activity", "refreshView -> requestFromtop");
		// Resetting start to 0 makes onLoadingFinish replace the list with the response.
		start = 0;
		requestTrends(type);
	}

	public void startRefresh() {
		// Loads the next page only while start is below total; otherwise it ends the refresh and
		// drops pull-from-end. For example, start 25 with total 25 stops without a request.
		if(start >= total){
			view.refreshCompete();
			view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			requestTrends(type);
		}
	}
	
	protected void postComment(String text) {

		String url = Constant.URL.BaseUrl + "postcomment";
		HttpParams params = new HttpParams();

		int currPos = adapter.getFocusedPostion();

		// Nothing is posted when no trend is focused.
		if (currPos != -1) {

			TrendData data = trends.get(currPos);
			CommentDataBean comment = adapter.getFocusedComment();
			params.put("trend_id", data.trend_id + "");
			params.put("trend_userid", data.user_id + "");
			params.put("comment", text);
			
			// A focused comment turns the post into a reply by adding the replied user id and
			// comment id.
			if (comment != null) {
				params.put("reply_userid", comment.user_id + "");
				params.put("comment_id", comment.comment_id + "");
			}

			PipaApp.getHttpClient().post(url, params,new TorvolioHttpCallBack<ComentDataContentBean>(context,ComentDataContentBean.class) {
						
						{
							// Posting shows the loading view, unlike the feed and like requests.
							setIsNeedLoadView(true);
						}
						
						@Override
						public void onSuccess(ComentDataContentBean t) {
							onAddCommentSuccess(t.content);
						}
			});
		}
	}
	

	private void requestTrends(String type) {

		String url = Constant.URL.BaseUrl + "gettrend";
		HttpParams params = new HttpParams();
		params.put("type", type);
		// Paging parameters come from the current start and count fields.
		params.put("start", start + "");
		params.put("count", count + "");
		params.put("location", "");
		PipaApp.getHttpClient().get(url, params,new TorvolioHttpCallBack<TrendContentBean>(context,TrendContentBean.class) {
			
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(TrendContentBean t) {
				Log.i("DFPresenter", "TrendContentBean -> "
						+ new Gson().toJson(t));
				// refreshCompete runs on success before the data is applied, and again from
				// onFinish and onServerError, so each of these paths stops the pull indicator.
				view.refreshCompete();

				onLoadingFinish(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				view.refreshCompete();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				view.refreshCompete();
			}
		});
	}

	/**
	 * 删除当前动态
	 */
	public void deleteTrend(final String trend_id) {

		// On success the same id string is passed to onDeleteTrendSuccess, which removes the
		// matching row.
		HttpParams params = new HttpParams();
		params.put("trend_id", trend_id);
		String url = Constant.URL.BaseUrl + "deletetrend";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context,Object.class) {

			@Override
			public void onSuccess(Object t) {
				XT.show("删除成功");
				onDeleteTrendSuccess(trend_id);
			}
		});
	}

	@Override
	public void onNewTrendMsg() {
		// Refreshes only when setIView has set a context, the host activity is not finishing and
		// the view reports its window visible; otherwise the push is ignored.
		if(context != null && !((Activity)context).isFinishing() && view.isWindowVisibile()) {
			view.isWindowVisibile();
			view.startRefresh();
		}
	}
}
