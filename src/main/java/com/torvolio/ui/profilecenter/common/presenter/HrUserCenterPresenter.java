/*
 * Loads the user-center data from the "usercenter" endpoint through the app's shared HTTP client,
 * with no parameters, and toggles the view between its loading, content and error pages. setView
 * must be called before onCreate or refreshFromTop. Each request creates its own callback, and
 * every outcome ends the pull-to-refresh.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.content.Context;
import android.view.View;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.common.iviews.IUserCenterView;

public class HrUserCenterPresenter {

    private IUserCenterView iView;

    private Context mContext;


    public void setView (Context mContext , IUserCenterView iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void onCreate() {
        iView.setContentVisibility( View.GONE );
        iView.setErrorPageVisibility( View.GONE );
        iView.setLoadPage( View.VISIBLE );
        requestData();
    }

    public void onResume () {

    }

    public void onPause() {

    }

    public void refreshFromTop()  {
        requestData();
    }

    /**
     * Passes data to the view only when both the response and its content are non-null; otherwise
     * the content page is already shown but left unchanged.
     */
    void onDataRequestSuccess(UserCenterData data)  {
        if(data != null)  {
            if(data.content != null) {
                iView.setData( data.content );
            }
        }
    }

    /**
     * request userCenter data
     */
    void requestData() {
        String url = Constant.URL.BaseUrl + "usercenter";
        HttpParams params = new HttpParams();
        // A new anonymous callback is built per request, so concurrent refreshes each update the
        // view when they finish.
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<UserCenterData>(mContext ,UserCenterData.class ) {

            @Override
            public void onSuccess(UserCenterData userCenterData) {
                super.onSuccess(userCenterData);
                // The content page is shown and the refresh stopped before the data is set.
                iView.setContentVisibility( View.VISIBLE );
                iView.setLoadPage( View.GONE);

                iView.refreshComplete();

                onDataRequestSuccess( userCenterData );
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                iView.setContentVisibility( View.GONE );
                iView.setLoadPage( View.GONE );
                iView.setErrorPageVisibility( View.VISIBLE );

                iView.refreshComplete();
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);

                iView.setContentVisibility( View.GONE );
                iView.setLoadPage( View.GONE );
                iView.setErrorPageVisibility( View.VISIBLE );

                iView.refreshComplete();
            }
        });
    }

}
