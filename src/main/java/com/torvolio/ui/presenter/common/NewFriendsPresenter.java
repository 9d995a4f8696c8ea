/*
 * Shows a paged list of pending connection requests. setIView must be called first: it stores the
 * context and view and binds an adapter to mans, which is then filled in place. A header pull
 * resets start to 0 and replaces the list. A footer pull appends pages of count items until start
 * reaches the total reported by the first page. Each JPush connection notice scrolls to the top
 * and refreshes, and didOnFinish stops those notices.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanBean;
import com.torvolio.bean.connbean.HumanContent;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushConnNotifyer;
import com.torvolio.ui.adapter.NewFriendsAdapter;
import com.torvolio.ui.presenter.presview.INewFriendsView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.XT;

import java.util.ArrayList;

public class NewFriendsPresenter implements JpushConnNotifyer {
	public static String tag = NewFriendsPresenter.class.getSimpleName();
	private INewFriendsView mView;
	private NewFriendsAdapter mAdapter;
	private ArrayList<HumanResponceIntro> mans;
	private Context mContext;
	private String type = "pending";
	/**
	 * Page size. start is the offset of the next page, and total is taken from the first page.
	 */
	private int count = 10;
	private int start;
	private int total;

	public  NewFriendsPresenter(){
		JPushReceiver.registerNotifyer(this);
	}
	
	public void setIView(Context context, INewFriendsView view) {
		mContext = context;
		mView = view;
		mans = new ArrayList<HumanResponceIntro>();
		mAdapter = new NewFriendsAdapter(context);
		mAdapter.setData(mans);
		view.setAdapter(mAdapter);
	}

	public void didFinishLoading() {
		mView.startRefresh();
	}

	public void didOnFinish() {
		JPushReceiver.unRegisterNotifyer(this);
	}

	public void onItemClicked(int position) {
		HumanResponceIntro temp = mans.get(position);
		Intent intent = new Intent (mContext,OtherUserIndexActivity_Version160.class);
		// The profile screen receives memberid as a string, together with the hash.
		intent.putExtra("userid", temp.memberid+"");
		intent.putExtra("hash", temp.hash);
		mContext.startActivity(intent);
	}

	private void onRequestFinish(HumanBean humanBean,boolean isTop){
		// total is read only on the first page. Both pull modes are turned back on, undoing the
		// PULL_FROM_START limit set when the list runs out.
		if (start==0) {
			total=humanBean.total;
			mView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (humanBean.list!=null) {
			
			// start grows by a full page whatever the number of items returned, so it is 20 after
			// two pages.
			start+=count;
			filterConnections(humanBean.list,isTop);
			if (mans.isEmpty()) {
				mView.setDataEmpty(true);
			}else {
				mView.setDataEmpty(false);
			}
		}
	}

	private void filterConnections(ArrayList<HumanResponceIntro> conns, boolean isTop) {
		if (isTop) {
			// A header refresh replaces the list, while a footer load appends to it.
			mans.clear();
		}
		for (HumanResponceIntro temp : conns) {
			mans.add(temp);
		}
		mAdapter.notifyDataSetChanged();
		conns.clear();
	}

	public void requestFromHeader() {
		start = 0;
		requestData(true);
	}

	public void requestFromFooter() {
		// With total 23, pages load at start 0, 10 and 20. At start 30, a footer pull only ends
		// the indicator, shows a no-more-connections toast and disables pulling from the end.
		if (start >= total) {
			mView.refreshComplete();
			mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			XT.show("没有更多的新的人脉了!");
		} else {
			requestData(false);
		}
	}

	/* 获取人脉列表 */
	private void requestData(final boolean isTop) {
		HttpParams params=new HttpParams();
		params.put("type", type);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		String url=Constant.URL.BaseUrl+"getconnectionlist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<HumanContent>(mContext, HumanContent.class) {	
			@Override
			public void onSuccess(HumanContent t) {
				// Success, server error and failure each end the refresh indicator.
				super.onSuccess(t);
				mView.refreshComplete();
				onRequestFinish(t.content,isTop);
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.refreshComplete();
			}
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mView.refreshComplete();
			}
		});
	}

	@Override
	public void onNewConn(String userName, String hash, String userId, String avatar) {
		// The notice's fields are not used. Any new connection just reloads the first page from
		// the top.
		mView.setSelection(0);
		mView.startRefresh();
	}

}
