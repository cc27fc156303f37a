/*
 * Exercises DownloadModelUtil's rows in the DownloadModel provider directly. It covers one row per
 * url, downloaded rows forced to state 5, the loaders' sorting and moves between states. Each
 * helper item differs only by url, start time and state.
 */
package com.cydara.filmart_download.library.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.List;

/**
 * The download rows in the DownloadModel provider: one row per url, state 5 as downloaded, the
 * loaders' order and the state moves.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadModelUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Name and key are the url prefixed by n and k, and the path is /tmp/url; length 100, metadata
     * 7 and completed length 40 are fixed.
     */
    private static FilmartDownloadItem item(String url, long startTime, int state) {
        return new FilmartDownloadItem("n" + url, url, "k" + url, "session", "/tmp/" + url, 100, 7, startTime, 0, 40,
                state);
    }

    @Test
    public void aUrlHasOneRowAndItsStateSaysWhetherItIsDownloaded() {
        assertTrue(DownloadModelUtil.addOrUpdateDownloading(context, item("a", 1, 1)));
        // The same url again updates the row instead of adding one, so start time and state become
        // 2.
        assertTrue(DownloadModelUtil.addOrUpdateDownloading(context, item("a", 2, 2)));
        List<FilmartDownloadItem> rows = DownloadModelUtil.loadDownloads(context, "_id", false);
        assertEquals(1, rows.size());
        FilmartDownloadItem row = rows.get(0);
        assertEquals("na", row.getName());
        assertEquals("ka", row.getKey());
        assertEquals("/tmp/a", row.getSavePath());
        assertEquals(100, row.getFileLength());
        assertEquals(7, row.getMetaData());
        assertEquals(2, row.getStartTime());
        assertEquals(40, row.getCompletedLength());
        assertEquals(2, row.getState());
        // State 2 still counts as downloading, not downloaded.
        assertTrue(DownloadModelUtil.hasDownloading(context, "a"));
        assertFalse(DownloadModelUtil.hasDownloaded(context, "a"));

        assertNull(DownloadModelUtil.loadDownloaded(context, "a"));
        // Saving as downloaded stores state 5 whatever state the item carries, and moves the row
        // out of the downloading queries.
        assertTrue(DownloadModelUtil.addOrUpdateDownloaded(context, item("a", 2, 1)));
        assertNull(DownloadModelUtil.loadDownloading(context, "a"));
        assertTrue(DownloadModelUtil.hasDownloaded(context, "a"));
        assertFalse(DownloadModelUtil.hasDownloadings(context));
        assertEquals(5, DownloadModelUtil.loadDownloaded(context, "a").getState());

        assertTrue(DownloadModelUtil.deleteDownload(context, "a"));
        // A second delete finds no row and returns false.
        assertFalse(DownloadModelUtil.deleteDownload(context, "a"));
        assertNull(DownloadModelUtil.loadDownloadforEdi(context, "a"));
        assertNull(DownloadModelUtil.loadDownload(context, "a"));
    }

    @Test
    public void loadersSortAndStatesMoveTogether() {
        DownloadModelUtil.addOrUpdateDownloading(context, item("old", 1, 1));
        DownloadModelUtil.addOrUpdateDownloading(context, item("new", 3, 4));
        DownloadModelUtil.addOrUpdateDownloaded(context, item("done", 2, 5));
        // Downloaded rows are left out; true sorts descending, so start time 3 comes before 1, and
        // false sorts ascending.
        List<FilmartDownloadItem> rows = DownloadModelUtil.loadDownloadings(context, "start_time", true);
        assertEquals(2, rows.size());
        assertEquals("new", rows.get(0).getUrl());
        assertEquals("old", DownloadModelUtil.loadDownloadings(context, "start_time", false).get(0).getUrl());
        assertEquals(2, DownloadModelUtil.getDownloadingsCount(context));

        // Moves every row in state 4 to state 2; this is true only when a row changed, so the
        // repeat is false.
        assertTrue(DownloadModelUtil.updataAllDownloadingState(context, 4, 2));
        assertFalse(DownloadModelUtil.updataAllDownloadingState(context, 4, 2));
        assertEquals(2, DownloadModelUtil.loadDownloading(context, "new").getState());
        assertTrue(DownloadModelUtil.updataCompletedLengthDownload(context, 90, "old"));
        assertEquals(90, DownloadModelUtil.loadDownload(context, "old").getCompletedLength());
        // An unknown url updates nothing and returns false.
        assertFalse(DownloadModelUtil.updataDownloadState(context, 5, "missing"));
    }
}
