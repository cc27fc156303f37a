package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Tag Manager's data layer (see TagManager): pushed values are merged into
 * the model, and a pushed "event" runs the container's tags for it.
 */
public class DataLayer {

    public static final String EVENT_KEY = "event";

    private final TagManager mTagManager;
    private final Map<String, Object> mModel = new HashMap<String, Object>();

    DataLayer(TagManager tagManager) {
        mTagManager = tagManager;
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must pair up");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void push(Map<String, Object> update) {
        Object event;
        synchronized (mModel) {
            // Shallow putAll here; Google Tag Manager merges nested maps recursively.
            mModel.putAll(update);
            event = update.get(EVENT_KEY);
            mModel.remove(EVENT_KEY);
        }
        if (event != null) {
            mTagManager.fireTags(event.toString());
        }
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<String, Object>(update);
        map.put(EVENT_KEY, eventName);
        push(map);
    }

    public Object get(String key) {
        synchronized (mModel) {
            // Literal key lookup here; Google Tag Manager also resolves dotted keys into nested
            // maps.
            return mModel.get(key);
        }
    }
}
