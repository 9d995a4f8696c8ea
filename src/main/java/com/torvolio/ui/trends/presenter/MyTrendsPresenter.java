/*
 * Drives the current user's own trend feed. It pages the user's trends from the server into a list
 * shown by AdapterTrends, and it reacts to like, comment and delete actions raised by the adapter.
 * setView must run before onCreate, which builds the adapter, wires its listeners and fires the
 * first request. Paging state lives in start, count and total: requestUserTrends sends start and
 * count, and trendsDataInit either replaces or appends the list and then moves start to the
 * adapter's item count. Likes and comments change the TrendData in mDatas locally and then refresh
 * the adapter.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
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
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.trends.iviews.IMyTrendsView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyTrendsPresenter {
    
    IMyTrendsView iView;
    
    Context mContext;
    
    /**
     * Trend list shown by the adapter and indexed by the adapter's focused position; each
     * first-page response replaces it and later pages are appended to it.
     */
    ArrayList<TrendData> mDatas;
    
    AdapterTrends adapter;
    
    String userId;
    
    /**
     * Offset sent as start; set to the adapter's item count after each response, and reset to 0
     * for a pull-down refresh or when the list has been emptied.
     */
    int start;
    
    /**
     * Page size sent to the server as count.
     */
    int count = 15;
    
    /**
     * Server total taken from the first page; once start reaches it, pull-up loading is turned
     * off.
     */
    int total;
    
    CustomErrorDialog errorDialog;

    /**
     * Must be called before onCreate: it stores the view and context, builds the error dialog and
     * reads the logged-in user id from SP for the trend request.
     */
    public void setView(Context context, IMyTrendsView view) {
        iView = view;
        mContext = context;
        errorDialog = new CustomErrorDialog(context);
        userId = SP.create().get("user_id");
    }

    /**
     * Registers adapter callbacks, so the adapter must already exist; onCreate calls this right
     * after creating it.
     */
    void addListeners() {

        adapter.setCommentDialogActionListener(new CommentDialog.ActionListener() {
            @Override
            public void onPraisePressed() {
                // The action depends on the current state: a trend with like_by_me 1 sends cancel,
                // and any other value sends add.
                String url = Constant.URL.BaseUrl + "liketrend";
                int currPos = adapter.getFocusedPostion();
                TrendData data = mDatas.get(currPos);
                TreeMap<String, String> params = new TreeMap<String, String>();
                if (data.like_by_me == 1) {
                    params.put("action", "cancel");
                } else {
                    params.put("action", "add");
                }
                params.put("trend_id", "" + data.trend_id);
                // The local like state and counts change before the request goes out, so the list
                // updates at once; the success callback is empty, so the response never alters the
                // data.
                onPraiseTrendSuccess(currPos);
                NetCluster.httpPost(url, params, new NetCallback<JSONObject>(mContext, JSONObject.class) {
                    {
                        // No loading or error view is shown for this background request.
                        setIsNeedLoadView(false);
                        setIsNeedErrorView(false);
                    }

                    @Override
                    public void onRequestSuccess(JSONObject reponse) {
                    }

                });
            }

            @Override
            public void onCommentPressed() {
                // Opens the comment input for the focused trend with no reply target.
                int currrPos = adapter.getFocusedPostion();
                iView.setCommentInputViewVisibility(View.VISIBLE, currrPos, null, null);
            }
        });

        adapter.setOnCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currrPos = adapter.getFocusedPostion();
                CommentDataBean focuseComm = adapter.getFocusedComment();// 获取当前评论的实体
                String replyName = focuseComm.name;
                // Replying to a specific comment passes that comment's author name and its
                // position data to the input view.
                int[] currFousedPos = adapter.getFocusedCommentLcs();
                iView.setCommentInputViewVisibility(View.VISIBLE, currrPos, replyName, currFousedPos);
            }
        });
        
        adapter.setAdapterCallback(new AdapterTrends.AdapterCallback(){

            @Override
            public void onDeleteSuccess() {
                // This runs only when the last trend has been deleted: it shows the empty view and
                // reloads from offset 0.
                if(adapter.getCount()==0){
                    iView.setTrendsEmptyVisibility(View.VISIBLE);
                    start=0;
                    requestUserTrends();
                }
            }});

    }

    /**
     * Resets paging, attaches a new adapter and its listeners, shows the loading page with the
     * content and error pages hidden, then requests the first page.
     */
    public void onCreate() {
        start = 0;
        adapter = new AdapterTrends(mContext);
        iView.setAdapter(adapter);
        addListeners();
        iView.setLoadPage(View.VISIBLE);
        iView.setContentVisibility(View.GONE);
        iView.setErrorPageVisibility(View.GONE);
        requestUserTrends();
    }
    

    /**获取我的动态
     */
    void requestUserTrends() {
        // Requests count trends for userId beginning at start. Success shows the content and
        // merges the data. A server error keeps the content page visible and leaves the data
        // untouched. A network failure shows the error page.
        HttpParams params = new HttpParams();
        params.put("user_id", userId);
        params.put("start", "" + start);
        params.put("count", "" + count);
        String url = Constant.URL.BaseUrl + "getusertrend";
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<UserTrendBean>(mContext, UserTrendBean.class) {

            {
                // This presenter manages the loading page itself, so the callback's own loading
                // view is disabled.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(UserTrendBean t) {
                super.onSuccess(t);
                iView.setLoadPage(View.GONE);
                iView.setContentVisibility(View.VISIBLE);
                iView.setErrorPageVisibility(View.GONE);
                // Clears any empty view before trendsDataInit decides whether to show it again.
                iView.setTrendsEmptyVisibility(View.GONE);
                iView.refreshCompete();
               trendsDataInit(t);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                iView.setLoadPage(View.GONE);
                iView.setContentVisibility(View.VISIBLE);
                iView.setErrorPageVisibility(View.GONE);
                iView.refreshCompete();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String responseString) {
                super.onFailure(error, statusCode, responseString);
                iView.setLoadPage(View.GONE);
                iView.setContentVisibility(View.GONE);
                iView.setErrorPageVisibility(View.VISIBLE);
                iView.refreshCompete();
            }

        });

    }

    public void onResume() {

    }

    public void onPause() {

    }

    // reload trends
    public void reload() {
        // Shows the loading page again and repeats the request at the current start offset,
        // without resetting it.
        iView.setLoadPage(View.VISIBLE);
        iView.setContentVisibility(View.GONE);
        iView.setErrorPageVisibility(View.GONE);
        requestUserTrends();
    }
    
    //下拉刷新，从头开始
    public void pullFromStart(){
        start = 0;
        requestUserTrends();
    }

    //上拉加载
    public void pullFromEnd() {
        // Loads the next page: start already holds the number of items loaded so far.
        requestUserTrends();
    }

    public void onSendCommentPressed(String text) {
        // A blank comment only shows the error dialog; any other text is posted.
        if (EmptyUtils.isEmpty(text)) {
            errorDialog.setErrorMsg("评论不能为空");
            errorDialog.show();
        } else {
            postComment(text);
        }
    }

    protected void postComment(String text) {
        String url = Constant.URL.BaseUrl + "postcomment";
        HttpParams params = new HttpParams();
        int currPos = adapter.getFocusedPostion();
        // A position of -1 means no trend is focused, and nothing is sent.
        if (currPos != -1) {
            TrendData data = mDatas.get(currPos);
            CommentDataBean comment = adapter.getFocusedComment();
            params.put("trend_id", "" + data.trend_id);
            params.put("trend_userid", "" + data.user_id);
            params.put("comment", text);
            // With a focused comment the post becomes a reply, carrying that comment's user id and
            // comment id.
            if (comment != null) {
                params.put("reply_userid", "" + comment.user_id);
                params.put("comment_id", "" + comment.comment_id);
            }
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ComentDataContentBean>(mContext, ComentDataContentBean.class) {
                {
                    // Unlike the like request, this one shows the callback's loading view while
                    // the comment is sent.
                    setIsNeedLoadView(true);
                }

                @Override
                public void onSuccess(ComentDataContentBean t) {
                    // Only the response content, the created comment, is passed on.
                    onAddCommentSuccess(t.content);
                }
            });
        }
    }

    public void onAddCommentSuccess(CommentDataBean comment) {
        // Reads the focused position when the response arrives, so the focus must still point at
        // the commented trend. Missing comment containers are created, the total rises by one and
        // the new comment goes first.
        TrendData data = mDatas.get(adapter.getFocusedPostion());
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

    protected void onPraiseTrendSuccess(int currPos) {
        TrendData data = mDatas.get(currPos);
        // Parses the stored user id; liker entries are matched against it by user_id.
        long mUserId = Long.parseLong(SP.create().get("user_id"));
        if (data.like_by_me == 1) { // 已赞 取消赞
            data.like_by_me = 0;
            // Loops over the returned liker entries; removing the first matching entry and
            // breaking keeps the indexes valid.
            for (int i = 0; i < data.trend_likes.list.size(); i++) {
                if (data.trend_likes.list.get(i).user_id == mUserId) {
                    data.trend_likes.list.remove(i);
                    data.like_total--;
                    data.trend_likes.total--;
                    break;
                }
            }
        } else {// 未赞 添加赞
            // Adds the current user as a liker built from the stored hash and the cached user
            // name; the counts rise only if an equal entry is not already in the list.
            data.like_by_me = 1;
            if (data.trend_likes == null) {
                data.trend_likes = new TrendLike();
            }
            if (data.trend_likes.list == null) {
                data.trend_likes.list = new ArrayList<TrendLikeTupple>();
            }
            TrendLikeTupple tupple = new TrendLikeTupple();
            tupple.hash = SP.create().get("hash");
            tupple.name = UserDataCache.getMUserData().user_name;
            if (tupple.name == null) {
                return;
            }
            tupple.trend_id = data.trend_id;
            tupple.user_id = mUserId;
            if (!data.trend_likes.list.contains(tupple)) {
                data.trend_likes.list.add(tupple);
                data.like_total++;
                data.trend_likes.total++;
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    protected void trendsDataInit(UserTrendBean t) {
        // A null response or null content changes nothing.
        if (t != null && t.content != null) {
            // Offset 0 means a fresh load: total is taken from this page, both pull directions are
            // enabled and the response list replaces mDatas.
            if (start == 0) {
                total = t.content.total;
                iView.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mDatas=t.content.list;
                adapter.setData(mDatas);
                adapter.notifyDataSetChanged();
            } else {
                mDatas.addAll(t.content.list);;
                adapter.notifyDataSetChanged();
            }

            // Example: with total 40 and pages of 15, start becomes 15, then 30, then 40, and at
            // 40 only pull-down refresh remains.
            start = adapter.getCount();
            if (start >= total) {
                iView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            
            // An empty list after merging shows the empty view.
            if(adapter.getCount()==0){
                iView.setTrendsEmptyVisibility(View.VISIBLE);
            }
        }
    }
}
