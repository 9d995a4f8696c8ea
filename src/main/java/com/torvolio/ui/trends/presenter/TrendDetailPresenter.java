/*
 * Drives a trend detail screen: it loads one trend, pages through its comments, toggles the
 * current user's like, and posts, replies to and deletes comments, passing each result to an
 * ITrenDetailView. setIView must run before dataFromIntent, because it sets the view, the like
 * adapter and the delete dialog that every later step uses. Loading runs dataFromIntent, then
 * onCreate, then requestFromTop after 200 ms, then requestTrendData; comments are requested only
 * once the trend request succeeds. The paging state (start, commentTotal, comments) is shared by
 * the load, send and delete paths. The constructor registers for push notices, and the
 * registration holds until unRegister is called.
 */
package com.torvolio.ui.trends.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.trend.ComentDataContentBean;
import com.torvolio.bean.trend.CommentBean;
import com.torvolio.bean.trend.CommentContentBean;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.bean.trend.TrendDetailBean;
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
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.TrendetailPraiseAdapter;
import com.torvolio.ui.trends.iviews.ITrenDetailView;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.TrendDeleteDialog;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class TrendDetailPresenter implements JpushTrendNotifier{
	
	private TrendetailPraiseAdapter praiseAdapter;
	private ArrayList<TrendLikeTupple> trendLikes;
	private ArrayList<CommentDataBean> comments;
	/**
	 * The comment being replied to or deleted. It is null for a top-level comment, so postComment
	 * then sends no reply fields.
	 */
	private CommentDataBean currentComment;
	
	private TrendDeleteDialog deleteDialog;

	private Context mContext;
	/**
	 * Offset of the next comment page. requestFromTop resets it to 0, and each page's size is
	 * added to it; a value of 0 marks a response as the first page.
	 */
	private int start;
	/**
	 * Page size, sent as the "count" parameter.
	 */
	private int count = 20;

	/**
	 * Comment total taken from the first page's response, then kept current locally: +1 on each
	 * sent comment, -1 on each delete.
	 */
	private int commentTotal;

	private String trendUserId;
	private String trendId;
	private TrendData trend;

	private ITrenDetailView mView;
	private Handler handler = new Handler();

	/**
	 * Registering here makes onNewTrendMsg reload the screen when a push notice arrives.
	 */
	public TrendDetailPresenter(){
		JPushReceiver.registerNotifyer(this);
	}

	public void setIView(Context context,ITrenDetailView view){
		this.mContext = context;
		this.mView = view;
		
		praiseAdapter = new TrendetailPraiseAdapter(context);
		// trendLikes is usually still null at this point; the real list is handed to the adapter
		// once the trend loads.
		praiseAdapter.setDatas(trendLikes);
	
		deleteDialog = new TrendDeleteDialog(context);
		deleteDialog.setOnCancelClicklistener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// onCommentItemPressed sets currentComment to the user's own comment just before showing
		// this dialog, so the delete targets that comment.
		deleteDialog.setOnDeleteClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment(currentComment);
			}
		});
	}

	public void dataFromIntent(Intent intent){
		// Both extras go into every request as trend_id and trend_userid.
		trendId = intent.getStringExtra("TrendId");
		trendUserId = intent.getStringExtra("TrendUserId");;
		onCreate();
	}

	public void onCreate(){
		mView.setLoadPageVisibility(View.VISIBLE);
		mView.setErrorPageVisibility(View.GONE);
	
			// The first request runs 200 ms later; the loading page stays visible until a response
			// arrives.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestFromTop();
				}
			}, 200);
	}

	public void didOnShow(){
	}


	protected void onTrendRequestSuccess(TrendDetailBean data) {
		// A missing body or content means the trend is gone. The screen shows the deleted message
		// and sets Global.TrendUpdate.
		if(data == null || data.content == null){
			Log.d("trend_detail", "该条动态删除");
			mView.setTrendDetailEmpty(View.VISIBLE);
			mView.setTrendDetailEmptyText("该条动态已被删除");
			Global.TrendUpdate = true;
		}else{
			mView.setTrendDetailEmpty(View.GONE);
			
			trend = data.content;
			
			View trendView = TrendViewFactory.generateTrendsView(trend,mContext,true);
			mView.setTrendDataContent(trendView);
			
			// trendLikes refers to the bean's own list, so later like toggles edit that list in
			// place.
			trendLikes = data.content.trend_likes.list;
			
			// The like list is shown only when like_total is above 0; otherwise the empty view is
			// shown.
			if(data.content.like_total > 0 ){
				praiseAdapter.setDatas(trendLikes);
				mView.setPraiseAdapter(praiseAdapter);
			}else{
				Log.e("sss","mView.praiseEmpty(View.VISIBLE); ");
				mView.praiseEmpty(View.VISIBLE);
			}
			
			
			if(trend.like_by_me==1)
				mView.setPraisedByMe(true);
			else
				mView.setPraisedByMe(false);
			
			mView.setPraiseNum(data.content.like_total);
		}
		
	}

	
	
	
	protected void onCommentRequestSuccess(CommentBean data) {
		Log.d("trend_detail","onCommentRequestSuccess");
		// On the first page, record the server total and allow pulls from both ends.
		if(start==0){
			commentTotal = data.total;
			mView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
		// The first page replaces the held list and the comment views; later pages from a bottom
		// pull are appended to them.
		if(comments==null){
			Log.d("trend_detail","comments == null");
			comments = new ArrayList<CommentDataBean>();
		}else if(start==0){
			comments.clear();
			mView.clearCommentContentViews();
		}
		
		if(data.list != null && data.list.size()>0){
			mView.commentEmpty(View.GONE);
			for(CommentDataBean tmp:data.list){
				View view = TrendViewFactory.generateTrendetailCommentView(mContext, tmp);
				mView.addCommentContentView(view,-1);
			}
			
			comments.addAll(data.list);
		}else{
			mView.commentEmpty(View.VISIBLE);
		}

		mView.setCommentsNum(commentTotal);
	
		// A null list leaves start unchanged.
		if(data.list != null)
			start+= data.list.size();
		
		// Example with a total of 45 and a count of 20: after pages of 20, 20 and 5, start reaches
		// 45, so only pull-from-start stays enabled.
		if(start>= (data.total)){
			mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}


	/**
	 * Runs after the server accepts the like request. It flips the local state using the same
	 * like_by_me value that postPraise used to choose "add" or "cancel".
	 */
	protected void onSendPraiseSuccess() {
		
		SP sp = SP.create();
		
		TrendLikeTupple tupple = new TrendLikeTupple();
		tupple.name = UserDataCache.getMUserData().user_name;
		tupple.trend_id = Long.parseLong(trendId);
		tupple.user_id = Long.parseLong(sp.get("user_id"));
		
		tupple.mb_usertype = sp.get("user_type");
		tupple.avatar = sp.get("avatar");
		tupple.hash = sp.get("hash");
		
		String isVip = sp.get("IsVip");
		Log.e("ssss", "isVip " + isVip);
		// validate_status becomes "2" only when the stored IsVip value is exactly "true".
		if ("true".equals(isVip))
			tupple.validate_status = "2";
		
		
		// Cancelling removes only the first entry whose user_id matches the current user.
		if(trend.like_by_me ==1){
			trend.like_by_me = 0;
			trend.like_total--;
			for(int i=0; i<trendLikes.size();i++){
				TrendLikeTupple tmp = trendLikes.get(i);
				if(tmp.user_id == tupple.user_id){
					trendLikes.remove(i);
					break;
				}
			}
			praiseAdapter.notifyDataSetChanged();
			if(trendLikes.size() == 0){
				mView.praiseEmpty(View.VISIBLE);
			}
			mView.setPraisedByMe(false);
		}else if(trend.like_by_me == 0){
			trend.like_by_me = 1;
			trend.like_total++;
			
			// Adding puts the new entry at the head of a non-empty list. Otherwise a new list is
			// made and given to the adapter, since the adapter may still hold null.
			if(trendLikes != null && trendLikes.size()!=0){
				trendLikes.add(0,tupple);
				praiseAdapter.notifyDataSetChanged();
			}else{
				mView.praiseEmpty(View.GONE);
				trendLikes =  new ArrayList<TrendLikeTupple>();
				trendLikes.add(tupple);
				praiseAdapter.setDatas(trendLikes);
			}
			
			mView.setPraisedByMe(true);
		}
		
	
		
		mView.setPraiseNum(trend.like_total);
		mView.setPraiseAdapter(praiseAdapter);
	}


	
	/**
	 * The new comment goes to index 0 in both the view and comments. This keeps the two in the
	 * same order, which onCommentItemPressed and onDeleteCommentSuccess depend on.
	 */
	protected void onSendCommentSuccess(CommentDataBean commint) {
		
		if(comments == null ||comments.size()<=0){
			mView.commentEmpty(View.GONE);
			comments = new ArrayList<CommentDataBean>();
		}
		
		View view = TrendViewFactory.generateTrendetailCommentView(mContext, commint);
		mView.addCommentContentView(view,0);
		
		comments.add(0,commint);
		commentTotal ++;
		mView.setCommentsNum(commentTotal);
		mView.heightWithCommentAdapterChanged();
	}
	
	

	public void onCommentPressed() {
		// Clearing currentComment makes the next sent comment top-level, not a reply.
		currentComment = null;
		mView.setCommentViewVisibility(View.VISIBLE,-1,null);
	}
	/**
	 * 点击其他人的评论，拉起评论界面，点击自己的评论，拉起删除对话框
	 * @param position
	 */
	public void onCommentItemPressed(int position){
		// position indexes comments, which matches the order of the comment views. The stored
		// user_id decides whether to delete or reply.
		currentComment =  comments.get(position);
		long mUserId = Long.parseLong(SP.create().get("user_id"));
		if(currentComment.user_id == mUserId){
			deleteDialog.show();
		}else{
			mView.setCommentViewVisibility(View.VISIBLE,position,currentComment.name);
		}
	}

	public void unRegister(){
		JPushReceiver.unRegisterNotifyer(this);
	}

	/**
	 *  成功执行删除方法
	 *  @param comment	需要删除的评论
	 */
	public void onDeleteCommentSuccess(CommentDataBean comment) {
		
		XT.show("删除成功");
		
		// Finds the comment by comment_id and uses its index i to remove the matching view. If no
		// match is found, the total and views are left unchanged.
		for(int i=0;i<comments.size();i++){
			CommentDataBean temp = comments.get(i);
			if(temp.comment_id == comment.comment_id){
				comments.remove(i);
				commentTotal--;
				mView.removeCommentContentView(i);
				break;
			}
		}
		
		mView.setCommentsNum(commentTotal);
		mView.heightWithCommentAdapterChanged();
		if(comments.size()<=0){
			mView.commentEmpty(View.VISIBLE);
		}
		
	}

	public void onPraisePressed() {
		postPraise();
	}

	public void onPraiseItemPressed(int position) {

	}

	public void onSendCommentPressed(String text) {
		if(!EmptyUtils.isEmpty(text)){
			// currentComment decides whether this is a reply or a top-level comment.
			postComment(text,currentComment);
		}else{
			XT.show("评论内容不能为空");
		}
	}

	public void requestFromTop(){
		Log.d("trend_detail","requestFromTop");
		// Resetting start makes the next comments response count as a first page, which clears and
		// replaces the old list.
		start = 0;

		mView.praiseEmpty(View.GONE);
		mView.commentEmpty(View.GONE);

		requestTrendData();
	}


	public void requestFromBottom(){
		// More comments are fetched only while start is below commentTotal. Otherwise the refresh
		// indicator is stopped after 300 ms.
		if(start<commentTotal){
			requestMoreComment();
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mView.refreshComplete();
				}
			}, 300);
		}
	}

	protected void requestTrendData(){
		String url = Constant.URL.BaseUrl + "gettrenddetail";
		HttpParams params = new HttpParams();
		params.put("trend_id", trendId);
		params.put("trend_userid", trendUserId);
		PipaApp.getHttpClient().get(url, params,new TorvolioHttpCallBack<TrendDetailBean>(mContext,TrendDetailBean.class){
			{setIsNeedLoadView(false);}
			@Override
			public void onSuccess(TrendDetailBean t) {
				super.onSuccess(t);
				onTrendRequestSuccess(t);
				// Chaining the comment request here means comments load only after the trend body
				// succeeds.
				requestMoreComment();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// A server error hides both the loading and error pages and empties the whole
				// screen. A network failure (below) shows the error page instead.
				mView.setLoadPageVisibility(View.GONE);
				mView.setErrorPageVisibility(View.GONE);
				mView.emptyAll();
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mView.setLoadPageVisibility(View.GONE);
				mView.setErrorPageVisibility(View.VISIBLE);
				mView.emptyAll();
				mView.refreshComplete();
			}
		});
	}


	protected void requestMoreComment() {
		//获取评论
		String url = Constant.URL.BaseUrl + "getcomments";
		HttpParams params = new HttpParams();
		params.put("trend_id", trendId);
		params.put("trend_userid", trendUserId);
		// The comment range is requested with "start" as the offset and "count" as the page size.
		params.put("type", "page");
		params.put("start", start+"");
		params.put("count", count+"");
		PipaApp.getHttpClient().get(url, params,new TorvolioHttpCallBack<CommentContentBean>(mContext,CommentContentBean.class){
			{setIsNeedLoadView(false);}

			@Override
			public void onSuccess(CommentContentBean t) {
				// The response's content object carries the page's list and the server total.
				onCommentRequestSuccess(t.content);
				mView.setLoadPageVisibility(View.GONE);
				mView.setErrorPageVisibility(View.GONE);
				mView.refreshComplete();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.setLoadPageVisibility(View.GONE);
				mView.setErrorPageVisibility(View.GONE);
				mView.commentEmpty(View.VISIBLE);
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mView.setLoadPageVisibility(View.GONE);
				mView.setErrorPageVisibility(View.VISIBLE);
				mView.refreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mView.refreshComplete();
			}

		});
	}



	protected void postComment(String text,CommentDataBean comment){
		String url = Constant.URL.BaseUrl + "postcomment";
		HttpParams params = new HttpParams();
		params.put("trend_id", trendId);
		params.put("trend_userid", trendUserId);
		params.put("comment", text);


		// With a target comment, the post becomes a reply that names the other user and the
		// comment being replied to.
		if(comment!=null){
			params.put("reply_userid", comment.user_id+"");
			params.put("comment_id", comment.comment_id+"");
		}

		PipaApp.getHttpClient().post(url, params,new TorvolioHttpCallBack<ComentDataContentBean>(mContext,ComentDataContentBean.class){
			{setIsNeedLoadView(true);}

			@Override
			public void onSuccess(ComentDataContentBean t) {
				// The server's returned comment bean is what gets shown and counted.
				onSendCommentSuccess(t.content);
			}

		});
	}

	/**
	 * 删除评论方法
	 * @param comment 需要删除的评论
	 */
	public void deleteComment(CommentDataBean comment){
		
		HttpParams params = new HttpParams();
		// Only the comment's id is sent. Local removal waits for a successful response.
		params.put("comment_id",comment.comment_id+"");
		
		String url = Constant.URL.BaseUrl + "deletecomment";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mContext,Object.class) {
			{setIsNeedLoadView(true);}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				onDeleteCommentSuccess(comment);
			}
		});
		
	}
	
	
	protected void postPraise(){
		
		String  url = Constant.URL.BaseUrl + "liketrend";

		TreeMap<String, String> params = new TreeMap<String, String>();

		// The action comes from the current like state. Local state changes only in
		// onSendPraiseSuccess, after the server accepts the request.
		if(trend.like_by_me==1){
			params.put("action", "cancel");
		}else{
			params.put("action", "add");
		}

		params.put("trend_id", trendId);
		NetCluster.httpPost(url, params,new NetCallback<JSONObject>(mContext,JSONObject.class){
			{setIsNeedLoadView(true);}

			@Override
			public void onRequestSuccess(JSONObject reponse) {
				onSendPraiseSuccess();
			}
		});
	}
	
	

	@Override
	public void onNewTrendMsg() {
		// Skips the reload when there is no context, the activity is finishing, or the window is
		// not visible. mContext must be an Activity for this cast to work.
		if(mContext == null || ((Activity)mContext).isFinishing() || !mView.isWidowVisibile()){
			return ;
		}
		
		requestFromTop();
	}


}
