/*
 * Polls for notifications in the background. The first start creates a single-thread scheduler
 * that calls RedotsRequester.doNotificationsRequest at once and then every 30 seconds. Later start
 * commands return early because the scheduler already exists, so repeats never stack. When
 * destroyed, the service stops the scheduler and broadcasts the guard action so that
 * RedotsGuardReceiver starts it again.
 */
package com.torvolio.ui.redots.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvolio.android.jobseeker.R;
import com.torvolio.support.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RedotsRequesterService extends Service
{
    ScheduledExecutorService mScheduler;

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (mScheduler != null) {
            return START_STICKY;
        }
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run()
            {
                Log.e("RedotsRequesterService", "RedotsRequester.doNotificationsRequest");
                RedotsRequester.doNotificationsRequest(RedotsRequesterService.this);
            }
        }, 0, 30, TimeUnit.SECONDS);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        mScheduler.shutdown();
        mScheduler = null;
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.guard_receiver_action));
        sendBroadcast(intent);
        super.onDestroy();
    }
}
