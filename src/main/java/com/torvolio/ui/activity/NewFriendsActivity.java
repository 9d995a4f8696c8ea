/*
 * Shows a pull-to-refresh list of new friend entries and hands all data work to
 * NewFriendsPresenter, which drives the screen through the INewFriendsView methods. onCreate
 * builds the views and listeners, then binds the presenter, which supplies the adapter and calls
 * back to start or end refreshing, change the pull mode, jump to a row or swap in the empty view.
 * Pulling from the top or bottom asks the presenter for newer or older data, row taps are passed
 * on with the header offset removed, and the header buttons open other screens. Each resume
 * scrolls to the top and tells the presenter loading is done, and each finish tells it the screen
 * is closing.
 */
package com.torvolio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.presenter.common.NewFriendsPresenter;
import com.torvolio.ui.presenter.presview.INewFriendsView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

public class NewFriendsActivity extends FragmentActivity implements INewFriendsView,OnClickListener{
	private TextView backTv;
	private TextView addTv;
	private TextView addHumanTv;
	private PullToRefreshListView newFriendsLv;
	/**
	 * Created in onCreate only when null, then bound to this activity, as both view and context,
	 * through setIView.
	 */
	private NewFriendsPresenter presenter;
	private LinearLayout  ll_upaddressbook;
	private Context mContext;
	private RelativeLayout tv_addlocal;
	private CustomErrorDialog errorDialog;
	/**
	 * Shown in place of the list when setDataEmpty(true) is called.
	 */
	private View nomans_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friends);
		mContext=this;
		PipaApp.registerActivity(this);
		initViews();
		addListeners();
		errorDialog = new CustomErrorDialog(this);
		if (presenter==null) {
			presenter=new NewFriendsPresenter();
		}
		presenter.setIView(this,this);
	}
	
	private void initViews(){
		nomans_view = ViewFindUtils.findViewById(R.id.nomans_view,this);
		backTv=(TextView)ViewFindUtils.findViewById(R.id.tv_back,this);
		tv_addlocal = (RelativeLayout) ViewFindUtils.findViewById(R.id.tv_addlocal,this);
		addHumanTv=(TextView)ViewFindUtils.findViewById(R.id.tv_add_human,this);
		newFriendsLv=(PullToRefreshListView)ViewFindUtils.findViewById(R.id.lv_new_friends,this);
		// BOTH allows pulls from the top and from the bottom; onRefresh below tells them apart by
		// the current mode, and the presenter can narrow it later through setMode.
		newFriendsLv.setMode(Mode.BOTH);
		ll_upaddressbook = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_upaddressbook,this);
		addTv=(TextView)ViewFindUtils.findViewById(R.id.tv_add,this);
	}
	
	private void addListeners(){
		tv_addlocal.setOnClickListener(this);
		backTv.setOnClickListener(this);
		addHumanTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		
		newFriendsLv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Any other current mode sends no request.
				if (refreshView.getCurrentMode()==Mode.PULL_FROM_START) {
					presenter.requestFromHeader();
				} else if (refreshView.getCurrentMode()==Mode.PULL_FROM_END) {
					presenter.requestFromFooter();
				}
			}
		});
		
		newFriendsLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// the list's header occupies position 0
					int p=position-1;
					// A tap on position 0 gives p = -1 and is ignored; a tap on position 3 asks
					// the presenter for item 2.
					if(p>=0){
						presenter.onItemClicked(p);
					}
			}
			
		});
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back: {
			finish();
			break;
		}
		case R.id.tv_add: {
            intent = new Intent(NewFriendsActivity.this,
                    AddMansActivity.class);
            startActivity(intent);
			break;
		}
		case R.id.tv_add_human: {
			intent = new Intent(NewFriendsActivity.this,
					AddHumanActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_addlocal:
			intent = new Intent(mContext, AddressBookActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
   
	@Override
	public void onBackPressed() {
		// FragmentActivity's default handling ends in finish() when there is no fragment back
		// stack to pop, so the presenter is notified here as it is for the tv_back button.
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() on every route that closes the screen through finish().
		presenter.didOnFinish();
	}
	
	
	@Override
	public void setAdapter(BaseAdapter adapter) {
		newFriendsLv.setAdapter(adapter);
	}

	@Override
	public void startRefresh() {
		// Posted to the list's queue, so setRefreshing runs on the main thread about 150 ms later
		// rather than inside the presenter's call.
		newFriendsLv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				newFriendsLv.setRefreshing();
			}
		}, 150);
	}
	
	@Override
	public void setMode(final Mode mode) {
		// The 200 ms delay is longer than the 150 ms used by startRefresh and refreshComplete, so
		// if they are posted at the same moment the mode changes after those have run.
		newFriendsLv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				newFriendsLv.setMode(mode);
			}
		}, 200);
		
	}

	@Override
	public void refreshComplete() {
		newFriendsLv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				newFriendsLv.onRefreshComplete();
			}
		}, 150);
	}
	
	@Override
	public void setSelection(int index) {
		// Works on the wrapped ListView returned by getRefreshableView, not on the pull-to-refresh
		// container.
		newFriendsLv.getRefreshableView().setSelection(index);
	}
	
	
	@Override
	public void setDataEmpty(boolean isEmpty) {
		// Exactly one of the list and nomans_view is visible after this call.
		if(isEmpty){
			newFriendsLv.setVisibility(View.GONE);
			nomans_view.setVisibility(View.VISIBLE);
		}else{
			newFriendsLv.setVisibility(View.VISIBLE);
			nomans_view.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // The page name here comes from the same string resource that onPause uses to end the
		 // page, so each start has a matching end.
		 MobclickAgent.onPageStart(getResources().getString(R.string.name_new_friends_activity));
	     MobclickAgent.onResume(this);
	     
	     // Runs 50 ms after every resume, not only the first, so returning to this screen always
	     // jumps back to the first row before the presenter is told loading has finished.
	     newFriendsLv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				newFriendsLv.getRefreshableView().setSelection(0);
				presenter.didFinishLoading();
			}
		}, 50);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(getResources().getString(R.string.name_new_friends_activity));
	     MobclickAgent.onPause(this);
	}
	
}
