package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.trends.adapters.UnreadTrendMsgsAdapter;
import com.torvolio.ui.trends.bean.UnreadTrendmsgBean;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.group.CommentInputView;

import java.util.ArrayList;

/**
 * Likes and comments on the user's trends (the trends_like / trends_comment notices), with a reply
 * box for comments.
 */
public class MyUnReadTrendMsgsActivity extends Activity {

    private static final int COUNT = 10;

    private PullToRefreshListView lv_msgs;
    private TextView tv_tip;
    private CommentInputView comment_input_view;
    private UnreadTrendMsgsAdapter adapter;
    private ArrayList<UnreadTrendmsgBean.UnreadTrendmsgData> msgs = new ArrayList<UnreadTrendmsgBean.UnreadTrendmsgData>();
    private int start, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_trendmsgs);
        lv_msgs = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_msgs, this);
        tv_tip = (TextView) ViewFindUtils.findViewById(R.id.tv_tip, this);
        comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view, this);
        ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new UnreadTrendMsgsAdapter(this);
        adapter.setDatas(msgs);
        adapter.setCallback(new UnreadTrendMsgsAdapter.UnreadTrendMsgsCallback() {
            @Override
            public void onCommentVisibilityChanged(int type, String reply_user, int[] pos) {
                comment_input_view.setInputHintText("回复" + reply_user + ":");
                comment_input_view.setVisibility(View.VISIBLE);
            }
        });
        comment_input_view.setActionListener(new CommentInputView.ActionListener() {
            @Override
            public void onShow(String inputText) {
            }

            @Override
            public void onDismiss(String inputText) {
            }

            @Override
            public void onSendPressed(String inputText) {
                reply(inputText);
            }
        });
        lv_msgs.setAdapter(adapter);
        lv_msgs.setMode(PullToRefreshBase.Mode.BOTH);
        lv_msgs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    start = 0;
                    request();
                } else if (start < total) {
                    request();
                } else {
                    XT.show("没有更多了");
                    refreshComplete();
                }
            }
        });
        tv_tip.setText(R.string.screens_loading);
        tv_tip.setVisibility(View.VISIBLE);
        request();
    }

    /**
     * Reads one page of notices and keeps the likes and comments on the user's trends.
     */
    private void request() {
        HttpParams params = new HttpParams();
        params.put("type", "all");
        params.put("start", start);
        params.put("count", COUNT);
        PipaApp.getHttpClient().get(Constant.URL.BaseUrl + "getmessage", params,
                new TorvolioHttpCallBack<UnreadTrendmsgBean>(this, UnreadTrendmsgBean.class) {
                    @Override
                    public void onSuccess(UnreadTrendmsgBean bean) {
                        if (start == 0)
                            msgs.clear();
                        if (bean != null && bean.content != null && bean.content.list != null) {
                            total = bean.content.total;
                            start += bean.content.list.size();
                            for (UnreadTrendmsgBean.UnreadTrendmsgData msg : bean.content.list) {
                                if (msg.type != null && msg.type.startsWith("trends_") && msg.data != null
                                        && (msg.data.comment != null || msg.data.like != null))
                                    msgs.add(msg);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        tv_tip.setText(R.string.screens_no_data);
                        tv_tip.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String msg) {
                        super.onFailure(error, statusCode, msg);
                        if (msgs.isEmpty()) {
                            tv_tip.setText(R.string.screens_load_error);
                            tv_tip.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshComplete();
                    }
                });
    }

    private void reply(String text) {
        int pos = adapter.getFocusedPostion();
        if (pos < 0 || pos >= msgs.size())
            return;
        TrendData data = msgs.get(pos).data;
        CommentDataBean comment = data.comment;
        HttpParams params = new HttpParams();
        params.put("trend_id", data.trend_id + "");
        params.put("trend_userid", data.user_id + "");
        params.put("comment", text);
        params.put("reply_userid", comment.user_id + "");
        params.put("comment_id", comment.comment_id + "");
        PipaApp.getHttpClient().post(Constant.URL.BaseUrl + "postcomment", params,
                new TorvolioHttpCallBack<Object>(this, Object.class) {
                    {
                        setIsNeedLoadView(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        comment_input_view.setInpuText("");
                        comment_input_view.setVisibility(View.GONE);
                        XT.show("回复成功");
                    }
                });
    }

    private void refreshComplete() {
        lv_msgs.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_msgs.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void onBackPressed() {
        if (comment_input_view.getVisibility() == View.VISIBLE)
            comment_input_view.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }
}
