package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Azure notification hub client (not served here; the hub is a server that sends
 * pushes to devices). A registration is recorded on this device, under the hub's name.
 */
public class NotificationHub {

    static final String PREFERENCES = "notification_hub";

    private final String mHubName;
    private final String mConnectionString;
    private final Context mContext;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        mHubName = notificationHubPath;
        mConnectionString = connectionString;
        mContext = context;
    }

    public void register(String pnsHandle) throws Exception {
        if (pnsHandle == null || pnsHandle.length() == 0) {
            throw new IllegalArgumentException("no push registration id");
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(mHubName + ".registration", pnsHandle);
        editor.putString(mHubName + ".connectionString", mConnectionString);
        editor.commit();
    }
}
