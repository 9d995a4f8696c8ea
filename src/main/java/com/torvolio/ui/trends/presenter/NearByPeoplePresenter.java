/*
 * Loads people near a location in pages of count_people and feeds them through AdapterNearbyMans
 * to the view's people list, which the view addresses as index 0. The public type field filters
 * the request by user type, and start_people and total_people are the paging state that
 * NearByPresenter reads. didOnRequestPeopleFinish merges each response into datas_people, the list
 * that the adapter and onItemClicked share.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.nearbys.NearByData;
import com.torvolio.bean.nearbys.NearByPeopleBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.AdapterNearbyMans;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.iviews.INearByView;

import java.util.ArrayList;

/**
 * 附近的人P层逻辑处理
 */
public class NearByPeoplePresenter {
	private Context context;
	private INearByView  iView;

	private ArrayList<NearByData> datas_people;
	private AdapterNearbyMans adapter_people;
	private boolean loading_people = false;
	public int total_people = 0;
	public int start_people = 0;
	private int count_people = 20;

	/**
	 * "hr" sends user_type 1 and "jobseeker" sends 2; any other value, such as the default "all",
	 * sends no filter.
	 */
	public String type="all";//职友圈的身份，默认为全部

	//UI更新
    Handler handler=new Handler();

	
	public NearByPeoplePresenter(Context context,INearByView iView) {
		this.context=context;
		this.iView=iView;
	    datas_people = new ArrayList<NearByData>();
        adapter_people = new AdapterNearbyMans(context);
        adapter_people.setDatas(datas_people);
        iView.setPeopleAdapter(adapter_people);
	}



	public void onItemClicked(int position) {
		// Opens the profile page for the tapped person, passing their id and hash.
		NearByData data = datas_people.get(position);
		Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
		intent.putExtra("userid", "" + data.user_id);
		intent.putExtra("hash", data.user_hash);
		context.startActivity(intent);
	}

	public void requestNearyPeople(double latitude,double longitude) {
		// The cover view is shown only for a first-page request and is hidden in onFinish.
		if (start_people == 0) {
			iView.setCoverVsibility(View.VISIBLE);
		}
		String url = Constant.URL.BaseUrl + "getnearbypeople";
		HttpParams params = new HttpParams();
		params.put("start", "" + start_people);
		// The page size goes out as limit here, not as count.
		params.put("limit", "" + count_people);
		params.put("location", latitude + "," + longitude);
		if (type.equals("hr")) {
			params.put("user_type", "1");
		} else if (type.equals("jobseeker")) {
			params.put("user_type", "2");
		}
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<NearByPeopleBean>(context, NearByPeopleBean.class) {
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onPreStart() {
				loading_people = true;
			}

			@Override
			public void onSuccess(NearByPeopleBean t) {
				didOnRequestPeopleFinish(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iView.setRefreshComplete(0);
				iView.setCoverVsibility(View.GONE);
				loading_people = false;
			}
		});

	}

	/**
	 * A first page clears the list, takes total and enables both pull directions. If it is empty,
	 * the empty text appears after 150 ms and the method returns without moving the offset.
	 */
	private void didOnRequestPeopleFinish(NearByPeopleBean bean) {
	    iView.setLoadingVisiable(View.GONE);
	    if (start_people == 0) {
            datas_people.clear();
            total_people = bean.total;
            iView.setRefreshMode(0, PullToRefreshBase.Mode.BOTH);

            if (bean.list == null || bean.list.size() == 0) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        datas_people.clear();
                        adapter_people.notifyDataSetChanged();
                        iView.showEmptyView(0, "这里会显示附近的人信息", true);
                    }
                }, 150);
                return;
            } else {
                iView.showEmptyView(0, "这里会显示附近的人信息", false);
            }
        }
        // Non-empty pages are appended, and the offset moves by the page size, e.g. from 0 to 20,
        // even if fewer items came back.
        if (bean.list != null) {
            datas_people.addAll(bean.list);
            start_people += count_people;
            adapter_people.notifyDataSetChanged();
        }
    }
    
}
