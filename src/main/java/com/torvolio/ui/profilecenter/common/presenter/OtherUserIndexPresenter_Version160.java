/*
 * Drives a profile page that shows another user's details and activity trends, and lets the viewer
 * add or delete them as a contact, tag them, share them or start a chat. The owner calls setIView
 * first, which builds the dialogs and HTTP callbacks and registers for push notices, then
 * getIntentData, then onCreate. The profile request's callback either chains a trends request or
 * renders straight away, and both paths end in baseInfosInit, which picks the panels and
 * visibility. Fields such as profileBean, userTrendBean, connIndex and trendStart are shared by
 * these callbacks and updated as responses arrive.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.dialogs.ZeusLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushConnNotifyer;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.common.MansCommon;
import com.torvolio.ui.label.uis.LabelSetActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.iviews.IOtheirsView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherHrdetailinfoView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherJsdetailinfoView;
import com.torvolio.ui.profilecenter.widgets.business.version160.OtherHrbaseinfoView_Version160;
import com.torvolio.ui.profilecenter.widgets.business.version160.OtherJsbaseinfoView_Version160;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.utils.logicenter.ConnectionUtils.Relation;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomDropdownDialog;
import com.melnofen.rong.utils.RongStaticUtil;
import com.melnofen.share.ShareActivity;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the push notifier interface so that a new-connection push makes the view start a
 * refresh through onNewConn.
 */
public class OtherUserIndexPresenter_Version160 implements JpushConnNotifyer
{
	/**
	 * The view and context are only set in setIView, so every other method needs that call to have
	 * happened first.
	 */
	private IOtheirsView mView;

	private Context mContext;

	/**
	 * userId and hash come from the launching intent and are joined as "userId|hash" to form the
	 * chat identity of the viewed user.
	 */
	private String userId;
	private String hash;

	/**
	 * Created on the thread that builds the presenter, so every posted Runnable runs back on that
	 * thread.
	 */
	private Handler handler = new Handler();

	private ProfileBean profileBean;

	private UserTrendBean userTrendBean;

	private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;
	private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;
	private TorvolioHttpCallBack<Object> addFriendCallback;
	private TorvolioHttpCallBack<Object> deleteFriendCallback;

	/**
	 * Relation to the viewed user. baseInfosInit sets it from the profile, a successful add can
	 * raise it to IS_FRIEND, and it is passed to addContact.
	 */
	private Relation connIndex;

	/**
	 * Paging cursor for trends: trendStart is the offset of the next page and is reset to 0 on a
	 * refresh from the top; trendCount is the page size.
	 */
	private int trendStart = 0;
	private int trendCount = 10;

	/** 设置好友关系的Dialog */
	ZeusLoadView mZeusLoadView;
	/** Error的提示 */
	private CustomErrorDialog errorDialog;

	/**
	 * Set by setH5Data and checked against 1001 after a successful add to decide whether the page
	 * finishes itself.
	 */
	int flag = 0;

	public void setH5Data(int type)
	{
		flag = type;
	}

	public void setIView(Context mContext, IOtheirsView mView)
	{
		this.mContext = mContext;
		this.mView = mView;

		mZeusLoadView = new ZeusLoadView(mContext);
		errorDialog = new CustomErrorDialog(mContext);

		// Registering here means the owner must call unRegisterNotifyer when done, or push notices
		// keep reaching this presenter.
		registerNotifyer();
		callbacksInit();
	}

	public void getIntentData(Intent intent)
	{
		this.userId = intent.getStringExtra("userid");
		this.hash = intent.getStringExtra("hash");
	}

	/**
	 * Builds the four reusable callbacks. They capture mContext, so they must be rebuilt if the
	 * context changes.
	 */
	protected void callbacksInit()
	{
		profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class)
		{
			{
				// The built-in loading view is off because the page shows its own load page and
				// pull-to-refresh indicator.
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(ProfileContent t)
			{
				super.onSuccess(t);

				profileBean = t.content;
				LabelListUtils.getInstance().setLabelArray(profileBean.all_tags_list);
				// userId must be numeric text here, because it is parsed as a long for the tag
				// update.
				LabelListUtils.getInstance().changeMansTag(profileBean.tag_list, mContext, Long.parseLong(userId));
				// When the user has trends, the trends request is chained, and its callback
				// renders the page through trendsDataInit; otherwise the page renders at once with
				// no trends.
				if (profileBean.profile.num_trend > 0)
				{
					ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
				} else
				{
					userTrendBean = null;
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{
								baseInfosInit();
							} finally
							{
								// The finally block stops the refresh indicator even if building
								// the panels throws.
								mView.refreshComplete();
							}
						}
					});
				}

			}

			@Override
			public void onServerError(String errorMsg, int errorCode)
			{
				super.onServerError(errorMsg, errorCode);

				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);

				// A network failure replaces both the loading page and the content with the error
				// page.
				mView.refreshComplete();
				mView.setLoadPageVisibility(View.GONE);
				mView.setContentVisibility(View.GONE);
				mView.setErrorPageVisibility(View.VISIBLE);

			}

		};

		userTrendsHttpCallback = new TorvolioHttpCallBack<UserTrendBean>(mContext, UserTrendBean.class)
		{
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(UserTrendBean t)
			{
				super.onSuccess(t);
				try
				{
					// trendsDataInit posts the real rendering, so refreshComplete here runs before
					// the panels are rebuilt.
					trendsDataInit(t);

				} finally
				{
					mView.refreshComplete();
				}

			}

			@Override
			public void onServerError(String errorMsg, int errorCode)
			{
				super.onServerError(errorMsg, errorCode);
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);
				mView.refreshComplete();
				mView.setLoadPageVisibility(View.GONE);
				mView.setContentVisibility(View.GONE);
				mView.setErrorPageVisibility(View.VISIBLE);
			}
		};

		// 删除好友回调
		deleteFriendCallback = new TorvolioHttpCallBack<Object>(mContext, Object.class)
		{
			{
				isNeedLoadView = false;
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();

				// Shows the load dialog with an empty text while the delete request runs.
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(String t)
			{

				// Saves the current cookie string to preferences before parsing, so a later
				// session reuses it.
				SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());

				try
				{
					JSONObject json = new JSONObject(t);
					int errorCode = json.getInt("error_code");
					// error_code 0 means success. Any other code is sent to onServerError with the
					// server's error text.
					if (errorCode == 0)
					{
						// Sets a static flag seen by other contact screens and takes this user's
						// tags off the tag counts.
						MansCommon.DeleteMansSure = true;
						LabelListUtils.getInstance().removeLabelNum(profileBean.tag_list);
						mZeusLoadView.loadingText("删除成功").setLoading();

						RongImDeleteOperation();

						// Both contact caches are invalidated so the contact lists reload without
						// the deleted user.
						RecmansCacheUtils.cacheFailure();
						MansCacheUtils.cacheFailure();

						// The 1300 ms delay lets the success text stay visible before the dialog
						// closes and the main screen opens.
						handler.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								mZeusLoadView.dismiss();
								// 回到主界面
								Intent goHomeIntent = new Intent(context, MainOptimActivity.class);
								context.startActivity(goHomeIntent);
							}
						}, 1300);
					} else
					{
						onServerError(json.getString("error"), json.getInt("error_code"));
						mZeusLoadView.dismiss();
					}
				} catch (JSONException e)
				{

					// A response that is not valid JSON is handled as a failure with code -1.
					onFailure(e, -1, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);
				mZeusLoadView.dismiss();
			}
		};

		addFriendCallback = new TorvolioHttpCallBack<Object>(mContext, Object.class)
		{
			{
				isNeedLoadView = false;
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(String t)
			{

				// added stays false unless error_code is 0, so a server error or a parse error
				// skips the flag-based finish below.
				boolean added = false;
				try
				{
					SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());

					JSONObject json = new JSONObject(t);
					int errorCode = json.getInt("error_code");
					if (errorCode == 0)
					{

						added = true;
						// The success dialog closes itself after 1300 ms.
						mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successText("添加成功")
								.successDismissDelay(1300).setSuccessful();

						RongImAddOperation();

						RecmansCacheUtils.cacheFailure();
						MansCacheUtils.cacheFailure();

						// The first two branches mean the request is only pending and the view
						// shows a wait state. A NEED_ACC relation, or any relation whose connCode
						// is "1001001", becomes IS_FRIEND at once and shows the delete option.
						if (connIndex == Relation.NOT_FRIEND && !"1001001".equals(connIndex.connCode()))
						{
							errorDialog.setErrorMsg("人脉请求已发出");
							mView.setWait();
						} else if (connIndex == Relation.WAIT_ACC)
						{
							errorDialog.setErrorMsg("人脉请求已发出");
							mView.setWait();
						} else if (connIndex == Relation.NEED_ACC || connIndex.connCode().equals("1001001"))
						{
							errorDialog.setErrorMsg("成功加为人脉");
							connIndex = Relation.IS_FRIEND;
							mView.setDeleteVisibility(View.VISIBLE);
							mView.setConnIndex(Relation.IS_FRIEND);
							mView.setOperationClickable(true);

						}

						// When the static web-view flag is set, the page closes at once with
						// RESULT_OK and does not wait for the flag check below.
						if (AddMansActivity.isWebView)
						{
							errorDialog.dismiss();
							mZeusLoadView.dismiss();
							
							((Activity)mContext).setResult(Activity.RESULT_OK,new Intent());
							((Activity) mContext).finish();
						}
					} else
					{
						onServerError(json.getString("error"), json.getInt("error_code"));
					}
				} catch (JSONException e)
				{
					onFailure(e, -1, e.getMessage());
				}
				Log.d("Magic", "other flag=" + flag);

				// This check runs after the try block, and the page finishes only when the add
				// succeeded and flag is 1001.
				if (flag == 1001 && added)
				{
					// A new Handler on the current thread finishes the page 500 ms after the add,
					// and it clears the static web-view flag first.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Log.d("Magic", "jump flag=" + flag);
							mZeusLoadView.dismiss();
							Intent intent = new Intent();
							AddMansActivity.isWebView = false;
							((OtherUserIndexActivity_Version160) context).setResult(Activity.RESULT_OK, intent);
							((OtherUserIndexActivity_Version160) context).finish();
							Log.d("Magic", "finish flag=" + flag);
						}
					}, 500);
				}
			}

			/** 出错处理 */
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);
				mZeusLoadView.dismiss();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode)
			{
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}

		};

	}

	/**
	 * Shows only the loading page and blocks the operation buttons until baseInfosInit enables
	 * them, then asks for the profile after 300 ms.
	 */
	public void onCreate()
	{
		mView.setContentVisibility(View.GONE);
		mView.setLoadPageVisibility(View.VISIBLE);
		mView.setErrorPageVisibility(View.GONE);
		mView.setOperationClickable(false);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				requestProfile();
			}
		}, 300);
	}

	/**
	 * Set by the panel init methods and read right after them in baseInfosInit. isBaseinfoEmpty is
	 * stored but not read here.
	 */
	boolean isBaseinfoEmpty;
	boolean isDetailinfoEmpty;
	boolean isTrendinfoEmpty;

	/**
	 * 根据用户信息和基本信息的不同，显示不同的基本信息 ，获取请求参数
	 */
	private void baseInfosInit()
	{

		// With no profile, nothing on the page changes, and the loading page stays up.
		if (profileBean != null && profileBean.profile != null)
		{
			mView.setOperationClickable(true);
			// 判断是否是猎人
			if (profileBean.profile.mb_usertype != null
					&& !profileBean.profile.mb_usertype.toUpperCase().equals("JOBSEEKER"))
			{
				// Any non-null usertype other than "JOBSEEKER" (ignoring case) gets the HR panels;
				// a null usertype gets the jobseeker panels.
				hrinfosInit();

			} else
			{
				// 求职者
				jobseekerInfosInit();

			}

			connIndex = ConnectionUtils.isFriend(profileBean.connection);

			mView.setConnIndex(connIndex);

			// Trends count as present only when the list exists and has at least one entry.
			if (userTrendBean != null && userTrendBean.content != null && userTrendBean.content.list != null
					&& userTrendBean.content.list.size() > 0)
			{
				isTrendinfoEmpty = false;

				mView.setPersonalTrends(userTrendBean.content);
			} else
			{
				isTrendinfoEmpty = true;
			}

			// If detail and trends are both empty, only the empty placeholder shows. If only
			// trends are empty, detail shows without the tab bar. If trends exist, the tab bar
			// shows and the current tab picks which panel is visible.
			if (isDetailinfoEmpty && isTrendinfoEmpty)
			{
				mView.setTabBarVisibility(View.GONE);
				mView.setPersonalTrendsVisbility(View.GONE);
				mView.setDetailVisibility(View.GONE);

				mView.setTrendsAndDetailEmptyVsibility(View.VISIBLE);
			} else if (isTrendinfoEmpty && !isDetailinfoEmpty)
			{
				mView.setTabBarVisibility(View.GONE);
				mView.setPersonalTrendsVisbility(View.GONE);
				mView.setDetailVisibility(View.VISIBLE);

				mView.setTrendsAndDetailEmptyVsibility(View.GONE);
			} else if (!isTrendinfoEmpty)
			{
				mView.setTabBarVisibility(View.VISIBLE);

				if (mView.currentTabIndex() == 0)
				{
					mView.setPersonalTrendsVisbility(View.VISIBLE);
					mView.setDetailVisibility(View.GONE);
				} else
				{
					// INVISIBLE rather than GONE keeps the trends panel's space while the detail
					// tab is showing.
					mView.setPersonalTrendsVisbility(View.INVISIBLE);
					mView.setDetailVisibility(View.VISIBLE);
				}

				mView.setTrendsAndDetailEmptyVsibility(View.GONE);
			}

			// The content is shown only after the panels and visibility are set, which swaps the
			// loading and error pages out.
			mView.setContentVisibility(View.VISIBLE);
			mView.setLoadPageVisibility(View.GONE);
			mView.setErrorPageVisibility(View.GONE);

			mView.refreshComplete();

			mView.setRootVisibility(View.VISIBLE);
		}
	}

	private void jobseekerInfosInit()
	{
		// Each call adds a new base panel and detail panel to the view, and the view decides
		// whether the old ones are replaced.
		OtherJsbaseinfoView_Version160 baseinfoView = new OtherJsbaseinfoView_Version160(mContext);

		baseinfoView.setTotalInfos(profileBean);
		mView.addBaseinfoView(baseinfoView);

		OtherJsdetailinfoView detailinfoView = new OtherJsdetailinfoView(mContext);
		detailinfoView.setTotalInfos(profileBean);

		mView.addDetailinfoView(detailinfoView);

		// These flags must be set before baseInfosInit reads isDetailinfoEmpty right after this
		// call.
		isBaseinfoEmpty = baseinfoView.isBaseInfoEMpty();
		isDetailinfoEmpty = detailinfoView.isDetailInfoEmpty();

	}

	private void hrinfosInit()
	{
		OtherHrbaseinfoView_Version160 baseinfoView = new OtherHrbaseinfoView_Version160(mContext);
		baseinfoView.setTotalInfos(profileBean);
		mView.addBaseinfoView(baseinfoView);

		OtherHrdetailinfoView detailinfoView = new OtherHrdetailinfoView(mContext);
		detailinfoView.setTotalInfos(profileBean);
		mView.addDetailinfoView(detailinfoView);

		isBaseinfoEmpty = baseinfoView.isBaseInfoEMpty();
		isDetailinfoEmpty = detailinfoView.isDetailinfoEmpty();
	}

	public void RongImDeleteOperation()
	{
	}

	/**
	 * 添加关系,融云的操作
	 */
	public void RongImAddOperation()
	{
		// Falls back to a single space so the avatar URL is still built when the profile has no
		// avatar.
		String avatar = " ";
		if (profileBean.profile.avatar != null)
		{
			avatar = profileBean.profile.avatar;
		}

		// Unblocks the user in the chat library under the "userId|hash" identity with their name
		// and full avatar URL.
		RongStaticUtil.removeFromBlock(userId + "|" + hash, profileBean.profile.name,
				Uri.parse(Constant.URL.ImageBaseUrl + avatar));
	}

	/**
	 * 跳转聊天界面
	 */
	public void jumpToChat()
	{
		// Returns without action until a profile with a hash has loaded and userId is known.
		if (profileBean == null || profileBean.profile == null || EmptyUtils.isEmpty(userId)
				|| EmptyUtils.isEmpty(profileBean.profile.hash))
		{
			return;
		}

		// A user who is not yet a friend is unblocked first so that messages can be exchanged.
		if (connIndex != Relation.IS_FRIEND)
		{
			RongStaticUtil.removeFromBlock(userId + "|" + hash, profileBean.profile.name,
					Uri.parse(Constant.URL.ImageBaseUrl + profileBean.profile.avatar));
		}

		// chatted "0" means no chat yet. A first message is posted to the server, and its callback
		// opens the conversation. Otherwise the conversation opens directly.
		if ("0".equals(profileBean.chatted))
		{
			String message = mContext.getResources().getString(R.string.first_chat_message,
					UserDataCache.getMUserData().user_name);

			chatted(message);

		}
		// 然后判断一下是不是已经跟这个人聊天记录了，聊天了就不会显示
		else
		{
			RongStaticUtil
					.startConverstion(mContext, userId + "|" + profileBean.profile.hash, profileBean.profile.name);
		}
	}

	/**
	 * 显示删除好友、设置标签、分享的下拉菜单
	 */
	public void deleteFriend(boolean delete)
	{
		final CustomDropdownDialog view = new CustomDropdownDialog(mContext);
		view.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = view.getWindow().getAttributes();
		// Places the dropdown so its right edge is 14 dp from the right of the screen and its top
		// is 49 dp down, below the title bar area.
		lp.x = AppInfoUtil.getScreenWidth() - lp.width - DensityUtils.dp2px(14);
		lp.y = DensityUtils.dp2px(49);
		view.getWindow().setAttributes(lp);

		view.setOnDelete(new CustomDropdownDialog.DeleteClickListener()
		{

			@Override
			public void onDeleteListener()
			{
				final CustomErrorDialog dialog = new CustomErrorDialog(mContext,
						mContext.getResources().getString(R.string.delete), mContext.getResources()
								.getString(R.string.error_dialog_determine));
				dialog.setErrorMsg("是否要删除好友");
				dialog.setOnClickListener(new CustomErrorDialog.OnClickListener()
				{

					@Override
					public void onClick(int position)
					{
						dialog.dismiss();
						// Position 1 is the confirm button and is the only one that sends the
						// delete request. The dialog is dismissed for every button.
						switch (position)
						{
						case 1:
							dialog.dismiss();
							requestDeleteFriend();
							break;
						}
					}
				});
				dialog.show();
			}
		});

		view.setOnLabel(new CustomDropdownDialog.LabelClickListener()
		{

			@Override
			public void onLabelListener()
			{
				// The result comes back through onActivityResult with the
				// LabelSetActivity.FromOtheir request code.
				Intent intent = new Intent((Activity) mContext, LabelSetActivity.class);
				Bundle bundle = new Bundle();
				if (profileBean.tag_list != null)
				{
					bundle.putSerializable("tag_list", profileBean.tag_list);
				}

				if (profileBean.all_tags_list != null)
				{
					bundle.putSerializable("all_tags_list", profileBean.all_tags_list);// 所有标签列表
				}
				bundle.putString("memberid", userId);

				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, LabelSetActivity.FromOtheir);
			}
		});

		view.setOnShare(new CustomDropdownDialog.ShareClickListener()
		{

			@Override
			public void onShareListener()
			{
				// The JobIntro is used only to carry the profile fields to the share screen.
				final JobIntro job = new JobIntro();
				// 用户id
				String id = profileBean.profile.user_id;
				// Uses user_id, and falls back to userid when that is empty.
				if (EmptyUtils.isEmpty(id))
				{
					id = profileBean.profile.userid;
				}
				job.company_id = id;
				job.comp_avatar = profileBean.profile.avatar;
				job.comp_name = profileBean.profile.name;
				job.shareurl = "";
				job.user_hash = profileBean.profile.hash;
				if (!EmptyUtils.isEmpty(profileBean.profile.city))
				{
					job.city = profileBean.profile.city;
				} else
				{
					job.city = "";
				}
				// A verified value of 1 or 2 marks the shared user as VIP; every other value does
				// not.
				if (profileBean.profile.verified == 1 || profileBean.profile.verified == 2)
				{
					job.userVip = "1";
				} else
				{
					job.userVip = "0";
				}
				// userIsHr needs exactly "hr", while the industry check below treats any non-empty
				// value other than "jobseeker" as non-jobseeker, so the two checks can disagree.
				if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype) && profileBean.profile.mb_usertype.equals("hr"))
				{
					job.userIsHr = "1";
				} else
				{
					job.userIsHr = "0";
				}

				if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype)
						&& !profileBean.profile.mb_usertype.equals("jobseeker"))
				{
					job.industry = profileBean.profile.companyname + "-" + profileBean.profile.jobtitle;
				} else if (profileBean.companylist != null && profileBean.companylist.size() > 0)
				{
					ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
					SortUtils.sortWorkExps(workexps);
					// Takes the first entry after SortUtils.sortWorkExps, so the job shown depends
					// on that sort order.
					WorkExpIntro latestWork = workexps.get(0);
					job.industry = latestWork.company_name + "-" + latestWork.position;
				} else
				{
					job.industry = "";
				}
				if (!EmptyUtils.isEmpty(profileBean.profile.state))
				{
					job.state = profileBean.profile.state;
				} else
				{
					job.state = "";
				}
				Intent mIntent = new Intent(mContext, ShareActivity.class);
				mIntent.putExtra("shareJob", job);
				mIntent.putExtra("sharetype", "分享牛人到:");
				mIntent.putExtra("sharetitle", "牛人分享");
				mContext.startActivity(mIntent);
			}
		});

		// 如果两个人是好友，则需要将删除按钮显示出来，如果不是好友就要隐藏
		view.deleteShare(delete);
		// The delete parameter, passed on just above, controls whether the delete entry appears in
		// the menu.
		view.show();

	}

	public void requestAddFriend()
	{
		// The current relation is sent so the server can tell a new request from an acceptance.
		ProfileHttpWorker.addContact(connIndex, userId, addFriendCallback, true);
	}

	protected void trendsDataInit(final UserTrendBean t)
	{

		// A first page, or one with no earlier data, replaces the stored trends and re-enables
		// loading more; later pages are appended.
		if (trendStart == 0 || userTrendBean == null)
		{
			trendStart = 0;
			userTrendBean = t;

			mView.setMode(Mode.BOTH);
		} else
		{

			if (t.content.list != null)
			{
				userTrendBean.content.list.addAll(t.content.list);
			}
		}

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A first page rebuilds the whole page, while later pages only append their items
				// to the trends list.
				if (trendStart == 0)
				{
					baseInfosInit();
				} else
				{
					mView.addPersonalTrends(t.content);
				}
				if (userTrendBean != null && userTrendBean.content != null && userTrendBean.content.list != null)
				{
					// The next offset is the number of trends held so far. With a total of 25 and
					// pages of 10, the offset goes 10, 20, 25, and at 25 the footer load is turned
					// off.
					trendStart = userTrendBean.content.list.size();
				}
				/** 如果获取到的个数不小于总数，就禁掉底部加载 */
				if (userTrendBean.content != null && trendStart >= userTrendBean.content.total)
				{
					mView.setMode(Mode.PULL_FROM_START);
				}
			}
		});
	}

	/**
	 * 请求好友信息
	 */
	protected void requestProfile()
	{
		// Both beans are cleared so that a failed refresh cannot render stale data.
		userTrendBean = null;

		profileBean = null;

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ProfileHttpWorker.requestOtherProfile(userId, hash, profileHttpCallback);
			}
		});

	}

	protected void requestDeleteFriend()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Sent through the handler so the request starts from the handler's thread.
				ProfileHttpWorker.requestDeleteFriend(userId, deleteFriendCallback);
			}
		});

	}

	public void registerNotifyer()
	{
		JPushReceiver.registerNotifyer(this);
	}

	public void unRegisterNotifyer()
	{
		JPushReceiver.unRegisterNotifyer(this);
	}

	@Override
	public void onNewConn(String userName, String hash, String userId, String avatar)
	{
		// The view's refresh then calls back into requestFromTop or a similar reload.
		mView.startRefresh();
	}

	/**
	 * 从头部刷新
	 */
	public void requestFromTop()
	{

		// Resetting trendStart makes the next trends response replace the list rather than append
		// to it.
		trendStart = 0;
		mView.setMode(Mode.BOTH);
		requestProfile();
	}

	/**
	 * 获取更多动态
	 */
	public void requestMoreTrends()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Asks for the page starting at trendStart, which trendsDataInit advances after
				// each page.
				ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Only RESULT_OK is acted on. In the web-view case the result is passed straight on to the
		// caller; otherwise the page reloads.
		if (resultCode == Activity.RESULT_OK)
		{
			if (AddMansActivity.isWebView)
			{
				AddMansActivity.isWebView = false;
				((Activity) mContext).setResult(Activity.RESULT_OK, data);
				((Activity) mContext).finish();
			} else
			{
				requestFromTop();
			}
		}
	}

	/**
	 * 发送第一条消息
	 * 
	 * @param text
	 */
	void chatted(String text)
	{
		// Sends the first-chat text to the server's directtalk endpoint for this member before
		// anything goes through the chat library.
		String url = Constant.URL.BaseUrl + "directtalk";

		final HttpParams param = new HttpParams();
		param.put("type", "user");
		param.put("content", text);
		param.put("member_id", userId);

		PipaApp.getHttpClient().post(url, param, new TorvolioHttpCallBack<Object>(mContext, Object.class)
		{
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(Object f)
			{
				super.onSuccess(f);

				mZeusLoadView.dismiss();

				// Marks the profile as chatted, so the next jumpToChat opens the conversation
				// without resending.
				profileBean.chatted = "1";

				String message = mContext.getResources().getString(R.string.first_chat_message,
						UserDataCache.getMUserData().user_name);

				// The sender identity is built from the stored user_id and hash, joined in the
				// same "id|hash" form used for the receiver.
				UserInfo userInfo = new UserInfo(SP.create().get("user_id") + "|" + SP.create().get("hash"),
						UserDataCache.getMUserData().user_name, Uri.parse(Constant.URL.ImageBaseUrl
								+ SP.create().get("avatar")));

				// Sends the same greeting privately through the chat library, then opens the
				// conversation.
				RongStaticUtil.sendTextMessagePRIVATE(userId + "|" + profileBean.profile.hash, message, userInfo);

				// 然后跳转聊天界面
				RongStaticUtil
						.startConverstion(mContext, userId + "|" + profileBean.profile.hash, profileBean.profile.name);
			}

			@Override
			public void onServerError(String errorMsg, int errorCode)
			{
				super.onServerError(errorMsg, errorCode);

				mZeusLoadView.dismiss();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);

				mZeusLoadView.dismiss();
			}
		});
	}
}
