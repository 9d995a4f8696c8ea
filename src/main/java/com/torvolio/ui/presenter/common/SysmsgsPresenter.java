/*
 * Loads the system message list page by page into a pull-to-refresh view through
 * ISysmsgsPresentView, and opens a message when it is tapped. requestFromTop and requestFromBottom
 * both lead to requestSysmsg, which sends the number of messages already held as last_id.
 * handleSysmsgs then clears the list for a first page, merges the new page and updates that
 * number. setPresentView must run before anything else, since it creates the list and adapter that
 * the other methods use.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.messagebean.MessageBean;
import com.torvolio.bean.messagebean.MessageContent;
import com.torvolio.bean.messagebean.MessageIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.SysmsgsUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.MessageIntroActivity;
import com.torvolio.ui.adapter.MessageAdapter;
import com.torvolio.ui.presenter.presview.ISysmsgsPresentView;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;

import java.util.ArrayList;

public class SysmsgsPresenter {

	public static final String tag = SysmsgsPresenter.class.getSimpleName();

	private Context context;

	private MessageAdapter adapter;
	private ArrayList<MessageIntro> msgs;
	private ISysmsgsPresentView view;

	/**
	 * Holds the number of messages loaded so far, for example 20 after two full pages of 10. It is
	 * sent as last_id, and 0 marks a first-page load.
	 */
	private long lastId = 0;


	private int total;

	private int count = 10;//一页显示的数量

	private String type = "all";

	public SysmsgsPresenter(Context context){
	    this.context = context;
    }

	public void setPresentView(ISysmsgsPresentView view) {
		this.view = view;
		msgs = new ArrayList<MessageIntro>();
		adapter = new MessageAdapter(context);
		adapter.setMessages(msgs);
		view.setAdapter(adapter);
	}

	/**
	 * feed back did finishing loading data
	 */
	public void didFinishLoading() {
       XL.d(tag,"didFinishLoading");
		// Empties the list and the adapter before asking the view to start a refresh.
		msgs.clear();
		adapter.notifyDataSetChanged();

		this.view.startRefresh();
	}

	public void onItemClick(int position) {
		MessageIntro msgIntro = msgs.get(position);
		Intent intent = new Intent(context, MessageIntroActivity.class);
		// Both message types pass the same subject and HTML message to MessageIntroActivity;
		// position must index an existing message.
		intent.putExtra("subject", msgIntro.subject);

		if(msgIntro.type.equals("bindcompany"))
		{
			intent.putExtra("msg_html", msgIntro.message);
		}
		else
		{
			intent.putExtra("msg_html", msgIntro.message);
		}
        context.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	public void requestFromTop() {
		lastId = 0;
		requestSysmsg();
	}

	@SuppressWarnings("deprecation")
	public void requestFromBottom() {
		// More pages are requested while lastId is at most total. Beyond that, pulling only shows
		// a notice and keeps pull-from-start.
		if (lastId > total) {
			XT.show("没有更多的通知了");
			view.refreshComplete();
			view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			requestSysmsg();
		}
	}

	protected void handleSysmsgs(MessageBean bean) {
		total = bean.total;

		if (lastId == 0) {
			msgs.clear();
			adapter.notifyDataSetChanged();
		}

		// A total that fits within one page of 10 turns off pulling from the bottom.
		if (total <= count) {
			view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// lastId is read from the list size after SysmsgsUtils.filterMsgs has merged the new page
		// into msgs.
		SysmsgsUtils.filterMsgs(msgs, bean.list);

		lastId = msgs.size();
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void requestSysmsg() {
		HttpParams params = new HttpParams();
		params.put("type", type);
		params.put("last_id", "" + lastId);
		params.put("count", String.valueOf(count));

		String url = Constant.URL.BaseUrl + "getmessage";

		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<MessageContent>(context,
						MessageContent.class) {
					{
						this.setIsNeedLoadView(false);
					}

					@Override
					public void onSuccess(MessageContent t) {
						super.onSuccess(t);
						handleSysmsgs(t.content);
						view.refreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the refresh from onFinish as well, so paths that skip onSuccess
						// still stop the spinner.
						view.refreshComplete();
					}
				});
	}
}
