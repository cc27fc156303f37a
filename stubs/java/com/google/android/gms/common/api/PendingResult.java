package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services (not served here): a result that arrives later, on the main
 * thread, within the given time.
 */
public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit);
}
