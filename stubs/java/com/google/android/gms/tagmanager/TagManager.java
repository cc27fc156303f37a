package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Tag Manager (not served here; its containers come from Google's servers).
 * The container is the one the app ships as a raw resource, in this stand-in's JSON form (see
 * Container); an event pushed to the data layer runs the function-call tags that it binds to the
 * event.
 */
public class TagManager {

    private static TagManager sInstance;

    private final Context mContext;
    private final DataLayer mDataLayer = new DataLayer(this);
    private Container mContainer;

    private TagManager(Context context) {
        mContext = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    /**
     * Loads the shipped container; no newer one can be fetched, so it is the one in use. The result
     * is delivered on the main thread.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(final String containerId,
            final int defaultContainerResourceId) {
        return new PendingResult<ContainerHolder>() {
            @Override
            public void setResultCallback(final ResultCallback<? super ContainerHolder> callback, long time,
                    TimeUnit unit) {
                Container container = null;
                try {
                    container = new Container(mContext.getResources().openRawResource(defaultContainerResourceId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContainer = container;
                final ContainerHolder holder = new ContainerHolder(container, new Status(container != null));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(holder);
                    }
                });
            }
        };
    }

    /**
     * Google's own tags queue hits to send here; the function-call tags run at once, so nothing
     * waits.
     */
    public void dispatch() {
    }

    void fireTags(String event) {
        if (mContainer != null) {
            mContainer.fireTags(event, mDataLayer);
        }
    }
}
