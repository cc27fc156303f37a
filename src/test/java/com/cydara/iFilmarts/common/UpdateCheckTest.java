/*
 * Starts SplashActivity or ContentActivity under Robolectric with a faked installed versionName,
 * then waits for the update AlertDialog and checks its message and buttons. SERVER_UPDATEURL is a
 * static field that one test changes, so the @After method writes back the address the other tests
 * rely on. waitForUpdateDialog skips ProgressDialog instances, which ShadowAlertDialog also
 * reports as alert dialogs.
 */
package com.cydara.iFilmarts.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.SplashActivity;
import com.cydara.iFilmarts.activity.WelcomeActivity;
import com.cydara.iFilmarts.config.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 2: the update check at the start and after coming back from the background.
 */
public class UpdateCheckTest extends AppTestCase {

    private static final String UPDATE_API = "http://api.example/platform/version.php";

    @After
    public void restoreServerConfig() throws Exception {
        // @After runs even when the test fails, so later tests always see the normal update
        // address.
        setStatic(ServerConfig.class, "SERVER_UPDATEURL", UPDATE_API);
    }

    private void appVersion(String versionName) {
        // Changes the package info PackageManager returns for this app, so the version check reads
        // the given versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private static AlertDialog waitForUpdateDialog() throws Exception {
        // ProgressDialog extends AlertDialog, so without this check a loading spinner would pass
        // as the update dialog.
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anOlderAppShowsTheMessageAndOkOpensTheUrlAndExits() throws Exception {
        // 0.9 is older than the 1.0 that the update answer names.
        appVersion("0.9");
        Robolectric.buildActivity(SplashActivity.class).setup();
        final AlertDialog dialog = waitForUpdateDialog();
        assertEquals("Version 1.0 is out. Please update.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK leads to an exit, so the queued work runs inside expectExit.
        expectExit(() -> {
            idle(100);
            return null;
        });
        // The ACTION_VIEW intent started before the exit carries the download address from the
        // update answer.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://cdn.example/app/iFilmarts.apk", store.getDataString());
    }

    @Test
    public void aMessageOfNullShowsGoUpdate() throws Exception {
        appVersion("0.9");
        // With APP_EVN set to DEV, the dialog shows the go_update string instead of a server
        // message.
        ServerConfig.APP_EVN = ServerConfig.DEV;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getString(R.string.go_update), shadowOf(waitForUpdateDialog()).getMessage().toString());
    }

    @Test
    public void anAnswerThatIsNotJsonLetsTheStartGoOn() throws Exception {
        // Points the check at an HTML page, which can't be parsed as JSON.
        setStatic(ServerConfig.class, "SERVER_UPDATEURL", "http://cdn.example/html/about.html");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No dialog is waited for; the splash screen goes straight on to WelcomeActivity.
        waitUntil("WelcomeActivity", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenStartedAfterTheBackgroundChecksAgain() throws Exception {
        appVersion("0.9");
        // Marks the app as coming back from the background, so creating ContentActivity runs the
        // check again.
        SharedPrefManager.setAppStatus(app, SharedPrefManager.BACK_GROUND);
        showing(ContentActivity.class);
        Robolectric.buildActivity(ContentActivity.class).setup();
        assertEquals("Version 1.0 is out. Please update.", shadowOf(waitForUpdateDialog()).getMessage().toString());
    }
}
