/*
 * Shows the user's own posts in a pull-to-refresh list as the view half of a presenter pair.
 * MyTrendsPresenter receives this activity through setView and sets loading, error, empty and
 * refresh states through the IMyTrendsView methods, while the activity forwards pulls, reload taps
 * and sent comments back to it. A comment input bar opens on request with a reply or comment hint,
 * restoring an unsent draft when reopened for the same item. The list is scrolled so the
 * replied-to comment sits above the bar, and that scroll is undone when the bar closes. Tapping
 * edit opens StatusPostPage and reruns presenter.onCreate on the next resume.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.trends.iviews.IMyTrendsView;
import com.torvolio.ui.trends.presenter.MyTrendsPresenter;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.widgets.group.CommentInputView;

public class MyTrendsActivity extends Activity implements IMyTrendsView, View.OnClickListener {

    MyTrendsPresenter presenter;

    View view_loading;
    View view_loading_failure;
    PullToRefreshListView lv_dynamics;
    CommentInputView comment_input_view;
    View tv_reload;
    View tv_back;
    View iv_edit;
    View empty_fill;
    View view_input_other;

    /**
     * Set when the compose page is opened; onResume clears it and reloads once.
     */
    boolean isNeedToRefresh ;

    /**
     * Draft kept when the input bar is dismissed without sending, cleared on send and restored
     * only if the bar reopens for the same currPos.
     */
    String lastCommentText;

    /**
     * List position of the item the input bar last targeted, compared on the next open to decide
     * whether to restore the draft.
     */
    private int lastCurrPos;

    /**
     * Pixels the list was scrolled to lift the replied-to comment above the input bar; both close
     * handlers scroll back by it and reset it to 0.
     */
    private int lastLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trends);

        initWidgets();

        addListeners();

        presenter = new MyTrendsPresenter();
        // The view is handed to the presenter before onCreate, so the presenter has it when it
        // starts.
        presenter.setView(this, this);
        presenter.onCreate();

        PipaApp.registerActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    void initWidgets() {

        empty_fill = findViewById(R.id.empty_fill);

        tv_back = findViewById(R.id.tv_back);
        view_loading = findViewById(R.id.view_loading);
        view_loading_failure = findViewById(R.id.view_loading_failure);
        tv_reload = findViewById(R.id.tv_reload);
        iv_edit = findViewById(R.id.iv_edit);

        lv_dynamics = (PullToRefreshListView) findViewById(R.id.lv_dynamics);

        view_input_other = findViewById(R.id.view_input_other);

        comment_input_view = (CommentInputView) findViewById(R.id.comment_input_view);

    }


    void addListeners() {

        // The overlay behind the input bar hides the bar when tapped.
        view_input_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_input_view.setVisibility(View.GONE);
            }
        });

        comment_input_view.setActionListener(new CommentInputView.ActionListener() {
            @Override
            public void onShow(String lastContent) {

            }

            @Override
            public void onSendPressed(String content) {
                presenter.onSendCommentPressed(content);
                lastCommentText = null;
                // Runs after the send, scrolling back by lastLength with pulling set to DISABLED
                // for the call and the previous mode put back right after.
                lv_dynamics.post(new Runnable() {
                    @Override
                    public void run() {
                        view_input_other.setVisibility(View.GONE);
                        Mode mOldMode = lv_dynamics.getMode();
                        lv_dynamics.setMode(Mode.DISABLED);
                        lv_dynamics.getRefreshableView().smoothScrollBy(lastLength, 200);
                        lv_dynamics.setMode(mOldMode);
                        lastLength = 0;
                    }
                });
            }

            @Override
            public void onDismiss(String lastContent) {
                lastCommentText = lastContent;
                lv_dynamics.post(new Runnable() {
                    @Override
                    public void run() {

                        view_input_other.setVisibility(View.GONE);
                        Mode mOldMode = lv_dynamics.getMode();
                        lv_dynamics.setMode(Mode.DISABLED);
                        lv_dynamics.getRefreshableView().smoothScrollBy(lastLength, 200);
                        lv_dynamics.setMode(mOldMode);
                        lastLength = 0;
                    }
                });
            }
        });

        lv_dynamics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any mode other than PULL_FROM_START counts as a pull from the end.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    presenter.pullFromStart();
                } else {
                    presenter.pullFromEnd();
                }
            }
        });

        tv_back.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
    }


    @Override
    public void setCommentInputViewVisibility(int visibility,final int currPos, String replyName, final int[] replyCommentPosition) {
        comment_input_view.setVisibility(visibility);
        view_input_other.setVisibility(visibility);
        // A reply name gives a reply hint built by TrendViewFactory; otherwise a plain comment
        // hint is used.
        if (replyName != null) {
            String editText = TrendViewFactory.generateReplyName(replyName);
            comment_input_view.setInputHintText("回复" + editText + ":");
        } else {
            comment_input_view.setInputHintText("写评论:");
        }

        // The draft is restored only when reopening for the same position; another item starts
        // with empty text.
        if (visibility == View.VISIBLE) {
            if (lastCurrPos == currPos) {
                comment_input_view.setInpuText(lastCommentText);
            } else {
                comment_input_view.setInpuText("");
            }
        }

        lastCurrPos = currPos;

        // After 550 ms the bar's on-screen top is compared with the replied-to comment's position.
        // With the bar at y 1200 and the comment at y 1500, lastLength is -300, so the list
        // scrolls by 300 to lift the comment above the bar. If the comment is already above the
        // bar, lastLength becomes 0 and the list jumps to the item instead.
        lv_dynamics.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (replyCommentPosition != null) {

                    int[] location = new int[2];

                    comment_input_view.getLocationOnScreen(location);

                    lastLength = (location[1] - replyCommentPosition[1]);
                    Log.e("sssss","lastLength "+lastLength);
                    if (-lastLength > 0) {
                        lv_dynamics.getRefreshableView().smoothScrollBy(-lastLength, 200);
                        lv_dynamics.postInvalidate();
                    } else {
                        lastLength = 0;
                        lv_dynamics.getRefreshableView().setSelection(lastCurrPos + 1); // + 1 for header view
                    }

                } else {
                    lastLength = 0;
                    lv_dynamics.getRefreshableView().setSelection(lastCurrPos + 1); // + 1 for header view
                }
            }
        }, 550);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isNeedToRefresh){
            // Flips back to false, so one edit trip causes one reload.
            isNeedToRefresh = !isNeedToRefresh ;
            presenter.onCreate();
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        lv_dynamics.setVisibility(visibility);
    }

    @Override
    public void setErrorPageVisibility(int visibility) {
        view_loading_failure.setVisibility(visibility);
    }

    @Override
    public void setLoadPage(int visibility) {
        view_loading.setVisibility(visibility);
        // Showing the loading view also hides the empty filler so the two never appear together.
        if(visibility == View.VISIBLE){
            empty_fill.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lv_dynamics.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
        lv_dynamics.setRefreshing();
    }

    @Override
    public void refreshCompete() {
        lv_dynamics.onRefreshComplete();
    }

    @Override
    public void setRefreshMode(Mode mode) {
        lv_dynamics.setMode(mode);
    }

    @Override
    public void setTrendsEmptyVisibility(int visibility) {
        empty_fill.setVisibility(visibility);
    }

    public void showInputManager()
    {
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard for the input bar; any exception is printed and
            // otherwise ignored.
            imm.showSoftInput(comment_input_view,InputMethodManager.SHOW_FORCED);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                presenter.reload();
                break;
            case R.id.iv_edit:
                isNeedToRefresh = true;
                Intent intent  = new Intent(this,StatusPostPage.class);
                // The reload on return comes from isNeedToRefresh in onResume; request code 30 is
                // passed with the launch.
                startActivityForResult(intent,30);
                overridePendingTransition(R.anim.bottom_to_top,R.anim.anim_none);
                break;
        }
    }
}
