/*
 * Forwards three map SDK broadcast actions to an optional listener. The two error actions pass the
 * action string as the message, the OK action calls onMapSuccess, and any other action is ignored.
 */
package com.torvolio.ui.kukimaps.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BDMapReceiver extends BroadcastReceiver {

    private BDEventListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        String receive=intent.getAction();

        if (receive.equals("permission check error")) {
            if(listener != null) {
                listener.onMapError(receive);
            }

        } else if (receive.equals("permission check ok")) {

            if(listener != null) {
                listener.onMapSuccess();
            }

        } else if (receive.equals("network error")) {

            if(listener != null) {
                listener.onMapError(receive);
            }
        }

    }

    protected void setEventListener(BDEventListener listener) {
        this.listener = listener;
    }

    protected void resetEventListener() {
        this.listener = null;
    }

    /**
     * onMapSuccess has an empty default, so a subclass only has to implement onMapError.
     */
    public static abstract class BDEventListener {

        public abstract void onMapError(String msg);

        public void onMapSuccess() {

        }
    }
}
