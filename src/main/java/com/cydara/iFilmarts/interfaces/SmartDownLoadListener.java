/*
 * Receives per-item download events: errors, progress, state changes, removals, additions and
 * completions, each carrying the affected FilmartDownloadItem.
 */
package com.cydara.iFilmarts.interfaces;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;

public interface SmartDownLoadListener {
    void onDownloadingError(FilmartDownloadItem item);

    void updateProgress(FilmartDownloadItem item);

    void updateItemState(FilmartDownloadItem item);

    void removeItem(FilmartDownloadItem item);

    void addItem(FilmartDownloadItem item);

    void completeItem(FilmartDownloadItem item);
}
