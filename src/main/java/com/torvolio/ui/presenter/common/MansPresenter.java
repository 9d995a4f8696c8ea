/*
 * Drives the connections list screen. On load it posts a system-refresh notice, shows the cached
 * sorted list from MansCacheUtils, and asks the view to refresh when the cache is empty. A refresh
 * fetches active connections over HTTP, and handleMansNew merges them into localMans on a single
 * background thread. A Handler message then returns to the creating thread to rebind the adapter
 * and install a RongIM user-info provider that resolves ids against allMans. allMans is shared by
 * the adapter, the letter index, item clicks and user-info lookup. setPresentview must be called
 * before didFinishLoading or any callback that uses view.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanContent;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.NewFriendsActivity;
import com.torvolio.ui.adapter.AdapterMansoptim;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.uis.LabelActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IMansPresentView;
import com.torvolio.utils.XL;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MansPresenter  implements NotiCenter.MsgReader {

	private static final String tag = MansPresenter.class.getSimpleName();
	private Context context;
	private IMansPresentView view;
	private LocalSortedMans localMans;
	private AdapterMansoptim adapterMans;

	/**
	 * A single thread runs merges one at a time in submission order, so two merges never touch
	 * localMans at once.
	 */
	private ExecutorService excutor = Executors.newSingleThreadExecutor();

	public MansPresenter(Context context) {
		this.context = context;

		XL.d("NotiCenter", "mans register ");
		// From construction on, NotiCenter messages arrive through noNewMsg.
		NotiCenter.register(this);
	}
	/**
	 * Points at localMans.mans after a cache load or merge. It stays null until then, which
	 * several methods guard against.
	 */
	private ArrayList<HumanResponceIntro> allMans;

	//头像
	private void setUserInfoProvider(){
		if(RongIM.getInstance()!=null){
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider(){
				@Override
				public UserInfo getUserInfo(String userid) {
					return getMyUserInfo(userid);
				}
			},false);
		}
	}
	/**
	 * Ids are matched as "id|hash", using memberid when id is 0. For example, id 0, memberid 42
	 * and hash ab give "42|ab". An unknown id gets a fixed placeholder name and a blank avatar
	 * path.
	 */
	private UserInfo getMyUserInfo(String userid){
		String name = "陌生人3";
		for(HumanResponceIntro ari:allMans){
			String str=ari.id==0?ari.memberid+"|"+ari.hash:ari.id+"|"+ari.hash;
			if(userid.equals(str)){
				name = ari.name;
				String portraitUri = Constant.URL.ImageBaseUrl +ari.avatar;
				return new UserInfo(userid, name, Uri.parse(portraitUri));
			}
		}
		return new UserInfo(userid, name, Uri.parse(Constant.URL.ImageBaseUrl +" "));
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread. It rebinds the list on
	 * every message whenever localMans holds a list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (localMans != null && localMans.mans != null) {
				allMans = localMans.mans;
				setUserInfoProvider();
				setMansAdapter();
			}
		}
	};

	public void setPresentview(IMansPresentView view) {
		this.view =  view;
	}

	public void didFinishLoading() {
		NotiCenter.NotiMsg msg_re = NotiCenter.obtain();
		msg_re.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
		msg_re.post(this);
		// The cached list is shown at once, before any network request completes.
		localMans = MansCacheUtils.getLocalMans();
		if (localMans != null) {
			allMans = localMans.mans;
			setMansAdapter();
		}
		// A refresh starts automatically only when the cache is missing or empty.
		if (localMans == null || localMans.mans == null||localMans.mans.size()==0) {
			XL.d(tag, "cache is null request data");
			view.startRefresh();
		}
	}

	public void onTouch(String key) {
		if (key == null || allMans == null) {
			return;
		}

		// "↑" is the top entry of the index and jumps straight to row 0.
		if (key.equals("↑")) {
			if (allMans != null && allMans.size() > 0) {
				view.setSelection(0);
			}
			return;
		}

		// Finds the first entry whose startsKey begins with key, ignoring case, and selects one
		// past its index. A match at index 3 selects row 4. With no match, postation stays 0 and
		// nothing scrolls.
		int postation = 0;
		for (int i = 0; i < allMans.size(); i++) {
			HumanResponceIntro mans = allMans.get(i);
			if (mans.startsKey.substring(0, 1).toLowerCase()
					.equals(key.toLowerCase())) {
				postation = i + 1;
				break;
			}
		}
		if (allMans != null) {
			// A match on the last entry gives postation equal to size, so the list does not
			// scroll.
			if (postation != 0 && allMans.size() > postation) {
				view.setSelection(postation);
			}
		}
	}

	public void onItemclick(int position) {
		if (position < adapterMans.getCount()) {
			HumanResponceIntro man = allMans.get(position);
			view.checkPersonInfo(man);
		}
	}

	public void onLvHeaderClick() {
		
		//人脉添加统计
		if("hr".equals("user_type")){
			MobclickAgent.onEvent(context, "pipa_hr_add_newhuman");
		}else{
			MobclickAgent. onEvent (context, "pipa_seeker_add_newhuman");
		}
		
		Intent intent = new Intent(context, NewFriendsActivity.class);
		context.startActivity(intent);
	}

	public void requestFromTop() {
		XL.d(tag, "requestFromTop");
		requestMans();
	}

	/**
	 * The adapter is created once and reused. Each call rebinds allMans, sets the adapter on the
	 * view again, and reports the count, or 0 when the list is null.
	 */
	private void setMansAdapter() {
		if (adapterMans == null) {
			adapterMans = new AdapterMansoptim(context);
		}

		adapterMans.setDatas(allMans);
		view.setMansAdapter(adapterMans);

		adapterMans.notifyDataSetChanged();
		if (allMans == null) {
			setTotal(0);
		} else {
			setTotal(allMans.size());
		}
	}

	private void setTotal(int i) {
		view.setTotal(i);
	}

	private void sortList(final ArrayList<HumanResponceIntro> humanData) {
		// localMans 为空时先创建
		if (localMans == null) {
			localMans = new LocalSortedMans();
			localMans.userId = SP.create().get("user_id");
		}
		excutor.execute(new Runnable() {

			@Override
			public void run() {
				// handleMansNew changes localMans on the worker thread. The handler reads it only
				// after this message arrives.
				boolean isNeedFresh = MansCacheUtils.handleMansNew(humanData,
						localMans);

				Message msg = handler.obtainMessage();
				msg.obj = isNeedFresh;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void noNewMsg(NotiCenter.NotiMsg msg) {
		switch (msg.type) {
		// For FOR_MANSNUM, intValue carries the number of new connections.
		case FOR_MANSNUM:
			Log.d(NotiCenter.tag, "Mans Receive A Msg FOR_MANSNUM -> "
					+ msg.intValue);
			view.setNewNums(msg.intValue);
			break;
		default:
			break;
		}
	}

	private void requestMans() {
		XL.d(tag, "requestMans");
		HttpParams params = new HttpParams();
		// Only active connections are requested, with no paging parameters, so the whole list
		// comes back in one response.
		params.put("type", "active");
		String url = Constant.URL.BaseUrl + "getconnectionlist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<HumanContent>(
				context, HumanContent.class) {
			{
				// This instance initializer runs as the callback is built, turning off its loading
				// view before the request is sent.
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(HumanContent t) {
				sortList(t.content.list);
				// The tag list is stored in the LabelListUtils singleton for the label screens.
				LabelListUtils.getInstance().setLabelArray(t.content.tag_list);
			}

			@Override
			public void onFinish() {
				view.refreshCompete();
			}
		});
	}

	public void onSecondHeaderClick() {
		if (allMans == null || allMans.size() <= 0 || localMans == null) {
			return;
		}
		
		// Does nothing when there is no list or cache. Otherwise it updates the cache timer before
		// opening LabelActivity.
		MansCacheUtils.updateCacheTimer(localMans);
		Intent intent = new Intent(context,LabelActivity.class);
		context.startActivity(intent);
	}
}
