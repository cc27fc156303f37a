/*
 * Runs as the service side of the download manager, with one binder stub that tracks every
 * download by URL. In-memory maps hold items that are downloading, paused or queued, each kept in
 * step with rows written through DownloadModelUtil, while registered clients get callbacks keyed
 * by session. A new request goes through CreateLoaclFileTask on an unbounded pool; its callbacks
 * then sort the item into the downloading, queued or paused map and start a DownloadTask on a pool
 * of MAX_DOWNLOADING threads. Tasks report back through the DownloadCallbacks methods here.
 * Finishing, pausing, deleting or failing a download frees a slot, and
 * moveFirstPendingToDownloading then starts the head of the queue.
 */
package com.cydara.filmart_download.library.server;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.cydara.filmart_download.library.DownloadException;
import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.client.IFilmartDownloadClient;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadProgressData;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;
import com.cydara.filmart_download.library.utils.HttpChecker;
import com.cydara.filmart_download.library.utils.PathUtil;
import com.cydara.filmart_download.library.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements DownloadTask.DownloadCallbacks so that each task built by createDownloadTask reports
 * progress, completion and errors back to this instance.
 */
public class IFilmartDownloadManagerImpl extends IFilmartDownloadManager.Stub implements
		DownloadTask.DownloadCallbacks {

	/**
	 * Gates most of the log output below; some System.err and Log calls run whether it is set or
	 * not.
	 */
	private static final boolean DEBUG = true;
	/**
	 * Static, yet assigned in the constructor, so each construction replaces the pool that later
	 * file-creation tasks are submitted to.
	 */
	private static ExecutorService FULL_TASK_EXECUTOR;
	/**
	 * Fixed pool of MAX_DOWNLOADING threads, so at most three DownloadTasks run at the same moment
	 * even if more are submitted.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, that is 24 hours.
	 */
	public static final long SMART_VIEWING_DELETE_TIME = 1000 * 60 * 60 * 24;
	/**
	 * 1000 * 60 * 60 * 48 = 172,800,000 ms, that is 48 hours.
	 */
	public static final long MANUAL_DOWNLOAD_DELETE_TIME = 1000 * 60 * 60 * 48;
	/**
	 * Caps the size of mDownloadingItems in every admission check, and sets the size of
	 * LIMITED_TASK_EXECUTOR.
	 */
	private static final int MAX_DOWNLOADING = 3;
	private Context mContext;
	private static IFilmartDownloadManagerImpl sInstance;
	/**
	 * Session string to client callback; most notifications look the client up by session or by
	 * the item's requester and skip it when it is absent.
	 */
	private Map<String, IFilmartDownloadClient> mDownloadClients;
	/**
	 * URLs whose local file is still being created; addDownloading rejects a repeat of one of
	 * these, and deleteDownloading refuses it, until onDone or onError removes it.
	 */
	private List<String> mPendingRequest;
	/**
	 * Items started with state 1, each of which should have a matching DownloadTask in
	 * mDownloadingTasks.
	 */
	private Map<String, FilmartDownloadItem> mDownloadingItems;
	/**
	 * Items with state 2; resumeDownloading only looks here, and the constructor fills it with the
	 * unfinished rows left from a previous run.
	 */
	private Map<String, FilmartDownloadItem> mPausedItems;
	/**
	 * Copies of the items paused by pauseAllDownloadings, kept so that resumeAllDownloadings
	 * restarts exactly that group.
	 */
	private Map<String, FilmartDownloadItem> mPausedAllItems;
	/**
	 * Copies of items paused because a task failed with ERROR_NETWORK_NOT_AVAILABLE, consumed by
	 * resumeAllNNADownloadings.
	 */
	private Map<String, FilmartDownloadItem> mPausedNNAItems;
	/**
	 * Entries are removed by DeleteDownloadAsync once each listed item has been deleted.
	 */
	private Map<String, FilmartDownloadItem> mDeletedItems;
	/**
	 * Queued items with state 4, waiting for a free slot.
	 */
	private Map<String, FilmartDownloadItem> mPendingItems;
	/**
	 * Keeps queue order, which the map mPendingItems does not. The head is promoted first.
	 */
	private List<String> mPendingItemslist;
	/**
	 * Running tasks; findDownloadTask scans this list by URL to cancel the task behind an item.
	 */
	private List<DownloadTask> mDownloadingTasks;
	/**
	 * Builds the instance on the first call; later calls return that same instance and ignore the
	 * context they pass.
	 */
	public static IFilmartDownloadManagerImpl getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new IFilmartDownloadManagerImpl(context);
		}
		return sInstance;
	}
	protected final String TAG = "DownloadManager";
	/**
	 * Nothing resumes after a restart: every unfinished row is loaded as paused, and the database
	 * is rewritten to match.
	 */
	public IFilmartDownloadManagerImpl(Context context) {
		mContext = context;
		mDownloadClients = Collections.synchronizedMap(new HashMap<String, IFilmartDownloadClient>());
		mPendingRequest = new CopyOnWriteArrayList<String>();
		mDownloadingItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mPausedItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mPausedAllItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mPausedNNAItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mDeletedItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mPendingItems = new ConcurrentHashMap<String, FilmartDownloadItem>();
		mPendingItemslist = new CopyOnWriteArrayList<String>();
		// The loaded items are set to state 2 in memory here, before the two bulk updates below do
		// the same to their stored rows.
		List<FilmartDownloadItem> list = DownloadModelUtil.loadDownloadings(
				mContext, "start_time", true);
		for (FilmartDownloadItem data : list) {
			if (DEBUG) {
				System.err.println("init item" + data.toString());
			}
			data.updateState(2);
			mPausedItems.put(data.getUrl(), data);
			System.err.println("init mPausedItems" + mPausedItems.size());
		}
		// 把原来是下载状态的任务全部改为暂停状态
		DownloadModelUtil.updataAllDownloadingState(mContext, 1, 2);
		//把原来是排队状态的全部放到暂停列表里面
		DownloadModelUtil.updataAllDownloadingState(mContext, 4, 2);
		mDownloadingTasks = new CopyOnWriteArrayList<DownloadTask>();
		// Created only after the maps are filled, since the tasks they will run read those maps.
		FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
		LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(MAX_DOWNLOADING);
	}

	@Override
	public void registerClient(String session, IFilmartDownloadClient callback)
			throws RemoteException {
		// A second registration under the same session replaces the earlier callback.
		mDownloadClients.put(session, callback);
	}

	@Override
	public void unregisterClient(String session) throws RemoteException {
		mDownloadClients.remove(session);
	}

	@Override
	public List<FilmartDownloadItem> getAllDownloadings(String session) {
		return DownloadModelUtil.loadDownloadings(mContext, "start_time",
				false);
	}

	@Override
	public List<FilmartDownloadItem> getAllDownloadeds(String session) {
		return DownloadModelUtil.loadDownloadeds(mContext, "finish_time", false);
	}

	@Override
	public boolean hasDownloading(String session, String url)
			throws RemoteException {
		return DownloadModelUtil.hasDownloading(mContext, url);
	}

	@Override
	public boolean hasDownloadings(String session) throws RemoteException {
		return DownloadModelUtil.hasDownloadings(mContext);
	}

	@Override
	public boolean hasDownloaded(String session, String url)
			throws RemoteException {
		return DownloadModelUtil.hasDownloaded(mContext, url);
	}

	@Override
	public boolean hasDownloadeds(String session) throws RemoteException {
		return DownloadModelUtil.hasDownloadeds(mContext);
	}

	@Override
	public int addDownloading(final FilmartDownloadRequest request) {

		if (DEBUG) {
			Log.i(TAG, "addDownload: " + request.downloadable);
		}
		final String url = request.downloadable.getUrl();
		// Rejects a URL whose file creation is still in flight, before any database or network
		// check.
		for (String urlstring : mPendingRequest) {

			if (urlstring.equals(url)) {

				return DownloadManager.ERROR_DUPLICATE_DOWNLOAD_REQUEST;
			}
		}

		// Checked before looking at the disk, so even a file that already exists is not registered
		// while offline.
		if (!HttpChecker.isNetworkAvailable(mContext)) {
			return DownloadManager.ERROR_NETWORK_NOT_AVAILABLE;
		}

		// A file already at savePath is recorded straight away as downloaded and no transfer
		// starts.
		final File file = new File(request.savePath);
		if (file.exists()) {
			// 下载文件已存在
			if (DownloadModelUtil.downloadedExists(mContext, url)) {
				return DownloadManager.ERROR_ALREADY_DOWNLOADED;
			}
			if (DownloadModelUtil.downloadingExists(mContext, url)) {
				return DownloadManager.ERROR_ALREADY_ADDED;
			}
			// Built from the existing file's length and the value 5, the same value onPostDownload
			// sets when a download finishes.
			final FilmartDownloadItem data = new FilmartDownloadItem(
					request.downloadable.getName(),
					request.downloadable.getUrl(),
					request.downloadable.getKey(), request.requester,
					request.savePath, (int) file.length(), 0,
					System.currentTimeMillis(), System.currentTimeMillis(),
					(int) file.length(), 5);
			DownloadModelUtil.addOrUpdateDownloaded(mContext, data);
			final IFilmartDownloadClient client = mDownloadClients
					.get(request.requester);
			if (client != null) {
				try {
					client.onDownloadedAdded(data);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}else{
			//本地没有这个文件，按照地址去Downloaded查，如果有就删掉，然后再按逻辑添加
			if (DownloadModelUtil.downloadedExists(mContext, url)) {
				// With no local file, a stale downloaded row for this URL is dropped so that the
				// request can go through the normal path below.
				DownloadModelUtil.deleteDownload(mContext, url);
			}
		}

		if (DownloadModelUtil.downloadingExists(mContext, url)) {
			return DownloadManager.ERROR_ALREADY_ADDED;
		}

		if (!StorageUtils.isSDCardPresent()) {
			return DownloadManager.ERROR_SDCARD_NOT_FOUND;
		}

		if (!StorageUtils.isSdCardWrittenable()) {
			return DownloadManager.ERROR_SDCARD_NOT_WRITABLE;
		}

		final IFilmartDownloadClient client = mDownloadClients
				.get(request.requester);
		// Marked before the task starts, so a second identical request arriving during file
		// creation gets ERROR_DUPLICATE_DOWNLOAD_REQUEST.
		mPendingRequest.add(url);
		CreateLoaclFileTask task = new CreateLoaclFileTask(
				new CreateLoaclFileTask.Callback() {

					@Override
					public void onCreate(FilmartDownloadItem createfile) {
						int state = 2;
						if (request.auto) {
							if (mDownloadingItems.size() < MAX_DOWNLOADING) {
								state = 1;
								// The slot is claimed here, before any task exists, so that
								// concurrent requests count it in their own size checks.
								mDownloadingItems.put(url, createfile);
							}else{
								state = 4;
								mPendingItems.put(url, createfile);
								mPendingItemslist.add(url);
							}
						}else{
							mPausedItems.put(url, createfile);
						}
						createfile.updateState( state);
						DownloadModelUtil.addOrUpdateDownloading(mContext,
								createfile);
						 if (client != null) {
						 try {
						 client.onDownloadingAdded(createfile);
						 } catch (RemoteException e) {
						 e.printStackTrace();
						 }
						 }
					}

					@Override
					public void onDone(FilmartDownloadItem result) {
						final int state = result.getState();
						DownloadModelUtil.addOrUpdateDownloading(mContext,
								result);
						if (mDownloadingItems.containsKey(url)
								&& state == 1) {
									
							DownloadTask task = createDownloadTask(result);
							mDownloadingTasks.add(task);
							task.executeOnExecutor(LIMITED_TASK_EXECUTOR,
									(Void) null);
						}
						// Cleared only after the task is submitted, which also unblocks
						// deleteDownloading for this URL.
						mPendingRequest.remove(url);
					}

					@Override
					public void onError(DownloadException error) {
						// The in-flight mark is cleared first, so that the same URL can be
						// requested again after the failure.
						mPendingRequest.remove(url);
						if (client != null) {
							try {
								client.onDownloadAddingFail(request,
										error.errorCode);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

				});

		// File creation runs on the unbounded pool and does not use up download slots.
		task.executeOnExecutor(FULL_TASK_EXECUTOR, request);
		return 0;
	}

	@Override
	public int pauseDownloading(String session, String url) {
		Log.i(TAG, "pauseDownload: " + url);
		final IFilmartDownloadClient client = mDownloadClients.get(session);		
		int result = DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		if (client != null) {
			Log.i(TAG, "pauseDownloading: " + url);
			result = pauseDownloadInner(client, url);
			if(result == 0){
				moveFirstPendingToDownloading();
			}
		}

		return result;
	}

	@Override
	public int pauseAllDownloadings(String session) {
		if (DEBUG) {
			Log.i(TAG, "pauseAllDownloads.");
		}
		for (DownloadTask task : mDownloadingTasks) {
			// Tasks are cancelled through onCancelled here, not through onCancel as
			// ensureDownloadTaskRemoved does, and the task list is then cleared in one step.
			task.onCancelled();
		}
		mDownloadingTasks.clear();

		final List<FilmartDownloadItem> changedItems = new ArrayList<FilmartDownloadItem>();
		Iterator<Map.Entry<String, FilmartDownloadItem>> it = mDownloadingItems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, FilmartDownloadItem> entry = it.next();
			FilmartDownloadItem value = entry.getValue();
			// The state changes before copying, so the copies sent to the client and stored in
			// mPausedAllItems already read as paused.
			value.updateState(2);
			changedItems.add(value.copy());
			mPausedAllItems.put(value.getUrl(), value.copy());
		}

		// The same item objects, now in state 2, move into mPausedItems, where resumeDownloading
		// will look for them.
		mPausedItems.putAll(mDownloadingItems);
		mDownloadingItems.clear();

		DownloadModelUtil.updataAllDownloadingState(mContext,
				1, 2);

		//加入排队中的暂停
		Iterator<Map.Entry<String, FilmartDownloadItem>> itpending = mPendingItems.entrySet().iterator();
		while (itpending.hasNext()) {
			Map.Entry<String, FilmartDownloadItem> entry = itpending.next();
			FilmartDownloadItem value = entry.getValue();
			value.updateState(2);
			changedItems.add(value.copy());
			mPausedAllItems.put(value.getUrl(), value.copy());
		}

		mPausedItems.putAll(mPendingItems);
		mPendingItems.clear();
		// The queue order is dropped together with the queue, since all queued items are now
		// paused.
		mPendingItemslist.clear();
		DownloadModelUtil.updataAllDownloadingState(mContext,
				4, 2);

		final IFilmartDownloadClient client = mDownloadClients.get(session);
		if (client != null) {
			try {
				client.onDownloadingsStateChanged(changedItems);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	@Override
	public int resumeDownloading(String session, String url) {
		Log.i(TAG, "resumeDownload: " + url);
		Log.i(TAG, "resumeDownloading resumeDownloadingresumeDownloading ");

		final FilmartDownloadItem itemInServer = findInPaused(url);
		if (itemInServer == null) {
			Log.i(TAG, "itemInServer == null ");
			return DownloadManager.ERROR_ALREADY_RESUMED;
		}

		// Runs before the removals below because, when the old task's client is registered, it
		// puts the item back into mPausedItems.
		ensureDownloadTaskRemoved(url);//移除旧的
		
		mPausedItems.remove(url);
		mPausedAllItems.remove(url);
		mPausedNNAItems.remove(url);
		// Starts at once if a slot is free, otherwise joins the tail of the queue with state 4.
		// For example, with three running, this item waits until one of them finishes, pauses or
		// is deleted.
		if (mDownloadingItems.size() < MAX_DOWNLOADING) {
			Log.i(TAG, "mDownloadingItems.size() < MAX_DOWNLOADING ");
			itemInServer.updateState(1);
			Log.i(TAG, "11111111111111111111111111111111111111"+mDownloadingItems.size());
			mDownloadingItems.put(url, itemInServer);
			DownloadModelUtil.updataDownloadState(mContext,
					1, url);
		
			DownloadTask task = createDownloadTask(itemInServer);
			mDownloadingTasks.add(task);
			task.executeOnExecutor(LIMITED_TASK_EXECUTOR, (Void) null);

		}
		else{
				Log.i(TAG, "mDownloadingItems.size() > MAX_DOWNLOADING ");
				itemInServer.updateState(4);
				mPendingItems.put(url, itemInServer);
				mPendingItemslist.add(url);
				DownloadModelUtil.updataDownloadState(mContext,
						4, url);
			}

		final IFilmartDownloadClient client = mDownloadClients.get(session);
		// Only the caller's client is told, with a copy of the item.
		if (client != null) {
			try {
				client.onDownloadingStateChanged(itemInServer.copy());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}


	@Override
	public int deleteDownloading(String session, String url) {
		Log.i(TAG, "deleteDownload: " + url);

		for (String urlstring : mPendingRequest) {
			if (urlstring.equals(url)) {
				return DownloadManager.ERROR_DOWNLOAD_INIT_FAIL;
			}
		}

		FilmartDownloadItem itemInServer = findInDownloading(url);
		if (null == itemInServer) {
			itemInServer = findInPaused(url);
			if (null == itemInServer) {
				itemInServer = findInPending(url);
				if (null == itemInServer) {
					return DownloadManager.ERROR_DOWNLOAD_NOT_FOUND;
				}
			}

		}
		deleteDownloadingInnerSilently(itemInServer);
		final IFilmartDownloadClient client = mDownloadClients.get(session);
		if (client != null) {
			try {
				client.onDownloadDeleted(itemInServer.copy());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		moveFirstPendingToDownloading();
		return 0;
	}

	@Override
	public int deleteAllDownloadings(String session) throws RemoteException {
		List<FilmartDownloadItem> downloads = getAllDownloadings(session);
		for (FilmartDownloadItem data : downloads) {
			deleteDownloadingInnerSilently(data);

		}

		final IFilmartDownloadClient client = mDownloadClients.get(session);
		if (client != null) {
			try {
				client.onDownloadingsDeleted(downloads);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Removes an item from whichever maps its state puts it in, deletes its data on disk and its
	 * database row, and sends no client callback, leaving that to the caller.
	 */
	private void deleteDownloadingInnerSilently(FilmartDownloadItem itemInServer) {

		final String url = itemInServer.getUrl();
		if (itemInServer.getState() == 1) {
			// The returned task is needed for the wait below; the removal from mPausedItems
			// afterwards undoes the re-insert that ensureDownloadTaskRemoved may make.
			DownloadTask oldTask = ensureDownloadTaskRemoved(url);
			mDownloadingItems.remove(url);
			mPausedItems.remove(url);

			// Wait until the cancelled task has closed its files
			while (oldTask !=null && !oldTask.mClosed) {
				System.err.println("wait" + oldTask.mClosed);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (itemInServer.getState() == 2) {
			mPausedItems.remove(url);
			mPausedAllItems.remove(url);
			mPausedNNAItems.remove(url);
		
		}else{
			// Any state other than 1 or 2 is treated as queued.
			mPendingItems.remove(url);
			removeFrom(url, mPendingItemslist);
		}
		// Delete downloaded data
		if (url.contains(".m3u8")) {
			File saveFile = new File(itemInServer.getSavePath());
			if (saveFile.exists()) {
				saveFile.delete();
			}

			if (saveFile.getParentFile().exists()) {
				StorageUtils.deleteDir(saveFile.getParentFile());
			}
		} else {
			File tempFile = new File(PathUtil.getVideoTempFilePath(
					itemInServer.getName(), url));
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		DownloadModelUtil.deleteDownload(mContext, url);

	}

	/**
	 * Searches the downloading map, then the queue; an item that is already paused or unknown gets
	 * ERROR_ALREADY_PAUSED. The client may be null when onDownloadError calls this, and then no
	 * callback is sent.
	 */
	private int pauseDownloadInner(IFilmartDownloadClient client, String url) {
		FilmartDownloadItem itemInServer = findInDownloading(url);
		if (null == itemInServer) {
			itemInServer = findInPending(url);
			if (null == itemInServer) {
				return DownloadManager.ERROR_ALREADY_PAUSED;
			}

		}
		
		// A running item needs its task cancelled; a queued item only has to leave both the queue
		// map and the order list.
		if (itemInServer.getState() == 1) {
			ensureDownloadTaskRemoved(url);
			mDownloadingItems.remove(url);
		}else{
			mPendingItems.remove(url);
			removeFrom(url,mPendingItemslist);
		}
		Log.i(TAG, "pauseDownloadInner"+ url);
		itemInServer.updateState(2);
		mPausedItems.put(url, itemInServer);
		DownloadModelUtil.updataDownloadState(mContext,
				2, url);

		if (client != null) {
			try {
				client.onDownloadingStateChanged(itemInServer.copy());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int deleteDownloaded(String session, String url) {
		if (DownloadModelUtil.downloadedExists(mContext, url)) {
			FilmartDownloadItem downloaditem = DownloadModelUtil
					.loadDownloaded(mContext, url);
			File saveFile = new File(downloaditem.getSavePath());
			if (saveFile.exists()) {

				if (!saveFile.delete()) {
					return DownloadManager.ERROR_DOWNLOADED_DELETE_FAIL;
				}
			}
			DownloadModelUtil.deleteDownload(mContext, url);
			final IFilmartDownloadClient client = mDownloadClients.get(session);
			if (client != null) {
				try {
					client.onDownloadDeleted(downloaditem);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		return DownloadManager.ERROR_DOWNLOADED_NOT_FOUND;
	}

	@Override
	public int deleteAllDownloadeds(String session) throws RemoteException {
		List<FilmartDownloadItem> downloads = getAllDownloadeds(session);
		for (FilmartDownloadItem data : downloads) {
			File file = new File(PathUtil.getVideoFilePath(data.getName(),
					data.getUrl()));
			if (file.exists()) {
				if (!file.delete()) {
					return DownloadManager.ERROR_DOWNLOADED_DELETE_FAIL;
				}
			}
			DownloadModelUtil.deleteDownload(mContext, data.getUrl());
		}
		final IFilmartDownloadClient client = mDownloadClients.get(session);
		if (client != null) {
			try {
				client.onDownloadedsDeleted(downloads);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public String getLocalUrlIfDownloaded(String session, String url)
			throws RemoteException {
		if (DownloadModelUtil.downloadedExists(mContext, url)) {
			FilmartDownloadItem downloaditem = DownloadModelUtil
					.loadDownloaded(mContext, url);
			File file = new File(PathUtil.getVideoFilePath(
					downloaditem.getName(), url));
			if (file.exists()) {
				return Uri.fromFile(file).toString();
			} else {

				DownloadModelUtil.deleteDownload(mContext, url);
				final IFilmartDownloadClient client = mDownloadClients
						.get(session);
				if (client != null) {
					try {
						client.onDownloadDeleted(downloaditem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * ********************************** private
	 * functions*********************************
	 */
	private FilmartDownloadItem findInDownloading(String url) {
		return mDownloadingItems.get(url);
	}

	private FilmartDownloadItem findInPaused(String url) {
		return mPausedItems.get(url);
	}
	
	private FilmartDownloadItem findInPending(String url) {
		return mPendingItems.get(url);
	}
	
	/**
	 * Removes the first matching entry only; iterating a CopyOnWriteArrayList walks a snapshot, so
	 * the removal inside the loop does not disturb the iteration.
	 */
	private void removeFrom(String url,List<String> from){
		for(String item  : from){
			if(item.equals(url)){
				from.remove(item);
				
				break;
			}
		}
	}


	@SuppressWarnings("unused")
	private FilmartDownloadItem findInList(String url,
			List<FilmartDownloadItem> list) {
		for (FilmartDownloadItem item : list) {
			if (item.getUrl().equals(url)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Ensure one download task of the same url.
	 */
	private DownloadTask ensureDownloadTaskRemoved(String url) {
		DownloadTask oldTask = findDownloadTask(url);
		if (null != oldTask) {
			if(DEBUG){
				Log.i(TAG, "ensureDownloadTaskRemoved not null" );
				}
			IFilmartDownloadClient client = mDownloadClients.get(oldTask.getDownloadingItem().getRequester());
			if(client !=null){
				if(DEBUG){
				Log.i(TAG, "needPause" + oldTask.getUrl());
				}
				oldTask.getDownloadingItem().updateState(2);
				mPausedItems.put(url, oldTask.getDownloadingItem());
				DownloadModelUtil.updataDownloadState(mContext,
						2, url);

				try {
					client.onDownloadingStateChanged(oldTask.getDownloadingItem().copy());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			oldTask.onCancel();
			mDownloadingTasks.remove(oldTask);
		}else{
			if(DEBUG){
				Log.i(TAG, "ensureDownloadTaskRemoved null" );
				}
			}
		
		return oldTask;	
			
	}

	/**
	 * Linear scan that returns the first task whose URL matches; a null URL returns null.
	 */
	private DownloadTask findDownloadTask(final String url) {
		if (url == null) {
			return null;
		}
		for (DownloadTask task : mDownloadingTasks) {
			if (url.equals(task.getUrl())) {
				return task;
			}
		}
	
		return null;
	}

	private DownloadTask createDownloadTask(FilmartDownloadItem downloadItem) {
		return new DownloadTask(mContext, downloadItem, this);
	}

	@Override
	public void onDownloadProgressUpdate(DownloadTask downloadTask,
			long downloadableCurrentPosition, long averageSpeed,
			long downloadableLength) {

		// Each progress report is also written as the completed length, so a restart resumes from
		// the stored position.
		DownloadModelUtil.updataCompletedLengthDownload(mContext,
				(int) downloadableCurrentPosition, downloadTask.getUrl());

		final IFilmartDownloadClient client = mDownloadClients
				.get(downloadTask.getRequester());
		if (client != null) {
			try {
				client.onDownloadingProgressUpdate(
						downloadTask.getDownloadingItem(),
						new FilmartDownloadProgressData(
								downloadableCurrentPosition, averageSpeed,
								downloadableLength));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreDownload(DownloadTask downloadTask) {
	}

	/**
	 * The item leaves the downloading map before moveFirstPendingToDownloading runs, so the freed
	 * slot counts. For example, with three running and a queue of [A, B], a finish lets A start
	 * while B keeps waiting.
	 */
	@Override
	public void onPostDownload(DownloadTask downloadTask) {

		final FilmartDownloadItem downloaditem = downloadTask
				.getDownloadingItem();
		if (DEBUG) {
			Log.i(TAG, "onFinishDownload: " + downloaditem);
		}
		mDownloadingTasks.remove(downloadTask);
		mDownloadingItems.remove(downloaditem.getUrl());
		
		final IFilmartDownloadClient client = mDownloadClients
				.get(downloadTask.getRequester());
		if (client != null) {
			try {
				// The client is told the item left the downloading list before it is told the item
				// was added to the downloaded list.
				client.onDownloadingDeleted(downloaditem);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		final long finishTime = System.currentTimeMillis();
		Log.i("DownloadActivity", "onPostDownload" + downloaditem.toString());
		// The finish time and state 5 are set before the row is updated, which moves it from the
		// downloading rows to the downloaded rows.
		downloaditem.updateFinishTime(finishTime);
		downloaditem.updateState(5);
				DownloadModelUtil.updataDownload(mContext, downloaditem,
						downloaditem.getUrl());
		if (client != null) {
			try {
				client.onDownloadedAdded(downloaditem);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		moveFirstPendingToDownloading();
	}

	@Override
	public void onDownloadError(DownloadTask downloadTask,
			DownloadException error) {
		IFilmartDownloadClient client = mDownloadClients.get(downloadTask.getRequester());
		boolean needPause = true;
		if (null != error) {
			if (DEBUG) {
				Log.e(TAG, "onDownloadError: errorCode = " + error.errorCode);
			}
			if (client != null) {
				try {
					client.onDownloadingError(downloadTask.getDownloadingItem(),
							error.errorCode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (error.errorCode == DownloadManager.ERROR_TEMP_FILE_LOST) {
				deleteDownloadingInnerSilently(downloadTask
						.getDownloadingItem());
				if (client != null) {
					try {
						client.onDownloadDeleted(downloadTask.getDownloadingItem().copy());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				needPause = false;
			}
			
			if(error.errorCode == DownloadManager.ERROR_NETWORK_NOT_AVAILABLE){
				// A copy is stored, so later changes to the task's item do not alter this record;
				// only its URL is used when resuming.
				FilmartDownloadItem downloaditemNNA = downloadTask.getDownloadingItem().copy();
				downloaditemNNA.updateState(2);
				mPausedNNAItems.put(downloadTask.getUrl(), downloaditemNNA);
			}
		}
		if (needPause) {
			pauseDownloadInner(client, downloadTask.getDownloadingItem()
					.getUrl());

		}

		moveFirstPendingToDownloading();
	}
	
	/**
	 * Promotes at most one queued item per call, and only when something is queued and fewer than
	 * three are running. The head of the order list is preferred; if that URL has no map entry, an
	 * arbitrary entry from the map is taken instead.
	 */
	private void moveFirstPendingToDownloading() {
		FilmartDownloadItem pendingItem;
		
		if(mPendingItems.size()>0 && mDownloadingItems.size() < MAX_DOWNLOADING) {
			if(mPendingItemslist != null && mPendingItemslist.size()>0){
				
				if(mPendingItems.get(mPendingItemslist.get(0))!= null){
					
					pendingItem = mPendingItems.get(mPendingItemslist.get(0));
				}else{
					pendingItem = (FilmartDownloadItem) mPendingItems.entrySet().iterator().next().getValue();
				}
				
			}else{
				pendingItem = (FilmartDownloadItem) mPendingItems.entrySet().iterator().next().getValue();
			}
			
			// The item leaves both the map and the order list before it is marked running, so a
			// later call cannot promote it a second time.
			mPendingItems.remove(pendingItem.getUrl());
			removeFrom(pendingItem.getUrl(),mPendingItemslist);
			pendingItem.updateState(1);

			DownloadModelUtil.addOrUpdateDownloading(mContext,
					pendingItem);
			mDownloadingItems.put(pendingItem.getUrl(), pendingItem);
			
			final IFilmartDownloadClient client = mDownloadClients.get(pendingItem.getRequester());
			if (client != null) {
				try {
					client.onDownloadingStateChanged(pendingItem.copy());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			DownloadTask newTask = createDownloadTask(pendingItem);
			mDownloadingTasks.add(newTask);
			newTask.executeOnExecutor(LIMITED_TASK_EXECUTOR, (Void)null);
			
			
		}
		
	}

	/**
	 * Deletes each downloaded item in the list, using the item's requester as the session, then
	 * drops it from mDeletedItems; the result is always null.
	 */
	class DeleteDownloadAsync
			extends
			AsyncTask<List<FilmartDownloadItem>, Void, Boolean> {

		@Override
		protected Boolean doInBackground(
				List<FilmartDownloadItem>... params) {
			List<FilmartDownloadItem> listdownload = params[0];
			for (FilmartDownloadItem downloaditem : listdownload) {

				deleteDownloaded(downloaditem.getRequester(),
						downloaditem.getUrl());
				mDeletedItems.remove(downloaditem.getUrl());
			}
			return null;
		}

	}

	@Override
	public List<FilmartDownloadItem> getAllDownloads(String session)
			throws RemoteException {

		List<FilmartDownloadItem> alldownloadlist = DownloadModelUtil
				.loadDownloads(mContext, "_id", false);
		List<FilmartDownloadItem> deleteitemlist = new ArrayList<FilmartDownloadItem>();
		List<FilmartDownloadItem> updateitemlist = new ArrayList<FilmartDownloadItem>();

		return alldownloadlist;
	}

	@Override
	public int resumeDownloadingforEdi(String session, String episode_id)
			throws RemoteException {
		Log.i(TAG, "resumeDownloadingforEdi: " + episode_id);
		Log.i(TAG, "resumeDownloading resumeDownloadingresumeDownloading ");

		final FilmartDownloadItem itemInServerforEdi = DownloadModelUtil
				.loadDownloadforEdi(mContext, episode_id);
		if (itemInServerforEdi == null) {
			Log.i(TAG, "itemInServerforEdi == null ");
			return DownloadManager.ERROR_ALREADY_RESUMED;
		}

		return resumeDownloading(session, itemInServerforEdi.getUrl());
	}

	@Override
	public int deleteDownloadingforEdi(String session, String episode_id)
			throws RemoteException {

		Log.i(TAG, "deleteDownloadingforEdi: " + episode_id);
		final FilmartDownloadItem itemInServerforEdi = DownloadModelUtil
				.loadDownloadforEdi(mContext, episode_id);
		if (itemInServerforEdi == null) {
			return DownloadManager.ERROR_DOWNLOAD_NOT_FOUND;
		}

		return deleteDownloading(session, itemInServerforEdi.getUrl());
	}

	@Override
	public int pauseDownloadingforEdi(String session, String episode_id)
			throws RemoteException {
		Log.i(TAG, "pauseDownloadingforEdi: " + episode_id);

		final FilmartDownloadItem itemInServerforEdi = DownloadModelUtil
				.loadDownloadforEdi(mContext, episode_id);
		if (itemInServerforEdi == null) {
			return DownloadManager.ERROR_ALREADY_PAUSED;
		}

		return pauseDownloading(session, itemInServerforEdi.getUrl());
	}

	@Override
	public int deleteDownloadedforEdi(String session, String episode_id)
			throws RemoteException {

		Log.i(TAG, "deleteDownloadedforEdi: " + episode_id);
		final FilmartDownloadItem itemInServerforEdi = DownloadModelUtil
				.loadDownloadforEdi(mContext, episode_id);
		if (itemInServerforEdi == null) {
			return DownloadManager.ERROR_DOWNLOADED_NOT_FOUND;
		}

		return deleteDownloaded(session, itemInServerforEdi.getUrl());
	}
	


	@Override
	public int resumeAllDownloadings(String session) throws RemoteException {
		if (DEBUG) {
			Log.i(TAG, "resumeAllDownloadings.");
		}
		
		Iterator<Map.Entry<String, FilmartDownloadItem>> it = mPausedAllItems.entrySet().iterator();
		List<FilmartDownloadItem> mPauseList = new ArrayList<FilmartDownloadItem>();
		while (it.hasNext()) {
			Map.Entry<String, FilmartDownloadItem> entry = it.next();
							FilmartDownloadItem value = entry.getValue();
							mPauseList.add(value);
		}
		mPausedAllItems.clear();
		for(int i = 0;i<mPauseList.size();i++){
			FilmartDownloadItem pauseItem = mPauseList.get(i);
			if(pauseItem!=null){
				resumeDownloading(session,pauseItem.getUrl());
			}
		}

		return 0;
	}

	@Override
	public int resumeAllNNADownloadings(String session) throws RemoteException {
		if (DEBUG) {
			Log.i(TAG, "resumeAllNNADownloadings.");
		}
		
		Iterator<Map.Entry<String, FilmartDownloadItem>> it = mPausedNNAItems.entrySet().iterator();
		List<FilmartDownloadItem> mPauseNNAList = new ArrayList<FilmartDownloadItem>();
		while (it.hasNext()) {
			Map.Entry<String, FilmartDownloadItem> entry = it.next();
							FilmartDownloadItem value = entry.getValue();
							mPauseNNAList.add(value);
		}
		mPausedNNAItems.clear();
		for(int i = 0;i<mPauseNNAList.size();i++){
			FilmartDownloadItem pauseItem = mPauseNNAList.get(i);
			if(pauseItem!=null){
				resumeDownloading(session,pauseItem.getUrl());
			}
		}

		return 0;
	}

}
