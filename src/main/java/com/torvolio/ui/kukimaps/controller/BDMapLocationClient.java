/*
 * Gets a device position with its address from the location SDK and hands it to one caller, as
 * LocateMapData or as an error message. The constructor configures the client and registers this
 * object as its listener. start stores the caller's listener and starts the client; the next
 * location callback reports to that listener, then stops the client and clears the listener.
 * Callbacks that find no listener just stop the client, and onDestroy also drops the shared
 * instance.
 */
package com.torvolio.ui.kukimaps.controller;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.torvolio.support.Log;
import com.torvolio.ui.kukimaps.bean.LocateMapData;

public class BDMapLocationClient implements BDLocationListener {

    LocationClient mLocClient;
    KLocationListener mListener;

    private BDMapLocationClient(Context context) {

        // The application context is taken so the long-lived singleton does not keep the caller's
        // own context, such as an Activity.
        mLocClient = new LocationClient(context.getApplicationContext());

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，设置定位模式，默认高精度

        option.setOpenGps(true);
        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系,默认gcj02,设置为bd09ll,表示返回的是百度经纬度
        // A 1000 ms repeat is set, but onReceiveLocation stops the client after the first callback
        // it handles, so each start yields one report.
        option.setScanSpan(1000); //可选，设置发起定位请求的间隔，int类型，单位ms, 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要
        mLocClient.setLocOption(option);
        //设置位置获取回调
        mLocClient.registerLocationListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        Gson gson = new Gson();
        // Every callback is logged as JSON before the listener check, including callbacks that are
        // then ignored.
        Log.e("ssss","bdLocation "+gson.toJson(bdLocation));

        // No listener means no caller is waiting, so updates are stopped rather than left running.
        if (mListener == null) {

            stop(); // 防止未 未取消的定位
            return;
        }


        synchronized (BDMapLocationClient.class) {

            if (mListener == null) {
                stop(); // 防止未 未取消的定位
                return;
            }

            try {
                // The address is checked before the location type, so a failed fix with no address
                // gets this generic message instead of the code-specific one.
                if (bdLocation == null || bdLocation.getAddress() == null) {
                    mListener.onLocError("没有定位到相关的地址信息");
                    return;
                }

                // Only GPS and network fixes count as success; any other type becomes a message
                // from extractErrorMsg.
                if (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                        && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation) {
                    mListener.onLocError(extractErrorMsg(bdLocation.getLocType()));
                    return;
                }


                LocateMapData locationInfo = new LocateMapData();
                locationInfo.longitude = bdLocation.getLongitude();
                locationInfo.latitude = bdLocation.getLatitude();

                locationInfo.city = bdLocation.getAddress().city;
                locationInfo.province = bdLocation.getAddress().province;
                locationInfo.district = bdLocation.getAddress().district;
                locationInfo.street = bdLocation.getAddress().street;
                locationInfo.streetNumber = bdLocation.getAddress().streetNumber;


                //Poi 数据
                if (bdLocation.getPoiList() != null && bdLocation.getPoiList().size() > 0) {
                    locationInfo.briefAddressName = bdLocation.getPoiList().get(0).name;
                }

                mListener.onLocSuccess(locationInfo);

            } finally {
                // Runs on every exit, error or success, which makes each start a one-shot request.
                stop();
                mListener = null;
            }

        }

    }

    volatile static BDMapLocationClient mInstance;

    /**
     * Double-checked lazy creation; only the first caller's context is used, and later contexts
     * are ignored until onDestroy clears the instance.
     */
    public static BDMapLocationClient createInstance(Context context) {

        if (mInstance == null) {
            synchronized (BDMapLocationClient.class) {
                if (mInstance == null) {
                    mInstance = new BDMapLocationClient(context);
                }
            }
        }

        return mInstance;

    }

    /**
     * 获取定位信息并通过listener 通知, 这里为单次定位
     * @param listener
     */
    public final void start(KLocationListener listener) {

        // The listener is set before the client starts so the first callback finds it; calling
        // start again before a result arrives replaces the earlier listener.
        mListener = listener;
        mLocClient.start();
    }

    public final void stop() {
        mLocClient.stop();
    }

    public final void onDestroy() {
        mLocClient.stop();
        mInstance = null;
    }

    /**
     * Maps a location type code to a fixed message; a code not listed keeps the initial message.
     */
    protected String extractErrorMsg(int code) {



        String errorStr = "key验证失败，请按照说明文档重新申请KEY。 ";
        switch(code) {
            case 162:
                errorStr = "请求串密文解析失败。";
                break;
            case 167:
                errorStr = "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
                break;
            case 62:
                errorStr = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位。";
                 break;

            case 63:
                errorStr = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
                break;

            case 65:
                errorStr = "定位缓存的结果。";

                break;

            case 66:
                errorStr = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";

                break;

            case 67:

                errorStr = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
                break;

            case 68:
                errorStr = "网络连接失败时，查找本地离线定位时对应的返回结果。";
                break;

            case 502: errorStr = "key参数错误，请按照说明文档重新申请KEY"; break;
            case 505: errorStr = "key不存在或者非法，请按照说明文档重新申请KEY。"; break;
            case 601: errorStr = "key服务被开发者自己禁用，请按照说明文档重新申请KEY。"; break;
            case 602: errorStr = "key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY。"; break;

            default:

        }

        return errorStr;

    }

    /**
     * onLocError receives a readable message, never the raw type code.
     */
    public interface KLocationListener {

        void onLocSuccess(LocateMapData locateMapData);

        void onLocError(String msg);
    }

}
