package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not served here): the result codes of its availability check.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
