/*
 * Drives a share-to-contact screen. It loads the user's connection list from a local cache or,
 * when that cache is absent or empty, from the server, and hands the view an adapter built over
 * that list. Server results go through sortList, which merges them into the cached model on one
 * background thread and posts a Boolean back to the handler, which then rebuilds the adapter.
 * allMans is taken from localMans.mans by reference, and every item-click method treats a clicked
 * position as an index into it. Each onItemclick* share variant shows a bottom dialog previewing
 * one kind of item; on send it delivers a custom RongIM message to the chosen contact, opens that
 * conversation and finishes the host Activity.
 */
package com.melnofen.share.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.ConnectionHummanBean;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.AdapterMansoptim;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.RoundRectLeftImageView;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;
import com.melnofen.rong.ourapp.ConversationActivity;
import com.melnofen.share.iview.IShreMansView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShreMansPresent {
	public static final String tag = "ShreMansPresent";
	/**
	 * Cached per-user contact model, created in sortList when loadData found no cache, and handed
	 * to the executor thread for merging.
	 */
	private LocalSortedMans localMans;
	/**
	 * Same list object as localMans.mans, not a copy. The adapter and every click handler index
	 * into it, so a removal in setMansAdapter changes the cached model too.
	 */
	private ArrayList<HumanResponceIntro> allMans;
	private AdapterMansoptim adapterMans;
	private IShreMansView mShareView;
	private Context mContext;
	private Dialog dialog;
	private LayoutInflater inflater;
	/**
	 * Single thread, so successive sortList merges run one at a time in submission order.
	 */
	private ExecutorService excutor = Executors.newSingleThreadExecutor();
	/**
	 * Set by loadData. The value 1003 makes setMansAdapter drop the shared item's own id from the
	 * list.
	 */
	private int shareType;
	private JobIntro shareBean;

	/**
	 * context is cast to Activity by every send handler and by onItemclickMine, so it must be an
	 * Activity.
	 */
	public ShreMansPresent(Context context, IShreMansView shareview) {
		this.mContext = context;
		this.mShareView = shareview;
		dialog = new Dialog(context, R.style.ButtomDialog);
		inflater = LayoutInflater.from(context);// 先得到构造器
	}

	/**
	 * Jumps the list for an index-bar key. "↑" scrolls to the top; any other key selects the first
	 * contact whose startsKey begins with that letter, ignoring case. For example, with startsKey
	 * values "Amy", "bob", "Bill", key "B" selects index 1. Does nothing before a list is loaded.
	 * Each startsKey must be non-empty, or substring throws.
	 */
	public void onTouch(String key) {
		if (key != null && allMans != null) {
			if (key.equals("↑")) {
				if (allMans != null && allMans.size() > 0) {
					this.mShareView.setSelection(0);
				}
			} else {
				int postation = 0;
				for (int i = 0; i < allMans.size(); i++) {
					HumanResponceIntro mans = allMans.get(i);
					String words = mans.startsKey.substring(0, 1);
					if (words.toLowerCase().equals(key.toLowerCase())) {
						postation = i;
						break;
					} else {
						continue;
					}
				}

				// postation stays 0 both when nothing matches and when index 0 matches, and 0
				// leaves the selection unchanged.
				if (allMans != null && postation != 0 && allMans.size() > postation) {
					this.mShareView.setSelection(postation);
				}

			}

		}
	}

	public void onItemclick(int position) {

	}

	/**
	 * Built with the no-arg constructor, so it is bound to the Looper of the thread that creates
	 * the presenter. sortList's worker uses it to get back onto that thread before any view is
	 * touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the Boolean from MansCacheUtils.handleMansNew, and only true re-reads
			// localMans.mans into allMans. Both paths pass true, so an empty result shows the
			// no-data view.
			boolean isNeedFresh = (Boolean) msg.obj;

			if (isNeedFresh) {
				allMans = localMans.mans;
				setMansAdapter(true);
			} else {
				setMansAdapter(true);
			}

		}
	};

	/**
	 * Stores the item being shared for the filter and click handlers. It then shows any cached
	 * list at once, without the empty state, and goes to the network only when the cache is absent
	 * or empty. For example, a cache with zero contacts draws nothing here and then triggers
	 * requestMans.
	 */
	public void loadData(JobIntro shareBean, int shareType) {
		this.shareBean = shareBean;
		this.shareType = shareType;

		localMans = MansCacheUtils.getLocalMans();
		if (localMans != null) {
			allMans = localMans.mans;
			if (allMans != null) {
				XL.d(tag, "Cache Not Null Set Adapter");
				setMansAdapter(false);
			}
		}

		if (localMans == null || localMans.mans == null || localMans.mans.size() == 0) {
			requestMans(mContext, shareBean, shareType);
		}
	}

	/**
	 * Builds a fresh adapter over allMans on every call. b only decides whether an empty or null
	 * list is reported to the view through setNoData.
	 */
	private void setMansAdapter(boolean b) {
		if (allMans != null && allMans.size() > 0) {
			// when sharing a user, leave that user out of the recipient list
			if (shareType == 1003) {
				int j = allMans.size();

				for (int i = 0; i < j; i++) {
					if (String.valueOf(allMans.get(i).memberid).equals(shareBean.company_id)) {
						// This also removes the entry from localMans.mans, since both names refer
						// to one list. The break right after the removal stops the loop before
						// shifted indexes matter, and only the first matching memberid goes.
						// shareBean must already be set by loadData.
						allMans.remove(i);
						break;
					}
				}
			}

			adapterMans = new AdapterMansoptim(mContext);
			adapterMans.setDatas(allMans);

			this.mShareView.setMansAdapter(adapterMans);
		} else {
			if (b)
				this.mShareView.setNoData();
		}
	}

	/**
	 * Fetches the active connection list with a GET to the getconnectionlist endpoint. On success
	 * the list goes to sortList and, when present, the tag list is stored in the shared
	 * LabelListUtils instance. Server errors get only the base callback's handling, so the view is
	 * not told.
	 */
	public void requestMans(Context context, JobIntro shareBean, int shareType) {
		HttpParams params = new HttpParams();
		params.put("type", "active");
		String url = Constant.URL.BaseUrl + "getconnectionlist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<ConnectionHummanBean>(context, ConnectionHummanBean.class) {

			@Override
			public void onSuccess(ConnectionHummanBean t) {
				sortList(t.content.list);
				if (t.content.tag_list != null) {
					LabelListUtils.getInstance().setLabelArray(t.content.tag_list);
				}
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
			}
		});
	}

	/**
	 * Call on the handler's thread. It may first create localMans, tagged with the stored user_id,
	 * and then queue the merge. The merge runs on excutor and reports through a Message whether
	 * the list changed, so the adapter is rebuilt on the handler's thread and not on the worker.
	 */
	public void sortList(final ArrayList<HumanResponceIntro> humanData) {
		Log.d("RongIM_contract", "sortList");
		if (localMans == null) {
			localMans = new LocalSortedMans(); // 创建一个新的localMans
			localMans.userId = SP.create().get("user_id");
		}
		excutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean isNeedFresh = MansCacheUtils.handleMansNew(humanData, localMans);
				Message msg = handler.obtainMessage();
				msg.obj = isNeedFresh;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Previews a job in a bottom dialog and, on send, shares it to allMans.get(position). The
	 * dialog is reused across calls; each call inflates a new view, and setContentView replaces
	 * the previous content.
	 */
	public void onItemclickJob(final JobIntro shareBean, final int position) {
		if (dialog == null)
			dialog = new Dialog(mContext, R.style.ButtomDialog);
		if (inflater == null)
			inflater = LayoutInflater.from(mContext);// 先得到构造器
		View view = inflater.inflate(R.layout.dialog_sharejob_view, null);

		ImageView iv_head = ViewFindUtils.findViewById(R.id.iv_head, view);
		if (!EmptyUtils.isEmpty(shareBean.comp_avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + shareBean.comp_avatar;
			ImgLoader.load(imgUrl, iv_head);

		}

		TextView tv_name = ViewFindUtils.findViewById(R.id.tv_name, view);
		tv_name.setText(shareBean.job_title);

		// Final because the send handler reads the shown text back, so the message carries the
		// same salary string, fallback label included.
		final TextView tv_money = ViewFindUtils.findViewById(R.id.tv_money, view);
		// salary takes precedence over salary_type. Either one gets a ￥ prefix unless it already
		// starts with one, so "8k-15k" shows as "￥8k-15k".
		if (!EmptyUtils.isEmpty(shareBean.salary)) {
			tv_money.setText(shareBean.salary.startsWith("￥") ? shareBean.salary : "￥" + shareBean.salary);
		} else if (!EmptyUtils.isEmpty(shareBean.salary_type)) {
			tv_money.setText(shareBean.salary_type.startsWith("￥") ? shareBean.salary_type : "￥" + shareBean.salary_type);
		} else {
			tv_money.setText("￥面议");
		}

		TextView tv_place = ViewFindUtils.findViewById(R.id.tv_place, view);
		tv_place.setText(shareBean.city);

		TextView tv_degree = ViewFindUtils.findViewById(R.id.tv_degree, view);
		if (EmptyUtils.isEmpty(shareBean.degree_level)) {
			tv_degree.setText("不限");
		} else {
			tv_degree.setText(shareBean.degree_level);
		}

		// Final for the same reason as tv_money: the message's experience field is the text shown
		// here.
		final TextView tv_year = ViewFindUtils.findViewById(R.id.tv_year, view);

		if (!EmptyUtils.isEmpty(shareBean.exp_name)) {
			tv_year.setText(shareBean.exp_name);
		} else {
			tv_year.setText("不限");
		}

		TextView tv_cancle = ViewFindUtils.findViewById(R.id.tv_cancle, view);
		TextView tv_send = ViewFindUtils.findViewById(R.id.tv_send, view);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LocalUserData d = UserDataCache.getMUserData();
				PIRCDefineMessageJob message = new PIRCDefineMessageJob();
				message.name = d.user_name == null ? "" : d.user_name;
				message.shareType = "职位";
				message.jobTitle = shareBean.job_title;
				message.head_url = shareBean.comp_avatar;
				message.jobSalary = tv_money.getText().toString();
				message.jobLocation = shareBean.city;
				message.jobExperience = tv_year.getText().toString();
				// company_id falls back to employer_id when it is empty.
				if (EmptyUtils.isEmpty(shareBean.company_id)) {
					message.company_id = shareBean.employer_id;
				} else {
					message.company_id = shareBean.company_id;
				}
				message.jobEducation = shareBean.degree_level;
				// Uses shareBean.id only when the string form of job_id is empty; otherwise it
				// uses job_id.
				message.job_id = String.valueOf(EmptyUtils.isEmpty(String.valueOf(shareBean.job_id)) ? shareBean.id : shareBean.job_id);
				message.content = "[职位分享]";

				// position indexes allMans, the list the adapter was built on. The recipient id is
				// memberid and hash joined by "|", and it is used for both the send and the
				// conversation. If the client is null nothing is sent, yet the dialog still closes
				// and the Activity finishes.
				if (RongIM.getInstance().getRongIMClient() != null) {
					HumanResponceIntro man = allMans.get(position);
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, message, null, null, null);
					RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, man.name);

				}

				dialog.dismiss();
				((Activity) mContext).finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * Same flow as onItemclickJob, but for a company card. Here the message takes its fields
	 * straight from shareBean rather than reading back the dialog's text.
	 */
	public void onItemclickCompany(final JobIntro shareBean, final int position) {
		if (dialog == null)
			dialog = new Dialog(mContext, R.style.ButtomDialog);
		if (inflater == null)
			inflater = LayoutInflater.from(mContext);// 先得到构造器
		View view = inflater.inflate(R.layout.dialog_sharecompany_view, null);

		ImageView iv_head = ViewFindUtils.findViewById(R.id.iv_head, view);
		if (!EmptyUtils.isEmpty(shareBean.comp_avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + shareBean.comp_avatar;
			ImgLoader.load(imgUrl, iv_head);

		}

		TextView tv_name = ViewFindUtils.findViewById(R.id.tv_name, view);
		tv_name.setText(shareBean.comp_name);

		TextView tv_nature = ViewFindUtils.findViewById(R.id.tv_nature, view);
		tv_nature.setText(shareBean.comp_type);

		TextView tv_num = ViewFindUtils.findViewById(R.id.tv_num, view);
		tv_num.setText(shareBean.size_type);

		TextView tv_industry = ViewFindUtils.findViewById(R.id.tv_industry, view);
		tv_industry.setText(shareBean.industry);

		TextView tv_cancle = ViewFindUtils.findViewById(R.id.tv_cancle, view);
		TextView tv_send = ViewFindUtils.findViewById(R.id.tv_send, view);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LocalUserData d = UserDataCache.getMUserData();
				PIRCDefineMessageJobCompany message = new PIRCDefineMessageJobCompany();
				message.name = d.user_name == null ? "" : d.user_name;
				message.shareType = "公司";
				message.companyTitle = shareBean.comp_name;
				message.head_url = shareBean.comp_avatar;
				message.companyNature = shareBean.comp_type;
				message.companyNum = shareBean.size_type;
				message.companyIndustry = shareBean.industry;
				message.company_id = shareBean.company_id;
				message.content = "[公司分享]";

				if (RongIM.getInstance().getRongIMClient() != null) {
					HumanResponceIntro man = allMans.get(position);
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, message, null, null, null);
					RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, man.name);
				}

				dialog.dismiss();
				((Activity) mContext).finish();

			}
		});

		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * Previews a person card. The send handler can add a second, plain text message with whatever
	 * the user typed in edt_msg.
	 */
	public void onItemclickUser(final JobIntro shareBean, final int position) {
		if (dialog == null)
			dialog = new Dialog(mContext, R.style.ButtomDialog);
		if (inflater == null)
			inflater = LayoutInflater.from(mContext);// 先得到构造器
		View view = inflater.inflate(R.layout.dialog_shareuser_view, null);

		CircleImageView iv_head = ViewFindUtils.findViewById(R.id.iv_head, view);
		if (!EmptyUtils.isEmpty(shareBean.comp_avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + shareBean.comp_avatar;
			ImgLoader.load(imgUrl, iv_head);

		}

		TextView tv_name = ViewFindUtils.findViewById(R.id.tv_name, view);
		tv_name.setText(shareBean.comp_name);
		TextView tv_location = ViewFindUtils.findViewById(R.id.tv_location, view);
		tv_location.setText(shareBean.city);

		TextView tv_industry = ViewFindUtils.findViewById(R.id.tv_industry, view);
		String industry = shareBean.industry;
		// industry is read as two parts joined by "-", where a part may be the text "null".
		// "null-Sales" becomes "Sales", "IT-null" becomes "IT", and "null-null" becomes empty. A
		// value without two parts, or with two real parts, stays as it is. An empty value or a
		// lone "-" gives empty.
		if (!EmptyUtils.isEmpty(shareBean.industry) && !shareBean.industry.equals("-")) {

			if (shareBean.industry.split("-").length < 2) {
				industry = shareBean.industry;
			} else if (shareBean.industry.split("-")[0].equals("null") && shareBean.industry.split("-")[1].equals("null")) {
				industry = "";
			} else if (shareBean.industry.split("-")[0].equals("null")) {
				industry = shareBean.industry.split("-")[1];
			} else if (shareBean.industry.split("-")[1].equals("null")) {
				industry = shareBean.industry.split("-")[0];
			}

			tv_industry.setText(industry);
		} else {
			industry = "";
			tv_industry.setText(industry);
		}

		ImageView iv_hricon = ViewFindUtils.findViewById(R.id.iv_hricon, view);
		// userIsHr and userVip must be non-null, and only the exact value "1" shows each badge.
		if (shareBean.userIsHr.toLowerCase().equals("1")) {
			iv_hricon.setVisibility(View.VISIBLE);
		} else {
			iv_hricon.setVisibility(View.GONE);
		}
		ImageView iv_yanzheng = ViewFindUtils.findViewById(R.id.iv_renzheng, view);
		if (shareBean.userVip.equals("1")) {
			iv_yanzheng.setVisibility(View.VISIBLE);
		} else {
			iv_yanzheng.setVisibility(View.GONE);
		}

		final EditText edt_msg = ViewFindUtils.findViewById(R.id.edt_msg, view);
		TextView tv_cancle = ViewFindUtils.findViewById(R.id.tv_cancle, view);
		TextView tv_send = ViewFindUtils.findViewById(R.id.tv_send, view);

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Copied to a final local so the anonymous send handler can read the cleaned industry.
		final String finalIndustry = industry;
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LocalUserData d = UserDataCache.getMUserData();
				PIRCDefineMessageUser message = new PIRCDefineMessageUser();
				message.name = d.user_name == null ? "" : d.user_name;
				message.userIsHr = shareBean.userIsHr;
				message.userName = shareBean.comp_name;
				message.head_url = shareBean.comp_avatar;
				message.userLocation = shareBean.city;
				message.userWork = finalIndustry;
				message.userVip = shareBean.userVip;
				message.user_id = shareBean.company_id;
				message.user_hash = shareBean.user_hash;
				message.content = "[牛人分享]";

				// When position is not below the adapter's count, send does nothing and the dialog
				// stays open.
				if ((position < adapterMans.getCount())) {
					if (RongIM.getInstance().getRongIMClient() != null) {
						HumanResponceIntro man = allMans.get(position);
						RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, message, null, null, null);
						// The typed text goes after the card, and only when the field is
						// non-empty.
						if (!EmptyUtils.isEmpty(edt_msg.getText().toString())) {
							TextMessage tm = TextMessage.obtain(edt_msg.getText().toString());
							RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, tm, null, null, null);
						}
						RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, man.name);
					}

					dialog.dismiss();
					((Activity) mContext).finish();
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Opens a chat with the chosen contact without sending anything and without a dialog. The
	 * static showDialog flag is set before the conversation starts. The Activity finishes even
	 * when the client is null.
	 */
	public void onItemclickMine(int position) {

		if (RongIM.getInstance().getRongIMClient() != null) {
			// 会话界面标志某个页面
			ConversationActivity.showDialog = true;
			HumanResponceIntro man = allMans.get(position);

			RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, man.name);
		}

		((Activity) mContext).finish();
	}

	/**
	 * Previews an event by reusing JobIntro fields: content as the title, close_date as the time,
	 * position as the address, size_type as the signup count and company_id as the event id.
	 */
	public void onItemclickCampaign(final JobIntro shareBean, final int position) {
		if (dialog == null)
			dialog = new Dialog(mContext, R.style.ButtomDialog);
		if (inflater == null)
			inflater = LayoutInflater.from(mContext);// 先得到构造器
		View view = inflater.inflate(R.layout.dialog_sharecampaign_view, null);

		RoundRectLeftImageView iv_head = ViewFindUtils.findViewById(R.id.iv_head, view);
		// The four-flag array is passed as given to the image view's setBoolean.
		iv_head.setBoolean(new boolean[] { true, false, true, false });
		TextView tv_enroll = ViewFindUtils.findViewById(R.id.tv_enroll, view);
		tv_enroll.setVisibility(View.VISIBLE);
		String size_type = "报名中";
		// "0" keeps the fixed label. Any other size_type is shown as that value followed by the
		// campaign_enroll string.
		if (!"0".equals(shareBean.size_type)) {
			size_type = shareBean.size_type + mContext.getResources().getString(R.string.campaign_enroll);
		}
		tv_enroll.setText(size_type);

		if (!EmptyUtils.isEmpty(shareBean.comp_avatar)) {
			String imgUrl = Constant.URL.ImageBaseUrl + shareBean.comp_avatar;
			ImgLoader.load(imgUrl, iv_head);

		}

		TextView tv_name = ViewFindUtils.findViewById(R.id.tv_name, view);
		tv_name.setText(shareBean.content);
		TextView tv_location = ViewFindUtils.findViewById(R.id.tv_location, view);
		tv_location.setText(shareBean.close_date);

		TextView tv_industry = ViewFindUtils.findViewById(R.id.tv_industry, view);
		tv_industry.setText(shareBean.position);

		final EditText edt_msg = ViewFindUtils.findViewById(R.id.edt_msg, view);
		TextView tv_cancle = ViewFindUtils.findViewById(R.id.tv_cancle, view);
		TextView tv_send = ViewFindUtils.findViewById(R.id.tv_send, view);

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LocalUserData d = UserDataCache.getMUserData();
				PIRCDefineMessageCampaign message = new PIRCDefineMessageCampaign();
				message.name = d.user_name == null ? "" : d.user_name;
				message.shareType = "活动";
				message.activityTitle = shareBean.content;
				message.head_url = shareBean.comp_avatar;
				message.activityAddress = shareBean.position;
				message.activityTime = shareBean.close_date;
				message.activityid = shareBean.company_id;
				message.activityApplyNum = shareBean.size_type;
				message.content = "[活动分享]";

				// Same send order as onItemclickUser: the card, then the optional typed text, then
				// the conversation. After that the dialog closes and the Activity finishes.
				if (RongIM.getInstance().getRongIMClient() != null) {
					HumanResponceIntro man = allMans.get(position);

					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, message, null, null, null);
					if (!EmptyUtils.isEmpty(edt_msg.getText().toString())) {
						TextMessage tm = TextMessage.obtain(edt_msg.getText().toString());
						RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, tm, null, null, null);
					}
					RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, man.memberid + "|" + man.hash, man.name);
				}

				dialog.dismiss();
				((Activity) mContext).finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();

	}

}
