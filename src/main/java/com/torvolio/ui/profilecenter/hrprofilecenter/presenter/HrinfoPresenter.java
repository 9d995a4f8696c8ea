/*
 * Drives an HR profile screen by chaining three network requests and passing the results to a view
 * interface. requestFromTop resets the trend offset and requests the profile. The profile callback
 * then requests recent visitors, and the visitor callback either requests the first page of trends
 * or renders at once when the profile reports no trends. Profile, visitor and accumulated trend
 * data live in fields shared by the callbacks, so setIView must run before any request. Rendering
 * is posted through a Handler bound to the thread that creates the presenter.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys.IndustryData;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations.LocationData;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions.PositionData;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.IHrUserinfoView;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;

import java.util.ArrayList;

/**
 * 
 *<li>Description: </li> HR公司信息界面P层
 */
public class HrinfoPresenter
{

	/**
	 * Receives all rendered data and pull-to-refresh mode changes; every error path calls
	 * refreshComplete on it so the refresh indicator stops.
	 */
	private IHrUserinfoView mView;
	private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;
	private TorvolioHttpCallBack<RecentVisitorBean> visitorsHttpCallback;
	private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;

	
	private ProfileBean profileBean;
	private RecentVisitorBean visitorBean;
	private UserTrendBean userTrendBean;
	
	/**
	 * Offset of the next trend page: 0 means the next page replaces the stored trends instead of
	 * appending, and trendCount is the page size.
	 */
	private int trendStart=0;
	private int trendCount=10;

	private Context mContext;
	
	private Handler handler = new Handler();

	/**
	 * Must be called before any request, because callbacksInit builds the callbacks with the
	 * mContext value held at that moment.
	 */
	public void setIView(Context ctx, IHrUserinfoView mview)
	{
		this.mView = mview;
		this.mContext = ctx;
		callbacksInit();
	}

	/**
	 * 初始化网络请求回调
	 */
	protected void callbacksInit()
	{

		this.profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class)
		{
			{
				// The instance initializer turns off the callback's own loading view; progress is
				// ended through mView.refreshComplete instead.
				this.setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(ProfileContent t)
			{
				super.onSuccess(t);
				// The profile is stored before the visitor request is chained, because the visitor
				// callback reads profileBean.profile.num_trend.
				profileBean = t.content;
				//请求最近访客
				ProfileHttpWorker.requestLatestVisitors(visitorsHttpCallback);
			}

			@Override
			public void onServerError(String errorMsg, int errorCode)
			{
				super.onServerError(errorMsg, errorCode);
				// An error ends the request chain here, so the refresh indicator must be stopped
				// explicitly.
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2)
			{
				super.onFailure(arg0, arg1, arg2);
				mView.refreshComplete();
			}

		};

		this.visitorsHttpCallback = new TorvolioHttpCallBack<RecentVisitorBean>(mContext,
				RecentVisitorBean.class)
		{
			{
				this.setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(RecentVisitorBean t)
			{
				super.onSuccess(t);
				visitorBean = t;
				// When num_trend is zero the trend request is skipped and rendering is posted
				// directly; the finally block stops the refresh even if rendering throws.
				if(profileBean.profile.num_trend>0)
					requestTrendDatas();//请求动态信息
				else 
					handler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							try
							{
								baseInfosInit();
							}finally{
								mView.refreshComplete();
							}
							
						}
					});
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
			}

		};


		this.userTrendsHttpCallback=new TorvolioHttpCallBack<UserTrendBean>(mContext, UserTrendBean.class) {
			{setIsNeedLoadView(false);}
			
			@Override
			public void onSuccess(final UserTrendBean t)
			{
				super.onSuccess(t);
				// try/finally keeps refreshComplete running even when merging or rendering the
				// page throws.
				try
				{
				  trendsDataInit(t);
				}finally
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
			}
		};
	}
	
	/**
	 * 当fragment显示
	 */
	public void didonShow()
	{
		// Triggers the view's refresh after a 300 ms delay on the handler rather than immediately.
		handler.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				mView.startRefresh();
			}
			
		}, 300);
		
	}

	/**
	 * 设置个人信息数据
	 */
	protected void baseInfosInit()
	{
		// profileBean and visitorBean must already be set, which the chain guarantees since
		// rendering only happens after both callbacks succeed.
		mView.setHrBaseInfos(profileBean.profile);

		mView.setHrCompanyInfos(profileBean.profile);

		mView.setHrContactInfos(profileBean.profile);

		mView.setHrLatestVisitors(visitorBean);
		
 		mView.setHrInterestedInfos(profileBean);
 		
 		if(userTrendBean!=null&&userTrendBean.content!=null&&userTrendBean.content.list!=null&&userTrendBean.content.list.size()>0)
		{	mView.setPersonalTrendsVisbility(View.VISIBLE);
			mView.setPersonalTrends(userTrendBean.content);
		}else 
		{
			//没有个人动态了,强制将pullrefreshscrollview的模式变为PULL_FROM_START
			mView.setMode(Mode.PULL_FROM_START);
			mView.setPersonalTrendsVisbility(View.GONE);
		}
		mView.refreshComplete();
		mView.setRootVisibility(View.VISIBLE);
	}
	
	/**
	 * 个人动态信息处理分发
	 */
	protected void trendsDataInit(final UserTrendBean t)
	{
		 // The first page replaces the stored bean and enables pulling in both directions; later
		 // pages append to the existing list, and a page whose list is null leaves it unchanged.
		 if(trendStart==0)
		 {
			 userTrendBean=t;
			 mView.setMode(Mode.BOTH);//回转将PullToRefreshScrollView mode改为both表示上下都可以滚动
		 }
		 else
		 {
			 if(t.content.list!=null)
			   userTrendBean.content.list.addAll(t.content.list);
		 }
		 
		 handler.post(new Runnable()
		 {
			
			@Override
			public void run()
			{
				 // trendStart is only advanced inside this runnable, so this check sees the same
				 // value as the branch above. Example with total 25 and pages of 10: offsets go
				 // 10, 20, then 25, and at 25 pulling up is disabled.
				 if(trendStart==0)
					 baseInfosInit();
				 else mView.addPersonalTrends(t.content);
				 
				 // trendStart is set to the full accumulated list size, so the next offset
				 // follows the items actually loaded.
				 if(userTrendBean.content!=null&&userTrendBean.content.list!=null)
					 trendStart=userTrendBean.content.list.size();
				 // Once the loaded count reaches the server total, only pull-down refresh remains.
				 if(userTrendBean.content != null && trendStart>=userTrendBean.content.total)
				 {
						mView.setMode(Mode.PULL_FROM_START);
				 }
			}
		});
		
	}

	/**
	 * 跳转公司
	 */
	public void jumpToCompany()
	{
		Intent in = new Intent(mContext, CompanyActivity.class);
		// The company id is turned into a String by concatenation before being passed on.
		in.putExtra("company_id", profileBean.profile.bind_companyid + "");
		mContext.startActivity(in);
	}

	/**
	 * 跳转用户信息编辑
	 */
	public void jumpProfileEdit()
	{
		Intent in = new Intent(mContext, HrProfileEditActivity.class);
		// The result returns to the hosting Activity, so mContext must be an Activity or this cast
		// throws ClassCastException.
		in.putExtra(HrProfileEditActivity.JSBASICEDPROFILE, profileBean);
		((Activity) mContext).startActivityForResult(in, 320323);
	}

	/**
	 * 跳转到感兴趣信息编辑界面
	 */
	public void toInterestedActivity()
	{
		Intent in = new Intent(mContext, InterestedActivity.class);
		if (profileBean != null && profileBean.expections != null)
		{
			if (profileBean.expections.sex != null)
			{
				// An empty value, a value equal to "m" ignoring case, and any other value each map
				// to a different display label.
				String sex = profileBean.expections.sex.value;
				if(EmptyUtils.isEmpty(sex))
					in.putExtra("sex","不限");
				else if (sex.toString().toLowerCase().equals("m"))
					in.putExtra("sex", "男");
				else
					in.putExtra("sex", "女");
			} else
				in.putExtra("sex", "不限");
			// Each location entry is copied field by field into a City; with no locations an empty
			// list is sent.
			ArrayList<City> city = new ArrayList<City>();
			if (profileBean.expections.locations != null)
			{
				for (LocationData ld : profileBean.expections.locations.value)
				{
					City c = new City();
					c.city = ld.city;
					c.cityid = ld.id_city;
					c.provincename = ld.state;
					c.provinceid = ld.id_state;
					city.add(c);
				}
			}
			in.putExtra("city", city);
			ArrayList<String> company = new ArrayList<String>();
			// With no companies an empty list is sent, so the extra is never null.
			if (profileBean.expections.companies != null)
				company=profileBean.expections.companies.value;
			in.putExtra("company", company);
			ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
			if (profileBean.expections.positions != null)
			{
				for (PositionData pd : profileBean.expections.positions.value)
				{
					SelectJobBean jb = new SelectJobBean();
					jb.categ_id = pd.id_cat + "";
					// A nonzero second-level type makes it the id and the first level the group;
					// otherwise the group is "0". Example: id_pos_type 5, id_pos2_type 12 gives
					// group "5", id "12"; with id_pos2_type 0 it gives group "0", id "5".
					if (pd.id_pos2_type != 0)
					{
						jb.id_pos_id = pd.id_pos2_type + "";
						jb.group_id = pd.id_pos_type + "";
					} else
					{
						jb.group_id = 0 + "";
						jb.id_pos_id = pd.id_pos_type + "";
					}
					jb.position = pd.id_pos_type_text;
					// The empty statement after the condition means entries whose text is empty or
					// the literal "null" are dropped; all others are added.
					if(EmptyUtils.isEmpty(jb.position)||jb.position.equals("null")); else
					job.add(jb);
				}
			}
			in.putExtra("job", job);
			ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();
			if (profileBean.expections.industries != null)
			{
				for (IndustryData hiis : profileBean.expections.industries.value)
				{
					IndustryBean ib = new IndustryBean();
					ib.id = hiis.id_industry;
					ib.name = hiis.industry;
					industry.add(ib);
				}
			}
			in.putExtra("industry", industry);
		} else
		{
			// Without a profile or expectations, empty lists and the no-preference label are sent,
			// so the receiver always gets all five extras.
			ArrayList<City> city = new ArrayList<City>();

			ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();

			ArrayList<String> company = new ArrayList<String>();

			ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
			in.putExtra("industry", industry);
			in.putExtra("job", job);
			in.putExtra("company", company);
			in.putExtra("city", city);
			in.putExtra("sex", "不限");
		}
		mContext.startActivity(in);
	}
	
	/**
	 * 重新请求所有数据
	 */
	public void requestFromTop()
	{
	   // Resetting the offset makes trendsDataInit treat the next trend page as a first page that
	   // replaces stored data.
	   this.trendStart=0;
	   requestProfileDatas();
	}
	
	/**
	 * 请求更多的动态数据
	 */
	public void requestMoreTrends()
	{
	  // userTrendBean must already hold a loaded page, since its total decides whether another
	  // page is requested.
	  if(trendStart<=userTrendBean.content.total)
	  {
		  String userId =SP.create().get("user_id");
		  ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount,userTrendsHttpCallback);
	  }else 
	  {
		  XT.show("没有更多的个人动态了~");
		  mView.refreshComplete();
	  }
	}
	
	/**
	 * 请求基本资料
	 */
	protected void requestProfileDatas()
	{
		ProfileHttpWorker.requestProfile(profileHttpCallback);
	}
	/**
	 * 请求动态信息
	 */
	protected void requestTrendDatas()
	{
		String userId =SP.create().get("user_id") ;
		// Uses trendStart as the offset, which is 0 on a full refresh.
		ProfileHttpWorker.requestUserTrends(userId, trendStart,trendCount, userTrendsHttpCallback);
	}
}
