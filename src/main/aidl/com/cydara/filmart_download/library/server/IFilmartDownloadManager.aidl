package com.cydara.filmart_download.library.server;

import com.cydara.filmart_download.library.client.IFilmartDownloadClient;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;

/** The download manager's calls; results are the error codes of client.DownloadManager. */
interface IFilmartDownloadManager {
    void registerClient(String session, IFilmartDownloadClient callback);
    void unregisterClient(String session);
    int addDownloading(in FilmartDownloadRequest request);
    int pauseDownloading(String session, String url);
    int pauseAllDownloadings(String session);
    int resumeDownloading(String session, String url);
    int resumeAllDownloadings(String session);
    int resumeAllNNADownloadings(String session);
    int deleteDownloading(String session, String url);
    int deleteAllDownloadings(String session);
    int deleteDownloaded(String session, String url);
    int deleteAllDownloadeds(String session);
    int pauseDownloadingforEdi(String session, String episode_id);
    int resumeDownloadingforEdi(String session, String episode_id);
    int deleteDownloadingforEdi(String session, String episode_id);
    int deleteDownloadedforEdi(String session, String episode_id);
    List<FilmartDownloadItem> getAllDownloadings(String session);
    List<FilmartDownloadItem> getAllDownloadeds(String session);
    List<FilmartDownloadItem> getAllDownloads(String session);
    boolean hasDownloading(String session, String url);
    boolean hasDownloadings(String session);
    boolean hasDownloaded(String session, String url);
    boolean hasDownloadeds(String session);
    String getLocalUrlIfDownloaded(String session, String url);
}
