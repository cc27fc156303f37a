/*
 * Runs one download on a background thread. It reads the url, save path and completed length from
 * the shared FilmartDownloadItem and advances that completed length as bytes are written, so
 * anyone holding the item sees it change. doInBackground yields null for success or an early
 * cancel, and a DownloadException otherwise.
 */
package com.cydara.filmart_download.library.server;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.cydara.filmart_download.library.DownloadException;
import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.model.FilmartDownloadItem;
import com.cydara.filmart_download.library.utils.HttpChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one item into its save path, going on from the bytes it already holds. Progress, the
 * end and errors go to the DownloadCallbacks on the main thread; a cancelled task reports neither.
 */
public class DownloadTask extends AsyncTask<Void, Long, DownloadException> {

	public interface DownloadCallbacks {
		void onPreDownload(DownloadTask downloadTask);

		void onDownloadProgressUpdate(DownloadTask downloadTask, long downloadableCurrentPosition,
				long averageSpeed, long downloadableLength);

		void onPostDownload(DownloadTask downloadTask);

		void onDownloadError(DownloadTask downloadTask, DownloadException error);
	}

	private static final int BUFFER_SIZE = 8192;
	private static final long PROGRESS_INTERVAL = 500;

	private final Context mContext;
	private final FilmartDownloadItem mDownloadingItem;
	private final DownloadCallbacks mCallbacks;
	/**
	 * False while the save file and the connection are open.
	 */
	volatile boolean mClosed = true;

	public DownloadTask(Context context, FilmartDownloadItem downloadingItem, DownloadCallbacks callbacks) {
		mContext = context;
		mDownloadingItem = downloadingItem;
		mCallbacks = callbacks;
	}

	public String getUrl() {
		return mDownloadingItem.getUrl();
	}

	public String getRequester() {
		return mDownloadingItem.getRequester();
	}

	public FilmartDownloadItem getDownloadingItem() {
		return mDownloadingItem;
	}

	/**
	 * Stops the download at its next read.
	 */
	public void onCancel() {
		// cancel(false) does not interrupt the thread, so a read that is already blocking runs
		// until it returns or times out.
		cancel(false);
	}

	@Override
	public void onCancelled() {
		cancel(false);
	}

	@Override
	protected void onPreExecute() {
		mCallbacks.onPreDownload(this);
	}

	@Override
	protected DownloadException doInBackground(Void... params) {
		mClosed = false;
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			if (isCancelled()) {
				return null;
			}
			File file = new File(mDownloadingItem.getSavePath());
			long done = mDownloadingItem.getCompletedLength();
			// Resuming needs the bytes already counted. For example, a completed length of 1,000
			// with a 600-byte file gives ERROR_TEMP_FILE_LOST.
			if (done > 0 && file.length() < done) {
				return new DownloadException(DownloadManager.ERROR_TEMP_FILE_LOST);
			}
			conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(CreateLoaclFileTask.TIME_OUT);
			conn.setReadTimeout(CreateLoaclFileTask.TIME_OUT);
			if (done > 0) {
				// Asks only for the missing tail, from byte done to the end.
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 200 means the server ignored the range and is sending the whole file, so writing
			// restarts at 0. A 206 keeps done, and any other status is an error.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return new DownloadException(DownloadManager.ERROR_NETWORK_ERROR);
			}
			// A 206 length counts only the tail, so the total is done plus that length: 1,000 done
			// and 4,000 sent gives 5,000. With no length header, the stored file length is used.
			long length = conn.getContentLength() < 0 ? mDownloadingItem.getFileLength() : done + conn.getContentLength();
			try {
				out = new RandomAccessFile(file, "rw");
				// setLength cuts off anything past done, so a restart from 0 leaves no old bytes
				// at the end.
				out.setLength(done);
				out.seek(done);
			} catch (IOException e) {
				return new DownloadException(DownloadManager.ERROR_IO_ERROR);
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			long start = SystemClock.elapsedRealtime();
			long received = 0;
			long lastProgress = 0;
			int read;
			while (!isCancelled() && (read = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					return new DownloadException(DownloadManager.ERROR_IO_ERROR);
				}
				done += read;
				received += read;
				mDownloadingItem.updateCompletedLength((int) done);
				long now = SystemClock.elapsedRealtime();
				// lastProgress starts at 0 and elapsedRealtime counts from boot, so the first read
				// reports at once. After that there is at most one report per 500 ms, plus one for
				// the final byte.
				if (now - lastProgress >= PROGRESS_INTERVAL || done == length) {
					lastProgress = now;
					// Speed covers only this run's bytes: 2,000,000 received in 4,000 ms gives
					// 500,000 bytes per second. Math.max(1, …) avoids division by zero on the
					// first instant.
					publishProgress(done, received * 1000 / Math.max(1, now - start), length);
				}
			}
			// The stream ended before the expected length without a cancel, so the transfer was
			// cut short.
			if (!isCancelled() && done < length) {
				return new DownloadException(DownloadManager.ERROR_NETWORK_ERROR);
			}
			return null;
		} catch (SocketTimeoutException e) {
			return new DownloadException(DownloadManager.ERROR_NETWORK_TIME_OUT);
		} catch (IOException e) {
			// Other IO failures are split by whether the network is connected at the moment of
			// failure.
			return new DownloadException(HttpChecker.isNetworkAvailable(mContext)
					? DownloadManager.ERROR_NETWORK_ERROR : DownloadManager.ERROR_NETWORK_NOT_AVAILABLE);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Set on every exit path, after both resources are closed.
			mClosed = true;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		mCallbacks.onDownloadProgressUpdate(this, values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(DownloadException error) {
		if (error == null) {
			mCallbacks.onPostDownload(this);
		} else {
			mCallbacks.onDownloadError(this, error);
		}
	}
}
