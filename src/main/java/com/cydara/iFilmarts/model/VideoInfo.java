package com.cydara.iFilmarts.model;

import android.os.Bundle;

/**
 * Tracks the video now playing: its URL, time, id and a saved Bundle.
 */
public class VideoInfo {
    
    public String currentVideoUrl;
    
    public int currentVideoTime;
    
    public Bundle savedBundle;
    
    public int videoId;

}
