/*
 * Shows another user's profile as a scrolling page with a base-info block, a detail block and a
 * trends list behind two tabs, plus a relation button, a delete button and a comment input. The
 * activity builds its views, then creates OtherUserinfoPresenter, passes itself as the view, and
 * has it read the intent and load. It does this on create and again on every new intent. The
 * presenter calls back through the IOtheirsView methods to fill containers, change pull modes and
 * set the relation state. Pull-to-refresh and the button clicks are forwarded to the presenter,
 * and finish() unregisters the presenter's notifier.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.iviews.IOtheirsView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.presenter.OtherUserinfoPresenter;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView;
import com.torvolio.ui.profilecenter.widgets.business.PersonTrendsView.TrendsViewCallback;
import com.torvolio.ui.profilecenter.widgets.common.SimpleTabsView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils.Relation;
import com.torvolio.widgets.group.CommentInputView;
import com.torvolio.widgets.group.CommentInputView.ActionListener;
import com.umeng.analytics.MobclickAgent;

public class OtheirUserinfoActivity extends Activity implements IOtheirsView ,OnClickListener ,TrendsViewCallback {
	public static final String USER_ID="userid";
	public static final String HASH="hash";
	
	private View tv_back;
	private View iv_delete;
 
	private View root;
	private PullToRefreshScrollView refresh_content;
	private LinearLayout baseinfo_layer;

	private SimpleTabsView tabs_view;
	private TextView tab_infos;
	private TextView tab_trends;
	
	private LinearLayout detailinfo_view;
	private PersonTrendsView trends_view;
	private CommentInputView comment_input_view;
	
	private OtherUserinfoPresenter presenter;
	
	private TextView tv_edit_profile;
	
	View layer_edit_profile;
	
	View layer_operation;
	
	View layer_chat;
	
	/**
	 * Holds the comment draft captured when the input is dismissed. It is restored when the input
	 * reopens and set to null after a send.
	 */
	private String lastCommentText;
	
	/**
	 * Last relation passed to setConnIndex. A click on layer_edit_profile uses it to choose
	 * between opening a chat and sending a friend request.
	 */
	private Relation  connIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are found and listeners attached before the presenter exists. Its callbacks write
		// straight into these fields, so that order must hold.
		setContentView(R.layout.activity_othieruserinfo);
		PipaApp.registerActivity(this);
		initWidgets();
		addListeners();
		presenter=new OtherUserinfoPresenter();
		// The view must be attached before getIntentData and didOnShow, because those may call
		// back into this activity.
		presenter.setIView(this,this);
		
		presenter.getIntentData(getIntent());
		presenter.didOnShow();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance is reused, the new intent replaces the shown user, and the
		// load runs again exactly as in onCreate.
		presenter.getIntentData(intent);
		presenter.didOnShow();
	}

	private void initWidgets(){
		tv_back=ViewFindUtils.findViewById(R.id.tv_back,this);
		iv_delete=ViewFindUtils.findViewById(R.id.iv_delete,this);
		refresh_content=(PullToRefreshScrollView)ViewFindUtils.findViewById(R.id.refresh_content,this);
		// Both pull directions start enabled. setPersonalTrendsVisbility can later narrow this to
		// top-only.
		refresh_content.setMode(Mode.BOTH);
		root=ViewFindUtils.findViewById(R.id.root,this);
		// The content stays hidden until the presenter calls setRootVisibility, which shows it
		// together with layer_operation.
		root.setVisibility(View.GONE);
		baseinfo_layer=(LinearLayout)ViewFindUtils.findViewById(R.id.baseinfo_layer,this);
		tabs_view=(SimpleTabsView)ViewFindUtils.findViewById(R.id.tabs_view,this);
		tab_infos=(TextView)ViewFindUtils.findViewById(R.id.tab_infos,this);
		tab_trends=(TextView)ViewFindUtils.findViewById(R.id.tab_trends,this);
		detailinfo_view=(LinearLayout)ViewFindUtils.findViewById(R.id.detailinfo_view,this);
		detailinfo_view.setVisibility(View.GONE);
		trends_view=(PersonTrendsView)ViewFindUtils.findViewById(R.id.trends_view,this);
		trends_view.setTrendsViewCallback(this);
		comment_input_view=(CommentInputView)ViewFindUtils.findViewById(R.id.comment_input_view,this);
		
		tv_edit_profile=(TextView) ViewFindUtils.findViewById(R.id.tv_edit_profile,this);
		layer_edit_profile=ViewFindUtils.findViewById(R.id.layer_edit_profile,this);
		layer_operation=ViewFindUtils.findViewById(R.id.layer_operation,this);
		layer_chat=ViewFindUtils.findViewById(R.id.layer_chat,this);
		layer_operation.setVisibility(View.GONE);
	}
	
	private void addListeners(){
		tv_back.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		layer_edit_profile.setOnClickListener(this);
		layer_chat.setOnClickListener(this);
		
		refresh_content.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull from the top reloads everything. A pull from the bottom loads more trends
				// only while tab 0 is selected.
				if(refreshView.getCurrentMode()==Mode.PULL_FROM_START){
					presenter.requestFromTop();
				}else{
					if(tabs_view.getCurrenTabIndex()==0){
						presenter.requestMoreTrends();
					}else{
						// Nothing loads on the other tab, but the refresh indicator must still be
						// stopped, or it would keep spinning.
						refreshComplete();
					}
				}
			}
		});
		
		tabs_view.setOnTabClickedListener(new SimpleTabsView.OnTabClickedListener() {
			
			@Override
			public void onTabClicked(View v, int index) {
				// Tab 1 shows the detail container and tab 0 shows the trends list. The two labels
				// swap colours so the selected one is darker.
				if(index==1){
					tab_infos.setTextColor(Color.parseColor("#333333"));
					tab_trends.setTextColor(Color.parseColor("#999999"));
					trends_view.setVisibility(View.GONE);
					detailinfo_view.setVisibility(View.VISIBLE);
				}else{
					tab_trends.setTextColor(Color.parseColor("#333333"));
					tab_infos.setTextColor(Color.parseColor("#999999"));
					trends_view.setVisibility(View.VISIBLE);
					detailinfo_view.setVisibility(View.GONE);
				}
			}
		});
		
		comment_input_view.setActionListener(new ActionListener() {
			
			@Override
			public void onShow(String hint) {
				
			}
			
			@Override
			public void onSendPressed(final String content) {
				// The text goes to trends_view, which handles the comment being sent. The draft is
				// dropped so it won't reappear on the next open.
				trends_view.onSendCommentPressed(content);
				lastCommentText=null;
			}
			
			@Override
			public void onDismiss(String currentText) {
				lastCommentText=currentText;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.iv_delete:
			// The flag comes from setConnIndex and is true only for IS_FRIEND, so the presenter
			// learns whether the user is currently a friend.
			presenter.deleteFriend(delete);
			break;
		case R.id.layer_edit_profile:
			// Friends go to chat. Every other relation, including NEED_ACC and WAIT_ACC, sends a
			// friend request from here.
			if(connIndex==Relation.IS_FRIEND)
				presenter.jumpToChat();
			else
				presenter.requestAddFriend();
			break;
		case R.id.layer_chat:
			presenter.jumpToChat();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go to the presenter. super is not called.
		presenter.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void startRefresh() {
		// setRefreshing is posted to the view's queue, so it runs on the UI thread after the
		// current pass, whichever thread the presenter calls from.
		refresh_content.post(new Runnable() {
			@Override
			public void run() {
				refresh_content.setRefreshing();
			}
		});
	}

	@Override
	public void refreshComplete() {
		refresh_content.post(new Runnable() {
			@Override
			public void run() {
				refresh_content.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void setMode(Mode mode) {
		refresh_content.setMode(mode);
	}
	
	@Override
	public void setRootVisibility(int visibility) {
		// The root and the operation bar are always shown or hidden together.
		root.setVisibility(visibility);
		layer_operation.setVisibility(visibility);
	}
	
	@Override
	public void addBaseinfoView(View view) {
		// Old content is cleared first, so a reload replaces the block instead of stacking a
		// second copy.
		baseinfo_layer.removeAllViews();
		baseinfo_layer.addView(view);
	}
	
	@Override
	public void addDetailinfoView(View view) {
		detailinfo_view.removeAllViews();
		detailinfo_view.addView(view);
	}
	
	@Override
	public void addPersonalTrends(TrendBean detail) {
		// A null bean leaves the list as it was.
		if(detail!=null){
			trends_view.addTrends(detail.list);
		}
	}
	
	@Override
	public void setPersonalTrends(TrendBean detail) {
		if(detail!=null){
			trends_view.setTrends(detail.list);
		}
	}
	
	@Override
	public void setPersonalTrendsVisbility(int visibility) {
		// Only GONE does anything. It shows details in place of trends, and the first time (while
		// the bar has more than one tab) it turns the bar into a single static info tab. It
		// removes the bar's first child, hides the cursor, drops the click listener and limits
		// pulling to the top. After that the count is 1, so a repeat call won't remove a second
		// child.
		if(visibility==View.GONE){
			trends_view.setVisibility(View.GONE);
			detailinfo_view.setVisibility(View.VISIBLE);
			if(tabs_view.getTabsCount()!=1){
				tab_trends=null;
				tab_infos.setTextColor(Color.parseColor("#333333"));
				tabs_view.removeViewAt(0);
				tabs_view.setCursorViewVisibility(View.GONE);
				tabs_view.setOnTabClickedListener(null);
				setMode(Mode.PULL_FROM_START);
			}
		}
	}
	
	@Override
	public void setDetailVisibility(int visibility) {
	}

	private boolean delete=false;
	@Override
	public void setConnIndex(final Relation connIndex) {
		this.connIndex=connIndex;
		// The UI changes are posted to the view's queue. connIndex is stored first, so a click
		// handled before the post runs already uses the new relation.
		tv_edit_profile.post(new Runnable() {
			@Override
			public void run() {
				layer_edit_profile.setVisibility(View.VISIBLE);
				switch (connIndex) {
				case NOT_FRIEND:
					tv_edit_profile.setText("加好友");
					tv_edit_profile.setClickable(true);
					tv_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
					iv_delete.setVisibility(View.VISIBLE);
					OtheirUserinfoActivity.this.delete=false;
					break;
				case IS_FRIEND:
					tv_edit_profile.setText("发送消息");
					tv_edit_profile.setClickable(true);
					tv_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
					iv_delete.setVisibility(View.VISIBLE);
					// IS_FRIEND is the only case that arms the delete flag and hides the action
					// layer. For a friend, chat is reached through layer_chat.
					OtheirUserinfoActivity.this.delete=true;
					layer_edit_profile.setVisibility(View.GONE);
					break;
				case NEED_ACC:
					tv_edit_profile.setText("接 受");
					tv_edit_profile.setClickable(true);
					tv_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
					iv_delete.setVisibility(View.VISIBLE);
					OtheirUserinfoActivity.this.delete=false;
					break;
				case WAIT_ACC:
					// WAIT_ACC shows the same label as NOT_FRIEND here. setWait is what replaces
					// it with the waiting text.
					tv_edit_profile.setText("加好友");
					tv_edit_profile.setClickable(true);
					tv_edit_profile.setBackgroundColor(Color.parseColor("#049ff1"));
					iv_delete.setVisibility(View.VISIBLE);
					OtheirUserinfoActivity.this.delete=false;
					break;
				case IS_REJECT:
					// A rejected relation gets a grey, non-clickable button.
					tv_edit_profile.setText("已拒绝");
					tv_edit_profile.setClickable(false);
					tv_edit_profile.setBackgroundColor(Color.parseColor("#cccccc"));
					iv_delete.setVisibility(View.VISIBLE);
					OtheirUserinfoActivity.this.delete=false;
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void setDeleteVisibility(int visibility) {
		iv_delete.setVisibility(visibility);
	}

	@Override
	public void setOperationClickable(boolean clickable) {
		tv_edit_profile.setClickable(true);
	}

	@Override
	public void setTabBarVisibility(int visibility) {
		tabs_view.setVisibility(visibility);
	}

	@Override
	public void setWait() {
		// The label changes on tv_edit_profile, but the grey colour and the click block go on
		// layer_operation.
		tv_edit_profile.setText("等待接受");
		layer_operation.setClickable(false);
		layer_operation.setBackgroundColor(Color.parseColor("#cccccc"));
	}
	
	@Override
	public void setErrorPageVisibility(int visibility) {}
	@Override
	public void setLoadPageVisibility(int visibility) {}
	@Override
	public void setContentVisibility(int visibility) {}
	@Override
	public void setTrendsAndDetailEmptyVsibility(int visibility) {}
	
	@Override
	public int currentTabIndex() {
		return 0;
	}
 
	@Override
	public void onCommentVisibilityChanged(int visibility, String replyName,final int[] currFousedPos) {
		comment_input_view.setVisibility(View.VISIBLE);
		// A reply shows a hint naming the person replied to. Otherwise a plain comment hint is
		// used.
		if(replyName!=null)
			comment_input_view.setInputHintText("回复"+replyName+":");
		else
			comment_input_view.setInputHintText("写评论:");
		comment_input_view.setInpuText(lastCommentText);
		// scroll so the focused item stays just above the comment input once it is laid out
		refresh_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: if the input's top is at screen y 1200 and the focused item at 1500,
				// distance is -300. scrollBy(0, 300) then lifts the item to 1200, just above the
				// input.
				int commInput[]=new int[2];
				comment_input_view.getLocationOnScreen(commInput);
				final int distance=commInput[1]-currFousedPos[1];
				refresh_content.post(new Runnable() {
					@Override
					public void run() {
						refresh_content.getRefreshableView().scrollBy(0, -distance);
					}
				});
			}
		}, 550);
	}
	@Override
	public void finish() {
		super.finish();
		// The notifier is unregistered here, after super.finish. That covers the back button too,
		// since onBackPressed only calls finish.
		presenter.unRegisterNotifyer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by the same string resource in onResume and onPause, so each
		// start is matched by an end.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_otheir_user_info_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_otheir_user_info_activity));
		MobclickAgent.onPause(this);
	}
}
