/*
 * Callbacks a client implements to hear about its downloads: adds, refused adds, state changes,
 * progress, errors and deletions, several in both a one-item and a list form. DownloadService's
 * binder stub passes each event it gets to every registered listener, on the thread that stub call
 * runs on.
 */
package com.cydara.filmart_download.library.client;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadProgressData;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;

import java.util.List;

/**
 * Download events that a DownloadService hands to each registered listener.
 */
public interface DownloadListener {

	/**
	 * No item exists yet, so the refused request itself comes back, with a DownloadManager code.
	 */
	void onDownloadAddingFail(FilmartDownloadRequest requester, int reasonCode);

	void onDownloadingAdded(FilmartDownloadItem added);

	void onDownloadingStateChanged(FilmartDownloadItem changed);

	void onDownloadingsStateChanged(List<FilmartDownloadItem> list);

	void onDownloadingProgressUpdate(FilmartDownloadItem updated, FilmartDownloadProgressData progress);

	void onDownloadingError(FilmartDownloadItem error, int errorCode);

	void onDownloadingDeleted(FilmartDownloadItem deleteditem);

	void onDownloadingsDeleted(List<FilmartDownloadItem> list);

	void onDownloadedAdded(FilmartDownloadItem added);

	void onDownloadedDeleted(FilmartDownloadItem deleteditem);

	void onDownloadedsDeleted(List<FilmartDownloadItem> list);

	void onDownloadDeleted(FilmartDownloadItem deleteditem);

	void onDownloadsDeleted(List<FilmartDownloadItem> list);
}
