package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for the Azure notifications library (not served here). Keeps the app's handler class,
 * so NotificationsBroadcastReceiver finds it in any later process.
 */
public class NotificationsManager {

    static final String PREFERENCES = "notifications_manager";
    static final String HANDLER_CLASS = "handler_class";

    public static void handleNotifications(Context context, String senderId,
            Class<? extends NotificationsHandler> notificationsHandlerClass) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, notificationsHandlerClass.getName())
                .commit();
    }
}
