package com.cydara.filmart_download.library.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the download manager; clients reach it by binding (client.DownloadService).
 */
public class DownloadManagerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return IFilmartDownloadManagerImpl.getInstance(getApplicationContext());
	}
}
