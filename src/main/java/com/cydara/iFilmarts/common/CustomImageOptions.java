package com.cydara.iFilmarts.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * ImageLoader display options: getOptions keeps pictures in memory and on disk at the view's size;
 * the fix options decode at the picture's own size, for pictures shown whole.
 */
public class CustomImageOptions {

	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public static DisplayImageOptions getFixOptions() {
		return fixOptions().build();
	}

	public static DisplayImageOptions getFixOptions(int placeholder) {
		return fixOptions().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).build();
	}

	private static DisplayImageOptions.Builder fixOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE);
	}
}
