/*
 * Handles the tap on a push notification: the notification's content intent starts this service,
 * which opens the app and then stops itself. If the app is running, it brings up ContentActivity;
 * otherwise it relaunches through SplashActivity as a fresh launcher start. Both paths set
 * FROM_PUSH to true on the started activity. The service is started, never bound.
 */
package com.cydara.iFilmarts.notifycations;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.SplashActivity;
import com.cydara.iFilmarts.common.Util_Controller;

public class PushService extends Service {
    /**
     * Counter for doRemoteNotify's notification ids, used modulo 10.
     */
    private int notificationId;

    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("PushService============onStartCommand");
        // Only starts carrying the PUSH_SERVICE marker open an activity; a null intent falls
        // straight through to stopSelf.
        if (intent != null
                && TVBFilmartNotificationHandler.PUSH_SERVICE.equals(intent.getStringExtra(TVBFilmartNotificationHandler.PUSH_SERVICE))) {
            Intent intent1 = new Intent();
            intent1.putExtra(TVBFilmartNotificationHandler.FROM_PUSH, true);

            if (Util_Controller.getAppStatus(getBaseContext()).isRunning) {//app is alive
                // NEW_TASK is required to start an activity from a service context.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setClass(getBaseContext(), ContentActivity.class);
            } else {//start app
                // CLEAR_TASK together with NEW_TASK discards any existing task, so the splash
                // screen starts from an empty task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent1.setClass(getBaseContext(), SplashActivity.class);
                intent1.setAction(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
            }

            getBaseContext().startActivity(intent1);


        }
        // stopSelf with startId stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts a notification whose text comes from the notifyContent extra, modifying the passed
     * intent and reusing it as the content intent. Ids cycle from 0 to 9, so the eleventh
     * notification replaces the first; synchronized keeps the counter increment consistent across
     * threads.
     */
    private synchronized void doRemoteNotify(Intent data) {
        // Construct the notification
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String msg = data.getStringExtra("notifyContent");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getApplicationContext().getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setVibrate(new long[]{1000, 200, 200})
                .setContentText(msg).setAutoCancel(true);

        Intent notificationIntent = data;
        notificationIntent.setClass(getApplicationContext(), ContentActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getService(
                getApplicationContext(), 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId++ % 10, mBuilder.build());
    }

}
