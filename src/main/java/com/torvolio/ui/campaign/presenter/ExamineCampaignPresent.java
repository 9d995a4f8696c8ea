/*
 * Drives a three-tab screen that lists the people who signed up for one campaign. Each tab,
 * numbered 0 to 2, has its own list, DataAdapter, page counter and page status. Tab lists come
 * from getpartysignupusers with signup_status 1, 2 or 4. requestFromTop reloads the shown tab
 * through loadFromNet and the other two silently through loadFromNetBack, and requestFromBottom
 * fetches the next page. getUrl must run right before each GET, because it rebuilds the shared
 * mParams and advances the tab's page counter. Row clicks go to ocl, which opens a profile or the
 * dialer, approves or rejects through approvepartysignup, or signs a member in through
 * partysignin; a QR scan can also trigger sign-in.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.campaign.adapters.CampaignWaitMansAdapter;
import com.torvolio.ui.campaign.autoview.RefuseDialog;
import com.torvolio.ui.campaign.bean.CampaignMans;
import com.torvolio.ui.campaign.bean.CampaignMansResponseBean;
import com.torvolio.ui.campaign.iviews.IExamineCampaignView;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.utils.codehelper.CodeAnaliser;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

import java.util.ArrayList;

public class ExamineCampaignPresent {

	private IExamineCampaignView mView;
	private Activity mActivity;
	/**
	 * Rebuilt by every getUrl call and read by the GET that follows it; the POST requests build
	 * their own params instead.
	 */
	private HttpParams mParams;
	
	/**
	 * One dialog shared by approve, reject and sign-in; each shows it before posting and dismisses
	 * it on failure.
	 */
	private ZeusLoadView mZeusLoadView;

	/**
	 * Sent as party_id in every request.
	 */
	private final String campaignData;

	/**
	 * Lists for tabs 0, 1 and 2. A failed load sets a list to null, so readers check for null
	 * before indexing. Positions must match the rows of the same tab's adapter.
	 */
	private ArrayList<CampaignMans> firstData = new ArrayList<CampaignMans>();
	private ArrayList<CampaignMans> secondData = new ArrayList<CampaignMans>();
	private ArrayList<CampaignMans> thirdData = new ArrayList<CampaignMans>();

	/**
	 * Created once per tab and kept for the presenter's life, so the view is handed the same
	 * instance on every refresh.
	 */
	private DataAdapter mFirstAdapter;
	private DataAdapter mSecondAdapter;
	private DataAdapter mThirdAdapter;

	/**
	 * The tab on screen. currentData, setAdapter, onItemPress, handleMans and ocl read it, while
	 * network callbacks use the tab index captured when their request was made.
	 */
	private int mTabIndex;

	/**
	 * Written only by network callbacks and read only by loadData.
	 */
	private int[]  pageStatus = {0,0,0};// 页面状态 0为无数据页面1为加载失败页面

	// 总数，单页个数，当前页数
	private int[][] mLoadIndex = { { 0, 10, 0 }, { 0, 10, 0 }, { 0, 10, 0 } };

	/**
	 * The three adapters build rows the same way and route clicks to ocl; they differ only in
	 * which list feeds them.
	 */
	public ExamineCampaignPresent(IExamineCampaignView mView, Activity mActivity, String campaignData) {
		this.mView = mView;
		this.mActivity = mActivity;
		this.campaignData = campaignData;
		
		mZeusLoadView = new ZeusLoadView(mActivity);

		mFirstAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				// ocl is an instance field initializer, which Java runs before the constructor
				// body, so it is already set by the time rows are built.
				return new CampaignWaitMansAdapter(mActivity, ocl);
			}
		});
		mSecondAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new CampaignWaitMansAdapter(mActivity, ocl);
			}
		});
		mThirdAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new CampaignWaitMansAdapter(mActivity, ocl);
			}
		});
	}
	
	/**
	 * @param tabIndex
	 * @param newPage	
	 * 
	 * 	由头部加载
	 */
	public void requestFromTop(int tabIndex, boolean newPage){
		mTabIndex = tabIndex;
		
		mLoadIndex[tabIndex][2] = 0;
		// Refreshes the shown tab from page one. The same call reloads the two hidden tabs in the
		// background, so their titles and lists stay current.
		loadFromNet(getUrl(mTabIndex, true), mTabIndex, newPage);
		for(int i = 0 ; i<3;i++){
			if(i!=tabIndex){
				loadFromNetBack(getUrl(i, true), i);
			}
				
		}
	}
	
	/**
	 * @param tabIndex
	 * @param newPage 
	 * 
	 * 	由底部加载
	 */
	public void requestFromBottom(int tabIndex, boolean newPage){
		mTabIndex = tabIndex;
		// getUrl with false advances this tab's page counter, so each call fetches the next page;
		// getSizePage tells callers whether a next page remains.
		loadFromNet(getUrl(mTabIndex, false), mTabIndex, newPage);
	}

	/**
	 * Shows cached data without a request. For tabs 0 and 1, an empty or null list falls back to
	 * the no-data or error view, chosen by pageStatus. Tab 2 needs only a non-null list to reach
	 * setAdapter.
	 */
	public void loadData(int tabIndex) {
		
		mTabIndex = tabIndex;
		switch (tabIndex) {
		case 0:
			if (firstData != null && firstData.size()>0)
				setAdapter();
			else{
				if(pageStatus[tabIndex]==0)
					mView.showNoData();
				else
					mView.showError();
			}
			break;
		case 1:
			if (secondData != null && secondData.size()>0)
				setAdapter();
			else{
				if(pageStatus[tabIndex]==0)
					mView.showNoData();
				else
					mView.showError();
			}
			break;
		case 2:
			if (thirdData != null)
				setAdapter();
			else{
				if(pageStatus[tabIndex]==0)
					mView.showNoData();
				else
					mView.showError();
			}
			
			break;
		}
	}

	/**
	 * Reloads the current tab's adapter from its stored list. The wait count for tabs 0 and 1
	 * always comes from tab 0's total, and tab 2 leaves it unchanged.
	 */
	private void setAdapter() {
		switch (mTabIndex) {
		case 0:
			mFirstAdapter.appendData(firstData, true);
			mView.setAdapter(mFirstAdapter, mTabIndex);
			mView.setWaitNum(mLoadIndex[0][0]);
			break;
		case 1:
			mSecondAdapter.appendData(secondData, true);
			mView.setAdapter(mSecondAdapter, mTabIndex);
			mView.setWaitNum(mLoadIndex[0][0]);
			break;
		case 2:
			mThirdAdapter.appendData(thirdData, true);
			mView.setAdapter(mThirdAdapter, mTabIndex);
			break;
		}

	}
	

	/**
	 * The mTabIndex parameter shadows the field, so results go to the requested tab even if the
	 * user has switched tabs since. The GET sends whatever mParams holds, so the url must come
	 * from a getUrl call made just before.
	 */
	public void loadFromNet(String url, final int mTabIndex, final boolean fromTop) {
		
		NetBaseHelper.setIsHide(true);
		TorvolioHttpCallBack<CampaignMansResponseBean.CampaignMansData> torvolioHttpCallBack=new TorvolioHttpCallBack<CampaignMansResponseBean.CampaignMansData>(mActivity,CampaignMansResponseBean.CampaignMansData.class) {

			
			{
				setIsNeedLoadView(false);
			};
			

			@Override
			public void onSuccess(CampaignMansResponseBean.CampaignMansData data) {

				// A reply without content or list leaves the tab's data as it was and only marks
				// its page status as no-data.
				if (data != null && data.content != null && data.content.list != null) {

					// The server total drives both the tab title and the end-of-list test in
					// getSizePage.
					mLoadIndex[mTabIndex][0] = data.content.total;
					mView.setTabTitle(mTabIndex, data.content.total);

					switch (mTabIndex) {
					case 0:
						// A load from the top, or one after a failure set the list to null, replaces
						// both the adapter rows and the list, so a
						// refresh drops older pages. A load from the bottom appends to both, which
						// keeps the adapter and the list in step for position lookups.
						if (fromTop || firstData == null) {
							mFirstAdapter.appendData(data.content.list, true);
							firstData = data.content.list;
						} else {
							mFirstAdapter.appendData(data.content.list, false);
							firstData.addAll(data.content.list);
						}
						mView.setAdapter(mFirstAdapter, mTabIndex);
						break;
					case 1:
						if (fromTop || secondData == null) {
							mSecondAdapter.appendData(data.content.list, true);
							secondData = data.content.list;
						} else {
							mSecondAdapter.appendData(data.content.list, false);
							secondData.addAll(data.content.list);
						}
						
						mView.setAdapter(mSecondAdapter, mTabIndex);
						break;
					case 2:
						if (fromTop || thirdData == null) {
							mThirdAdapter.appendData(data.content.list, true);
							thirdData = data.content.list;
						} else {
							mThirdAdapter.appendData(data.content.list, false);
							thirdData.addAll(data.content.list);
						}
						
						mView.setAdapter(mThirdAdapter, mTabIndex);
						break;
					}
					// Only tabs 0 and 1 show the wait count, and it is again taken from tab 0's
					// total.
					if (mTabIndex != 2){
						mView.setWaitNum(mLoadIndex[0][0]);
					}
				} else{
					pageStatus[mTabIndex] = 0;
				}
			}
			
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				// Unlike the background load, a failure here shows the error view. It then marks
				// the tab failed and drops its list, so the next load replaces rather than
				// appends, and loadData picks the error view.
				mView.showError();
				pageStatus[mTabIndex] = 1;
				changeDataError(mTabIndex);

			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.showError();
				pageStatus[mTabIndex] = 1;
				changeDataError(mTabIndex);
			}
			

			@Override
			public void onFinish() {
				super.onFinish();
				// The view's refresh state is ended in onFinish rather than in each outcome
				// handler.
				mView.refComplete();
				
			}
					
		};
		
		PipaApp.getHttpClient().get(
				url, mParams, torvolioHttpCallBack);

	}
	
	/**
	 * Any index other than 0 or 1 falls through to tab 2's list.
	 */
	private ArrayList<CampaignMans> currentData() {
		switch (mTabIndex) {
		case 0:
			return firstData;
		case 1:
			return secondData;
		default:
			return thirdData;
		}
	}

	/**
	 * Nulling the list, rather than emptying it, makes the next loadFromNet replace instead of
	 * append, and makes readers such as onItemPress return early.
	 */
	private void changeDataError(int index){
		switch (index) {
		case 0:
			firstData =null;
			break;
			
		case 1:
			secondData = null;
			break;
		case 2:
			thirdData =null;
			break;

		}
	}
	
	/**
	 * 为其他两个不在前台的后台静默加载
	 * @param url
	 * @param tabIndex
	 */
	public void loadFromNetBack(String url, final int tabIndex) {
		
		NetBaseHelper.setIsHide(true);
		TorvolioHttpCallBack<CampaignMansResponseBean.CampaignMansData> mTorvolioHttpCallBack = new TorvolioHttpCallBack<CampaignMansResponseBean.CampaignMansData>(mActivity,CampaignMansResponseBean.CampaignMansData.class) {
			
			
			{
				 // Load and error views are both off, so a hidden tab that fails shows no sign
				 // beyond pageStatus.
				 setIsNeedLoadView(false);
	             setIsNeedErrorView(false);
			};
			
			@Override
			public void onSuccess(CampaignMansResponseBean.CampaignMansData data) {

				if (data != null && data.content != null && data.content.list != null) {
					mLoadIndex[tabIndex][0] = data.content.total;
					mView.setTabTitle(tabIndex, data.content.total);

					switch (tabIndex) {
					case 0:
						
						// Background loads always fetch page one and replace the list outright;
						// the adapter is refreshed through setAdapter only when this tab is on
						// screen.
						firstData = data.content.list;
						break;
					case 1:
						
						secondData = data.content.list;
						break;
					case 2:
						
						thirdData = data.content.list;
						break;

					}
					// The user may have moved to this tab before its reply came.
					if (tabIndex == mTabIndex)
						setAdapter();
				}else{
					pageStatus[tabIndex] = 0;
				}

			}
			
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				pageStatus[tabIndex] = 1;
				changeDataError(tabIndex);
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				pageStatus[tabIndex] = 1;
				changeDataError(tabIndex);
			}
			
		};
		
		PipaApp.getHttpClient()
				.get(url,
						mParams, mTorvolioHttpCallBack);

	}

	/**
	 * 获取不同tab里的Url
	 * 
	 * @param tabIndex
	 *            选择的tab
	 * @param resetPage
	 *            是否重置获取的页数
	 * @return
	 */
	public String getUrl(int tabIndex, boolean resetPage) {
		String url = Constant.URL.BaseUrl + "getpartysignupusers";
		if (resetPage == true)
			mLoadIndex[tabIndex][2] = 0;
		// Replaces the shared mParams. If a second url were built before the first request went
		// out, it would overwrite the first request's parameters.
		mParams = new HttpParams();
		mLoadIndex[tabIndex][2]++;

		// Example with page size 10: a reset call sets the page to 1, giving start 0. The next
		// non-reset call makes it page 2, giving start 10 with count 10.
		mParams.put("start", mLoadIndex[tabIndex][1] * (mLoadIndex[tabIndex][2] - 1));
		mParams.put("count", mLoadIndex[tabIndex][1]);
		mParams.put("party_id", campaignData);
		// Each tab maps to one signup_status value; an index outside 0 to 2 sends no status.
		switch (tabIndex) {
		case 0:
			mParams.put("signup_status", "1");
			break;
		case 1:
			mParams.put("signup_status", "2");
			break;
		case 2:
			mParams.put("signup_status", "4");
			break;

		}
		return url;
	}

	/**
	 * 点击头像查看人员详情
	 * 
	 */
	public void onItemPress(int position) {
		// Position is a row index into the current tab's list; a null list, left by a failed load,
		// makes this a no-op.
		String user_id = "";
		String user_hash = "";
		if (currentData() == null)
			return;
		switch (mTabIndex) {
		case 0:
			user_id = firstData.get(position).user_id;
			user_hash = firstData.get(position).hash;
			break;
		case 1:
			user_id = secondData.get(position).user_id;
			user_hash = secondData.get(position).hash;
			break;
		case 2:
			user_id = thirdData.get(position).user_id;
			user_hash = thirdData.get(position).hash;
			break;
		}
		
		JobFairControllCenter.JumpToOtheirUserInfo(mActivity, user_id, user_hash);
	}

	/**
	 * 处理用户申请状态
	 * 
	 * @param pos
	 * @param action
	 *            approved(通过)、reject（拒绝）
	 * @param reason
	 *            拒绝理由
	 */
	private void handleMans(int pos, final String action, String reason) {
		// user_id comes from the current tab's list, but the success path below always removes the
		// row from tab 0.
		String url = Constant.URL.BaseUrl + "approvepartysignup";
		if (currentData() == null)
			return;
		NetBaseHelper.setIsHide(true);

		HttpParams params = new HttpParams();
		String user_id = "";
		switch (mTabIndex) {
		case 0:
			user_id = firstData.get(pos).user_id;
			break;
		case 1:
			user_id = secondData.get(pos).user_id;
			break;
		case 2:
			user_id = thirdData.get(pos).user_id;
			break;
		}
		params.put("party_id", campaignData);
		params.put("member_id", user_id);
		params.put("action_type", action);
		// Approvals pass a null reason, so reject_reason is sent only with rejections.
		if (reason != null) {
			params.put("reject_reason", reason);
		}
		mZeusLoadView.loadingText("正在请求...").setLoading();
		
		final int postion = pos;
		
		TorvolioHttpCallBack<Object> torvolioHttpCallBack = new TorvolioHttpCallBack<Object>(mActivity,Object.class) {
			
			
			{
				setIsNeedLoadView(false);
			};
			

			@Override
			public void onSuccess(Object response) {
				String content;
				if ("approved".equals(action)) {
					content="通过成功";
				} else {
					content="已拒绝申请";
				}
				mZeusLoadView.successText(content).successDismissDelay(2000).successImageResource(R.drawable.icon_success_finish).setSuccessful();
				// Reloads every tab except the shown one in the background; each reload rebuilds
				// mParams through getUrl.
				for(int i = 0 ; i<3;i++){
					if(i!=mTabIndex)
						loadFromNetBack(getUrl(i, true), i);
				}
				// 延迟移除
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						// Runs after the same 2000 ms the success dialog waits before dismissing.
						// Removes the row from tab 0's list and adapter together, which keeps
						// positions aligned. Then it lowers tab 0's total by one, or sets it to
						// zero when the list is empty.
						firstData.remove(postion);
						mFirstAdapter.removeItem(postion);
						if (firstData.size() <= 0){
							mView.showNoData();
							mLoadIndex[0][0] = 0;
							mView.setTabTitle(0, mLoadIndex[0][0]);
						}else{
							mLoadIndex[0][0]--;
							mView.setTabTitle(0, mLoadIndex[0][0]);
						}
					}
				}, 2000);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				// A failure only closes the dialog; the lists and rows are left untouched.
				mZeusLoadView.dismiss();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}
			
		};
		PipaApp.getHttpClient().post(url,
					params, torvolioHttpCallBack);
	}
	
	/**
	 * 拒绝申请弹出输入框
	 * 
	 * @param pos
	 */
	private void refuseMans(final int pos) {
		// Confirm passes the typed text as the reject reason; cancel sends nothing.
		final RefuseDialog dialog = new RefuseDialog(mActivity);
		dialog.setOnBtnClickListener(new RefuseDialog.onBtnClickListener() {
			
			@Override
			public void onConfirm(String content) {
				dialog.dismiss();
				handleMans(pos, "reject", content);
			}
		
			@Override
			public void onCancel() {
				dialog.dismiss();
			}

		});
		dialog.show();
		
	}
	
	
	public boolean getSizePage(int index){
		// True while the total exceeds the rows fetched so far. Example with total 25 and page
		// size 10: after page 2, 25 > 20, so another page exists; after page 3, 25 > 30 is false.
		return mLoadIndex[index][0] > mLoadIndex[index][1] * mLoadIndex[index][2];
	}
	
	/**
	 * 二维码扫描
	 */
	public void toScan(){
		Intent intent=new Intent(mActivity, CaptureActivity.class);
		// Request code 2 is the one onActivityResult checks.
		mActivity.startActivityForResult(intent, 2);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scanned code is an approved attendee's own QR code ("id=<user_id>hash=<hash>").
		CodeAnaliser.CodeModel code = requestCode == 2 && resultCode == Activity.RESULT_OK ? CodeAnaliser.analysis(data.getStringExtra("result")) : null;
		// The code must be the add-friend type and match a user_id in tab 1's list. Every matching
		// entry gets its own sign-in request, with its list index as the row to mark.
		for (int i = 0; code != null && code.code_type == CodeAnaliser.CodeType.FOR_ADD_FRIEND && secondData != null && i < secondData.size(); i++) {
			if (code.man_id.equals(secondData.get(i).user_id)) {
				SignIn(code.man_id, i);
			}
		}
	}
	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each clickable view carries its row position as an Integer tag.
			final int pos = (Integer) v.getTag();
			String number = "";
			switch (v.getId()) {
				case R.id.rl_mans:
					onItemPress(pos);
					break;
				case R.id.rl_tel:
					if (currentData() == null)
						break;
					switch (mTabIndex) {
						case 0:
							number = firstData.get(pos).phone;
							break;
						case 1:
							number = secondData.get(pos).phone;
							break;
						case 2:
							number = thirdData.get(pos).phone;
							break;
					}
					// Hyphens are stripped before the tel: URI is built; ACTION_DIAL opens the
					// dialer with the number filled in rather than placing the call.
					number = number.replace("-", "");
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + number));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
					break;
				case R.id.ll_pass:
					handleMans(pos, "approved", null);
					break;
				case R.id.ll_refuse:
					refuseMans(pos);
					break;
				case R.id.rl_sign_layer:
					// Sign-in always works on tab 1's list, whatever tab is shown.
					if (secondData == null)
						break;
					String member_id = secondData.get(pos).user_id;
					SignIn(member_id,pos);
					break;
			}
			
		}
	};
	
	/**
	 * Posts to partysignin for one member of this campaign; pos is used only after success, to
	 * mark the row.
	 */
	private void SignIn(final String memberid, final int pos){
		
		String url = Constant.URL.BaseUrl + "partysignin";
		NetBaseHelper.setIsHide(true);

		HttpParams params = new HttpParams();
		params.put("party_id", campaignData);
		params.put("member_id", memberid);
		mZeusLoadView.loadingText("正在请求...").setLoading();
		
		final int postion = pos;
		
		TorvolioHttpCallBack<Object> torvolioHttpCallBack = new TorvolioHttpCallBack<Object>(mActivity,Object.class) {
			
			
			{
				setIsNeedLoadView(false);
			};
			

			@Override
			public void onSuccess(Object response) {
				mZeusLoadView.successText("签到成功").successDismissDelay(2000).successImageResource(R.drawable.icon_success_finish).setSuccessful();
				
				// 延迟标记为已签到
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						// After the 2000 ms delay, reads the row from tab 1's adapter, sets
						// is_signin to "1" and writes it back with changeItem.
						CampaignMans temp = (CampaignMans) mSecondAdapter.getItem(postion);
						temp.is_signin = "1";
						mSecondAdapter.changeItem(postion, temp);
					}
				}, 2000);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mZeusLoadView.dismiss();
			}
			
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}
			
		};
		PipaApp.getHttpClient().post(url,
					params, torvolioHttpCallBack);
	}
	
	
}
