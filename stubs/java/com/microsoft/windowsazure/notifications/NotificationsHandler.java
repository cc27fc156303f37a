package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Azure notifications library (not served here): the app's handler of pushed
 * messages, which NotificationsBroadcastReceiver calls.
 */
public abstract class NotificationsHandler {

    public abstract void onReceive(Context context, Bundle bundle);
}
