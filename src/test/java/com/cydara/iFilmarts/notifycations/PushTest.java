/*
 * Tests the push path end to end under Robolectric. setUpPush starts the push configuration and
 * waits for the hub registration to appear in the "notification_hub" preferences. push then
 * broadcasts a receive intent to the app's own package, and each test checks where the message
 * ends up. With ContentActivity started, the message shows as an alert dialog whose positive
 * button leads to PhotoDownloadFragment, and no notification is posted. With no activity started,
 * a notification is posted instead; its content intent starts PushService, which starts
 * ContentActivity. A PushService start while the app is marked closed goes through SplashActivity
 * and WelcomeActivity first, and the demo push is checked both before and after
 * ServerConfig.APP_EVN is set to DEV.
 */
package com.cydara.iFilmarts.notifycations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.SplashActivity;
import com.cydara.iFilmarts.activity.WelcomeActivity;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.PhotoDownloadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 16 to 18: push set-up, a pushed message reaching the app in front or behind, and the demo
 * push.
 */
public class PushTest extends AppTestCase {

    /**
     * HUB is passed to initPushConfig and also forms the preference key that is read back, so the
     * key checked is always HUB + ".registration".
     */
    private static final String HUB = "YOUR_PROD_HUB_NAME";

    private void setUpPush() throws Exception {
        PushManager.initPushConfig(app, "YOUR_PROD_SENDER_ID", "Endpoint=sb://prod-bus.example/", HUB);
        // The test waits instead of reading at once because the key may only appear after
        // initPushConfig returns; every test that calls setUpPush relies on it being there.
        waitUntil("the hub registration", () -> app.getSharedPreferences("notification_hub", Context.MODE_PRIVATE)
                .getString(HUB + ".registration", null) != null);
    }

    private void push(String title) {
        // setPackage limits delivery to the app's own receivers. The title extra is what
        // checkPushDialog later compares with the dialog message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("app", "tvbeye");
        app.sendBroadcast(message);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Checks the in-app dialog's button, which opens the push redirect's window. */
    private static void checkPushDialog(final ContentActivity activity, String title) throws Exception {
        // Only the latest dialog whose message equals the title counts, so an older dialog with
        // other text does not end the wait; String.valueOf turns a missing message into "null",
        // which never matches a real title.
        waitUntil("the push dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button must carry the app's R.string.check label before it is clicked.
        assertEquals(activity.getString(R.string.check), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(activity, PhotoDownloadFragment.class);
    }

    @Test
    public void setUpStoresTheRegistrationIdAndRegistersItWithTheHub() throws Exception {
        setUpPush();
        // The id saved under PROPERTY_REG_ID must start with "reg-" and equal the hub's stored
        // registration, so both stores hold the same id.
        String id = (String) SharedPrefManager.getFromPrefSimple(app, PushManager.PROPERTY_REG_ID);
        assertTrue(id.startsWith("reg-"));
        assertEquals(id, app.getSharedPreferences("notification_hub", Context.MODE_PRIVATE)
                .getString(HUB + ".registration", null));
    }

    @Test
    public void aPushWithContentActivityInFrontShowsTheDialogThatOpensTheRedirect() throws Exception {
        // The activity is started before push set-up, so it is already in front when the message
        // arrives.
        ContentActivity activity = startContent();
        setUpPush();
        push("Photo of the day is here");
        checkPushDialog(activity, "Photo of the day is here");
        // In the foreground case the dialog alone carries the message; the shadow notification
        // list must stay empty.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushBehindIsANotificationWhoseTapOpensTheRedirect() throws Exception {
        setUpPush();
        push("Photo of the day is here");
        // idle(100) lets the broadcast be handled before the list is read; get(0) throws if
        // nothing was posted.
        idle(100);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // Robolectric records the service start rather than running it, so the test takes the
        // recorded intent and builds PushService with it by hand.
        notification.contentIntent.send();
        Intent tap = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushService.class, tap).create().startCommand(0, 1);
        // PushService must start ContentActivity; the recorded launch intent is checked, then a
        // copy of it is used to build the activity.
        Intent launch = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), launch.getComponent().getClassName());
        showing(ContentActivity.class);
        ActivityController<ContentActivity> opened = Robolectric.buildActivity(ContentActivity.class, new Intent(launch)).setup();
        waitForScreen(opened.get(), PhotoDownloadFragment.class);

        // Brought back from its saved state with the same launch intent, the screen doesn't jump again.
        Bundle state = new Bundle();
        // Saving and restoring with the same launch intent checks that the redirect is not
        // replayed: after idle(3000) gives any delayed navigation time to run, both back stacks
        // must have the same depth.
        opened.saveInstanceState(state);
        ContentActivity restored = Robolectric.buildActivity(ContentActivity.class, new Intent(launch)).setup(state).get();
        idle(3000);
        assertEquals(opened.get().getSupportFragmentManager().getBackStackEntryCount(),
                restored.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aTapWhileTheAppIsNotRunningStartsItThenOpensTheRedirect() throws Exception {
        // With appOpen false, PushService must take the path for an app that is not running, so
        // the chain starts at SplashActivity.
        Util_Controller.appOpen = false;
        // The start intent carries PUSH_SERVICE as both key and value.
        Robolectric.buildService(PushService.class,
                new Intent(app, PushService.class).putExtra(TVBFilmartNotificationHandler.PUSH_SERVICE,
                        TVBFilmartNotificationHandler.PUSH_SERVICE)).create().startCommand(0, 1);
        final SplashActivity splash = follow(SplashActivity.class);
        // The splash must be launched with FROM_PUSH set to true.
        assertTrue(splash.getIntent().getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false));
        // Welcome is followed only after the splash is finishing, so the next started activity is
        // the one the splash handed on to.
        waitUntil("the splash to hand on", splash::isFinishing);
        follow(WelcomeActivity.class);
        ContentActivity activity = follow(ContentActivity.class);
        waitForScreen(activity, PhotoDownloadFragment.class);
    }

    @Test
    public void theDemoPushRoutesASamplePushOutsideProd() throws Exception {
        // In the environment the test starts with, the demo broadcast must post nothing.
        app.sendBroadcast(new Intent("com.cydara.iFilmarts.DEMO_PUSH").setPackage(app.getPackageName()));
        idle(100);
        assertEquals(0, shadowOf(notifications()).size());

        ServerConfig.APP_EVN = ServerConfig.DEV;
        app.sendBroadcast(new Intent("com.cydara.iFilmarts.DEMO_PUSH").setPackage(app.getPackageName()));
        idle(100);
        // Once APP_EVN is DEV, the demo posts a notification under id 7.
        assertNotNull(shadowOf(notifications()).getNotification(7));

        // With ContentActivity in front, the same broadcast takes the dialog path and shows the
        // demo's fixed title.
        ContentActivity activity = startContent();
        app.sendBroadcast(new Intent("com.cydara.iFilmarts.DEMO_PUSH").setPackage(app.getPackageName()));
        checkPushDialog(activity, "放松放松防辐射服是否");
    }
}
