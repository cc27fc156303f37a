/*
 * Registers one download with the service's download helper off the main thread. The helper is
 * given a unique name (the caller's name plus the current time in milliseconds) and a save path in
 * the download directory that ends with the URL's suffix. If the helper reports the URL as already
 * added, the old entry is deleted and the item is added once more. The task returns Boolean true
 * unless an exception was thrown.
 */
package com.cydara.iFilmarts.common.download;

import android.os.AsyncTask;
import android.util.Log;

import com.cydara.filmart_download.library.client.DownloadManager;
import com.cydara.filmart_download.library.model.DownloadableItem;
import com.cydara.filmart_download.library.utils.PathUtil;
import com.cydara.iFilmarts.config.ServerConfig;

public class DownloadAsyncTask extends AsyncTask<String, Integer, Object> {
	private FilmartDownloadService context; 
	
	public DownloadAsyncTask(FilmartDownloadService context){
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... params) {
		// Appending the current milliseconds keeps names distinct across repeated requests, so
		// "poster" becomes "poster12345" for a clock value of 12345.
		String name = params[0]+System.currentTimeMillis();
		String url= params[1];
		String key = params[2];
		String type = PathUtil.getSuffix(PathUtil.getNameForUrl(url));
		// A suffix taken from a URL with a query, such as "png?w=1", is cut to the part before
		// "?", here "png".
		if(type.contains("?")){
			type = type.substring(0, type.indexOf("?"));
		}
		boolean isOk = false;
		try{
			DownloadableItem item = new DownloadableItem(name, url,key);
			int error = context.smartDownloadHelper.smartDownloadReInt(item, 
					ServerConfig.getDownloadDir(context)+"/"+name+type);
			
			// The retry happens at most once; the error code from the second call is not checked.
			if (error == DownloadManager.ERROR_ALREADY_ADDED) {
				Log.v("DownloadAsyncTask", "error == 2  调用deleteDownload");
				context.smartDownloadHelper.deleteDownloading(item.getUrl());
				context.smartDownloadHelper.smartDownloadReInt(item, 
						ServerConfig.getDownloadDir(context)+"/"+name+type);
			}
			// isOk only shows that no exception was thrown, not which error code the helper
			// returned.
			isOk = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return isOk;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
}
