/*
 * Runs as a started service that turns start requests into downloads and shows their progress in
 * notifications. onStartCommand reads the name, key and url extras and runs a DownloadAsyncTask.
 * The download helper then calls back into this service as its listener. addItem posts a
 * notification keyed by URL, updateProgress redraws it, and completeItem, onDownloadingError and
 * the notification's stop-button broadcast drop that URL from notifiTaskMap. notifiTaskMap is the
 * shared state that all of these read and change. A URL is in it only from addItem until
 * completion, error or stop.
 */
package com.cydara.iFilmarts.common.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.interfaces.SmartDownLoadListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FilmartDownloadService extends Service implements SmartDownLoadListener{
	public static final String TAG = "FilmartDownloadService";
	public static final String ACTION_BUTTON = "com.filmart.notification.button.action";
	protected NotificationManager notificationManager;
	/**
	 * Maps each download URL to its notification task. A URL seen a second time in addItem
	 * replaces the earlier entry. The map is created again in onCreate.
	 */
	public Map<String, NotificationTask> notifiTaskMap = new HashMap<String, NotificationTask>();
	public SmartDownLoadHelper smartDownloadHelper;
	/**
	 * Raised by one before each notification is built, so the first notification gets ID 1 and
	 * each later one a new ID.
	 */
	public int notifyId = 0;
	public static int requestCode = 1;
	
	public NotifyBroadcastReceiver notifyReceiver = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.v(TAG,"onCreate!");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifiTaskMap = new HashMap<String, NotificationTask>();
		
		// The anonymous helper gets this service as its Context; its initService does nothing and
		// returns null.
		smartDownloadHelper = new SmartDownLoadHelper(){
			@Override
			public Context getContext() {
				return FilmartDownloadService.this;
			}

			@Override
			public Void initService(boolean isDownloadVideo) {
				return null;
			}
		};
		smartDownloadHelper.initDownloadService();
		// The listener is set right after the helper starts, so every later callback lands in this
		// service's listener methods.
		smartDownloadHelper.setSmartDownLoadListener(this);
		getApplication();
		
		// The receiver is registered here and unregistered in onDestroy, so stop-button broadcasts
		// are handled only while the service is alive.
		notifyReceiver = new NotifyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON);
		registerReceiver(notifyReceiver, intentFilter);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG,"onStartCommand! startId = " + startId+"  intent = "+intent);
		
		// Android may pass a null intent when it restarts the service, and then no download is
		// started.
		if (intent != null) {
			String name = intent.getStringExtra("name");
			String key = intent.getStringExtra("key");
			String url = intent.getExtras().getString("url");
			// A URL counts as busy only after the helper has called addItem. Two quick requests
			// for the same URL can therefore both start tasks, and DownloadAsyncTask's
			// already-added path covers that case.
			if(notifiTaskMap.containsKey(url)){
				Toast.makeText(this, R.string.down_service_had_task, Toast.LENGTH_SHORT).show();
			}else{
				DownloadAsyncTask downloadtask = new DownloadAsyncTask(this);
				downloadtask.execute(new String[] { name, url ,key});
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(notifyReceiver != null) unregisterReceiver(notifyReceiver);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@SuppressLint("NewApi") @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void addItem(FilmartDownloadItem download) {
		// The counter is raised before the notification is built, so this task gets the new ID.
		notifyId ++;
		Toast.makeText(this, R.string.down_service_notification_startdown, Toast.LENGTH_SHORT).show();
		Notification notification = new NotificationBean(this, R.drawable.ic_notification, "",
				System.currentTimeMillis(),download.getUrl(),download.getSavePath());
		NotificationTask task = new NotificationTask();
		task.setNotifyID(notifyId);
		task.setUrl(download.getUrl());
		task.setNotification(notification);
		notifiTaskMap.put(download.getUrl(), task);

		Log.v(TAG, "addItem! name = " + download.getName());
	}

	@Override
	public void updateItemState(FilmartDownloadItem download) {

	}

	@Override
	public void updateProgress(FilmartDownloadItem download) {
		String url = download.getUrl();
		if (notifiTaskMap.containsKey(url)) {
			// Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives 51200/2048
			// = 25.
			int progress = (int) (download.getCompletedLength()*100/download.getFileLength());
			NotificationTask nTask = notifiTaskMap.get(url);
			nTask.getNotification().contentView.setProgressBar(R.id.notification_progressbar, 100, progress, false);
			nTask.getNotification().contentView.setTextViewText(R.id.notification_title, "" + download.getName());
			nTask.getNotification().contentView.setTextViewText(R.id.notification_progress_textview, progress + "%");
			// Once the whole file has arrived, the stop button is hidden, since there is nothing
			// left to stop.
			if (download.getCompletedLength() == download.getFileLength()) {
				nTask.getNotification().contentView.setViewVisibility(R.id.notification_stopdownload_textview, View.GONE);
			}
			// Posting again with the same ID replaces the notification in place instead of adding
			// a new one.
			notificationManager.notify(nTask.getNotifyID(), nTask.getNotification());
			Log.v(TAG, "updateProgress  url = " + url + "  progress = " + progress + "%");
		}
	}

	@Override
	public void removeItem(FilmartDownloadItem download) {
		Log.v(TAG, "removeItem!");
	}

	@Override
	public void completeItem(FilmartDownloadItem download) {
		Log.v(TAG, "completeItem  notifiTaskMap.isEmpty() = "+notifiTaskMap.isEmpty()
				+" state = "+download.getState()
				+ " completeLength = " + download.getCompletedLength()
				+ " fileLength = " + download.getFileLength()
				+ " name = " + download.getName());
			
			if (notifiTaskMap.isEmpty() ) {
				return;
			}
			// Only tracked URLs are handled, so the file is added to the media store once per
			// tracked download. The posted notification is left showing its last state.
			if (notifiTaskMap.containsKey(download.getUrl())) {
				
				notifiTaskMap.remove(download.getUrl());
				insertAndScanPhoto(this, download.getSavePath());
				Toast.makeText(this, getString(R.string.down_service_file_save)+download.getSavePath(), Toast.LENGTH_LONG).show();
				Log.v(TAG, "completeItem fileName = " + download.getName()+"  "+getString(R.string.down_service_file_save)+download.getSavePath());
			}
	}
	
	/**
	 * Adds a MediaStore image row for the file, with MIME type fixed to "image/png", the current
	 * time as date taken and orientation 0. It then broadcasts a media-scan request for the same
	 * file URI so that gallery apps pick it up.
	 */
	private static void insertAndScanPhoto(Context ctxt, String filePath) {
		  ContentResolver contentResolver = ctxt.getContentResolver();

		  ContentValues values = new ContentValues(4);

		  values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		  values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		  values.put(MediaStore.Images.Media.ORIENTATION, 0);
		  values.put(MediaStore.MediaColumns.DATA, filePath);

		  contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		  File file = new File(filePath);
		  Uri contentUri = Uri.fromFile(file);
		  mediaScanIntent.setData(contentUri);
		  ctxt.sendBroadcast(mediaScanIntent);
		}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The added separator
	 * keeps a sibling such as ".../downloads2" from matching the directory ".../downloads". Any
	 * IOException counts as outside.
	 */
	private boolean isInDownloadDir(File file) {
		try {
			String dir = new File(String.valueOf(ServerConfig.getDownloadDir(this))).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onDownloadingError(FilmartDownloadItem download) {
		Log.v(TAG, "onDownloadingError!!!");
		// The helper entry is removed first, then the notification is cancelled and its tracking
		// dropped. Last, any partial file at the save path is deleted.
		smartDownloadHelper.deleteDownloading(download.getUrl());
		if (notifiTaskMap.containsKey(download.getUrl())) {
			notificationManager.cancel(notifiTaskMap.get(download.getUrl()).getNotifyID());
			notifiTaskMap.remove(download.getUrl());
			Log.v(TAG, "onDownloadingError 移除通知 ! "+download.toString());
		}
		File file = new File(download.getSavePath());
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Handles the stop button from NotificationBean. The broadcast carries the download's "url"
	 * and "path" extras, and the receiver works on the enclosing service's map and helper.
	 */
	public class NotifyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_BUTTON)) {
				String url = intent.getStringExtra("url");
				String path = intent.getStringExtra("path");
				Log.v(TAG, "NotifyBroadcastReceiver url = " + url);
				// The helper entry is deleted even when the URL is no longer in notifiTaskMap.
				smartDownloadHelper.deleteDownloading(url);
				if (notifiTaskMap.containsKey(url)) {
					notificationManager.cancel(notifiTaskMap.get(url).getNotifyID());
					notifiTaskMap.remove(url);
					Log.v(TAG, "NotifyBroadcastReceiver 移除通知 !");
				}
				File file = new File(path);
				// The file is deleted only when it exists and lies inside the download directory,
				// so a path from the broadcast cannot remove files elsewhere.
				if(file.exists() && isInDownloadDir(file)){
					file.delete();
				}
			}
		}
	}

}
