/*
 * Shows one trend in detail: its content view, a comment list and a praise list under two tabs, a
 * bottom action bar and a comment input panel. The activity is the view side of
 * TrendDetailPresenter. onCreate binds the views and listeners, registers itself with the
 * presenter and passes it the launching intent; the presenter then calls back through the
 * ITrenDetailView methods to fill content, counts, lists and the loading, empty or error pages.
 * The nested FloatingScrollView pins a marked view to the top while scrolling. The comment panel
 * code shares the dist field to scroll a tapped comment above the input box and later undo that
 * scroll.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView.OnTabClickedListener;
import com.torvolio.ui.trends.iviews.ITrenDetailView;
import com.torvolio.ui.trends.presenter.TrendDetailPresenter;
import com.torvolio.ui.trends.utils.TrendViewFactory;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.group.CommentInputView;
import com.torvolio.widgets.group.CommentInputView.ActionListener;
import com.torvolio.widgets.view.refresh.RefreshFloatScrollView;
import com.umeng.analytics.MobclickAgent;

public class TrendDetailActivity extends Activity implements ITrenDetailView,
		OnClickListener {
	private FrameLayout trend_content;
	private RefreshFloatScrollView refresh_content;
	private View backView;
	private ImageView icon_praise;
	// 底部功能面板
	View menu_bottom;
	private TextView praise_number;
	private TextView comment_number;
	private SimpleTabsView func_menu;
	private Context context;
	// 评论输入框
	private CommentInputView comment_input_view;
	private View bottom;
	private TrendDetailPresenter presenter;
	View view_input_other;
	// 评论
	LinearLayout layer_trend_comment;
	View comment_empty_view;
	// 赞
	LinearLayout layer_trend_praise;
	View praise_empty_view;
	private View empty_view;
	private TextView empty_text;
	View view_loading;
	View view_loading_failure;
	View tv_reload;
	private View comment_layer;
	private View praise_layer;
	private TextView praise_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView; after the content is set, the framework
		// throws instead.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trendetail);
		context = this;
		menu_bottom = ViewFindUtils.findViewById(R.id.menu_bottom, this);
		view_loading_failure = ViewFindUtils.findViewById(
				R.id.view_loading_failure, this);
		view_loading = ViewFindUtils.findViewById(R.id.view_loading, this);
		tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);
		backView = ViewFindUtils.findViewById(R.id.tv_back, this);
		trend_content = (FrameLayout) ViewFindUtils.findViewById(
				R.id.trend_content, this);
		refresh_content = (RefreshFloatScrollView) ViewFindUtils.findViewById(
				R.id.refresh_content, this);
		// Both pull directions start enabled; the presenter can narrow this later through setMode.
		refresh_content.setMode(Mode.BOTH);
		refresh_content.getRefreshableView().setVerticalScrollBarEnabled(false);
		refresh_content.getRefreshableView().setDrawingCacheEnabled(true);
		
		praise_number = (TextView) ViewFindUtils.findViewById(
				R.id.praise_number, this);
		comment_number = (TextView) ViewFindUtils.findViewById(
				R.id.comment_number, this);
		func_menu = (SimpleTabsView) ViewFindUtils.findViewById(
				R.id.tabs_view, this);
		comment_input_view = (CommentInputView) ViewFindUtils.findViewById(
				R.id.comment_input_view, this);
		bottom = ViewFindUtils.findViewById(R.id.bottom, this);
		view_input_other = ViewFindUtils.findViewById(R.id.view_input_other,
				this);
		layer_trend_comment = (LinearLayout) ViewFindUtils.findViewById(
				R.id.layer_trend_comment, this);
		comment_empty_view = ViewFindUtils.findViewById(
				R.id.comment_empty_view, this);
		layer_trend_praise = (LinearLayout) ViewFindUtils.findViewById(
				R.id.layer_trend_praise, this);
		praise_empty_view = ViewFindUtils.findViewById(R.id.praise_empty_view,
				this);
		empty_view = ViewFindUtils.findViewById(R.id.empty_view, this);
		empty_text = (TextView) ViewFindUtils.findViewById(R.id.empty_text,
				this);
		comment_layer = ViewFindUtils.findViewById(R.id.comment_layer,
				this);
		praise_layer = ViewFindUtils.findViewById(R.id.praise_layer,
				this);
		icon_praise = (ImageView) ViewFindUtils.findViewById(R.id.icon_praise,
				this);
		praise_text = (TextView) ViewFindUtils.findViewById(R.id.praise_text,
				this);
		addListeners();
		if (presenter == null)
			presenter = new TrendDetailPresenter();
		// The view is registered before the intent data is passed on, so the presenter already has
		// a view to report results to when it reads the intent.
		presenter.setIView(this, this);
		presenter.dataFromIntent(getIntent());
	}

	private void addListeners() {
		refresh_content
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulling down at the top asks for newer data; any other mode, such as
						// pulling up at the bottom, asks for the next page.
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							presenter.requestFromTop();
						} else
							presenter.requestFromBottom();
					}
				});
		// view_input_other is shown together with the input panel. Tapping it closes the panel,
		// and after the same 550 ms used for the comment scroll it hides itself. The one-pixel
		// upward scroll makes the scroll view run onScrollChanged again, unless it is already at
		// the top, so the floating view is laid out again.
		view_input_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comment_input_view.setVisibility(View.GONE);
				refresh_content.postDelayed(new Runnable() {
					@Override
					public void run() {
						view_input_other.setVisibility(View.GONE);
						refresh_content.getRefreshableView()
								.scrollBy(0, -1);
					}
				}, 550);
			}
		});
		comment_input_view.setActionListener(new ActionListener() {
			@Override
			public void onShow(String text) {
			}

			@Override
			public void onSendPressed(String text) {
				// Clearing the draft means a panel reopened for the same comment starts empty. The
				// posted scroll by -dist undoes the scroll made in setCommentViewVisibility, for
				// example -300 after a 300-pixel scroll down. dist is then zeroed, so a later undo
				// moves nothing.
				presenter.onSendCommentPressed(text);
				lastCommentText = null;
				refresh_content.post(new Runnable() {
					@Override
					public void run() {
						view_input_other.setVisibility(View.GONE);
						refresh_content.getRefreshableView()
								.scrollBy(0, -dist);
						dist = 0;
					}
				});
			}

			@Override
			public void onDismiss(String text) {
				// The unsent text is kept here; setCommentViewVisibility puts it back only if the
				// panel is reopened for the same position.
				lastCommentText = text;
				((FloatingScrollView) refresh_content.getRefreshableView()).isFloated = true;
				refresh_content.post(new Runnable() {
					@Override
					public void run() {
						view_input_other.setVisibility(View.GONE);
						refresh_content.getRefreshableView()
								.scrollBy(0, -dist);
						dist = 0;
					}
				});
			}
		});
		// Index 0 is the comment tab and every other index is the praise tab. Each branch hides
		// the other list, then shows either the list or its empty view, depending on whether the
		// list has children. The active count label is drawn darker (#333333) than the inactive
		// one (#999999).
		func_menu.setOnTabClickedListener(new OnTabClickedListener() {
			@Override
			public void onTabClicked(View v, int index) {
				if (index == 0) {
					layer_trend_praise.setVisibility(View.GONE);
					praise_empty_view.setVisibility(View.GONE);
					if (layer_trend_comment.getChildCount() > 0) {
						layer_trend_comment.setVisibility(View.VISIBLE);
						comment_empty_view.setVisibility(View.GONE);
					} else {
						comment_empty_view.setVisibility(View.VISIBLE);
						layer_trend_comment.setVisibility(View.GONE);
					}
					comment_number.setTextColor(Color.parseColor("#333333"));
					praise_number.setTextColor(Color.parseColor("#999999"));
				} else {
					layer_trend_comment.setVisibility(View.GONE);
					comment_empty_view.setVisibility(View.GONE);
					if (layer_trend_praise.getChildCount() > 0) {
						layer_trend_praise.setVisibility(View.VISIBLE);
						praise_empty_view.setVisibility(View.GONE);
					} else {
						layer_trend_praise.setVisibility(View.GONE);
						praise_empty_view.setVisibility(View.VISIBLE);
					}
					comment_number.setTextColor(Color.parseColor("#999999"));
					praise_number.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		// Both item listeners report the tapped row's index inside its parent layout, not a data
		// id. That index matches the order in which rows were added to layer_trend_praise or
		// layer_trend_comment.
		praiseItemClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup) v.getParent();
				int index = vg.indexOfChild(v);
				presenter.onPraiseItemPressed(index);
			}
		};
		commentItemClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup) v.getParent();
				int index = vg.indexOfChild(v);
				presenter.onCommentItemPressed(index);
			}
		};
		backView.setOnClickListener(this);
		comment_layer.setOnClickListener(this);
		praise_layer.setOnClickListener(this);
		tv_reload.setOnClickListener(this);
		view_loading.setOnClickListener(this);
		view_loading_failure.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		presenter.dataFromIntent(intent);
	}

	@Override
	public void setPraiseAdapter(BaseAdapter adapter) {
		// Every adapter item is inflated straight into a LinearLayout inside the scroll view, and
		// the list is rebuilt from scratch on each call. getView gets no convertView and no
		// parent. The list shows only when tab 1 is current and has rows. The empty view shows
		// only when tab 1 is current and there are no rows. On the comment tab both stay hidden.
		// The GONE set inside the loop is overridden by the checks after it.
		layer_trend_praise.removeAllViews();
		if (func_menu.getCurrenTabIndex() != 1){
			layer_trend_praise.setVisibility(View.GONE);
			praise_empty_view.setVisibility(View.GONE);
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(praiseItemClick);
			layer_trend_praise.addView(v);
			layer_trend_praise.setVisibility(View.GONE);
		}
		if (layer_trend_praise.getChildCount() > 0) {
			if (func_menu.getCurrenTabIndex() != 1){
				layer_trend_praise.setVisibility(View.GONE);
				praise_empty_view.setVisibility(View.GONE);
			}else{
				layer_trend_praise.setVisibility(View.VISIBLE);
				praise_empty_view.setVisibility(View.GONE);
			}
		} else{
			if (func_menu.getCurrenTabIndex() != 1){
				layer_trend_praise.setVisibility(View.GONE);
				praise_empty_view.setVisibility(View.GONE);
			}else{
				layer_trend_praise.setVisibility(View.GONE);
				praise_empty_view.setVisibility(View.VISIBLE);
			}
		}
		// After 50 ms a one-pixel nudge fires onScrollChanged, so the floating view adjusts to the
		// new content height.
		refresh_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh_content.getRefreshableView().scrollBy(0,
						-1);
			}
		}, 50);
	}

	/**
	 * Pixels scrolled down to bring the tapped comment just above the input box; send and dismiss
	 * scroll back by the same amount.
	 */
	int dist;
	private String lastCommentText;
	/**
	 * Position the panel was last opened for. It starts at 0, so a draft kept for position 0 is
	 * restored on the first reopen at 0.
	 */
	private int lastCurrPos;

	@Override
	public void setCommentViewVisibility(final int value, final int currPos,
			final String replyName) {
		// Only VISIBLE is handled; any other value leaves the panel as it is. Both posted
		// runnables go to the looper of the calling thread.
		if (value == View.VISIBLE) {
			((FloatingScrollView) refresh_content.getRefreshableView()).isFloated = true;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// When no comment row exists at currPos, for example -1 for a new top-level
					// comment, the content scrolls back to the top.
					View v = layer_trend_comment.getChildAt(currPos);
					if (v == null)
						refresh_content.getRefreshableView()
								.scrollTo(0, 0);
					comment_input_view.setVisibility(value);
					view_input_other.setVisibility(value);
					// With a reply name the hint becomes "回复<name>:"; without one it is "写评论:".
					if (replyName != null) {
						String tmp = TrendViewFactory
								.generateReplyName(replyName);
						comment_input_view.setInputHintText("回复" + tmp + ":");
					} else
						comment_input_view.setInputHintText("写评论:");
					comment_input_view.requestFocus();
					// The draft comes back only for the same position. After a send
					// lastCommentText is null, so null is what gets passed in.
					if (lastCurrPos == currPos)
						comment_input_view.setInpuText(lastCommentText);
					else
						comment_input_view.setInpuText("");
					lastCurrPos = currPos;
				}
			});
			// After 550 ms the panel has had time to appear. The scroll then moves the comment's
			// bottom edge to the input box's top. Example: comment top at 1100 on screen, height
			// 200, input top at 1000, giving dist = 1100 - 1000 + 200 = 300, a 300-pixel scroll
			// down.
			if (currPos >= 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						View v = layer_trend_comment.getChildAt(currPos);
						int height = v.getMeasuredHeight();
						int[] v1 = new int[2];
						v.getLocationOnScreen(v1);
						int[] v2 = new int[2];
						comment_input_view.getLocationOnScreen(v2);
						dist = v1[1] - v2[1] + height;
						refresh_content.getRefreshableView()
								.scrollBy(0, dist);
					}
				}, 550);
			}

		}
	}

	/**
	 * Static and public with the (Context, AttributeSet) constructor, so it can be inflated from
	 * layout XML. The activity casts the refresh view's inner view to this class.
	 */
	public static class FloatingScrollView extends ScrollView {
		private View movingView;
		private boolean isFloated = true;
		private int origintTop;

		public FloatingScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// One-shot listener: after the first layout it looks up trend_mv_view, brings it to
			// the front so it draws over its siblings when pinned, and then removes itself.
			getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							movingView = findViewById(R.id.trend_mv_view);
							if (null != movingView) {
								movingView.bringToFront();
							}
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// origintTop is read lazily on the first scroll, with 0 meaning not yet read. Once the
			// scroll offset t reaches it, the view is laid out at t, which keeps it at the top
			// edge. Scrolling back above puts it at its original top. Example: with origintTop
			// 400, t = 600 places it at 600, and t = 300 returns it to 400.
			if (null != movingView && isFloated) {
				if (origintTop == 0)
					origintTop = movingView.getTop();
				if (t >= origintTop) {
					movingView.layout(l, t, movingView.getMeasuredWidth(), t
							+ movingView.getMeasuredHeight());
				} else {
					if (movingView.getTop() != origintTop) {
						movingView
								.layout(l, origintTop,
										movingView.getMeasuredWidth(),
										origintTop
												+ movingView.getMeasuredHeight());
					}
				}
			}
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void commentEmpty(int value) {
		// The empty view changes only while the comment tab is current. VISIBLE also clears any
		// rows left in the list.
		if (func_menu.getCurrenTabIndex() == 0)
			comment_empty_view.setVisibility(value);
		if (value == View.VISIBLE)
			layer_trend_comment.removeAllViews();
	}

	@Override
	public void praiseEmpty(int value) {
		// Same rule as commentEmpty, applied to the praise tab at index 1.
		if (func_menu.getCurrenTabIndex() == 1)
			praise_empty_view.setVisibility(value);
		if (value == View.VISIBLE)
			layer_trend_praise.removeAllViews();
	}

	@Override
	public void refreshComplete() {
		refresh_content.onRefreshComplete();
	}

	@Override
	public void startRefresh() {
		refresh_content.setRefreshing();
	}

	@Override
	public void setMode(Mode mode) {
		refresh_content.setMode(mode);
	}

	@Override
	public boolean isWidowVisibile() {
		// Checks the visibility of the decor view, not whether the activity is resumed.
		return getWindow().getDecorView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void emptyAll() {
		// Replaces the whole page: the bottom bar and the scroll content are hidden and only the
		// empty page is shown.
		empty_view.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.GONE);
		refresh_content.setVisibility(View.GONE);
	}

	@Override
	public void heightWithCommentAdapterChanged() {
		// Same 50 ms one-pixel nudge as in setPraiseAdapter, so the floating view follows the new
		// comment height.
		refresh_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh_content.getRefreshableView().scrollBy(0,
						-1);
			}
		}, 50);
	}

	@Override
	public void heightWithPraiseAdapterChanged() {

	}

	@Override
	public void setTrendDataContent(View content) {
		// Replaces any earlier content view rather than stacking a new one on top.
		trend_content.removeAllViews();
		trend_content.addView(content);
	}

	@Override
	public void setCommentsNum(int count) {
		comment_number.setText("评论 " + count);
	}

	@Override
	public void setPraiseNum(int count) {
		praise_number.setText("赞 " + count);
	}

	@Override
	public void onClick(View v) {
		// view_loading and view_loading_failure have listeners but reach default. Being clickable,
		// they take taps that would otherwise reach the views under them. Reload restarts loading
		// through presenter.onCreate.
		switch (v.getId()) {
		case R.id.tv_back:
			this.onBackPressed();
			break;
		case R.id.tv_reload:
			presenter.onCreate();
			break;
		case R.id.comment_layer:
			presenter.onCommentPressed();
			break;
		case R.id.praise_layer:
			presenter.onPraisePressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void setPraisedByMe(boolean isPraised) {
		// The praise button shows the pressed icon with "取 消" when the user has praised, and the
		// normal icon with "赞" otherwise.
		if (isPraised) {
			icon_praise.setImageResource(R.drawable.praise_press_detail);
			praise_text.setText("取 消");
		} else {
			icon_praise.setImageResource(R.drawable.praise_normal_detail);
			praise_text.setText("赞");
		}
	}

	View.OnClickListener commentItemClick;
	View.OnClickListener praiseItemClick;

	@Override
	public void addCommentContentView(View view, int position) {
		// Rows are still added while the praise tab is current, but they stay hidden until the
		// comment tab is chosen.
		if (func_menu.getCurrenTabIndex() != 0){
			layer_trend_comment.setVisibility(View.GONE);
			comment_empty_view.setVisibility(View.GONE);
		}
		// A negative position appends the row. Any other position inserts it at that index, which
		// must lie between 0 and the current child count.
		if (position < 0)
			layer_trend_comment.addView(view);
		else
			layer_trend_comment.addView(view, position);
		view.setOnClickListener(commentItemClick);
		if (layer_trend_comment.getChildCount() > 0) {
			if (func_menu.getCurrenTabIndex() != 0){
				layer_trend_comment.setVisibility(View.GONE);
				comment_empty_view.setVisibility(View.GONE);
			}else{
				layer_trend_comment.setVisibility(View.VISIBLE);
				comment_empty_view.setVisibility(View.GONE);
			}
		} else{
			if (func_menu.getCurrenTabIndex() != 0){
				layer_trend_comment.setVisibility(View.GONE);
				comment_empty_view.setVisibility(View.GONE);
			}else{
				layer_trend_comment.setVisibility(View.GONE);
				comment_empty_view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void removeCommentContentView(int position) {
		// The position must be an existing child index. The empty view is not updated here.
		layer_trend_comment.removeViewAt(position);
	}

	@Override
	public void clearCommentContentViews() {
		layer_trend_comment.removeAllViews();
	}

	@Override
	public void setTrendDetailEmpty(int value) {
		empty_view.setVisibility(value);
	}

	@Override
	public void setTrendDetailEmptyText(String text) {
		empty_text.setText(text);
	}

	@Override
	public void setLoadPageVisibility(int value) {
		view_loading.setVisibility(value);
	}

	@Override
	public void setErrorPageVisibility(int value) {
		view_loading_failure.setVisibility(value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the presenter to unregister when the activity is destroyed.
		presenter.unRegister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is opened here and closed in onPause under the same string resource, so each
		// resumed stretch is recorded as one visit.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_trend_detail_activity));
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing opened in onResume under the same name.
		MobclickAgent
				.onPageEnd(getResources().getString(R.string.name_trend_detail_activity));
		MobclickAgent.onPause(this);
	}
}
