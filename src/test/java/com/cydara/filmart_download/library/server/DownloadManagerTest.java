/*
 * Drives the download manager through a DownloadService client named "test". Each callback is
 * recorded as a text event, and the tests poll those events and the client's return codes. An add
 * returns 0 when accepted, and its outcome arrives later as events. As these tests read them, item
 * states are 1 running, 2 paused, 4 waiting and 5 downloaded. Pictures come from the CDN url base
 * and are saved in the downloads folder under the app's files folder.
 */
package com.cydara.filmart_download.library.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cydara.filmart_download.library.R;
import com.cydara.filmart_download.library.client.DownloadListener;
import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.client.DownloadService;
import com.cydara.filmart_download.library.model.DownloadableItem;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.iFilmarts.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Job 20: the download manager through its client DownloadService, its error codes and the rows
 * it keeps across restarts.
 */
public class DownloadManagerTest extends AppTestCase {

    private static final String CDN = "http://cdn.example/img/";
    /**
     * Callbacks append while the test thread polls, so the list must tolerate reads during writes.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private DownloadService client;
    private File dir;

    @Before
    public void bindClient() throws Exception {
        dir = new File(app.getFilesDir(), "downloads");
        bindDownloadManager();
        // An array lets the connection lambda set a flag that the test then reads.
        final boolean[] alive = {false};
        client = new DownloadService(app, "test", isAlive -> alive[0] = isAlive);
        // A dynamic proxy stands in for every listener method and turns each call into one string.
        // The string holds the method name, then the item's name and state when the first argument
        // is an item, then the second argument when it is an Integer. For example
        // "onDownloadingAdded photo.png 1", or onDownloadAddingFail followed by an error code.
        client.registerDownloadListener((DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DownloadListener.class}, (proxy, method, args) -> {
                    String event = method.getName();
                    if (args[0] instanceof FilmartDownloadItem) {
                        FilmartDownloadItem item = (FilmartDownloadItem) args[0];
                        event += " " + item.getName() + " " + item.getState();
                    }
                    events.add(event + (args.length > 1 && args[1] instanceof Integer ? " " + args[1] : ""));
                    return null;
                }));
        // No test may start before the service connection reports the manager alive.
        waitUntil("the manager", () -> alive[0]);
    }

    /**
     * Adds the picture by name, with url CDN plus name, saved as dir/name; returns the manager's
     * code.
     */
    private int add(String picture, boolean auto) {
        return client.addDownloading(new DownloadableItem(picture, CDN + picture, picture),
                new File(dir, picture).getPath(), auto);
    }

    private void waitFor(final String event) throws Exception {
        waitUntil(event, () -> events.contains(event));
    }

    /**
     * Counts onDownloadingAdded events that end with the state text. The leading space in " 1"
     * stops a match on states like 11, and "" counts them all.
     */
    private long added(String state) {
        return events.stream().filter(e -> e.startsWith("onDownloadingAdded") && e.endsWith(state)).count();
    }

    @Test
    public void autoDownloadsRunThreeAtATimeAndTheFourthWaits() throws Exception {
        String[] pictures = {"thumb.png", "photo.png", "live.png", "index_us.png"};
        for (String picture : pictures) {
            assertEquals(0, add(picture, true));
        }
        // The length checks run in parallel, so any one of the four may be the one that waits. The
        // main looper stands still until all four have answered, so no download ends before then.
        Field checks = IFilmartDownloadManagerImpl.class.getDeclaredField("FULL_TASK_EXECUTOR");
        checks.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        // The completed task count reaches 4 only when every length check has answered, or else
        // the 20 seconds run out.
        while (((ThreadPoolExecutor) checks.get(null)).getCompletedTaskCount() < 4
                && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        waitUntil("the four added", () -> added("") == 4);
        // Three of the four start running (state 1) and one waits (state 4).
        assertEquals(3, added(" 1"));
        assertEquals(1, added(" 4"));
        for (String picture : pictures) {
            waitFor("onDownloadedAdded " + picture + " 5");
            // The saved file must be as long as the matching file under stubs/server/data.
            assertEquals(new File("stubs/server/data/cdn.example/img/" + picture).length(),
                    new File(dir, picture).length());
        }
        assertEquals(4, client.getAllDownloadeds().size());
        assertTrue(client.getAllDownloadings().isEmpty());

        // Deleting removes the file too; a second delete finds no row, and three of the four
        // downloads are left.
        assertEquals(0, client.deleteDownloaded(CDN + "photo.png"));
        assertFalse(new File(dir, "photo.png").exists());
        assertEquals(DownloadManager.ERROR_DOWNLOADED_NOT_FOUND, client.deleteDownloaded(CDN + "photo.png"));
        assertEquals(3, client.getAllDownloads().size());
    }

    @Test
    public void aDownloadThatIsNotAutoWaitsPausedUntilResumed() throws Exception {
        // Without auto the item arrives paused, in state 2, so pausing it again is refused.
        assertEquals(0, add("photo.png", false));
        waitFor("onDownloadingAdded photo.png 2");
        assertEquals(DownloadManager.ERROR_ALREADY_PAUSED, client.pauseDownloadingforEdi(CDN + "photo.png"));
        assertEquals(0, client.resumeDownloadingforEdi(CDN + "photo.png"));
        // Resume is accepted once and the second is refused as already resumed; a finished url
        // can't be added again.
        assertEquals(DownloadManager.ERROR_ALREADY_RESUMED, client.resumeDownloadingforEdi(CDN + "photo.png"));
        waitFor("onDownloadedAdded photo.png 5");
        assertEquals(DownloadManager.ERROR_ALREADY_DOWNLOADED, add("photo.png", true));
    }

    @Test
    public void pauseAllAndResumeAll() throws Exception {
        assertEquals(0, add("photo.png", true));
        // Pausing inside the wait, as soon as the running event appears, stops the download before
        // it can finish.
        waitUntil("the download", () -> {
            if (!events.contains("onDownloadingAdded photo.png 1")) {
                return false;
            }
            assertEquals(0, client.pauseAllDownloadings());
            return true;
        });
        assertEquals(1, client.getAllDownloadings().size());
        // The paused item stays in the downloading list with state 2, and resuming all lets it
        // finish.
        assertEquals(2, client.getAllDownloadings().get(0).getState());
        assertEquals(0, client.resumeAllDownloadings());
        waitFor("onDownloadedAdded photo.png 5");
    }

    @Test
    public void addingRefusesWhatItCannotDo() throws Exception {
        // The checks come in order: network, then storage present, then writable. Read-only
        // storage counts as present, so it fails only the writable check.
        setNetwork(false);
        assertEquals(DownloadManager.ERROR_NETWORK_NOT_AVAILABLE, add("photo.png", true));
        setNetwork(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(DownloadManager.ERROR_SDCARD_NOT_FOUND, add("photo.png", true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals(DownloadManager.ERROR_SDCARD_NOT_WRITABLE, add("photo.png", true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertEquals(0, add("photo.png", true));
        // A second add of a url already queued is a duplicate; deleting it straight after the add
        // gives ERROR_DOWNLOAD_INIT_FAIL.
        assertEquals(DownloadManager.ERROR_DUPLICATE_DOWNLOAD_REQUEST, add("photo.png", true));
        assertEquals(DownloadManager.ERROR_DOWNLOAD_INIT_FAIL, client.deleteDownloading(CDN + "photo.png"));
        // The add is accepted at once; the length fetch fails later as an event, and no row is
        // left to delete.
        assertEquals(0, add("missing.png", true));
        waitFor("onDownloadAddingFail " + DownloadManager.ERROR_FETCH_FILE_LENGTH_FAIL);
        assertEquals(DownloadManager.ERROR_DOWNLOAD_NOT_FOUND, client.deleteDownloading(CDN + "missing.png"));
        // Only registered client names are known; "nobody" never registered, so it gets
        // ERROR_DOWNLOAD_CLIENT_NOT_FOUND.
        assertEquals(DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND,
                IFilmartDownloadManagerImpl.getInstance(app).pauseDownloading("nobody", CDN + "photo.png"));

        // The folder is made first so the failure comes from the 300-character file name, not from
        // a missing folder.
        dir.mkdirs();
        String tooLong = new String(new char[300]).replace('\0', 'x');
        assertEquals(0, client.addDownloading(new DownloadableItem("live.png", CDN + "live.png", "live.png"),
                new File(dir, tooLong).getPath(), true));
        waitFor("onDownloadAddingFail " + DownloadManager.ERROR_CREATE_FILE_FAIL);
        // A download whose file can't be created is not left in the downloading list.
        assertTrue(client.getAllDownloadings().stream().noneMatch(item -> item.getUrl().equals(CDN + "live.png")));

        // A file already at the save path doesn't stop the download.
        assertTrue(new File(dir, "thumb.png").createNewFile());
        assertEquals(0, add("thumb.png", true));
        waitFor("onDownloadedAdded thumb.png 5");
    }

    @Test
    public void errorToStringNamesEveryCode() {
        String unknown = app.getString(R.string.download_error_unknown_error);
        // Every code from 1 to 24, except 16 and 17, maps to its own message; 99 falls back to the
        // unknown-error text.
        for (int code = 1; code <= 24; code++) {
            if (code != 16 && code != 17) {
                assertNotEquals("code " + code, unknown, DownloadManager.errorToString(app, code));
            }
        }
        assertEquals(app.getString(R.string.download_error_temp_file_lost), DownloadManager.errorToString(app, 13));
        assertEquals(unknown, DownloadManager.errorToString(app, 99));
    }

    @Test
    public void unfinishedRowsComeBackPausedAfterARestart() throws Exception {
        assertEquals(0, add("photo.png", false));
        assertEquals(0, add("thumb.png", true));
        waitFor("onDownloadingAdded thumb.png 1");
        waitFor("onDownloadingAdded photo.png 2");
        // The rows now hold states 2 and 4, and a fresh manager reading them must return both as
        // paused (2), ready to resume.
        DownloadModelUtil.updataDownloadState(app, 4, CDN + "thumb.png");

        // A second instance built on the same app reads the rows back from the provider, as after
        // a restart.
        IFilmartDownloadManagerImpl restarted = new IFilmartDownloadManagerImpl(app);
        assertEquals(2, restarted.getAllDownloadings("test").size());
        for (FilmartDownloadItem item : restarted.getAllDownloadings("test")) {
            assertEquals(item.getName(), 2, item.getState());
        }
        assertEquals(0, restarted.resumeDownloading("test", CDN + "photo.png"));
    }
}
