/*
 * Shows a user's trend posts as a vertical stack of item views built by AdapterTrends, with a post
 * button, and an empty view when there are none. setTrends must run first: it creates the adapter
 * and the mDatas list that addTrends, liking and commenting later read and change. Each trend
 * takes two children in lv_trends: its item view at index 2*i and a one-pixel divider after it, so
 * one trend is refreshed by replacing child 2*i. Likes are applied locally before the server
 * replies, while comments are added locally only after the post succeeds. Requests to show the
 * comment box or to scroll go out through the callback interfaces.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.trend.ComentDataContentBean;
import com.torvolio.bean.trend.CommentBean;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.bean.trend.TrendLike;
import com.torvolio.bean.trend.TrendLikeTupple;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetCallback;
import com.torvolio.net.NetCluster;
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.uis.StatusPostPage;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PersonTrendsView extends LinearLayout{

	private CustomErrorDialog errorDialog;
	private LinearLayout lv_trends;
	private AdapterTrends adapter;
	private ArrayList<TrendData> mDatas;
	private TextView tv_posttrend;
	private View empty_view;
	/**
	 * Notified when the post button is tapped, before the post page opens.
	 */
	PostTrendCallback postTrendCallback;
	
	/**
	 * Asked to show the comment input, with the reply name (null for a plain comment) and the
	 * adapter's focused comment location.
	 */
	private TrendsViewCallback callback;
	
	/**
	 * Asked to scroll after a trend's item view has been rebuilt for a new like or comment.
	 */
	ScrollCallback scrollCallback;
	
	public PersonTrendsView(Context context) {
		this(context, null);
	}
	
	public PersonTrendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.layout_profile_trends, this);
		initWidgets();
		addListeners();
		
		errorDialog = new CustomErrorDialog(context);
	}

	private void initWidgets() {
		lv_trends = (LinearLayout) findViewById(R.id.lv_trends);
		tv_posttrend = (TextView) findViewById(R.id.tv_posttrend);
		empty_view = findViewById(R.id.empty_view);
	}
	
	private void addListeners() {
		tv_posttrend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (postTrendCallback != null) {					
					postTrendCallback.onPostTrendsPressed();
				}
				
				// The post page opens whether or not a callback is set, and the cast below needs
				// the view to sit in an Activity context.
				Intent intent = new Intent(getContext(), StatusPostPage.class);
				getContext().startActivity(intent);
				((Activity)getContext()).overridePendingTransition(R.anim.bottom_to_top, R.anim.anim_none);
			}
		});
	}
	
	public void setPostTrendCallback(PostTrendCallback postTrendCallback) {
		this.postTrendCallback = postTrendCallback;
	}

	/**
	 * 设置动态数据
	 */
	public void setTrends(ArrayList<TrendData> datas) {
		
		// Old item and divider views are cleared first, so repeated calls do not stack rows.
		lv_trends.removeAllViews();
		
		if (datas != null && datas.size() > 0) {
			lv_trends.setVisibility(VISIBLE);
			empty_view.setVisibility(GONE);
			
			
			// A new adapter is built on each non-empty call and replaces the one that earlier
			// listeners and addTrends used.
			adapter = new AdapterTrends(getContext());
			adapter.setAdapterCallback(new AdapterTrends.AdapterCallback() {
				
				@Override
				public void onDeleteSuccess() {
					// If a trend delete leaves nothing, the list gives way to the empty view;
					// otherwise every row is rebuilt, because positions after the deleted one
					// shift.
					if (adapter.getCount() == 0) {
						lv_trends.removeAllViews();
						lv_trends.setVisibility(GONE);
						empty_view.setVisibility(VISIBLE);
					}else {	
						reset();
					}
				}
			});
			adapter.setCommentDeleteCallback(new AdapterTrends.CommentDeleteCallback() {
				
				@Override
				public void onDeleteSuccess() {
					reset();
				}
			});
			// Copies the input, so later appends and like changes work on this view's own list,
			// which the adapter also holds.
			mDatas = new ArrayList<>(datas);
			adapter.setData(mDatas);
			adapter.notifyDataSetChanged();
			
			Log.e("PersonTrendsView", "setAdapter " + adapter.getCount()+" "+lv_trends.getChildCount()+" "+mDatas.size());
			
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is inflated fresh, with no recycled view and no parent, because a
				// LinearLayout keeps every child instead of recycling them.
				View itemView = adapter.getView(i, null, null);
				itemView.setBackgroundColor(Color.WHITE);
				lv_trends.addView(itemView); 
				
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.parseColor("#dfdfdf"));
				LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				lv_trends.addView(divider, params);

				// With one trend the divider is still added but made invisible, so the item-at-2*i
				// layout holds.
				if (adapter.getCount() == 1) {
					divider.setVisibility(View.INVISIBLE);
				}
			}
			
			Log.e("PersonTrendsView", "addViewsFinish  "+adapter.getCount()+" "+lv_trends.getChildCount());
		}else {
			lv_trends.setVisibility(GONE);
			empty_view.setVisibility(VISIBLE);
		}
		
		// When this call had no data, adapter is null if no earlier call had data; otherwise it is
		// the adapter from an earlier call, and the listeners are attached to that one.
		if (adapter != null) {
			adapter.setCommentDialogActionListener (new CommentDialog.ActionListener() {

				@Override
				public void onPraisePressed() {
					//赞
					String url = Constant.URL.BaseUrl + "liketrend";
					// The adapter tracks which trend's comment dialog is open; that position
					// indexes both mDatas and the child views.
					int currPos = adapter.getFocusedPostion();
					TrendData data = mDatas.get(currPos);
					
					TreeMap<String, String> params = new TreeMap<>();
					
					// A like_by_me of 1 means the user already liked the trend, so the request
					// cancels; any other value adds a like.
					if (data.like_by_me == 1) {
						params.put("action", "cancel");
					}else {
						params.put("action", "add");
					}
					params.put("trend_id", data.trend_id+"");
					
					
					// The like is flipped locally before the request is sent, so the row updates
					// at once.
					onPraiseTrendSuccess(currPos);
					
					NetCluster.httpPost(url, params, new NetCallback<JSONObject>(getContext(), JSONObject.class) {
						{
							// No loading or error view is shown for this background request.
							setIsNeedLoadView(false);
							setIsNeedErrorView(false);
						}
						@Override
						public void onRequestSuccess(JSONObject reponse) {
						}
						
						@Override
						protected void onRequestError(int errorCode, String errorMsg) {
							super.onRequestError(errorCode, errorMsg);
							XT.show(errorMsg);
							
							// The focused position is read again when the error arrives, so it
							// uses whichever trend is focused at that moment.
							int currPos = adapter.getFocusedPostion();
							TrendData data = mDatas.get(currPos);
							
							// If the trend is now marked as liked, running the toggle again
							// removes the local like.
							if (data.like_by_me != 0) {
								//点赞失败 必须消除操作
								onPraiseTrendSuccess(currPos);
							}
						}
					});
				}

				@Override
				public void onCommentPressed() {
					adapter.getFocusedPostion();
					
					if (callback != null) {		
						// Type 0 with no reply name is passed, which makes this a comment on the
						// trend itself.
						callback.onCommentVisibilityChanged(0, null, adapter.getFocusedCommentLcs());
					}
					
				}

			});			
			
			adapter.setOnCommentClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					adapter.getFocusedPostion();
					// The tapped comment becomes the reply target, and its author's name is passed
					// so the input can show who is being answered.
					CommentDataBean focuseComm = adapter.getFocusedComment();
					String replyName = focuseComm.name;
					
					int currFousedPos[] = adapter.getFocusedCommentLcs();
					
					if (callback != null) {		
						callback.onCommentVisibilityChanged(0, replyName, currFousedPos);
					}
				}
			});
			
		}


	}
	
	/**
	 * Rebuilds every row from the adapter in the same item-then-divider order as setTrends, so the
	 * 2*i indexing stays valid after a delete.
	 */
	protected void reset() {
		lv_trends.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null, null);
			itemView.setBackgroundColor(Color.WHITE);
			lv_trends.addView(itemView); 
			
			View divider = new View(getContext());
			divider.setBackgroundColor(Color.parseColor("#dfdfdf"));
			LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			lv_trends.addView(divider, params);
		}
	}
	
	/**
	 * Appends a page of trends; mDatas and adapter come from setTrends, which must already have
	 * run with data.
	 */
	public void addTrends(ArrayList<TrendData> datas) {
		
		Log.e("PersonTrendsView", "addTrends lv_trends "+lv_trends.getChildCount()+" "+mDatas.size()+" datas "+(datas != null ? datas.size() : 0)+" "+adapter.getCount());
		if (datas != null) {
			// The old size marks where the new rows start: with 10 shown and 5 added, rows 10 to
			// 14 are built and children 20 to 29 are added.
			int index = mDatas.size();
			
			mDatas.addAll(datas);
			adapter.notifyDataSetChanged();
			for (int i = index; i < adapter.getCount(); i++) {
				View itemView = adapter.getView(i, null, null);
				itemView.setBackgroundColor(Color.WHITE);
				lv_trends.addView(itemView);
				
				View divider = new View(getContext());
				LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				lv_trends.addView(divider, params);
			}
			
			lv_trends.postInvalidate();
		}

		Log.e("PersonTrendsView", "lv_trends "+lv_trends.getChildCount()+" adapter "+adapter.getCount());

	}

	/**
	 * Empty text shows the error dialog, and nothing is sent.
	 */
	public void onSendCommentPressed(String text) {
		if (EmptyUtils.isEmpty(text)) {
			errorDialog.setErrorMsg("\u8bc4\u8bba\u4e0d\u80fd\u4e3a\u7a7a");
			errorDialog.show();
			return;
		}

		postComment(text);
	}
	
	/**
	 * 发表评论 
	 */
	protected void postComment(String text) {
		String url = Constant.URL.BaseUrl + "postcomment";
		HttpParams params = new HttpParams();
			
		// A position of -1 means no trend is focused, so nothing is posted.
		int currPos = adapter.getFocusedPostion();
		if (currPos == -1) {			
			return;
		}
		
		//get trend info
		TrendData data = mDatas.get(currPos);
		// A non-null focused comment makes this a reply, which adds that comment's author and id
		// to the request.
		CommentDataBean comment = adapter.getFocusedComment();
		
		params.put("trend_id", data.trend_id+"");
		params.put("trend_userid", data.user_id+"");
		params.put("comment", text);
		
		if (comment != null) {
			params.put("reply_userid", comment.user_id+"");
			params.put("comment_id", comment.comment_id+"");
		}
		
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ComentDataContentBean>(getContext(),ComentDataContentBean.class) {
			{
				this.setIsNeedLoadView(true);
			}
			@Override
			public void onSuccess(ComentDataContentBean t) {
				onAddCommentSuccess(t.content);
			}
		});
	}

	/**
	 * The focused position is read again here, so the reply must arrive while the same trend is
	 * still focused; missing comment containers are created, the total is raised and the new
	 * comment goes first in the list.
	 */
	public void onAddCommentSuccess(CommentDataBean comment) {
		TrendData data = mDatas.get(adapter.getFocusedPostion());
		if (data.comments == null)
			data.comments = new CommentBean();
		if (data.comments.list == null)
			data.comments.list = new ArrayList<>();
		data.comments.total++;
		
		data.comments.list.add(0, comment);
		
		int currPos = adapter.getFocusedPostion();
		// Replaces only the item at child 2*currPos and keeps its divider; for example, trend 3's
		// item is child 6.
		lv_trends.removeViewAt(currPos * 2);
		View itemView = adapter.getView(currPos, null, null);
		itemView.setBackgroundColor(Color.WHITE);
		lv_trends.addView(itemView, currPos*2);
		
		if (scrollCallback != null) {
			scrollCallback.useScroll();
		}
	}
	
	public void setScrollCallback(ScrollCallback callback) {
		this.scrollCallback = callback;
	}

	/**
	 * Toggles the current user's like on trend currPos in the local data, then rebuilds that row;
	 * the stored user_id must parse as a long.
	 */
	protected void onPraiseTrendSuccess(int currPos) {
		//判断赞后状态， 如果已经赞过， 则取消赞， 否则赞
		TrendData data = mDatas.get(currPos);
		
		long mUserId = Long.parseLong(SP.create().get("user_id"));
		
		if (data.like_by_me == 1) {//取消赞
			data.like_by_me = 0;
			
			// Loops over the returned liker entries, which can be fewer than like_total. Only the
			// first like by this user is removed.
			for (int i = 0; i < data.trend_likes.list.size(); i++) {
				if (data.trend_likes.list.get(i).user_id == mUserId) {
					data.trend_likes.list.remove(i);
					data.like_total--;
					data.trend_likes.total--;
					break;
				}
			}
		}else {// 进行赞
			data.like_by_me = 1;
			if (data.trend_likes == null) {
				data.trend_likes = new TrendLike();
			}
			if (data.trend_likes.list == null) {
				data.trend_likes.list = new ArrayList<>();
			}
			TrendLikeTupple tupple = new TrendLikeTupple();
			tupple.hash = SP.create().get("hash");
			tupple.name = UserDataCache.getMUserData().user_name;
			// Without a cached user name, the like flag stays set but no entry is added and the
			// row is not rebuilt.
			if (tupple.name == null) {
				return;
			}
			tupple.trend_id = data.trend_id;
			tupple.user_id = mUserId;
			
			// The entry is added and counted only when the list holds no equal entry by
			// TrendLikeTupple's equals, so repeated likes are not counted twice.
			if (!data.trend_likes.list.contains(tupple)) {
				data.trend_likes.list.add(tupple);
				data.like_total++;
				data.trend_likes.total++;
			}
		}
		
		Log.e("PersonTrendsView", "lv_trends "+lv_trends.getChildCount()+"  adapter "+adapter.getCount()+" "+currPos*2);
		
		// Only this trend's item at child 2*currPos is rebuilt; its divider stays.
		lv_trends.removeViewAt(currPos*2);
		View itemView = adapter.getView(currPos, null, null);
		itemView.setBackgroundColor(Color.WHITE);
		lv_trends.addView(itemView, currPos*2);
		
		if (scrollCallback != null) {
			scrollCallback.useScroll();
		}
	}

	public void setTrendsViewCallback(TrendsViewCallback callback) {
		this.callback = callback;
	}

	public interface PostTrendCallback {
		void onPostTrendsPressed();
	};
	
	public interface TrendsViewCallback {
		void onCommentVisibilityChanged(int type, String replyName, int[] focusedPos);
	}
	
	public interface ScrollCallback {
		void useScroll();
	}

}
