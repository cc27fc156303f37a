/*
 * First step of adding a download, run off the main thread. A HEAD request fixes the file's
 * length, then the save directory and file are made after a free-space check, and an item with
 * completed length 0 is built. doInBackground returns either that item or a DownloadException as
 * one Object, and onPostExecute chooses the callback by its type.
 */
package com.cydara.filmart_download.library.server;

import android.os.AsyncTask;

import com.cydara.filmart_download.library.DownloadException;
import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Asks the server for the file's length and prepares the local file. Once the file exists,
 * onCreate gets the new item, then onDone; onError comes instead of both.
 */
class CreateLoaclFileTask extends AsyncTask<FilmartDownloadRequest, FilmartDownloadItem, Object> {

	interface Callback {
		void onCreate(FilmartDownloadItem createfile);

		void onDone(FilmartDownloadItem result);

		void onError(DownloadException error);
	}

	/**
	 * Milliseconds, so 10 seconds each for connect and read. DownloadTask uses the same value.
	 */
	static final int TIME_OUT = 1000 * 10;
	private final Callback mCallback;

	CreateLoaclFileTask(Callback callback) {
		mCallback = callback;
	}

	@Override
	protected Object doInBackground(FilmartDownloadRequest... params) {
		FilmartDownloadRequest request = params[0];
		try {
			int length = fetchFileLength(request.downloadable.getUrl());
			File file = new File(request.savePath);
			File dir = file.getAbsoluteFile().getParentFile();
			// mkdirs returns false when the directory already exists, so isDirectory lets an
			// existing one pass.
			if (!dir.mkdirs() && !dir.isDirectory()) {
				throw new DownloadException(DownloadManager.ERROR_CREATE_FILE_FAIL);
			}
			// The whole length is compared. For example, a 5,000,000-byte file with 4,000,000
			// bytes usable fails with ERROR_STORAGE_NOT_ENOUGH.
			if (dir.getUsableSpace() < length) {
				throw new DownloadException(DownloadManager.ERROR_STORAGE_NOT_ENOUGH);
			}
			FilmartDownloadItem item = new FilmartDownloadItem(request.downloadable.getName(),
					request.downloadable.getUrl(), request.downloadable.getKey(), request.requester,
					request.savePath, length, 0, System.currentTimeMillis(), 0, 0, 0);
			// Likewise, createNewFile returns false for an existing file, so an existing regular
			// file is kept and reused.
			if (!file.createNewFile() && !file.isFile()) {
				throw new DownloadException(DownloadManager.ERROR_CREATE_FILE_FAIL);
			}
			// Published before returning, so onCreate runs on the main thread ahead of onDone.
			publishProgress(item);
			return item;
		} catch (DownloadException e) {
			return e;
		} catch (IOException e) {
			// Here only createNewFile can throw IOException.
			return new DownloadException(DownloadManager.ERROR_CREATE_FILE_FAIL);
		}
	}

	private static int fetchFileLength(String url) throws DownloadException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("HEAD");
			// A missing length header makes getContentLength return -1. That, or any status other
			// than 200, becomes ERROR_FETCH_FILE_LENGTH_FAIL.
			int length = conn.getContentLength();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || length < 0) {
				throw new DownloadException(DownloadManager.ERROR_FETCH_FILE_LENGTH_FAIL);
			}
			return length;
		} catch (MalformedURLException e) {
			throw new DownloadException(DownloadManager.ERROR_DOWNLOAD_PARAMS_ERROR);
		} catch (SocketTimeoutException e) {
			throw new DownloadException(DownloadManager.ERROR_NETWORK_TIME_OUT);
		} catch (IOException e) {
			throw new DownloadException(DownloadManager.ERROR_NETWORK_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(FilmartDownloadItem... values) {
		mCallback.onCreate(values[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof DownloadException) {
			mCallback.onError((DownloadException) result);
		} else {
			mCallback.onDone((FilmartDownloadItem) result);
		}
	}
}
