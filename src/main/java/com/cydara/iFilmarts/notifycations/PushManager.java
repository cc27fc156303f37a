/*
 * Registers the device for push messages in two steps: it gets a Google Cloud Messaging
 * registration ID, then registers that ID with an Azure Notification Hub. initPushConfig stores
 * the sender ID, hub name and connection string in static fields, and the background thread
 * started by registerInNewThread reads them, so configuration must come first. The ID is cached in
 * shared preferences together with the app version. getRegID treats a cache from another version
 * as missing, which forces a fresh GCM registration after an update. Incoming messages are routed
 * to TVBFilmartNotificationHandler.
 */
package com.cydara.iFilmarts.notifycations;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.common.Util_Controller;

public class PushManager {
    public static final String TAG = PushManager.class
            .getName();

    /**
     * Substitute you own sender ID here. This is the project number you got
     * from the Google Developers Console.
     */
    public static final String DEV_SENDER_ID = "<DEV_SENDER_ID>";

    /**
     * The dev and prod constants come in pairs; initPushConfig takes its values as arguments
     * rather than reading these fields.
     */
    public static final String PROD_SENDER_ID = "<PROD_SENDER_ID>";

    public static final String DEV_HUB_NAME = "<DEV_HUB_NAME>";

    public static final String PROD_HUB_NAME = "<PROD_HUB_NAME>";

    public static final String DEV_CONNECTION_STRING = "Endpoint=sb://servicebus-dev.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=<DEV_SHARED_ACCESS_KEY>";

    public static final String PROD_CONNECTION_STRING = "Endpoint=sb://servicebus-prod.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=<PROD_SHARED_ACCESS_KEY>";

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * These stay null until initPushConfig runs; the registration thread reads all three.
     */
    private static String SENDER_ID = null;
    private static String CONNECTION_STRING = null;
    private static String HUB_NAME = null;



    /*
     * Registering into Google Play Services
     */
    public static void initPushConfig(Context context, String senderId, String connectionString, String hubName) {
        // The fields are assigned before Thread.start, so the worker thread sees these writes.
        SENDER_ID = senderId;
        CONNECTION_STRING = connectionString;
        HUB_NAME = hubName;
        registerInNewThread(context);
    }

    private static void registerInNewThread(final Context context) {

        // Without Play Services, neither the GCM handler nor the registration thread is set up.
        if (!checkPlayServices(context))
            return;

        // Routes incoming messages for this sender to TVBFilmartNotificationHandler.
        NotificationsManager.handleNotifications(context, SENDER_ID, TVBFilmartNotificationHandler.class);

        // This handler is created on the calling thread, so that thread needs a Looper, such as
        // the main thread. The worker posts 0 for success and 1 for a failed attempt, and the
        // handler only logs them.
        final Handler handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.e(TAG, "RegisterGCM==========success");
                        break;
                    case 1:
                        Log.e(TAG, "RegisterGCM==========false");
                        break;
                }
                super.handleMessage(msg);
            }

            ;
        };


        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Example: if the first two GCM attempts throw and the third returns an ID, count
                // ends at 3 and the loop exits after the Azure registration. If all three fail,
                // the else branch runs once, with getRegID possibly null, and then exits.
                while (true) {

                    // count is static and is not reset here, so all calls in the process share the
                    // three attempts. A cached ID for the current version skips GCM entirely.
                    if (getRegID(context) == null && count < 3) {
                        System.out.println("registerInNewThread＝＝＝＝＝GoogleCloudMessaging＝＝" + count);
                        count++;

                        try {
                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                            String regid = gcm.register(SENDER_ID);
                            if (regid != null && regid.length() > 0) {
                                Log.d(TAG, "GCM Register========OK");
                                // The ID is stored before registerToAzure so that the Azure call
                                // can read it back through getRegID.
                                storeRegistrationId(context, regid);
                                registerToAzure(context, getRegID(context));
                                handler.sendEmptyMessage(0);
                                break;
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1);
                            e.printStackTrace();
                        }
                    } else {// registered with gcm, or out of retries
                        // Either outcome of the Azure call ends the loop; an Azure failure is
                        // logged but not retried.
                        try {
                            registerToAzure(context, getRegID(context));
                            break;
                        } catch (Exception e) {
                            Log.e(TAG, "Azure  register err:", e);
                            e.printStackTrace();
                            break;
                        }
                    }


                }
            }
        };

        new Thread(run).start();
    }


    /**
     * Counts GCM register attempts over the life of the process; the loop caps it at 3.
     */
    private static int count = 0;

    /**
     * Checks whether the device has Google Play Services available.
     */
    public static boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS counts as unavailable, and no prompt is shown to the user.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.e(TAG, "checkPlayServices==============true");
            return true;
        } else {

            Log.e(TAG, "checkPlayServices==============false");
            return false;
        }

    }

    /**
     * Gets the current registration ID for application on GCM service. If
     * result is empty, the registration has failed.
     *
     * @return registration ID, or null if the registration is not
     * complete.
     */
    private static String getRegID(Context context) {
        String registrationId = (String) SharedPrefManager.getFromPrefSimple(context, PROPERTY_REG_ID);
        // An empty stored value, or one stored by another app version, becomes null, so callers
        // only test for null.
        if ("".equals(registrationId)) registrationId = null;
        // The stored version is a string written by storeRegistrationId, so the current code goes
        // through String.valueOf before comparing. For example, a cached "12" against current
        // version 13 yields null.
        if (!String.valueOf(Util_Controller.getAppVersion(context)).equals(SharedPrefManager.getFromPrefSimple(context, SharedPrefManager.PROPERTY_APP_VERSION))) registrationId = null;
        return registrationId;
    }

    /**
     * Registers the device with Azure Notification Hub service.
     *
     * @throws Exception
     */
    private static void registerToAzure(Context context, String regId) throws Exception {
        String connStr = CONNECTION_STRING;
        // hub.register does network I/O, which is why it is called only from the registration
        // thread; any failure propagates to the caller.
        NotificationHub hub = new NotificationHub(HUB_NAME, connStr, context);


        hub.register(regId);
        Log.e(TAG, "registerToAzure==========success");
    }

    /**
     *
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context
     *          application's context.
     * @param regId
     */
    private static void storeRegistrationId(Context context, String regId) {
        int appVersion = Util_Controller.getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        // The ID and the version are written as a pair; getRegID accepts the ID only when the
        // stored version matches.
        SharedPrefManager.addToPrefSimple(context, PROPERTY_REG_ID, regId);
        SharedPrefManager.addToPrefSimple(context, SharedPrefManager.PROPERTY_APP_VERSION, appVersion + "");
    }


}
