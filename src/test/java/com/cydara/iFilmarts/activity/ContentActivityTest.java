/*
 * Exercises ContentActivity's navigation. Each home menu row opens the fragment class that
 * ServerConfig.windowMap assigns to its window type, ticker taps go through jumpToWindow with JSON
 * documents from the server, and back either returns to the menu or ends the app. Every test
 * starts from startContent(), which waits until the menu list has rows. The tests wait by running
 * main looper tasks rather than sleeping, because loading and fragment transactions finish on
 * later tasks. The exit test catches System.exit through expectExit and then checks what the app
 * tore down first.
 */
package com.cydara.iFilmarts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.download.FilmartDownloadService;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.DetailsContentFragment;
import com.cydara.iFilmarts.fragment.MenuLeftFragment;
import com.cydara.iFilmarts.fragment.TrailerListFragment;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.VideoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Jobs 4 and 15: opening windows from the menu and through jumpToWindow, the back stack, and the
 * exit.
 */
public class ContentActivityTest extends AppTestCase {

    @Test
    public void aMenuTapOpensTheWindowOfItsTypeWithTheMenuModel() throws Exception {
        final ContentActivity activity = startContent();
        // Rows are fetched again on each pass because going back rebuilds the menu list.
        for (int i = 0; i < menuList(activity).getCount(); i++) {
            MenuModel menu = (MenuModel) menuList(activity).getItemAtPosition(i);
            click(menuList(activity), i);
            // The fragment in front must be of the class mapped from the row's type.
            Fragment screen = waitForScreen(activity, ServerConfig.windowMap.get(menu.getWindowType())
                    .asSubclass(Fragment.class));
            // assertSame requires the very MenuModel from the row as the argument, not an equal
            // copy.
            assertSame(menu, screen.getArguments().getSerializable(ServerConfig.SERVER_ARGUMENTOBJ));
            assertEquals(View.VISIBLE, activity.mBackBtnContainer.getVisibility());
            assertEquals(View.GONE, activity.mLangImageView.getVisibility());
            activity.mBackBtnContainer.performClick();
            // Besides the menu fragment, the wait needs the list's adapter, since the menu's view
            // is rebuilt after the pop.
            waitUntil("the home menu", () -> top(activity) instanceof MenuLeftFragment
                    && menuList(activity).getAdapter() != null);
            assertEquals(View.GONE, activity.mBackBtnContainer.getVisibility());
        }
        // On the home menu the back button leaves the stack as it is, so its single entry remains
        // after half a second of looper time.
        activity.mBackBtnContainer.performClick();
        idle(500);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void jumpToWindowReadsTheLanguagesTitleAndAnObjectOrAnArray() throws Exception {
        ContentActivity activity = startContent();
        // A type 8 JSON object opens DetailsContentFragment, and both the title argument and the
        // VideoModel's title come from the document.
        openWindow(activity, "8", "http://cdn.example/json/window/video_details.json");
        DetailsContentFragment details = waitForScreen(activity, DetailsContentFragment.class);
        assertEquals("Trailer of the day", details.getArguments().getString("title"));
        assertEquals("Trailer of the day",
                ((VideoModel) details.getArguments().getSerializable(ServerConfig.SERVER_ARGUMENTOBJ)).getTitle());
        backHome(activity);

        // A type 13 document is an array, and its two elements become a list argument.
        openWindow(activity, "13", "http://cdn.example/json/window/trailers.json");
        TrailerListFragment trailers = waitForScreen(activity, TrailerListFragment.class);
        assertEquals(2, ((List<?>) trailers.getArguments().getSerializable(ServerConfig.SERVER_ARGUMENTOBJ)).size());
    }

    @Test
    public void type14StartsVideoActivityWithTheVideo() throws Exception {
        String url = "http://cdn.example/video/v6.mp4";
        // ShadowMediaPlayer plays only sources it has info for: here a 60 second duration with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ContentActivity activity = startContent();
        openWindow(activity, "14", "http://cdn.example/json/window/video.json");
        // Peeking leaves the intent queued so that follow() can take it.
        waitUntil("VideoActivity", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(url, ((VideoModel) intent.getSerializableExtra(ServerConfig.SERVER_ARGUMENTOBJ)).getCurrentUrl());
        final VideoActivity video = follow(VideoActivity.class);
        waitUntil("playback", () -> video.mTVBPlayerFragment.getPlayer().getPlayer().isPlaying());
    }

    @Test
    public void anUnknownTypeOpensNothingAndADocumentThatIsNotJsonPrompts() throws Exception {
        ContentActivity activity = startContent();
        // Type 99 maps to no window, so after a second the menu is still in front and the loading
        // progress dialog has been dismissed.
        openWindow(activity, "99", "http://cdn.example/json/window/photo.json");
        idle(1000);
        assertTrue(top(activity) instanceof MenuLeftFragment);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The HTML document is not JSON, so the app shows the no-network warning and stays on the
        // menu. The wait ends once the newest dialog is no longer the progress dialog.
        openWindow(activity, "8", "http://cdn.example/html/about.html");
        waitUntil("the no-network dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.warning_no_network_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(top(activity) instanceof MenuLeftFragment);
    }

    @Test
    public void backOnTheHomeMenuAsksThenEndsTheApp() throws Exception {
        final ContentActivity activity = startContent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification lets the test see that exiting cancels it.
        notifications.notify(3, new Notification());
        activity.onBackPressed();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_dialog_message), shadowOf(dialog).getMessage().toString());
        // Declining the exit question keeps the app on the menu.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(top(activity) instanceof MenuLeftFragment);

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit runs on a later looper task, so the looper is run inside expectExit, where
        // System.exit is stopped.
        expectExit(() -> {
            idle(100);
            return null;
        });
        // Before exiting, the app stops the download service, clears its notifications, empties
        // the image memory cache, kills its own process and finishes the activity.
        assertEquals(FilmartDownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }
}
