/*
 * Fixed sample audio-track and subtitle data for one episode, with the subtitle URLs also placed
 * in a shared Bundle keyed by language code.
 */
package com.cydara.iFilmarts.common;

import android.os.Bundle;

public class Dummy {
	/**
	 * A JSON array of two tracks for the same episode; the mode values carry trailing spaces.
	 */
	public static final String audio_channel_json = "[{\"id\":\"30029\",\"episode_id\":\"185303\",\"track\":\"1\",\"mode\":\"TS    \",\"lang\":\"Cantonese\"},{\"id\":\"30030\",\"episode_id\":\"185303\",\"track\":\"2\",\"mode\":\"TS    \",\"lang\":\"Mandarin\"}]";
	
	public static final String subtitles_en = "http://img.media.example/he/subtitle/1854/185303_en.xml";
	public static final String subtitles_tc = "http://img.media.example/he/subtitle/1854/185303_tc.xml";
	
	public static final Bundle subtitles_bundle = new Bundle();
	
	static {
		subtitles_bundle.putString("en",subtitles_en);
		subtitles_bundle.putString("tc",subtitles_tc);
	}
}
