/*
 * Fetches notifications once. It issues an HTTP GET to the base URL plus getnotification, and the
 * callback parses the response into a NotificationContentBean. On success that bean goes to
 * MessageDispatcher, which delivers it to observers registered for NotificationContentBean.
 */
package com.torvolio.ui.redots.services;

import android.content.Context;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.NotificationContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.redots.observers.MessageDispatcher;

public class RedotsRequester
{
    public static void doNotificationsRequest(Context context)
    {
        final String RedotsUrl = Constant.URL.BaseUrl + "getnotification";
        PipaApp.getHttpClient().get(RedotsUrl, null, new TorvolioHttpCallBack<NotificationContentBean>(context, NotificationContentBean.class)
        {
            @Override
            public void onSuccess(NotificationContentBean t)
            {
                MessageDispatcher.dispatch(t);
            }
        });
    }

    private RedotsRequester()
    {
    }
}
