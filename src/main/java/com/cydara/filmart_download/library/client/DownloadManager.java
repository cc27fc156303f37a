/*
 * Fixed int codes for download failures, and a way to turn one into a user-facing message from the
 * library's string resources. The same numbers travel as plain ints through DownloadException, the
 * binder calls of DownloadService and the listener callbacks, so each constant's value is part of
 * that contract and must not be renumbered.
 */
package com.cydara.filmart_download.library.client;

import android.content.Context;

import com.cydara.filmart_download.library.R;

/**
 * The codes that the download manager's calls return and that its tasks report, and their
 * messages. 0 is success.
 */
public class DownloadManager {

	/**
	 * Codes 16 and 17 are not assigned. Any new code needs its own case in errorToString, or it
	 * shows the unknown-error message.
	 */
	public static final int ERROR_ALREADY_DOWNLOADED = 1;
	public static final int ERROR_ALREADY_ADDED = 2;
	public static final int ERROR_SDCARD_NOT_FOUND = 3;
	public static final int ERROR_SDCARD_NOT_WRITABLE = 4;
	public static final int ERROR_STORAGE_NOT_ENOUGH = 5;
	public static final int ERROR_CREATE_FILE_FAIL = 6;
	public static final int ERROR_NETWORK_NOT_AVAILABLE = 7;
	public static final int ERROR_NETWORK_ERROR = 8;
	public static final int ERROR_NETWORK_TIME_OUT = 9;
	public static final int ERROR_FETCH_FILE_LENGTH_FAIL = 10;
	public static final int ERROR_IO_ERROR = 11;
	public static final int ERROR_DOWNLOAD_PARAMS_ERROR = 12;
	public static final int ERROR_TEMP_FILE_LOST = 13;
	public static final int ERROR_DOWNLOADING_LIST_FULL = 14;
	public static final int ERROR_DUPLICATE_DOWNLOAD_REQUEST = 15;
	public static final int ERROR_ALREADY_RESUMED = 18;
	public static final int ERROR_ALREADY_PAUSED = 19;
	public static final int ERROR_DOWNLOAD_NOT_FOUND = 20;
	public static final int ERROR_DOWNLOADED_DELETE_FAIL = 21;
	public static final int ERROR_DOWNLOADED_NOT_FOUND = 22;
	public static final int ERROR_DOWNLOAD_CLIENT_NOT_FOUND = 23;
	public static final int ERROR_DOWNLOAD_INIT_FAIL = 24;

	/**
	 * Maps errorCode to its string resource with a single switch and resolves that resource only
	 * once, at the end.
	 */
	public static String errorToString(Context context, int errorCode) {
		int res;
		switch (errorCode) {
		case ERROR_ALREADY_DOWNLOADED:
			res = R.string.download_error_already_downloaded;
			break;
		case ERROR_ALREADY_ADDED:
			res = R.string.download_error_already_added;
			break;
		case ERROR_SDCARD_NOT_FOUND:
			res = R.string.download_error_sdcard_not_found;
			break;
		case ERROR_SDCARD_NOT_WRITABLE:
			res = R.string.download_error_sdcard_not_writable;
			break;
		case ERROR_STORAGE_NOT_ENOUGH:
			res = R.string.download_error_storage_not_enough;
			break;
		case ERROR_CREATE_FILE_FAIL:
			res = R.string.download_error_create_file_fail;
			break;
		case ERROR_NETWORK_NOT_AVAILABLE:
			res = R.string.download_error_network_not_available;
			break;
		case ERROR_NETWORK_ERROR:
			res = R.string.download_error_network_error;
			break;
		case ERROR_NETWORK_TIME_OUT:
			res = R.string.download_error_network_time_out;
			break;
		case ERROR_FETCH_FILE_LENGTH_FAIL:
			res = R.string.download_error_fetch_file_length_fail;
			break;
		case ERROR_IO_ERROR:
			res = R.string.download_error_io_error;
			break;
		case ERROR_DOWNLOAD_PARAMS_ERROR:
			res = R.string.download_error_download_params_error;
			break;
		case ERROR_TEMP_FILE_LOST:
			res = R.string.download_error_temp_file_lost;
			break;
		case ERROR_DOWNLOADING_LIST_FULL:
			res = R.string.download_error_downloading_list_full;
			break;
		case ERROR_DUPLICATE_DOWNLOAD_REQUEST:
			res = R.string.download_error_duplicate_download_request;
			break;
		case ERROR_ALREADY_RESUMED:
			res = R.string.download_error_already_resumed;
			break;
		case ERROR_ALREADY_PAUSED:
			res = R.string.download_error_already_paused;
			break;
		case ERROR_DOWNLOAD_NOT_FOUND:
			res = R.string.download_error_download_not_found;
			break;
		case ERROR_DOWNLOADED_DELETE_FAIL:
			res = R.string.download_error_downloaded_delete_fail;
			break;
		case ERROR_DOWNLOADED_NOT_FOUND:
			res = R.string.download_error_downloaded_not_found;
			break;
		case ERROR_DOWNLOAD_CLIENT_NOT_FOUND:
			res = R.string.download_error_download_client_not_found;
			break;
		case ERROR_DOWNLOAD_INIT_FAIL:
			res = R.string.download_error_download_init_fail;
			break;
		// Catches 0, 16, 17, negative numbers and anything above 24, so the method never fails on
		// an unknown code. A caller should test for 0 before asking for text.
		default:
			res = R.string.download_error_unknown_error;
			break;
		}
		// getString resolves against the context's current resources, so the text follows that
		// context's locale.
		return context.getString(res);
	}
}
