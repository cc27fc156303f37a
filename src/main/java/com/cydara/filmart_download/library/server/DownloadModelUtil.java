/*
 * Keeps the records of download items in a content provider table and converts them to and from
 * FilmartDownloadItem objects, using the table at DownloadModel.Download.CONTENT_URI. Rows are
 * split by the state column: the "downloading" methods match state != 5, the "downloaded" methods
 * match state = 5, and the plain "download" methods ignore state. Each query opens a cursor, reads
 * a count or decodes rows by fixed column index, and closes the cursor in a finally block. Writes
 * either replace every row for a url (delete, then insert) or update rows in place, matched on the
 * url column. The "forEdi" variants bind their episode_id argument to the same url=? condition as
 * their url counterparts.
 */
package com.cydara.filmart_download.library.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadModelUtil {
    /**
     * Column positions used by every decoder below; they match the order of DOWNLOAD_PROJECTION,
     * where position 0 is "_id", so for example 11 selects "state" and 6 selects "file_length".
     */
    private static final int DOWNLOADING_INDEX_OF_COMPLETED_LENGTH = 10;

    private static final int DOWNLOADING_INDEX_OF_FILE_LENGTH = 6;

    private static final int DOWNLOADING_INDEX_OF_FINISH_TIME = 9;

    private static final int DOWNLOADING_INDEX_OF_KEY = 3;

    private static final int DOWNLOADING_INDEX_OF_META_DATA = 7;

    private static final int DOWNLOADING_INDEX_OF_NAME = 1;

    private static final int DOWNLOADING_INDEX_OF_REQUESTER = 4;

    private static final int DOWNLOADING_INDEX_OF_SAVE_PATH = 5;

    private static final int DOWNLOADING_INDEX_OF_START_TIME = 8;

    private static final int DOWNLOADING_INDEX_OF_STATE = 11;

    private static final int DOWNLOADING_INDEX_OF_URL = 2;

    /**
     * Selections use ? placeholders; the ContentResolver binds the selectionArgs array to them in
     * order, so the array must have one string per placeholder, as in {url, "5"} for "url=? and
     * state!=?".
     */
    private static final String WHERE_BY_KEY = "key=?";

    private static final String WHERE_BY_NAME_AND_URL = "name=? and url=?";

    private static final String WHERE_BY_NOT_STATE_OF_DOWNLOAD = "state!=?";

    private static final String WHERE_BY_STATE_OF_DOWNLOAD = "state=?";

    private static final String WHERE_BY_URL = "url=?";

    private static final String WHERE_BY_URL_AND_NOT_STATE = "url=? and state!=?";

    private static final String WHERE_BY_URL_AND_STATE = "url=? and state=?";

    /**
     * Explicit column list passed by the list loaders, so the DOWNLOADING_INDEX_OF_* positions
     * line up with what their cursors return.
     */
    private static final String[] DOWNLOAD_PROJECTION = new String[]{"_id", "name",
            "url", "key", "REQUESTER",
            "save_path", "file_length", "meta_data",
            "start_time", "finish_time", "completed_length",
            "state"};

    /**
     * Both suffixes start with a space so they can be appended straight to a column name, as
     * "start_time" + DESC gives "start_time DESC".
     */
    public static final String ASC = " ASC";

    public static final String DESC = " DESC";

    /**
     * Delegates to hasDownloadkey, so a null key falls into its "any unfinished row" case.
     */
    static boolean downloadkeyExists(Context context, String key) {
        return hasDownloadkey(context, key);
    }

    /**
     * Returns true when at least one row matches: with a key, any row whose key column equals it,
     * whatever its state; with a null key, any row whose state is not 5.
     */
    static boolean hasDownloadkey(Context context, String key) {
        String selection;
        String[] selectionArgs;
        if (key != null) {
            selection = WHERE_BY_KEY;
            selectionArgs = new String[]{key};
        } else {
            // state 5 marks a finished download
            selection = WHERE_BY_NOT_STATE_OF_DOWNLOAD;
            selectionArgs = new String[]{"5"};
        }
        // A null projection is enough here because only the row count is read, not the columns.
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                // The finally block runs after the return value is computed, so the cursor is
                // closed on both the normal path and when getCount throws.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Reached only when the resolver returns a null cursor, which is treated the same as no
        // match.
        return false;
    }

    /**
     * Delegates to hasDownloading; a null url checks for any unfinished row at all.
     */
    static boolean downloadingExists(Context context, String url) {
        return hasDownloading(context, url);
    }

    /**
     * Delegates to hasDownloadingforEdi with the episode_id passed through unchanged.
     */
    static boolean downloadingExistsforEdi(Context context, String episode_id) {
        return hasDownloadingforEdi(context, episode_id);
    }

    /**
     * Passing null makes hasDownloading drop the url condition and test for any row whose state is
     * not 5.
     */
    static boolean hasDownloadings(Context context) {
        return hasDownloading(context, null);
    }

    /**
     * True when some row is unfinished (state != 5) and, if url is non-null, also has that url;
     * for url "u" the query becomes "url=? and state!=?" with {"u", "5"}.
     */
    static boolean hasDownloading(Context context, String url) {
        String selection;
        String[] selectionArgs;
        if (url != null) {
            selection = WHERE_BY_URL_AND_NOT_STATE;
            selectionArgs = new String[]{url, "5"};
        } else {
            selection = WHERE_BY_NOT_STATE_OF_DOWNLOAD;
            selectionArgs = new String[]{"5"};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }


    /**
     * Same query as hasDownloading, but the episode_id is bound to the url column, so it matches
     * only rows whose url equals that value.
     */
    static boolean hasDownloadingforEdi(Context context, String episode_id) {
        String selection;
        String[] selectionArgs;
        if (episode_id != null) {
            selection = WHERE_BY_URL_AND_NOT_STATE;
            selectionArgs = new String[]{episode_id, "5"};
        } else {
            selection = WHERE_BY_NOT_STATE_OF_DOWNLOAD;
            selectionArgs = new String[]{"5"};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Replaces rather than merges: every existing row with this url is deleted first, then one
     * fresh row is inserted from the item's fields, keeping the item's own state. Returns true
     * only when the insert yields a non-null uri; the delete has already run either way, so a
     * failed insert leaves no row for the url.
     */
    static boolean addOrUpdateDownloading(Context context, FilmartDownloadItem download) {
        // Deleting by url first keeps repeated calls for the same url from piling up duplicate
        // rows from this method.
        context.getContentResolver().delete(DownloadModel.Download.CONTENT_URI, WHERE_BY_URL, new String[]{download.getUrl()});

        ContentValues cv = new ContentValues();

        cv.put("name", download.getName());

        cv.put("url", download.getUrl());
        cv.put("key", download.getKey());

        cv.put("REQUESTER", download.getRequester());
        cv.put("save_path", download.getSavePath());

        cv.put("file_length", download.getFileLength());

        cv.put("meta_data", download.getMetaData());

        cv.put("start_time", download.getStartTime());

        cv.put("finish_time", download.getFinishTime());

        cv.put("completed_length", download.getCompletedLength());

        cv.put("state", download.getState());

        // ContentResolver.insert returns the new row's uri, or null when the provider did not
        // insert.
        return context.getContentResolver().insert(DownloadModel.Download.CONTENT_URI, cv) != null;
    }

    /**
     * The first unfinished row for this url is the one decoded; null when there is none.
     */
    static FilmartDownloadItem loadDownloading(Context context, String url) {
        // Stays null unless a matching row is found below.
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL_AND_NOT_STATE, new String[]{url,
                "5"}, null);
        if (cursor != null) {
            try {
                // moveToFirst is false on an empty cursor, so no item is built and null is
                // returned; with several matches only the first row in the provider's order is
                // used.
                if (cursor.moveToFirst())
                download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                        cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                        cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                        cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Returns the first row whose url column equals episode_id and whose state is not 5, or null
     * when none does.
     */
    static FilmartDownloadItem loadDownloadingforEdi(Context context, String episode_id) {
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL_AND_NOT_STATE, new String[]{episode_id,
                "5"}, null);
        if (cursor != null) {
            try {
                // A null projection returns the provider's full column set, and the fixed indexes
                // are read against that order.
                if (cursor.moveToFirst())
                download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                        cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                        cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                        cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Collects every unfinished row (state != 5), sorted by orderBy with " DESC" appended when
     * desc is true, or by orderBy alone otherwise, which SQL sorts ascending. For orderBy
     * "start_time" and desc true the sort string is "start_time DESC". A non-null orderBy is
     * needed when desc is true, since concatenation would otherwise produce "null DESC". Returns
     * an empty list, never null, when nothing matches or the cursor is null.
     */
    static List<FilmartDownloadItem> loadDownloadings(Context context, String orderBy, boolean desc) {
        List<FilmartDownloadItem> downloads = new ArrayList<FilmartDownloadItem>();
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, DOWNLOAD_PROJECTION, WHERE_BY_NOT_STATE_OF_DOWNLOAD,
                new String[]{"5"}, (desc) ? orderBy + DESC : orderBy);
        if (cursor != null) {
            try {
                // Rewinding to -1 makes the first moveToNext land on row 0, so every row is
                // visited exactly once.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // The explicit projection guarantees the indexes hit the intended columns, one
                    // new item per row.
                    downloads.add(new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL),
                            cursor.getString(DOWNLOADING_INDEX_OF_KEY), cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH),
                            cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH), cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME),
                            cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME), cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE)));
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return downloads;
    }

    /**
     * Counts unfinished rows (state != 5); a null cursor counts as 0.
     */
    static int getDownloadingsCount(Context context) {
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_NOT_STATE_OF_DOWNLOAD,
                new String[]{"5"}, null);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    /**
     * Moves every row in state prestate to state in one update, for example prestate 1 and state 2
     * turns all rows in state 1 into state 2. Returns true when at least one row changed; rows in
     * other states are untouched.
     */
    static boolean updataAllDownloadingState(Context context, int prestate, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        // The int prestate is turned into a string because selection arguments are bound as
        // strings.
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_STATE_OF_DOWNLOAD,
                new String[]{String.valueOf(prestate)});
        return updataNum > 0;
    }

    /**
     * Delegates to hasDownloaded; a null url checks whether any finished row exists.
     */
    static boolean downloadedExists(Context context, String url) {
        return hasDownloaded(context, url);
    }

    /**
     * Delegates to hasDownloadedforEdi with the episode_id unchanged.
     */
    static boolean downloadedExistsforEdi(Context context, String episode_id) {
        return hasDownloadedforEdi(context, episode_id);
    }

    /**
     * Passing null drops the url condition, so this is true when any row has state 5.
     */
    static boolean hasDownloadeds(Context context) {
        return hasDownloaded(context, null);
    }

    /**
     * Mirror of hasDownloading with the state test inverted: it matches rows whose state is 5,
     * filtered by url when one is given.
     */
    static boolean hasDownloaded(Context context, String url) {
        String selection;
        String[] selectionArgs;
        if (url != null) {
            selection = WHERE_BY_URL_AND_STATE;
            selectionArgs = new String[]{url, "5"};
        } else {
            selection = WHERE_BY_STATE_OF_DOWNLOAD;
            selectionArgs = new String[]{"5"};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }


    /**
     * Same as hasDownloaded, with episode_id bound to the url column.
     */
    static boolean hasDownloadedforEdi(Context context, String episode_id) {
        String selection;
        String[] selectionArgs;
        if (episode_id != null) {
            selection = WHERE_BY_URL_AND_STATE;
            selectionArgs = new String[]{episode_id, "5"};
        } else {
            selection = WHERE_BY_STATE_OF_DOWNLOAD;
            selectionArgs = new String[]{"5"};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Returns the first finished row (state 5) with this url, or null when there is none or the
     * cursor is null.
     */
    static FilmartDownloadItem loadDownloaded(Context context, String url) {
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL_AND_STATE, new String[]{url,
                "5"}, null);
        if (cursor != null) {
            try {
                // Only the first matching row is decoded; further matches are ignored.
                if (cursor.moveToFirst())
                download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                        cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                        cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                        cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Returns the first finished row whose url column equals episode_id, or null.
     */
    static FilmartDownloadItem loadDownloadedforEdi(Context context, String episode_id) {
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL_AND_STATE, new String[]{episode_id,
                "5"}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                        cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                        cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                        cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Same as loadDownloadings but keeps only rows with state 5; the same ordering rule applies,
     * and the result is empty rather than null when nothing matches.
     */
    static List<FilmartDownloadItem> loadDownloadeds(Context context, String orderBy, boolean desc) {
        List<FilmartDownloadItem> downloads = new ArrayList<FilmartDownloadItem>();
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, DOWNLOAD_PROJECTION, WHERE_BY_STATE_OF_DOWNLOAD,
                new String[]{"5"}, (desc) ? orderBy + DESC : orderBy);
        if (cursor != null) {
            try {
                // Resets the cursor before the loop so iteration starts at the first row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    downloads.add(new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL),
                            cursor.getString(DOWNLOADING_INDEX_OF_KEY), cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH),
                            cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH), cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME),
                            cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME), cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE)));
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return downloads;
    }

    /**
     * Like addOrUpdateDownloading, it deletes every row for the url and inserts one new row, but
     * the stored state is always 5 whatever the item holds, so the new row counts as finished for
     * every state-5 query.
     */
    static boolean addOrUpdateDownloaded(Context context, FilmartDownloadItem download) {
        context.getContentResolver().delete(DownloadModel.Download.CONTENT_URI, WHERE_BY_URL, new String[]{download.getUrl()});

        ContentValues cv = new ContentValues();

        cv.put("name", download.getName());

        cv.put("url", download.getUrl());
        cv.put("key", download.getKey());

        cv.put("REQUESTER", download.getRequester());
        cv.put("save_path", download.getSavePath());

        cv.put("file_length", download.getFileLength());

        cv.put("meta_data", download.getMetaData());

        cv.put("start_time", download.getStartTime());

        cv.put("finish_time", download.getFinishTime());

        cv.put("completed_length", download.getCompletedLength());

        // The item's getState() is ignored here; this fixed value is what moves the row into the
        // downloaded set.
        cv.put("state", 5);

        return context.getContentResolver().insert(DownloadModel.Download.CONTENT_URI, cv) != null;
    }

    /**
     * Delegates to hasDownload; unlike the downloading and downloaded checks, state plays no part.
     */
    static boolean downloadExists(Context context, String url) {
        return hasDownload(context, url);
    }

    /**
     * Delegates to hasDownloadforEdi with the episode_id unchanged.
     */
    static boolean downloadExistsforEdi(Context context, String episode_id) {
        return hasDownloadforEdi(context, episode_id);
    }

    /**
     * With null, hasDownload runs without a selection, so this is true when the table has any row
     * at all.
     */
    static boolean hasDownloads(Context context) {
        return hasDownload(context, null);
    }

    /**
     * Selection and arguments stay null when url is null, which asks the provider for every row;
     * otherwise only rows with that url are counted, in any state.
     */
    static boolean hasDownload(Context context, String url) {
        String selection = null;
        String[] selectionArgs = null;
        if (url != null) {
            selection = WHERE_BY_URL;
            selectionArgs = new String[]{url};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Same as hasDownload with episode_id bound to the url column; a null episode_id again matches
     * every row.
     */
    static boolean hasDownloadforEdi(Context context, String episode_id) {
        String selection = null;
        String[] selectionArgs = null;
        if (episode_id != null) {
            selection = WHERE_BY_URL;
            selectionArgs = new String[]{episode_id};
        }
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Loads the first row with this url in any state, or null when none matches.
     */
    static FilmartDownloadItem loadDownload(Context context, String url) {
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL, new String[]{url}, null);
        if (cursor != null) {
            try {
                // With several rows for the url, the first one the provider returns wins.
                if (cursor.moveToFirst())
                download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                        cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                        cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                        cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Like the other single-row loaders, this one returns null when no row matches.
     */
    public static FilmartDownloadItem loadDownloadforEdi(Context context, String episode_id) {
        FilmartDownloadItem download = null;
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, null, WHERE_BY_URL, new String[]{episode_id}, null);
        if (cursor != null) {
            try {
                // An empty cursor skips construction, leaving the null result.
                if (cursor.moveToFirst()) {
                    download = new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL), cursor.getString(DOWNLOADING_INDEX_OF_KEY),
                            cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH), cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH),
                            cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME), cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME),
                            cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE));
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return download;
    }

    /**
     * Loads every row regardless of state, using the same orderBy and desc rule as the other list
     * loaders.
     */
    static List<FilmartDownloadItem> loadDownloads(Context context, String orderBy, boolean desc) {
        List<FilmartDownloadItem> downloads = new ArrayList<FilmartDownloadItem>();
        // Null selection and arguments mean no filter, so all rows are returned in the requested
        // order.
        Cursor cursor = context.getContentResolver().query(DownloadModel.Download.CONTENT_URI, DOWNLOAD_PROJECTION, null, null, (desc) ? orderBy + DESC : orderBy);
        if (cursor != null) {
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    downloads.add(new FilmartDownloadItem(cursor.getString(DOWNLOADING_INDEX_OF_NAME), cursor.getString(DOWNLOADING_INDEX_OF_URL),
                            cursor.getString(DOWNLOADING_INDEX_OF_KEY), cursor.getString(DOWNLOADING_INDEX_OF_REQUESTER), cursor.getString(DOWNLOADING_INDEX_OF_SAVE_PATH),
                            cursor.getInt(DOWNLOADING_INDEX_OF_FILE_LENGTH), cursor.getLong(DOWNLOADING_INDEX_OF_META_DATA), cursor.getLong(DOWNLOADING_INDEX_OF_START_TIME),
                            cursor.getLong(DOWNLOADING_INDEX_OF_FINISH_TIME), cursor.getInt(DOWNLOADING_INDEX_OF_COMPLETED_LENGTH), cursor.getInt(DOWNLOADING_INDEX_OF_STATE)));
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return downloads;
    }

    /**
     * Sets file_length on every row whose url matches and returns true when at least one row was
     * updated; it never inserts, so an unknown url simply gives false.
     */
    static boolean updataFileLengthDownload(Context context, int filelength, String url) {
        ContentValues cv = new ContentValues();
        cv.put("file_length", filelength);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{url});
        return updataNum > 0;
    }

    /**
     * Same update as updataFileLengthDownload, matching the url column against episode_id.
     */
    static boolean updataFileLengthDownloadforEdi(Context context, int filelength, String episode_id) {
        ContentValues cv = new ContentValues();
        cv.put("file_length", filelength);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{episode_id});
        return updataNum > 0;
    }

    /**
     * Stores a new completed_length on every row with this url, leaving state and the other
     * columns as they are; false when no row has the url.
     */
    static boolean updataCompletedLengthDownload(Context context, int completedlength, String url) {
        ContentValues cv = new ContentValues();
        cv.put("completed_length", completedlength);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{url});
        return updataNum > 0;
    }

    /**
     * Same as updataCompletedLengthDownload, keyed by episode_id against the url column.
     */
    static boolean updataCompletedLengthDownloadforEdi(Context context, int completedlength, String episode_id) {
        ContentValues cv = new ContentValues();
        cv.put("completed_length", completedlength);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{episode_id});
        return updataNum > 0;
    }

    /**
     * Changes the state of every row with this url, which can move it between the downloading
     * (state != 5) and downloaded (state 5) sets; false when no row matched.
     */
    static boolean updataDownloadState(Context context, int state, String url) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{url});
        return updataNum > 0;
    }

    /**
     * Same state update, with episode_id matched against the url column.
     */
    static boolean updataDownloadStateforEdi(Context context, int state, String episode_id) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{episode_id});
        return updataNum > 0;
    }

    /**
     * Overwrites every column except _id on the rows matched by the url argument, in place rather
     * than by delete and insert. Because the url column is also rewritten from download.getUrl(),
     * the row's url can change, and later lookups must then use the new value.
     */
    static boolean updataDownload(Context context, FilmartDownloadItem download, String url) {
        ContentValues cv = new ContentValues();

        cv.put("name", download.getName());

        // This value may differ from the url parameter used in the where clause below; the
        // parameter picks the row and this sets its new url.
        cv.put("url", download.getUrl());
        cv.put("key", download.getKey());

        cv.put("REQUESTER", download.getRequester());
        cv.put("save_path", download.getSavePath());

        cv.put("file_length", download.getFileLength());

        cv.put("meta_data", download.getMetaData());

        cv.put("start_time", download.getStartTime());

        cv.put("finish_time", download.getFinishTime());
        cv.put("completed_length", download.getCompletedLength());

        cv.put("state", download.getState());

        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{url});

        return updataNum > 0;
    }

    /**
     * Same full overwrite as updataDownload, selecting rows whose url column equals episode_id.
     */
    static boolean updataDownloadforEdi(Context context, FilmartDownloadItem download, String episode_id) {
        ContentValues cv = new ContentValues();

        cv.put("name", download.getName());

        cv.put("url", download.getUrl());
        cv.put("key", download.getKey());

        cv.put("REQUESTER", download.getRequester());
        cv.put("save_path", download.getSavePath());

        cv.put("file_length", download.getFileLength());

        cv.put("meta_data", download.getMetaData());

        cv.put("start_time", download.getStartTime());

        cv.put("finish_time", download.getFinishTime());
        cv.put("completed_length", download.getCompletedLength());

        cv.put("state", download.getState());

        int updataNum = context.getContentResolver().update(DownloadModel.Download.CONTENT_URI, cv, DownloadModelUtil.WHERE_BY_URL,
                new String[]{episode_id});

        return updataNum > 0;
    }

    /**
     * Removes every row for the url, finished or not, and returns true when at least one row was
     * deleted.
     */
    static boolean deleteDownload(Context context, String url) {
        return context.getContentResolver().delete(DownloadModel.Download.CONTENT_URI, WHERE_BY_URL, new String[]{url}) > 0;
    }

    /**
     * Same delete as deleteDownload, with episode_id matched against the url column.
     */
    static boolean deleteDownloadforEdi(Context context, String episode_id) {
        return context.getContentResolver().delete(DownloadModel.Download.CONTENT_URI, WHERE_BY_URL, new String[]{episode_id}) > 0;
    }
}
