/*
 * Coordinates the three nearby lists that share one INearByView: people, companies and trends,
 * which the refresh calls address as indexes 0, 1 and 2. setView must run before any request,
 * because it creates the three sub-presenters. setLocation stores the coordinates used by every
 * later request, and until it runs they stay 0,0. Top requests reset a list's offset before
 * loading, and bottom requests load only while the offset is below the total.
 */
package com.torvolio.ui.trends.presenter;

import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.trends.iviews.INearByView;

/**
 * 附近tab页面
 */
public class NearByPresenter {

    public NearByPeoplePresenter presenter_people;
    public NearByTrendsPresenter presenter_trends;
    public NearByCompanyPresenter presenter_company;

    private INearByView iView;

    /**
     * Coordinates from the last setLocation call; both are 0 until it is called.
     */
    private double Latitude = 0, Longitude = 0;

    private Context context;

    public NearByPresenter(Context context) {
        this.context = context;
    }

    public void setView(INearByView view) {
        this.iView = view;
        presenter_people = new NearByPeoplePresenter(context, iView);
        presenter_trends = new NearByTrendsPresenter(context, iView);
        presenter_company = new NearByCompanyPresenter(context, iView);
    }
    
    //下拉请求最新动态，从0开始
    public void requestTrendsFromTop() {
        presenter_trends.start_trends=0;
        presenter_trends.requestTrends(Latitude, Longitude);
    }
    
    //上拉加载更多动态，把数据插在底部
    public void requestTrendsFromBottom() {
        // Once the offset reaches the total, no request is sent; after 250 ms the trend refresh is
        // ended and only pull-down stays enabled.
        if (presenter_trends.start_trends < presenter_trends.total_trends) {
            presenter_trends.requestTrends(Latitude, Longitude);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    iView.setRefreshComplete(2);
                    iView.setRefreshMode(2, PullToRefreshBase.Mode.PULL_FROM_START);

                }
            }, 250);
        }
    }

    public void requestNearByPeopleFromTop() {
        presenter_people.start_people = 0;
        presenter_people.requestNearyPeople(Latitude, Longitude);
    }

    public void requestNearByPeopleFromBottom() {
        // Same rule for people, index 0.
        if (presenter_people.start_people < presenter_people.total_people) {
            presenter_people.requestNearyPeople(Latitude, Longitude);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    iView.setRefreshComplete(0);
                    iView.setRefreshMode(0, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 250);
        }
    }
    
    public void requestNearbyCompanyFromTop() {
        presenter_company.start_company=0;
        presenter_company.requestNearbyCompany(Latitude, Longitude);
    }

    public void requestNearbyCompanyFromBottom() {
        // Same rule for companies, index 1; e.g. an offset of 60 against a total of 45 sends
        // nothing.
        if (presenter_company.start_company < presenter_company.total_company) {
            presenter_company.requestNearbyCompany(Latitude, Longitude);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    iView.setRefreshComplete(1);
                    iView.setRefreshMode(1, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 250);
        }
    }

    public void onSendCommentPressed(String text) {
        presenter_trends.onSendCommentPressed(text);
    }

    public void setPepoleType(String type) {
        // Changes the people filter, then asks the view to start a refresh of index 0.
        presenter_people.type=type;
        iView.startRefreshing(0);
    }

    public void onPeopleItemClicked(int position) {
        presenter_people.onItemClicked(position);
    }

    public void onCompanyItemClicked(int position) {
        presenter_company.onItemClicked(position);
    }

    public void setLocation(LocateMapData location) {
        // Stores the location, asks the view to refresh the current tab, and directly requests the
        // other two lists with the new coordinates.
        Latitude = location.latitude;
        Longitude = location.longitude;
        if (iView.currenTabIndex() == 0) {
            iView.startRefreshing(0);
            presenter_company.requestNearbyCompany(Latitude, Longitude);
            presenter_trends.requestTrends(Latitude, Longitude);
        } else if (iView.currenTabIndex() == 1) {
            iView.startRefreshing(1);
            presenter_people.requestNearyPeople(Latitude, Longitude);
            presenter_trends.requestTrends(Latitude, Longitude);
        } else {
            iView.startRefreshing(2);
            presenter_people.requestNearyPeople(Latitude, Longitude);
            presenter_company.requestNearbyCompany(Latitude, Longitude);
        }
    }
}
