/*
 * Application class that installs multidex, sets startup flags and configures the shared image
 * loader before any activity runs. attachBaseContext installs multidex first; onCreate then sets
 * the environment flag, marks the app as open, builds the loader configuration and records the
 * device type for later screen sizing.
 */
package com.cydara.iFilmarts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.cydara.iFilmarts.common.ScreenResolution;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;

@SuppressLint("NewApi")
public class FilmartAPP extends MultiDexApplication{

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes from secondary dex files load during the
		// rest of startup.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Non-release builds force the environment to "prod"; SplashActivity reads this value to
		// choose which push settings to register.
		if(!BuildConfig.BUILD_TYPE.equals("release")) ServerConfig.APP_EVN="prod";
		Util_Controller.appOpen=true;
		initImageLoader(getApplicationContext());

		ScreenResolution.getDeviceType(getApplicationContext());

	}
	public static void initImageLoader(Context context) {
		// Downloads run newest-first (LIFO), disk files are named by MD5 hash, and the disk cache
		// is bounded at 50 MB and 100 files; ContentActivity clears both caches on exit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LRULimitedMemoryCache(6 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCacheFileCount(100)
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true)).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

}
