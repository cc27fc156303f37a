/*
 * Drives a picture download end to end. startDownload opens the photo window in ContentActivity,
 * clicks its download button, takes the service intent the fragment started and runs
 * FilmartDownloadService with it. The service's notifiTaskMap, keyed by URL, is the state both
 * tests poll: an entry appears once the task has its notification and is gone after a stop. The
 * nested MediaStore provider is registered under the media store authority and records every
 * inserted row in a static list, which startDownload clears so the assertions see only the current
 * test's rows.
 */
package com.cydara.iFilmarts.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.PhotoDownloadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 13: PhotoDownloadFragment's button, FilmartDownloadService, SmartDownLoadHelper and the
 * download library, against the server stand-in.
 */
public class PhotoDownloadTest extends AppTestCase {

    private static final String PHOTO = "http://cdn.example/img/photo.png";

    /** The device's media store; Robolectric's own refuses the _data column that the app writes. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static, so the test can read rows inserted through the provider instance Robolectric
         * created; both tests share it.
         */
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id equals the row count, so the first insert gets id 1 and each row
            // gets its own URI.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every operation other than insert answers with null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private FilmartDownloadService startDownload() throws Exception {
        MediaStore.rows.clear();
        // Registers the provider under the platform MediaStore authority, so the app's inserts
        // reach it rather than Robolectric's provider.
        Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
        ContentActivity activity = startContent();
        openWindow(activity, "11", "http://cdn.example/json/window/photo.json");
        PhotoDownloadFragment screen = waitForScreen(activity, PhotoDownloadFragment.class);
        screen.getView().findViewById(R.id.photo_download_down_button).performClick();
        // The fragment only starts the service; the test takes that intent and runs the service
        // itself.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(PHOTO, intent.getStringExtra("url"));
        bindDownloadManager();
        // create followed by startCommand(0, 1) runs onStartCommand with start id 1, which begins
        // the download.
        return Robolectric.buildService(FilmartDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void downloadsThePictureWithProgressAndTellsWhereItIs() throws Exception {
        final FilmartDownloadService service = startDownload();
        final Intent again = new Intent(app, FilmartDownloadService.class).putExtra("url", PHOTO);
        // As soon as the task is registered, a second request for the same URL is sent with start
        // id 2 while the first is still running.
        waitUntil("the download's notification", () -> {
            if (!service.notifiTaskMap.containsKey(PHOTO)) {
                return false;
            }
            service.onStartCommand(again, 0, 2);
            return true;
        });
        // The repeated URL is refused with the had-task toast instead of a second download.
        assertEquals(app.getString(R.string.down_service_had_task), ShadowToast.getTextOfLatestToast());
        final NotificationTask task = service.notifiTaskMap.get(PHOTO);
        waitUntil("the saved toast", () -> ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.down_service_file_save)));
        // The saved toast is the down_service_file_save text followed by the path, so cutting off
        // that prefix leaves the file path.
        String path = ShadowToast.getTextOfLatestToast().substring(app.getString(R.string.down_service_file_save).length());

        assertTrue(path.startsWith(ServerConfig.getDownloadDir(app) + "/Photo of the day"));
        // The saved bytes must equal the file on disk that the local server serves for this URL.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/cdn.example/img/photo.png")),
                Files.readAllBytes(Paths.get(path)));
        // The notification is looked up by the task's own id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(task.getNotifyID());
        assertEquals(R.layout.notification_view, shown.contentView.getLayoutId());
        // The media store row's _data column holds the same path, which is the column the custom
        // provider accepts.
        assertEquals(path, MediaStore.rows.get(0).getAsString(android.provider.MediaStore.MediaColumns.DATA));
    }

    @Test
    public void theStopControlCancelsTheDownloadAndDeletesTheFile() throws Exception {
        final FilmartDownloadService service = startDownload();
        final Intent[] stop = new Intent[1];
        waitUntil("the download's notification", () -> {
            if (!service.notifiTaskMap.containsKey(PHOTO)) {
                return false;
            }
            // FLAG_NO_CREATE returns the PendingIntent the service already made for its button,
            // matched by request code and action, and null if none exists yet.
            PendingIntent control = PendingIntent.getBroadcast(app, NotificationBean.requestCode,
                    new Intent(NotificationBean.ACTION_BUTTON), PendingIntent.FLAG_NO_CREATE);
            // The saved intent carries the extras the button would send, the file path among them.
            stop[0] = shadowOf(control).getSavedIntent();
            // Delivers the intent straight to the service's receiver, as a press of the
            // notification control would.
            service.notifyReceiver.onReceive(app, stop[0]);
            return true;
        });
        // Gives the cancel time to finish before the file and the map are checked.
        idle(1000);
        assertFalse(new File(stop[0].getStringExtra("path")).exists());
        assertFalse(service.notifiTaskMap.containsKey(PHOTO));
        // Cancelling also removes the notification posted under service.notifyId.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(service.notifyId));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
