package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics (not served here). The app only names the type; it sends its hits
 * through the tag manager stand-in.
 */
public class Tracker {
}
