/*
 * Drives a paged campaign list and a city picker grid from a single HTTP request. requestFromTop
 * resets paging and requestFromBottom continues it, and both go through requestBasicData, which
 * asks for count items from offset start for the city held in CampaignControllCenter.idCity. A
 * successful response updates start and total and hands the items to doData for the list adapter
 * and the city list to doCityData; error responses fall back to doCityNoData. The city path
 * computes item and grid sizes from the screen width and height, then passes the sizes and data to
 * the city adapter and view.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.support.Log;
import com.torvolio.ui.campaign.adapters.CampaignCityChooseAdapter;
import com.torvolio.ui.campaign.adapters.CampaignListAdapter;
import com.torvolio.ui.campaign.bean.CampaignBean;
import com.torvolio.ui.campaign.bean.CampaignCity;
import com.torvolio.ui.campaign.bean.CampaignResponseBean;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ICampaignCityChooseView;
import com.torvolio.ui.campaign.iviews.ICampaignListView;
import com.torvolio.ui.campaign.ui.SendCampaignActivity;
import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class CampaignListPresenter {
    private Context context;
    private ICampaignListView iCampaignListView;
    private ICampaignCityChooseView iCampaignCityChooseView;
    private CampaignListAdapter campaignListAdapter;
    public ArrayList<CampaignBean> list;
    private Handler handler = new Handler();
    /**
     * Offset of the next page to request; it grows by the size of each page received and is reset
     * to 0 only by requestFromTop.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Item total reported by the last successful response; requestFromBottom compares start
     * against it to decide whether another page exists.
     */
    private int total = 0;
    /**
     * Request code for startActivityForResult in jumpToSendCampaign, so the hosting activity can
     * match the returned result.
     */
    public final static int REQUEST_CODE = 1;

    /**
     * The list adapter is attached to the view only here; later pages only replace its data
     * through doData.
     */
    public CampaignListPresenter(Context context, ICampaignListView iCampaignListView, ICampaignCityChooseView iCampaignCityChooseView) {
        this.context = context;
        this.iCampaignListView = iCampaignListView;
        this.iCampaignCityChooseView = iCampaignCityChooseView;
        campaignListAdapter = new CampaignListAdapter(context);
        iCampaignListView.setCampaignAdapter(campaignListAdapter);

        // add city choose list view
        campaignCityChooseAdapter = new CampaignCityChooseAdapter(context);
    }

    /**
     * Resetting start to 0 makes the next request fetch the first page, and re-enabling both pull
     * directions undoes the start-only mode set once paging runs out.
     */
    public void requestFromTop(boolean isFromTop) {
        start = 0;
        iCampaignListView.setRefreshMode(PullToRefreshBase.Mode.BOTH);
        requestBasicData(isFromTop);
    }

    public void requestFromBottom(boolean isFromTop) {
        // With a total of 25 and pages of 10, start goes 0, 10, 20 and then 25; the next bottom
        // pull finds 25 >= 25, shows the no-more message, ends the refresh animation and limits
        // pulling to the top.
        if (start >= total) {
            Toast.makeText(context, context.getResources().getString(R.string.campaign_no_anymore), Toast.LENGTH_SHORT).show();
            iCampaignListView.refreshComplete();
            iCampaignListView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            requestBasicData(isFromTop);
        }

    }

    public void requestBasicData(final boolean isFromTop) {
        NetBaseHelper.setIsHide(true);
        String url= Constant.URL.BaseUrl + "getpartylist";
        HttpParams params = new HttpParams();
        params.put("id_city", CampaignControllCenter.idCity);
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        params.put("type", "all");
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CampaignResponseBean.CampaignData>(context, CampaignResponseBean.CampaignData.class) {

            {
                // Instance initializer of the anonymous callback, so it runs while the callback is
                // built, before the request is sent.
                setIsNeedLoadView(false);
            }
            @Override
            public void onSuccess(CampaignResponseBean.CampaignData campaignData) {
                if(campaignData  != null && campaignData.content != null){
                    CampaignResponseBean.CampaignContent campaignContent = campaignData.content;
                    Log.d("Magic", "campaignContent.list.size()=" + campaignContent.list.size());
                    total = campaignContent.total;
                    // start advances by the number of items actually returned, not by count, so a
                    // short last page leaves start equal to total.
                    start = start + campaignContent.list.size();
                    if(campaignContent.list.size() >0){
                        // When the whole result is smaller than one page, pulling from the bottom
                        // is switched off at once.
                        if(total < count){
                            iCampaignListView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // isFromTop decides in doData whether this page replaces the list or is
                        // appended to it.
                        doData(campaignContent.list, isFromTop);
                        iCampaignListView.showListView();
                    }else{
                        iCampaignListView.showNoData();
                    }

                    // The city picker is rebuilt on every successful response, whether or not any
                    // campaign items came back.
                    if(campaignContent.citylist.size() >0){
                        doCityData(campaignContent.citylist);
                    }else{
                        doCityNoData();
                    }

                }else{
                    iCampaignListView.showNoData();
                }
            }

            @Override
            public void onFailure(Throwable arg0, int arg1,String arg2) {
                super.onFailure(arg0, arg1,arg2);
                // Both error paths show the error state and still rebuild the city picker, holding
                // only the leading entry from getFirstCity.
                iCampaignListView.showServerError();
                doCityNoData();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                iCampaignListView.showServerError();
                doCityNoData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh animation is ended here so it stops for success and error outcomes
                // alike.
                iCampaignListView.refreshComplete();
            }
        });
    }
    /**
     * Builds the entry placed first in every city list, with id_city "0"; a new object is created
     * on each call.
     */
    public CampaignCity getFirstCity(){
        CampaignCity temp  = new CampaignCity();
        temp.city = "\u5168\u90e8";
        temp.id_city = "0";
        return temp;
    }

    public void doData(ArrayList<CampaignBean> list, boolean isFromTop) {
        // The list is created lazily, so it stays null until the first page arrives, which
        // onItemClick checks for.
        if(this.list == null){
            this.list = new ArrayList<CampaignBean>();
        }
        if(isFromTop){
            this.list.clear();
        }
        this.list.addAll(list);
        // The adapter receives the presenter's own list, the same one whose positions onItemClick
        // indexes into.
        campaignListAdapter.setData(this.list);
        campaignListAdapter.notifyDataSetChanged();
    }

    // jump to campaign details activity
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        if (list != null && list.size() > 0) {
            bundle.putString(CampaignControllCenter.partyIdKey, list.get(position).id);
            // The context must be an Activity, as this cast and the one in jumpToSendCampaign
            // require.
            CampaignControllCenter.JumpToCampaignDetailsActivity((Activity) context, bundle);
        }
    }


    // ------- f: city list ---------

    private float allHeight;
    private float parentHeight;
    private float itemHeight;
    private float textSize;
    private float itemWidth;
    private float proportionSize;
    private float proportionText;
    private float rows;

    /**
     * Number of city columns per grid row; both the item width and the row count are derived from
     * it.
     */
    private int definedNumber = 3;
    /**
     * multiple appears in both the numerator and the denominator of each ratio below, so any
     * nonzero value leaves the results unchanged.
     */
    private float multiple = 1;

    private CampaignCityChooseAdapter campaignCityChooseAdapter;
    private ArrayList<CampaignCity> citylist;

    /**
     * Item width is the screen width minus 15dp and 16dp margins on each side, split over
     * definedNumber columns, and height and text size scale with it by 33dp and 15 over 86dp. If
     * dp2px returned its argument unchanged, a 360-wide screen gives width (360-30-32)/3 ≈ 99.3,
     * height ≈ 38.1 and text size ≈ 17.3.
     */
    private void computeItemSize() {
        proportionSize = (DensityUtils.dp2px(33) * multiple)
                / (DensityUtils.dp2px(86) * multiple);
        itemWidth = (DensityUtils.getWidth() - DensityUtils.dp2px(15) * 2 - DensityUtils.dp2px(16) * 2)
                * multiple / (definedNumber * multiple);
        itemHeight = proportionSize * itemWidth;

        proportionText = (15 * multiple)
                / (DensityUtils.dp2px(86) * multiple);
        textSize = proportionText * itemWidth;

    }

    // cal the allH according to data
    public void computeLayoutSize(){
        if (citylist != null && citylist.size()>0){
            // Integer division of the city count by definedNumber: 7 cities give 2, so allHeight
            // below becomes 3 times itemWidth plus two 15dp paddings and two 10dp gaps.
            rows = citylist.size() / definedNumber;
            allHeight = (rows + 1.0F) * itemWidth + (float)DensityUtils.dp2px(15)*2 + rows*DensityUtils.dp2px(10);

        }

    }

    // cal parentHeight
    public void computeBasicSize(){
        // Screen height less 49dp, passed to the city view together with allHeight.
        parentHeight = (float)DensityUtils.getHeight() -(float)DensityUtils.dp2px(49);

    }



    /**
     * The leading entry is inserted at index 0 of citylist2 itself, so the caller's list changes.
     * The size steps must run in this order because computeLayoutSize reads the itemWidth that
     * computeItemSize sets.
     */
    public void doCityData(ArrayList<CampaignCity> citylist2){

        citylist = citylist2;
        citylist.add(0,getFirstCity());
        computeItemSize();
        computeLayoutSize();
        computeBasicSize();
        iCampaignCityChooseView.setParentHeight(allHeight, parentHeight);
        setCityAdapterData();
    }

    /**
     * Same steps as doCityData but with a list holding only the leading entry, so the picker still
     * offers one choice after errors or an empty city list.
     */
    public void doCityNoData(){
        citylist = new ArrayList<CampaignCity>();
        citylist.add(getFirstCity());
        computeItemSize();
        computeLayoutSize();
        computeBasicSize();
        iCampaignCityChooseView.setParentHeight(allHeight, parentHeight);
        setCityAdapterData();
    }


    /**
     * set data to adapter
     */
    public void setCityAdapterData() {
        // Passes the sizes just computed, then the data, and reattaches the same adapter instance
        // to the view on every call.
        campaignCityChooseAdapter.setViewSize(itemWidth, itemHeight, textSize);
        campaignCityChooseAdapter.setData(citylist);
        iCampaignCityChooseView.setCityAdapter(campaignCityChooseAdapter);

    }
    // ------ t: city list ----------

    // --------- f: get the head adapter(city) --------
    public BaseAdapter getCityAdapter(){
        if(campaignCityChooseAdapter != null){
            return campaignCityChooseAdapter;
        }else{
            return null;
        }
    }
    // --------- t: get the head adapter(city) --------

    // --------f: jump to send campaign activity ---------

    public void jumpToSendCampaign(){
        // The send screen is started for a result with REQUEST_CODE; Android delivers that result
        // to the hosting activity, not to this presenter.
        Intent intent = new Intent(context,SendCampaignActivity.class);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
    }

    // --------t: jump to send campaign activity ---------
}
