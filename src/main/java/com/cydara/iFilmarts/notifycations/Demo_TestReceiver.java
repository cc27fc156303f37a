/*
 * Simulates an incoming push outside the production environment: when a broadcast arrives, it
 * builds a fixed sample payload and routes it the same way TVBFilmartNotificationHandler.onReceive
 * does. If ContentActivity is in the foreground, the payload goes out as an in-app broadcast.
 * Otherwise it becomes a system notification whose tap starts PushService. Both display paths can
 * therefore be exercised without a real push.
 */
package com.cydara.iFilmarts.notifycations;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.common.AppStatus;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;

public class Demo_TestReceiver extends BroadcastReceiver {
    public Demo_TestReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "ok" extra is only logged and does not affect routing.
        System.out.println("Demo_TestReceiver====onReceive===" + intent.getStringExtra("ok"));

        // Any environment other than "prod", including a null value, runs the simulation; in
        // production the receiver does nothing beyond the log line.
        if (!"prod".equals(ServerConfig.APP_EVN)) {
            // The sample payload uses the keys displayNotification reads; collapse_key is left
            // out, so it reads back as null.
            Bundle bundle = new Bundle();
            bundle.putString("app", "tvbeye");
            bundle.putString("from", "");
            bundle.putString("title", "放松放松防辐射服是否");
            bundle.putString("body", "");
            bundle.putString("stage", "");

            AppStatus status = Util_Controller.getAppStatus(context);

            // Both conditions must hold: the app is in the foreground and the running activity's
            // fully qualified class name is ContentActivity's.
            if (status.isForeGround
                    && ContentActivity.class.getName().equals(
                    status.runningActivity)) {
                send(context, intent, bundle, Intent.FLAG_RECEIVER_REPLACE_PENDING);
            } else {
                displayNotification(context, bundle);
            }


        }

    }

    /**
     * Broadcasts the payload as SHOW_PUSH_VIEW, limited to this app's package, with the bundle
     * under RECEIVE_DARA. It also sets the result data and extras of the broadcast currently being
     * received.
     */
    private void send(Context context, Intent intent, Bundle bundle, int flagReceiverReplacePending) {
        Intent intent1 = new Intent(TVBFilmartNotificationHandler.SHOW_PUSH_VIEW);
        intent1.setPackage(context.getPackageName());
        setResultData("收到吗");
        setResultExtras(bundle);
        intent1.putExtra(TVBFilmartNotificationHandler.RECEIVE_DARA, bundle);
        System.out.println("sendBroadcast====intent1==" + intent1);

        context.sendBroadcast(intent1);
    }


    /**
     * Posts the payload as a notification titled with the app name, using the payload title as
     * ticker and text. Missing keys come back null, and a non-String value under any of these keys
     * would fail the cast.
     */
    private void displayNotification(Context context, Bundle data) {

        String app = (String) data.get("app");
        String from = (String) data.get("from");
        String title = (String) data.get("title");
        String body = (String) data.get("body");
        String collapse_key = (String) data.get("collapse_key");
        String stage = (String) data.get("stage");


        System.out.println("app==" + app + "==from==" + from + "==title==" + title + "==body==" + body + "==collapse_key==" + collapse_key
                + "==stage==" + stage);

        // Construct the notification
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setTicker(title)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);


        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // BigTextStyle lets a long title wrap when the notification is expanded; the check limits
        // it to Jelly Bean and later.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigTextStyle titleStyle = new NotificationCompat.BigTextStyle();
            titleStyle.bigText(title);
            mBuilder.setStyle(titleStyle);
        }

        // Tapping the notification starts PushService; the PUSH_SERVICE extra is the marker
        // PushService checks before opening an activity.
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra(TVBFilmartNotificationHandler.PUSH_SERVICE, TVBFilmartNotificationHandler.PUSH_SERVICE);
        notificationIntent.setClass(context, PushService.class);


        // Request code 0 and equal intents mean every tap shares one PendingIntent, which is fine
        // because the extras never differ.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        // The fixed id 7 means each simulated notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(7, mBuilder.build());
    }
}
