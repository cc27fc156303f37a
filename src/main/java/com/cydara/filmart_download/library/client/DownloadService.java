/*
 * Client half of the download manager: the constructor starts a bind, and onServiceConnected
 * registers mSession with the callback stub mClient, then publishes the manager and opens mBound.
 * Each command gets the manager through manager(), which may wait for that bind, and turns a
 * RemoteException into ERROR_DOWNLOAD_CLIENT_NOT_FOUND or a null list. Events arriving on mClient
 * fan out to mListeners. unbindService calls unregisterClient and then unbinds.
 */
package com.cydara.filmart_download.library.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.cydara.filmart_download.library.model.DownloadableItem;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.model.FilmartDownloadProgressData;
import com.cydara.filmart_download.library.model.FilmartDownloadRequest;
import com.cydara.filmart_download.library.server.DownloadManagerService;
import com.cydara.filmart_download.library.server.IFilmartDownloadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The client side of the download manager: binds DownloadManagerService, registers itself under
 * its session and hands the manager's callbacks to the registered DownloadListeners. A call made
 * off the main thread before the binding is done waits for it.
 */
public class DownloadService {

	/**
	 * Gets true once the client is registered, and false when registration fails, the bind is
	 * refused or the service disconnects.
	 */
	public interface OnServiceStateChangedListener {
		void onServiceStateChanged(boolean isServiceAlive);
	}

	private static final String TAG = "DownloadService";
	private static final long BIND_TIME_OUT = 10;

	private final String mSession;
	private final OnServiceStateChangedListener mStateListener;
	/**
	 * Copy-on-write, so each callback loop walks a snapshot: a listener added or removed during
	 * delivery, from any thread, neither breaks the loop nor changes who gets the current event.
	 */
	private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
	/**
	 * Opened once by the first onServiceConnected and never reset, so it only gates the initial
	 * bind.
	 */
	private final CountDownLatch mBound = new CountDownLatch(1);
	/**
	 * Volatile because it is set by the connection callbacks and unbindService but read by callers
	 * on any thread. Null means no usable manager.
	 */
	private volatile IFilmartDownloadManager mManager;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IFilmartDownloadManager manager = IFilmartDownloadManager.Stub.asInterface(service);
			try {
				// Registration comes first, so no command reaches the manager for a session it
				// does not know.
				manager.registerClient(mSession, mClient);
				mManager = manager;
			} catch (Exception e) {
				Log.e(TAG, "registerClient", e);
			}
			mStateListener.onServiceStateChanged(mManager != null);
			// Counted down even after a failed registration, so waiting callers wake at once and
			// fail rather than sitting out the full timeout.
			mBound.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// If the service comes back, onServiceConnected runs again and re-registers. mBound
			// stays open, so calls made in the meantime fail at once.
			mManager = null;
			mStateListener.onServiceStateChanged(false);
		}
	};

	public DownloadService(Context context, String session, OnServiceStateChangedListener listener) {
		mSession = session;
		mStateListener = listener;
		// When bindService returns false, no connection callback follows and mBound never opens,
		// so each call off the main thread waits the full 10 seconds before failing.
		if (!context.bindService(new Intent(context, DownloadManagerService.class), mConnection,
				Context.BIND_AUTO_CREATE)) {
			listener.onServiceStateChanged(false);
		}
	}

	public void registerDownloadListener(DownloadListener listener) {
		mListeners.add(listener);
	}

	public void unregisterDownloadListener(DownloadListener listener) {
		mListeners.remove(listener);
	}

	public void unbindService(Context context) {
		// Cleared first so that calls racing with the unbind fail rather than use a manager that
		// is being unregistered.
		IFilmartDownloadManager manager = mManager;
		mManager = null;
		try {
			if (manager != null) {
				manager.unregisterClient(mSession);
			}
			context.unbindService(mConnection);
		} catch (Exception e) {
			Log.e(TAG, "unbindService", e);
		}
	}

	/**
	 * Waits only off the main thread: connection callbacks are delivered there, so blocking it
	 * would hold back the very callback that opens mBound. The wait lasts at most BIND_TIME_OUT
	 * seconds, and an interrupt ends it early with the flag restored. A manager that is still
	 * unset then raises RemoteException.
	 */
	private IFilmartDownloadManager manager() throws RemoteException {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				mBound.await(BIND_TIME_OUT, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		IFilmartDownloadManager manager = mManager;
		if (manager == null) {
			throw new RemoteException("the download manager is not bound");
		}
		return manager;
	}

	/**
	 * Returns the manager's code unchanged. This and every command below give
	 * ERROR_DOWNLOAD_CLIENT_NOT_FOUND when the manager is unbound or the binder call fails.
	 */
	public int addDownloading(DownloadableItem item, String savePath, boolean auto) {
		try {
			return manager().addDownloading(new FilmartDownloadRequest(mSession, item, savePath, auto));
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int pauseDownloadingforEdi(String episodeId) {
		try {
			return manager().pauseDownloadingforEdi(mSession, episodeId);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int resumeDownloadingforEdi(String episodeId) {
		try {
			return manager().resumeDownloadingforEdi(mSession, episodeId);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int pauseAllDownloadings() {
		try {
			return manager().pauseAllDownloadings(mSession);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int resumeAllDownloadings() {
		try {
			return manager().resumeAllDownloadings(mSession);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int deleteDownloading(String url) {
		try {
			return manager().deleteDownloading(mSession, url);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	public int deleteDownloaded(String url) {
		try {
			return manager().deleteDownloaded(mSession, url);
		} catch (RemoteException e) {
			return DownloadManager.ERROR_DOWNLOAD_CLIENT_NOT_FOUND;
		}
	}

	/**
	 * Null, not an empty list, means the manager could not be reached, so callers must tell the
	 * two apart.
	 */
	public List<FilmartDownloadItem> getAllDownloadings() {
		try {
			return manager().getAllDownloadings(mSession);
		} catch (RemoteException e) {
			return null;
		}
	}

	public List<FilmartDownloadItem> getAllDownloadeds() {
		try {
			return manager().getAllDownloadeds(mSession);
		} catch (RemoteException e) {
			return null;
		}
	}

	public List<FilmartDownloadItem> getAllDownloads() {
		try {
			return manager().getAllDownloads(mSession);
		} catch (RemoteException e) {
			return null;
		}
	}

	/**
	 * Handed to registerClient. Each method passes its event unchanged to every listener in
	 * registration order, on the thread the stub is called on.
	 */
	private final IFilmartDownloadClient.Stub mClient = new IFilmartDownloadClient.Stub() {
		@Override
		public void onDownloadingAdded(FilmartDownloadItem item) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingAdded(item);
			}
		}

		@Override
		public void onDownloadAddingFail(FilmartDownloadRequest request, int errorCode) {
			for (DownloadListener l : mListeners) {
				l.onDownloadAddingFail(request, errorCode);
			}
		}

		@Override
		public void onDownloadingStateChanged(FilmartDownloadItem item) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingStateChanged(item);
			}
		}

		@Override
		public void onDownloadingsStateChanged(List<FilmartDownloadItem> items) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingsStateChanged(items);
			}
		}

		@Override
		public void onDownloadingProgressUpdate(FilmartDownloadItem item, FilmartDownloadProgressData progress) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingProgressUpdate(item, progress);
			}
		}

		@Override
		public void onDownloadingError(FilmartDownloadItem item, int errorCode) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingError(item, errorCode);
			}
		}

		@Override
		public void onDownloadingDeleted(FilmartDownloadItem item) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingDeleted(item);
			}
		}

		@Override
		public void onDownloadingsDeleted(List<FilmartDownloadItem> items) {
			for (DownloadListener l : mListeners) {
				l.onDownloadingsDeleted(items);
			}
		}

		@Override
		public void onDownloadedAdded(FilmartDownloadItem item) {
			for (DownloadListener l : mListeners) {
				l.onDownloadedAdded(item);
			}
		}

		@Override
		public void onDownloadDeleted(FilmartDownloadItem item) {
			for (DownloadListener l : mListeners) {
				l.onDownloadDeleted(item);
			}
		}

		@Override
		public void onDownloadedsDeleted(List<FilmartDownloadItem> items) {
			for (DownloadListener l : mListeners) {
				l.onDownloadedsDeleted(items);
			}
		}
	};
}
