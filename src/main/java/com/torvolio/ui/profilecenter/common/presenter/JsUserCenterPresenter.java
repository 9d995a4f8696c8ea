/*
 * Presenter for the user-center screen that loads one JSON object from BaseUrl + "usercenter" and
 * hands its content to an IUserCenterView. setView must run before onCreate, which shows the load
 * page and requests at once; refreshFromTop requests without changing visibility. Each request
 * builds a new callback: success shows the content page, error or failure shows the error page,
 * and all three end the refresh. onResume and onPause have no effect.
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

public class JsUserCenterPresenter {
    private IUserCenterView iView;
    private Context mContext;

    public void setView(Context ctx, IUserCenterView view) {
        mContext = ctx;
        iView = view;
    }

    public void onCreate() {

        iView.setContentVisibility(View.GONE);
        iView.setErrorPageVisibility(View.GONE);
        iView.setLoadPage(View.VISIBLE);

        requestData();
    }

    public void onResume() {
    }

    public void onPause() {
    }


    public void refreshFromTop(){
        requestData();
    }

    /**
     * A null response or null content returns early, leaving whatever the view already shows. The
     * success callback has already hidden the loader.
     */
    void onDataRequestSuccess(UserCenterData data) {
        if (data == null || data.content == null)
            return;

        iView.setData(data.content);
    }

    void requestData() {
        // The GET carries no parameters; the path alone selects the user-center data.
        String url=Constant.URL.BaseUrl+"usercenter";

        // 请求用户信息
        HttpParams params=new HttpParams();

        PipaApp.getHttpClient().get(url,params,new TorvolioHttpCallBack<UserCenterData>(mContext,UserCenterData.class){

         @Override
         public void onSuccess(UserCenterData userCenterData) {
             super.onSuccess(userCenterData);

             // Visibility and refresh state are reset before the data is applied, so an empty
             // response still ends the loading state. An error page left from a failed load is
             // hidden here as well.
             iView.setContentVisibility(View.VISIBLE);
             iView.setLoadPage(View.GONE);
             iView.setErrorPageVisibility(View.GONE);

             iView.refreshComplete();

             onDataRequestSuccess(userCenterData);
         }

         @Override
         public void onServerError(String errorMsg, int errorCode) {
             super.onServerError(errorMsg, errorCode);
             // A failed refresh hides the content even if earlier data is on screen, and shows the
             // error page instead.
             iView.setContentVisibility(View.GONE);
             iView.setLoadPage(View.GONE);
             iView.setErrorPageVisibility(View.VISIBLE);

             iView.refreshComplete();
         }

         @Override
         public void onFailure(Throwable throwable, int statusCode, String responseString) {
             super.onFailure(throwable, statusCode, responseString);

             iView.setContentVisibility(View.GONE);
             iView.setLoadPage(View.GONE);
             iView.setErrorPageVisibility(View.VISIBLE);

             iView.refreshComplete();
         }
     });
    }
}
