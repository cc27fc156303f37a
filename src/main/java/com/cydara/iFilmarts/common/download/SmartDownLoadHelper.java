/*
 * Wraps a bound download service for a screen that supplies the Context and reacts once the
 * service connects. initDownloadService creates the service; when it reports alive, a listener is
 * registered, the message handler is created and the subclass's initService runs, and most other
 * calls depend on that order. Service callbacks and add-task errors become Messages with a what
 * code (0 changed, 1 deleted, 2 downloaded, 3 error toast, 4 added, 5 failed) sent to
 * DownLoadListHandler, which forwards them to the SmartDownLoadListener. Deletions run on
 * AsyncTasks; delete-all shows a shared static progress dialog that its task dismisses.
 */
package com.cydara.iFilmarts.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cydara.filmart_download.library.client.DownloadListener;
import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.client.DownloadService;
import com.cydara.filmart_download.library.model.DownloadableItem;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadProgressData;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;
import com.cydara.filmart_download.library.server.DownloadModelUtil;
import com.cydara.filmart_download.library.utils.PathUtil;
import com.cydara.filmart_download.library.utils.StorageUtils;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.interfaces.SmartDownLoadListener;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply getContext, used for binding, toasts and the dialog, and initService, which
 * runs once the service reports alive.
 */
public abstract class SmartDownLoadHelper {
	public static String TAG = "SmartDownLoadHelper";
	/** 下载服务 */
	DownloadService mDownloadService;
	/** 下载服务初始化是否成功 */
	boolean mIsServiceAlive;
	/** 下载服务监听事件 */
	DownloadListener mDownloadListener;
	/**
	 * Receives every forwarded event; if it is null when a message arrives, handleMessage throws,
	 * the exception is printed and the event is dropped.
	 */
	public SmartDownLoadListener smartDownLoadListener;
	/**
	 * Set only after the service reports alive, so the notify methods and smartDownload must not
	 * run before then.
	 */
	DownLoadListHandler downLoadListHandler;
	/**
	 * Never reset, so at most three rebinds (counts 0, 1, 2) are tried over this helper's
	 * lifetime.
	 */
	int retryCount = 0;
	/**
	 * Static, so all helper instances share it; delete-all dismisses whichever dialog was shown
	 * last.
	 */
	static ProgressDialog  dialog;
	public abstract  Context getContext() ;
	
	public abstract Void initService(boolean isServiceAlive) ;
	
	public void setSmartDownLoadListener(SmartDownLoadListener smartDownLoadListener) {
		this.smartDownLoadListener = smartDownLoadListener;
	}
	
	/*********************************** downloadservice start **********************************/

	public void initDownloadService() {
		// mIsServiceAlive stays false, and the guarded methods do nothing, until this callback
		// reports true.
		mDownloadService = new DownloadService(getContext(), "smarthelper",
				new DownloadService.OnServiceStateChangedListener() {
					public void onServiceStateChanged(boolean isServiceAlive) {
						mIsServiceAlive = isServiceAlive;
			            Log.i(TAG, "mIsServiceAlive"+mIsServiceAlive);
						if (isServiceAlive) {
							mDownloadListener = new DefaultDownloadListener();
							mDownloadService
									.registerDownloadListener(mDownloadListener);
							// Handler's no-arg constructor ties it to the Looper of the thread
							// running this callback, so every forwarded event is handled on that
							// thread.
							downLoadListHandler = new DownLoadListHandler();
							// Always called with true, because the false branch never reaches
							// here.
							initService(isServiceAlive);
						} else {
							// 服务未连接时最多重试三次
							if (retryCount < 3) {
								// Each retry replaces mDownloadService with a new instance that
								// reports back through this same callback.
								initDownloadService();
								retryCount++;
							}
						}
					}
				});
	}

	/**
	 * 解绑下载服务
	 */
	public void destoryDownloadService() {
		if (mDownloadService != null) {
			mDownloadService.unregisterDownloadListener(mDownloadListener);
			mDownloadService.unbindService(getContext());
		}
	}

	public void smartDownload(DownloadableItem requester, String bitrate) {
		// Not guarded by mIsServiceAlive. A nonzero code is an error: a return of 7 becomes
		// message what=3, obj=7, which the handler shows as a toast through
		// DownloadManager.errorToString.
		int smartDownloadState = mDownloadService.addDownloading(requester,
				bitrate, true);
		if (smartDownloadState != 0) {
			Message mMessage = new Message();
			mMessage.obj = smartDownloadState;
			mMessage.what = 3;
			downLoadListHandler.sendMessage(mMessage);
			Log.v(TAG, "smartDownload  error = " + smartDownloadState +"  下载提示！" );
		} else {
			Log.v(TAG, "smartDownload  error = " + 0 +" 下载任务添加成功！" );
		}
	}

	
	
	public int smartDownloadReInt(DownloadableItem requester, String bitrate) {
		int smartDownloadState = mDownloadService.addDownloading(requester,
				bitrate, true);

		// Unlike smartDownload, ERROR_ALREADY_ADDED is not shown as a toast here. The raw code is
		// returned so the caller can act on it.
		if (smartDownloadState != 0 && smartDownloadState != DownloadManager.ERROR_ALREADY_ADDED) {
			Message mMessage = new Message();
			mMessage.obj = smartDownloadState;
			mMessage.what = 3;
			downLoadListHandler.sendMessage(mMessage);
		} 
		// Logged for every outcome, success included.
		Log.v(TAG, "smartDownload  error = "+smartDownloadState);
		return smartDownloadState;
	}
	/** 删除视频 */
	public void deleteDownload(String object) {
		if (mIsServiceAlive) {
			// Both deletions run off the calling thread, and the request is dropped while the
			// service is not alive.
			new deleteASYNC().execute(object);
			Log.v(TAG, "deleteDownload getContext() = " + getContext().getClass().getSimpleName() + "  episode_id = "+object);
		}
	}
	public void deleteDownloading(String object) {
		if (mIsServiceAlive) {
			// Unlike deleteDownload, this runs synchronously and deletes only the in-progress
			// record.
			int  i = mDownloadService.deleteDownloading(object);
			Log.v(TAG, "deleteDownloading i = " + i);
		}
	}
	
	
	/** 暂停视频 */
	public void pauseDownlaod(String object) {
		if (mIsServiceAlive) {
			 mDownloadService.pauseDownloadingforEdi(object);
			 Log.v(TAG, "pauseDownlaod " );
		}
	}
	
	/** 恢复视频 */
	public void resumeDownlaod(String object) {
		if (mIsServiceAlive) {
			 mDownloadService.resumeDownloadingforEdi(object);
		}
	}
	
	
	/** 全局暂停 视频 */
	public void pauseAllDownlaod() {
		if (mIsServiceAlive) {
			 mDownloadService.pauseAllDownloadings();
		}
	}
	/** 全局恢复 视频 */
	public void resumeAllDownlaod() {
		if (mIsServiceAlive) {
			mDownloadService.resumeAllDownloadings();
		}
	}
	
	/** 删除所有下载 */
	public void deleteAllDownlaoded() {
		if (mIsServiceAlive) {
			// The last argument makes the dialog indeterminate; it is kept in the static field so
			// deleteallASYNC can dismiss it.
			dialog = ProgressDialog.show(
					 getContext(),
					"", getContext().getString(R.string.smart_helper_delete_wait),  true);
			
			new deleteallASYNC().execute();
		}
	}
	 
	/** 获取所有已下载视频 的个数 */
	public int getAllDownloadedSize() {
		int size = 0;
		if (mIsServiceAlive) {
			// Counts finished downloads only; 0 when the service is down or returns null.
			List<FilmartDownloadItem> mFilmartDownloadItem = mDownloadService.getAllDownloadeds();
			if (mFilmartDownloadItem != null) {
				size=mFilmartDownloadItem.size();
			}
		}
		return size;
	}
	

	
	/** 获取所有的 已下载/下载中 视频  */
	public List<FilmartDownloadItem> getAllDownloads() {
		// Returns null, not an empty list, while the service is not alive.
		return (mIsServiceAlive) ? mDownloadService.getAllDownloads() : null;
	}
	
	public List<FilmartDownloadItem> getAllDownloadings() {
		return (mIsServiceAlive) ? mDownloadService.getAllDownloadings() : null;
	}
	/** 获取  某个 FilmartDownloadItem item */
	public FilmartDownloadItem getDownloadItem(String url) {
		if (mIsServiceAlive) {
			// Linear scan by URL equality; the first match wins, and null means no match or no
			// service.
			List<FilmartDownloadItem> downloads = mDownloadService.getAllDownloads();
			for (FilmartDownloadItem temp : downloads)
				if (temp.getUrl().equals(url))
					return temp;
		}
		return null;
	}
	  
	 
	/** 下载错误通知 */
	public void  downloadNotifyError(FilmartDownloadItem  filmartDownloadItem,int erroCode) {
		// The error code travels in arg1, but case 5 in the handler passes only the item on.
		Message mMessage = new Message();
		mMessage.obj = filmartDownloadItem;
		mMessage.arg1= erroCode;
		mMessage.what = 5;
		downLoadListHandler.sendMessage(mMessage);
	}
	/** 下载列表更新通知 */
	public void downloadNotifyDataSetDeleted(FilmartDownloadItem filmartDownloadItem) {
		    Message mMessage = new Message();
			mMessage.obj = filmartDownloadItem;
			mMessage.what = 1;
			downLoadListHandler.sendMessage(mMessage);
		 
	}
	/** 下载状态更新通知 */
	public void downloadNotifyDataSetChanged(FilmartDownloadItem filmartDownloadItem) {
		    Message mMessage = new Message();
			mMessage.obj = filmartDownloadItem;
			mMessage.what = 0;
			downLoadListHandler.sendMessage(mMessage);
	
	}
	/** 新的下载任务添加通知 */
	public void downloadNotifyDataSetAdded(FilmartDownloadItem filmartDownloadItem) {
		    Message mMessage = new Message();
			mMessage.obj = filmartDownloadItem;
			mMessage.what = 4;
			downLoadListHandler.sendMessage(mMessage);
	}
	/** 单项下载完成通知 */
	public void downloadNotifyDataDownloaded(FilmartDownloadItem filmartDownloadItem) {
		    Message mMessage = new Message();
			mMessage.obj = filmartDownloadItem;
			mMessage.what = 2;
			downLoadListHandler.sendMessage(mMessage);
	}
	
	class DownLoadListHandler extends Handler {

		public DownLoadListHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Cases mirror the what codes set by the notify methods and smartDownload; other
				// codes are ignored.
				switch (msg.what) {
				case 0:
					smartDownLoadListener.updateProgress((FilmartDownloadItem) msg.obj);
					break;
				case 1:
					smartDownLoadListener.removeItem((FilmartDownloadItem) msg.obj);
					break;
				case 2:
					smartDownLoadListener.completeItem((FilmartDownloadItem) msg.obj);
					break;
				// Only this case carries an Integer code in obj rather than an item, so it becomes
				// a toast instead of a listener call.
				case 3:
					Toast.makeText(
							getContext(),
							DownloadManager.errorToString( getContext(), (Integer) msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					smartDownLoadListener.addItem((FilmartDownloadItem) msg.obj);
					break;
				case 5:
					smartDownLoadListener.onDownloadingError((FilmartDownloadItem) msg.obj);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				// Any exception, such as a failed cast, is printed and the message is dropped.
				e.printStackTrace();
			}

		}
	 
	}
	
	/********************************** downloadservice end *********************************/

	/********************************** downloadlistener start *******************************/
	class DefaultDownloadListener implements DownloadListener {

		/**
		 * Shows the raw numeric reason rather than the errorToString text used elsewhere.
		 */
		public void onDownloadAddingFail(FilmartDownloadRequest requester, int reasonCode) {
			Toast.makeText( getContext(), "Cannot add task: " + reasonCode,
					Toast.LENGTH_SHORT).show();
			Log.v(TAG, "onDownloadAddingFail errorCode = " + reasonCode+" request = "+requester.requester  );
		}

		public void onDownloadedDeleted(FilmartDownloadItem deleteditem) {
			downloadNotifyDataSetDeleted(deleteditem);
		}

		/**
		 * List callbacks are left empty; only the single-item callbacks reach the listener.
		 */
		public void onDownloadsDeleted(List<FilmartDownloadItem> list) {

		}

		public void onDownloadingDeleted(FilmartDownloadItem deleteditem) {
			downloadNotifyDataSetDeleted(deleteditem);
		}

		public void onDownloadingsDeleted(List<FilmartDownloadItem> list) {

		}

		public void onDownloadingAdded(FilmartDownloadItem added) {
			// Sends two messages, changed (0) then added (4), and one handler processes them in
			// that order.
			downloadNotifyDataSetChanged(added);
			downloadNotifyDataSetAdded(added);
		}

		public void onDownloadingStateChanged(FilmartDownloadItem changed) {
			downloadNotifyDataSetChanged(changed);
		}

		public void onDownloadingsStateChanged(List<FilmartDownloadItem> list) {
		}

		public void onDownloadingProgressUpdate(FilmartDownloadItem updated,
				FilmartDownloadProgressData progress) {
			// If the item holds 0 and progress reports 5000000, the item is set to 5000000
			// (narrowed to int) before the update is sent.
			if (updated.getFileLength() != progress.fileLength) {
				updated.setFileLength((int) progress.fileLength);
			}
			downloadNotifyDataSetChanged(updated);
		}

		public void onDownloadingError(FilmartDownloadItem error, int errorCode) {
			Toast.makeText(
					 getContext(),
					DownloadManager.errorToString( getContext(), errorCode),
					Toast.LENGTH_SHORT).show();
			Log.v(TAG, "onDownloadingError errorCode = " + errorCode +"  "+ DownloadManager.errorToString( getContext(), errorCode));
			downloadNotifyError(error, DownloadManager.ERROR_NETWORK_NOT_AVAILABLE);
		}

		public void onDownloadedAdded(FilmartDownloadItem added) {
			downloadNotifyDataDownloaded(added);
		}

		public void onDownloadedsDeleted(List<FilmartDownloadItem> list) {
		}

		@Override
		public void onDownloadDeleted(FilmartDownloadItem deleteditem) {
			downloadNotifyDataSetDeleted(deleteditem);
			
		}

		
	}

	


	/** 删除全部下载 */
	private class deleteallASYNC extends AsyncTask<String, Void, Integer> { 
		@Override
		protected Integer doInBackground(String... params) {
			try {
				int deleteCount = 0;
				int deleteError = 0;
				// Returns the last nonzero delete result, or 0 when every deletion succeeds;
				// results 0, 3, 0 give 3.
				List<FilmartDownloadItem>	mFilmartDownloadItems = mDownloadService.getAllDownloadeds();
				for (FilmartDownloadItem filmartDownloadItem : mFilmartDownloadItems) {
					int result = mDownloadService.deleteDownloaded(filmartDownloadItem.getUrl());
					if (result != 0) {
						deleteError = result;
					} else {
						deleteCount ++ ;
					}
				}
				// 删除视频目录下已无下载记录的残留文件夹
				String path = PathUtil.getVideosDirectoryPath() ;
				File files =new File(path);
				if (files != null && files.exists()) {
					for (File m3u8Dirctory : files.listFiles()) {
						if (m3u8Dirctory.isDirectory()) {
							// A folder is removed when loading a record by its name returns null.
							if (DownloadModelUtil.loadDownloadforEdi(getContext(), m3u8Dirctory.getName()) == null) {
								  StorageUtils.deleteDir(m3u8Dirctory);
							}
						}
					}
				} 
				return deleteError;  
			} catch (Exception e) { 
				// Any exception ends the task with -1, and onPostExecute still dismisses the
				// dialog.
				return -1; 
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread and ignores the result code.
			dialog.dismiss();
		}
	}
	
	
	
	
	/** 删除下载 */
	private class deleteASYNC extends AsyncTask<String, Void, Integer> { 
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String episode_id = params[0];
				int deleteError =0;
				int deletingError = 0;
				 // Both the finished and in-progress records for the id are deleted, but only the
				 // deleteDownloading result is returned, and that result is just logged.
				 deleteError = mDownloadService.deleteDownloaded(episode_id);
				 deletingError = mDownloadService.deleteDownloading(episode_id);
				Log.v(TAG, "deleteASYNC deleteDownloaded i = " + deleteError+"   deleteDownloading j="+deletingError);
				return deletingError ;
			} catch (Exception e) { 
				return -1; 
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			Log.v(TAG, "deleteASYNC  result = " + result);
			
		}
	}
}
