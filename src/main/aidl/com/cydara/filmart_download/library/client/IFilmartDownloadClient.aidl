package com.cydara.filmart_download.library.client;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadProgressData;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;

/** What the download manager tells the client that registered under a session. */
interface IFilmartDownloadClient {
    void onDownloadingAdded(in FilmartDownloadItem item);
    void onDownloadAddingFail(in FilmartDownloadRequest request, int errorCode);
    void onDownloadingStateChanged(in FilmartDownloadItem item);
    void onDownloadingsStateChanged(in List<FilmartDownloadItem> items);
    void onDownloadingProgressUpdate(in FilmartDownloadItem item, in FilmartDownloadProgressData progress);
    void onDownloadingError(in FilmartDownloadItem item, int errorCode);
    void onDownloadingDeleted(in FilmartDownloadItem item);
    void onDownloadingsDeleted(in List<FilmartDownloadItem> items);
    void onDownloadedAdded(in FilmartDownloadItem item);
    void onDownloadDeleted(in FilmartDownloadItem item);
    void onDownloadedsDeleted(in List<FilmartDownloadItem> items);
}
