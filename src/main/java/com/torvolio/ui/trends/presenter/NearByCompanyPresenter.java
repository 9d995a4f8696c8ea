/*
 * Loads companies near a latitude and longitude in pages of count_company and feeds them through
 * AdapterNearbyCompany to the view's company list, which the view addresses as index 1.
 * requestNearbyCompany sends the request, and didOnRequestCompanyFinish either replaces the list
 * on the first page or appends on later ones and advances start_company; onFinish ends the refresh
 * and hides the cover. NearByPresenter reads start_company and total_company to decide whether
 * more pages exist.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.trends.adapters.AdapterNearbyCompany;
import com.torvolio.ui.trends.bean.NearbyCompanyDataBean;
import com.torvolio.ui.trends.iviews.INearByView;

import java.util.ArrayList;

/**
 * 附近的公司页面
 */
public class NearByCompanyPresenter {

	Context context;
	INearByView iView;

	/**
	 * List held by the adapter; the constructor registers it before any data arrives.
	 */
	ArrayList<NearbyCompanyDataBean.Item> datas_company;
	public int total_company;//最多数量
	public int start_company;//开始点
	public int count_company=20;//从服务器获取offset
	
	AdapterNearbyCompany adapter_company;
	
	//UI更新新
	Handler handler=new Handler();

	public NearByCompanyPresenter(Context context,INearByView iView) {
		this.context=context;
		this.iView=iView;

		this.adapter_company = new AdapterNearbyCompany(context);
		this.datas_company=new ArrayList<NearbyCompanyDataBean.Item>();
		adapter_company.setDatas(datas_company);
		iView.setCompanyAdapter(adapter_company);
	
	}

	//开始获取数据
	public void requestNearbyCompany(double latitude,double longitude){
		// Only a first-page load shows the cover view, which onFinish hides whatever the outcome.
		if(start_company==0){
			iView.setCoverVsibility(View.VISIBLE);
		}
		String url = Constant.URL.BaseUrl + "getnearbycompanies";
		HttpParams params = new HttpParams();
		// The location goes out as one "latitude,longitude" string.
		params.put("location", latitude + "," + longitude);
		params.put("start", start_company);
		params.put("count", count_company);
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<NearbyCompanyDataBean>(context, NearbyCompanyDataBean.class) {
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onPreStart() {
				
			}

			@Override
			public void onSuccess(NearbyCompanyDataBean t) {
				didOnRequestCompanyFinish(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iView.setRefreshComplete(1);
				iView.setCoverVsibility(View.GONE);
			}
		});

	}
	

	/**
	 * The first page takes total from the response. A non-empty page becomes a new list given to
	 * the adapter. An empty one waits 150 ms, then shows the empty text, clears the list and
	 * allows only pull-down.
	 */
	private void didOnRequestCompanyFinish(NearbyCompanyDataBean bean) {
	    iView.setLoadingVisiable(View.GONE);
        if (start_company == 0) {
            total_company = bean.total;
            if (bean.list != null && bean.list.size() > 0) {
                datas_company = new ArrayList<NearbyCompanyDataBean.Item>(bean.list);
                adapter_company.setDatas(datas_company);
                adapter_company.notifyDataSetChanged();
                iView.setRefreshMode(1, PullToRefreshBase.Mode.BOTH);
                iView.showEmptyView(1, null, false);
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        iView.showEmptyView(1, "这里会显示附近的公司信息", true);
                        datas_company.clear();
                        adapter_company.notifyDataSetChanged();
                        iView.setRefreshMode(1, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, 150);

            }
        } else {
            // Later pages are appended; an empty one turns off pull-up after 250 ms.
            datas_company.addAll(bean.list);
            adapter_company.notifyDataSetChanged();
            if (bean.list.size() == 0) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        iView.setRefreshMode(1, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, 250);
            }
        }
        // The offset grows by the page size whatever came back: 0, 20, 40. With total 45 the third
        // page moves it to 60, and NearByPresenter then stops asking.
        start_company += count_company;
    }
	
	
	//公司item点击
    public void onItemClicked(int position) {
        // Opens the company page for the tapped item, with the flag that moves an existing
        // instance to the front.
        Intent intent = new Intent(context, CompanyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("company_id", datas_company.get(position).company_id);
        intent.putExtra("cometype", "all");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    
}
