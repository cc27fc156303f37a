package com.cydara.iFilmarts.model;

/**
 * Tracks the ad now showing: its position, total count, time, URL and roll number.
 */
public class VideoAdInfo {
    public int currentAdCount;
    
    public int totalAdCount;
    
    public int currentAdTime;
    
    public String currentAdUrl;
    
    public int currentAdRollNum;
}
