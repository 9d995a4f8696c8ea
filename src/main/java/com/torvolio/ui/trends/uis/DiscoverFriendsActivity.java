/*
 * Shows a pull-to-refresh list of trend posts and acts as the passive view for DFPresenter, which
 * decides what to load and calls back through the IDFView methods below. onCreate wires the list,
 * a header row for new messages, the click listeners and the comment input callbacks, then hands
 * itself to the presenter and starts a first refresh. Most view updates are posted or delayed onto
 * the list's message queue rather than applied at once. The fields lastCommentText, lastLength and
 * lastCurrPos carry state between showing the comment box, which scrolls the focused comment above
 * it, and dismissing or sending, which scrolls back by the same amount.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.torvolio.constants.Global;
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.iviews.IDFView;
import com.torvolio.ui.trends.presenter.DFPresenter;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.torvolio.widgets.group.CommentInputView.ActionListener;
import com.umeng.analytics.MobclickAgent;

public class DiscoverFriendsActivity extends Activity implements IDFView, OnClickListener {
    private TextView tv_title_text;
    private TextView tvType;
    private View typeFilter;
    private View postStatus;
    private View backView;
    private View rl_new_msgs;
    private TextView tv_unread_num;
    private PullToRefreshListView lvDynamics;
    private View header_newmsgs;
    private View empty_view;
    View divider_filler;
    View view_input_other;
    private CommentInputView comment_input_view;
    private DFPresenter presenter;
    private BaseAdapter adapter;
    /**
     * Draft text kept when the comment box is dismissed without sending; it is restored only if
     * the box is reopened for the same list position.
     */
    private String lastCommentText;
    /**
     * Pixel distance the list was scrolled when the comment box opened; the dismiss and send
     * callbacks scroll by it again and then reset it to 0.
     */
    private int lastLength = 0;
    /**
     * List position passed to the previous setCommentInputViewVisibility call, used to decide
     * whether the saved draft belongs to the reopened box.
     */
    private int lastCurrPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_friends);
        this.divider_filler = ViewFindUtils.findViewById(R.id.divider_filler,this);
        this.tv_title_text = (TextView) ViewFindUtils.findViewById(R.id.tv_title_text,this);
        this.postStatus = ViewFindUtils.findViewById(R.id.iv_edit, this);
        this.typeFilter = ViewFindUtils.findViewById(R.id.tv_title, this);
        this.tvType = (TextView) ViewFindUtils.findViewById(R.id.tv_type, this);
        this.backView = ViewFindUtils.findViewById(R.id.tv_back, this);
        this.view_input_other = ViewFindUtils.findViewById(R.id.view_input_other,this);
        this.comment_input_view = (CommentInputView) ViewFindUtils.findViewById(R.id.comment_input_view,this);
        this.empty_view = ViewFindUtils.findViewById(R.id.empty_view,this);
        this.lvDynamics = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_dynamics, this);
        // The header is inflated without a parent, so its child views are looked up inside it
        // rather than in the activity layout.
        this.header_newmsgs = LayoutInflater.from(this).inflate(R.layout.layout_trends_newmsgs, null);
        this.tv_unread_num = (TextView) ViewFindUtils.findViewById(R.id.tv_unread_num, header_newmsgs);
        this.rl_new_msgs = ViewFindUtils.findViewById(R.id.rl_new_msgs, header_newmsgs);
        // The header is added before any adapter is set, which older ListView versions require. It
        // is selectable, so its click listener below can fire.
        lvDynamics.getRefreshableView().addHeaderView(header_newmsgs, null, true);
        lvDynamics.getRefreshableView().setHeaderDividersEnabled(false);
        // The new-messages row stays hidden until the presenter calls setNewMsgsVisibility.
        rl_new_msgs.setVisibility(View.GONE);
        View bottomDivider = new View(this);
        bottomDivider.setBackgroundColor(Color.TRANSPARENT);
        lvDynamics.getRefreshableView().addFooterView(bottomDivider);
        // BOTH lets the user pull at either end, and the refresh listener uses the current mode to
        // tell a top pull from a bottom pull.
        lvDynamics.setMode(Mode.BOTH);
        // Initial adapter; the presenter can replace it through setAdapter.
        lvDynamics.setAdapter(new AdapterTrends(this));
        lvDynamics.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("Activity", "refreshView -> " + refreshView.getCurrentMode());
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    presenter.requestFromtop();
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    presenter.startRefresh();
                }
            }
        });
        // The presenter must exist before setIView and before any listener registered here can
        // call it.
        if (presenter == null) {
            presenter = new DFPresenter();
        }
        presenter.setIView(this, this);
        this.postStatus.setOnClickListener(this);
        this.typeFilter.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        header_newmsgs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNewmsgsPressed();
            }
        });
        view_input_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_input_view.setVisibility(View.GONE);
            }
        });
        comment_input_view.setActionListener(new ActionListener() {
            @Override
            public void onSendPressed(String text) {
                presenter.onSendCommentPressed(text);
                // Clearing the draft means a box reopened after a send does not show the sent text
                // again.
                lastCommentText = null;
                lvDynamics.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        Mode mode = lvDynamics.getMode();
                        // Pull-to-refresh is disabled during the scroll so the programmatic
                        // movement cannot start a refresh, then the previous mode is restored.
                        lvDynamics.setMode(Mode.DISABLED);
                        lvDynamics.getRefreshableView().smoothScrollBy(lastLength, 200);
                        lvDynamics.setMode(mode);
                        lastLength = 0;
                    }
                });
            }

            @Override
            public void onDismiss(String text) {
                // Unlike a send, a dismiss keeps the typed text for a later reopen at the same
                // position.
                lastCommentText = text;
                lvDynamics.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        Mode mode = lvDynamics.getMode();
                        lvDynamics.setMode(Mode.DISABLED);
                        lvDynamics.getRefreshableView().smoothScrollBy(lastLength, 200);
                        lvDynamics.setMode(mode);
                        lastLength = 0;
                    }
                });
            }

            @Override
            public void onShow(String text) {

            }
        });
        PipaApp.registerActivity(DiscoverFriendsActivity.this);
        // The first load goes through the same path the presenter uses, so the list is made
        // visible and the refresh indicator is shown.
        startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                presenter.onBackPressed();
                break;
            case R.id.tv_title:
                presenter.onTypefileterPressed();
                break;
            case R.id.iv_edit:
                presenter.onPoststatusPressed();
                break;
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.lvDynamics.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void startRefresh() {
        showContentView();
        // The refreshing state is set 80 ms later, after the content-view runnable posted by
        // showContentView has run.
        lvDynamics.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvDynamics.setRefreshing(true);
            }
        }, 80);
    }

    @Override
    public void refreshCompete() {
        // Completion and setRefreshMode both use a 250 ms delay, so when both are called together
        // they run in the order they were called.
        lvDynamics.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvDynamics.onRefreshComplete();
            }
        },250);
    }

    @Override
    public void setRefreshMode(final Mode mode) {
        lvDynamics.postDelayed(new Runnable() {
           @Override
            public void run() {
                lvDynamics.setMode(mode);
           }
        },250);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is passed on; the request code and data are not used here.
        presenter.onActivityResult(resultCode);
    }

    @Override
    public void setSelection(final int position) {
        lvDynamics.post(new Runnable() {
            @Override
            public void run() {
                lvDynamics.getRefreshableView().setSelection(position);
            }
        });
    }

    @Override
    public void showEmptyView() {
        // The empty state turns off pulling and makes the dividers white; showContentView reverses
        // these changes.
        setRefreshMode(Mode.DISABLED);
        lvDynamics.getRefreshableView().setDivider(new ColorDrawable(Color.WHITE));
        lvDynamics.setDividerDrawable(new ColorDrawable(Color.WHITE));
        divider_filler.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMsgTypeText(String type) {
        this.tv_title_text.setText(type);
    }

    @Override
    public boolean isWindowVisibile() {
        // Reports whether the window's decor view is currently VISIBLE.
        return getWindow().getDecorView().getVisibility() ==View.VISIBLE;
    }

    @Override
    public void showContentView(){
        lvDynamics.post(new Runnable() {
            @Override
            public void run() {
                lvDynamics.setVisibility(View.VISIBLE);
                lvDynamics.getRefreshableView().setDivider(new
                        ColorDrawable(getResources()
                        .getColor(R.color.gray_divider_line_two)));
                lvDynamics.getRefreshableView().setDividerHeight(1);
                lvDynamics.setDividerDrawable(new ColorDrawable(getResources()
                        .getColor(R.color.gray_divider_line_two)));
                divider_filler.setVisibility(View.GONE);
                empty_view.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void setTitleDrawableRight(final Drawable drawable) {
        tv_title_text.post(new Runnable() {
            @Override
            public void run() {
                 // Index 2 of the compound drawables is the right-hand one; the other three are
                 // kept. setCompoundDrawables draws with the drawable's existing bounds, so the
                 // caller must set them.
                 Drawable[] drawables = tv_title_text.getCompoundDrawables();
                 drawables[2] = drawable;
                 tv_title_text.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
            }
        });
    }

    @Override
    public void setCommentInputViewVisibility(int value,int position,String replyName,final int[] focusedCommentPostion) {
        comment_input_view.setVisibility(value);
        view_input_other.setVisibility(value);
        if (replyName != null) {
            replyName = TrendViewFactory.generateReplyName(replyName);
            comment_input_view.setInputHintText("回复"+replyName+":");
        }else{
            comment_input_view.setInputHintText("写评论:");
        }
        // The saved draft is restored only when the box reopens for the same position as last
        // time; otherwise the box starts empty.
        if (value==View.VISIBLE) {
            //input text should be record
            if (lastCurrPos==position) {
                comment_input_view.setInpuText(lastCommentText);
            }else{
                comment_input_view.setInpuText("");
            }
        }
        lastCurrPos = position;
        // The scroll is worked out 550 ms later, when the comment box has a position on screen
        // that can be measured.
        lvDynamics.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusedCommentPostion != null) {
                    int[] commInput = new int[2];
                    comment_input_view.getLocationOnScreen(commInput);
                    // Example: box top at y 1200 and focused comment at y 1500 gives lastLength
                    // -300, so the list scrolls 300 px and the comment ends up above the box;
                    // dismissing later scrolls by -300 to undo it.
                    lastLength = commInput[1] - focusedCommentPostion[1];
                    if (-lastLength > 0) {
                        lvDynamics.getRefreshableView().smoothScrollBy(-lastLength, 200);
                        lvDynamics.postInvalidate();
                    }else{
                        lastLength = 0;
                        lvDynamics.getRefreshableView().setSelection(lastCurrPos + 2);
                    }
                } else{
                    lastLength = 0;
                    lvDynamics.getRefreshableView().setSelection(lastCurrPos + 2);
                }
            }
        }, 550);
    }

    @Override
    public void setNewMsgsVisibility(int visibility) {
        rl_new_msgs.setVisibility(visibility);
    }

    @Override
    public void setNewMsgsNumText(String text) {
        tv_unread_num.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told the view is going away so it can release whatever it registered.
        presenter.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_discover_friends_activity));
        MobclickAgent.onResume(this);
        // When the global update flag is set, pulling at both ends is turned back on (for example
        // after showEmptyView disabled it), unless a pull from the top is in progress.
        if (Global.TrendUpdate) {
            if (lvDynamics.getCurrentMode()!=Mode.PULL_FROM_START) {
                lvDynamics.setMode(Mode.BOTH);
            }
        }
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_discover_friends_activity));
        MobclickAgent.onPause(this);
        presenter.onPause();
    }
}
