/*
 * Restarts the polling service. When a broadcast carries the action named by the
 * guard_receiver_action string resource, the same intent is retargeted to RedotsRequesterService
 * and started. RedotsRequesterService sends exactly this action from onDestroy.
 */
package com.torvolio.ui.redots.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvolio.android.jobseeker.R;
import com.torvolio.support.Log;
import com.torvolio.ui.redots.services.RedotsRequesterService;

public class RedotsGuardReceiver extends BroadcastReceiver
{
    private static final String TAG = RedotsGuardReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "RedotsGuardReceiver onReceive action " + intent.getAction());
        if (intent.getAction().equals(context.getResources().getString(R.string.guard_receiver_action))) {
            intent.setClass(context, RedotsRequesterService.class);
            context.startService(intent);
        }
    }
}
