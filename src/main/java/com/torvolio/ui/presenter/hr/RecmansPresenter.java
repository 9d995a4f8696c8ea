/*
 * Drives a pull-to-refresh list of people recommended to an HR user, paging through the
 * getconnrecommendlist endpoint with start and count offsets. requestFromTop resets the paging and
 * requestFromBottom continues it; both go through requestData, whose success callback merges each
 * page into the shared mans list via handlerMans and sets the refresh mode by whether start has
 * reached total. When the first page comes back empty, it fetches the profile instead, caches it
 * and picks one of two empty views. Item clicks and the two jump methods start other activities;
 * the interest-settings jump packs the profile's expectation fields into intent extras.
 * setPresentview must be called before any method that touches view.
 */
package com.torvolio.ui.presenter.hr;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecHumanBean;
import com.torvolio.bean.connbean.RecHumanContentBean;
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.adapter.AdapterRecmans;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IRecmansPresentView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RecmansPresenter {
	private static final String tag = RecmansPresenter.class.getSimpleName();
	private IRecmansPresentView view;
	/**
	 * Created on the first non-empty response and handed to the adapter through setData; entries
	 * are only added or cleared, never reordered.
	 */
	private ArrayList<RecHumanIntro> mans;
	private AdapterRecmans adapterRecmans;
	/**
	 * Offset of the next page to request, advanced by the size of each received page.
	 */
	private int start = 0;
	private int count = 20;
	/**
	 * Server-reported total; 0 means not yet known, which handlerMans treats as the first page.
	 */
	private int total = 0;

	private Context context;
	/**
	 * Set by requestProfile on success, or filled from a new LocalProfile in jumpToSetbasic if
	 * still null.
	 */
	ProfileBean profileBean; // 用于保存个人资料返回的数据

	public RecmansPresenter(Context context) {
		this.context = context;
	}

	public void setPresentview(IRecmansPresentView view) {
		this.view = view;
	}

	/**
	 * 控制器加载完毕的时候 初始化数据 并发送刷新标记
	 */
	public synchronized void didFinishLoading() {

		// Posts a FOR_SYS_REFRESH notice with no sender before resetting the list.
		NotiCenter.NotiMsg msg = NotiCenter.obtain();
		msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
		msg.post(null);

		// Entries are cleared in place and the adapter notified, so the view is empty before the
		// refresh starts.
		if (mans != null) {
			mans.clear();
			if (adapterRecmans != null) {
				adapterRecmans.notifyDataSetChanged();
			}
		}
		view.startRefresh();

	}

	public void didOnExit() {
		XL.d(tag, "didOnExit");
	}

	/**
	 * 这里是对返回的推荐人才的处理
	 * 
	 * @param bean
	 */
	private void handlerMans(RecHumanBean bean) {

		// A total of 0 marks the first page after requestFromTop: old entries are dropped and the
		// server total is recorded once, and later pages keep it.
		if (total == 0) {
			if (mans != null) {
				mans.clear();
			}
			total = bean.total;
		}

		if (mans == null) {
			mans = new ArrayList<>();

		}
		// mergeRecmans skips entries already present, but start still advances by the full page
		// size; a page of 20 with 3 repeats adds 17 rows while start goes from 0 to 20.
		mergeRecmans(bean.list);
		// start still holds the offset of this page, so the refresh notice is sent only for the
		// first page.
		if (start == 0) {
			XL.d(NotiCenter.tag, "RecmansPresenter Post Refresh Quest");
			// 发送刷新数据的标记
			NotiCenter.NotiMsg msg = NotiCenter.obtain();
			msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
			msg.post(null);
		}
		start += bean.list.size();

		// The adapter is built and attached to the view on the first page with data.
		if (adapterRecmans == null) {
			adapterRecmans = new AdapterRecmans(context);
			adapterRecmans.setData(mans);
			view.setAdapter(adapterRecmans);
		}

		adapterRecmans.notifyDataSetChanged();
		// With total 45, after pages of 20 and 20 start is 40, so pulling from the bottom stays
		// on; after a third page of 5 start is 45 and only pull-from-start remains.
		if (start < total) {
			view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
		} else {
			view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

	/**
	 * 对用户个人设置进行的判断，如果没有设置和设置了其中的个信息推荐页面是不一样的。
	 * 
	 * @param profileBean
	 */
	private void profileLogic(ProfileBean profileBean) {

		// Runs only when there is nothing to list, so loading more from the bottom is turned off,
		// and the empty view depends on whether the profile has a name.
		view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		if (profileBean.profile == null || EmptyUtils.isEmpty(profileBean.profile.name)) {
			view.setEmptyView_NoCompany();
		} else {
			view.setEmptyView_WithCompany();
		}
	}

	/**
	 * Needs this.mans to be non-null; the parameter hides the field. Duplicates are found with
	 * contains, so they depend on RecHumanIntro's equals.
	 */
	public void mergeRecmans(ArrayList<RecHumanIntro> mans) {

		for (RecHumanIntro man : mans) {

			if (!this.mans.contains(man)) {
				this.mans.add(man);
			}
		}
	}

	/**
	 * 查看人脉详情
	 * 
	 * @param position
	 */
	public void onItemclick(int position) {
		MobclickAgent.onEvent(context, "pipa_hr_for_seeker_details");
		// position indexes mans directly, and the is_new flag is cleared only on the in-memory
		// entry before the detail screen opens.
		RecHumanIntro man = mans.get(position);

		if (man.is_new == 1) {
			man.is_new = 0;
		}

		// 新版本的人才详情
		Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
		intent.putExtra("userid", String.valueOf(man.recommend_userid));
		intent.putExtra("hash", man.hash);

		context.startActivity(intent);

	}

	/**
	 * 跳转到设置感兴趣的条件页面
	 */
	public void jumpToSetbasic() {
		// Builds the extras for the interest-settings screen from profileBean, falling back to a
		// new LocalProfile when no profile has been fetched yet.
		ProfileCacheUtils.updateCacheTimer();
		if (profileBean == null) {
			LocalProfile cache_profile = new LocalProfile();
			profileBean = cache_profile.profileBean;
		}

		Intent intent = new Intent(context, InterestedActivity.class);
		// Without expectations every list extra is sent empty, and sex gets the same default label
		// as an unset sex.
		if (profileBean != null && profileBean.expections != null) {
			if (profileBean.expections.sex != null) {
				String sex = profileBean.expections.sex.value;
				if (EmptyUtils.isEmpty(sex)) {
					intent.putExtra("sex", "不限");
				}

				else {
					// Only m, in any case, gives the first label; any other non-empty value gives
					// the second.
					if (sex.toString().toLowerCase().equals("m")) {
						intent.putExtra("sex", "男");
					} else {
						intent.putExtra("sex", "女");
					}
				}

			}
			else {
				intent.putExtra("sex", "不限");
			}

			ArrayList<City> city = new ArrayList<City>();
			if (profileBean.expections.locations != null) {
				// Each location becomes a City carrying the city and province names and ids.
				for (HrInterestedLocations.LocationData ld : profileBean.expections.locations.value) {
					City c = new City();
					c.city = ld.city;
					c.cityid = ld.id_city;
					c.provincename = ld.state;
					c.provinceid = ld.id_state;
					city.add(c);
				}
			}
			intent.putExtra("city", city);

			ArrayList<String> company = new ArrayList<>();
			if (profileBean.expections.companies != null) {
				// The companies list from the profile is passed as it stands.
				company = profileBean.expections.companies.value;
			}
			intent.putExtra("company", company);

			ArrayList<SelectJobBean> job = new ArrayList<>();
			if (profileBean.expections.positions != null) {
				for (HrInterestedPositions.PositionData pd : profileBean.expections.positions.value) {
					SelectJobBean jb = new SelectJobBean();
					jb.categ_id = String.valueOf(pd.id_cat);
					// A non-zero id_pos2_type marks a second-level position: id_pos_type 5 with
					// id_pos2_type 12 gives group 5 and id 12, while id_pos2_type 0 gives group 0
					// and id 5.
					if(pd.id_pos2_type !=0 ){
						jb.id_pos_id = String.valueOf(pd.id_pos2_type);
						jb.group_id = String.valueOf(pd.id_pos_type);
					}else{
						jb.group_id =String.valueOf(0);
						jb.id_pos_id = String.valueOf(pd.id_pos_type);
					}
					
					
					jb.position = pd.id_pos_type_text;
					// Positions whose text is null, empty or the literal "null" are dropped.
					if (jb.position != null && !jb.position.equals("null") && !EmptyUtils.isEmpty(jb.position)) {
						job.add(jb);
					}
				}
			}
			intent.putExtra("job", job);
			
			
			
			ArrayList<IndustryBean> industry = new ArrayList<>();
			if (profileBean.expections.industries != null) {
				// Each industry is copied into an IndustryBean with its id and name.
				for (HrInterestedIndustrys.IndustryData hiis : profileBean.expections.industries.value) {
					IndustryBean ib = new IndustryBean();
					ib.id = hiis.id_industry;
					ib.name = hiis.industry;
					industry.add(ib);
				}
			}
			intent.putExtra("industry", industry);
		}

		else {
			ArrayList<City> city = new ArrayList<City>();
			ArrayList<IndustryBean> industry = new ArrayList<>();
			ArrayList<String> company = new ArrayList<>();
			ArrayList<SelectJobBean> job = new ArrayList<>();
			intent.putExtra("industry", industry);
			intent.putExtra("job", job);
			intent.putExtra("company", company);
			intent.putExtra("city", city);
			intent.putExtra("sex", "不限");

		}

		context.startActivity(intent);
	}

	/**
	 * 设置HR的个人信息
	 */
	public void jumpToProfile() {
		Intent intent = new Intent(context, HrMyIndexActivity_Version160.class);
		context.startActivity(intent);
	}

	public void requestFromTop() {
		XL.d(tag, "requestFromTop");
		MobclickAgent.onEvent(context, "pipa_hr_refresh_from_top");
		// Resetting start and total makes handlerMans treat the response as a fresh first page.
		start = 0;
		total = 0;
		count = 20;
		requestData();
	}

	public void requestFromBottom() {
		MobclickAgent.onEvent(context, "pipa_hr_refresh_from_bottom");
		// Before any page has loaded both values are 0, so this branch is taken as well and no
		// request is sent.
		if (start >= total) {
			       
			XT.show("没有更多的可以推荐的人脉信息了");
			view.refreshCompete();
			view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			requestData();
		}
	}

	private void requestData() {
		XL.d(tag, "requestData");
		HttpParams params = new HttpParams();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		String url = Constant.URL.BaseUrl + "getconnrecommendlist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<RecHumanContentBean>(context, RecHumanContentBean.class) {
			{
				// This instance initializer turns off the loading view for the request.
				setIsNeedLoadView(false);
			};

			public void onSuccess(RecHumanContentBean t) {
				RecHumanBean humanBean = t.content;
				// A non-empty page ends the refresh and goes to handlerMans; an empty first page
				// starts requestProfile, whose callbacks end the refresh instead.
				if (humanBean.list != null && humanBean.list.size() > 0) {
					XL.d(tag, "setView RefreshCompete");
					view.refreshCompete();
					NetBaseHelper.loadingCompete();
					handlerMans(humanBean);
				} else if (start == 0) {
					// 首次请求没有推荐数据时 获取个人资料
					requestProfile();
				}

			};

			// Errors only end the refresh; list and paging state are left as they were.
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				view.refreshCompete();
			};

			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				view.refreshCompete();

			};

		});
	}

	// 推荐列表为空的时候 走这里
	private void requestProfile() {
		NetBaseHelper.setIsHide(false);

		String url = Constant.URL.BaseUrl + "getprofile";

		PipaApp.getHttpClient().get(url, null, new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class) {
			{
				setIsNeedErrorView(false);
			};

			public void onSuccess(ProfileContent t) {
				view.refreshCompete();
				// The fetched content is wrapped in a LocalProfile, stored through
				// ProfileCacheUtils and kept in profileBean for jumpToSetbasic.
				LocalProfile cache_profile = new LocalProfile();
				cache_profile.profileBean = t.content;
				profileBean = t.content;
				// profileBean is assigned before this check, and profileLogic below treats a
				// missing t.content.profile as having no name.
				if (t != null && t.content != null && t.content.profile != null) {
					// The avatar is saved to shared preferences under the key avatar.
					SP.create().put("avatar", t.content.profile.avatar);
				}

				ProfileCacheUtils.cacheProfile(cache_profile);
				profileLogic(t.content);
			};

			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				view.refreshCompete();
			};

			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				view.refreshCompete();

			};

		});
	}

}
