/*
 * Receives push payloads delivered through the Azure notifications library and decides how to show
 * them. When ContentActivity is in the foreground, the payload is broadcast inside the app under
 * SHOW_PUSH_VIEW; otherwise it is posted as a system notification. Tapping that notification
 * starts PushService, which opens the app. The string constants here are the shared keys and
 * actions that PushService and Demo_TestReceiver also use.
 */
package com.cydara.iFilmarts.notifycations;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.common.AppStatus;
import com.cydara.iFilmarts.common.Util_Controller;

public class TVBFilmartNotificationHandler extends NotificationsHandler {
    /**
     * Extra key under which the payload bundle travels in the SHOW_PUSH_VIEW broadcast.
     */
    public static String RECEIVE_DARA = "com.cydara.iFilmarts.notify_content_receive_dara";
    public static final String PUSH_CONTENT = "push_content";
    /**
     * Used as both the extra key and its value to mark intents that PushService should act on.
     */
    public static final String PUSH_SERVICE = "push_service";
    public static final String FROM_PUSH = "FROM_PUSH";
    public static final String SHOW_PUSH_VIEW = "com.cydara.iFilmarts_show_push_view";

    public static final String TAG = TVBFilmartNotificationHandler.class.getName();

    /**
     * Static, so all handler instances share the counter; displayNotification cycles it modulo 10.
     */
    public static int notificationId = 1;

    /**
     * Kept public and argument-free because PushManager registers this class rather than an
     * instance.
     */
    public TVBFilmartNotificationHandler() {

    }

    public void onReceive(Context context, Bundle bundle) {

        // A null bundle is ignored: nothing is broadcast or shown.
        if (bundle != null) {
            Log.d(TAG, "TVBFilmartNotificationHandler.onReceive=" + bundle.keySet());
            AppStatus status = Util_Controller.getAppStatus(context);
            // The payload is shown in the app only when ContentActivity is the running activity
            // and the app is in the foreground, matched by fully qualified class name.
            if (status.isForeGround
                    && ContentActivity.class.getName().equals(
                    status.runningActivity)) {
                System.out.println("TVBFilmartNotificationHandler ==bundle==" + bundle);
                Intent intent1 = new Intent(SHOW_PUSH_VIEW);
                // Setting the package keeps the broadcast inside this app.
                intent1.setPackage(context.getPackageName());
                intent1.putExtra(RECEIVE_DARA, bundle);
                context.sendBroadcast(intent1);
            } else {
                displayNotification(context, bundle);
            }
        }


    }

    /**
     * The title serves as ticker, content text and expanded text, and the content title is always
     * the app name. The other keys are only logged.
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
        // BigTextStyle is applied only on Jelly Bean and later.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigTextStyle titleStyle = new NotificationCompat.BigTextStyle();
            titleStyle.bigText(title);
            mBuilder.setStyle(titleStyle);
        }

        Intent notificationIntent = new Intent();
        notificationIntent.putExtra(PUSH_SERVICE, PUSH_SERVICE);
        notificationIntent.setClass(context, PushService.class);


        // Request code 0 and equal intents mean every notification shares one PendingIntent; this
        // works because all of them carry the same extra.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        // Starting from 1, the ids run 1, 2, …, 9, 0, 1, so at most ten of these notifications
        // stay visible and the eleventh replaces the first.
        mNotificationManager.notify(notificationId++ % 10, mBuilder.build());
    }

}
