package com.cydara.iFilmarts.common;

/**
 * Use to define tracking events for Tracking Type : Google Analytics Event
 */
public class TrackingEvents {

	// App Start
	public final static String ACTION_APP_START = "open_app";
	/**
	 * These strings are sent as literal event fields. Changing one changes the values reports
	 * receive.
	 */
	public final static String CATEGORY_APP_START = "open_app";
	public final static String LABEL_APP_START = "android_open_app";

	// Play Video
	public final static String ACTION_PLAY_VIDEO = "action_play_video";
	public final static String CATEGORY_PLAY_VIDEO = "category_play_video";

	// Download Image
	public final static String ACTION_DOWNLOAD_IMAGE = "action_download_image";
	public final static String CATEGORY_DOWNLOAD_IMAGE = "category_download_image";

}
