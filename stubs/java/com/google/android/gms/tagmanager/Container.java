package com.google.android.gms.tagmanager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for a Google Tag Manager container (see TagManager), read from JSON:
 * {"values": {name: text}, "tags": [{"event": e, "function": f, "parameters": {name: value}}]}.
 * A parameter written "{{name}}" takes the registered macro's value, else the data layer's.
 */
public class Container {

    public interface FunctionCallTagCallback {
        void execute(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    private final JSONObject mValues;
    private final JSONArray mTags;
    private final Map<String, FunctionCallTagCallback> mTagCallbacks = new HashMap<String, FunctionCallTagCallback>();
    private final Map<String, FunctionCallMacroCallback> mMacroCallbacks = new HashMap<String, FunctionCallMacroCallback>();

    Container(InputStream json) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = json.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            json.close();
        }
        JSONObject root = new JSONObject(out.toString("UTF-8"));
        mValues = root.optJSONObject("values") == null ? new JSONObject() : root.getJSONObject("values");
        mTags = root.optJSONArray("tags") == null ? new JSONArray() : root.getJSONArray("tags");
    }

    /**
     * The value's text, "" when the container has none.
     */
    public String getString(String key) {
        return mValues.optString(key, "");
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        mTagCallbacks.put(customTagName, callback);
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        mMacroCallbacks.put(customMacroName, callback);
    }

    void fireTags(String event, DataLayer dataLayer) {
        for (int i = 0; i < mTags.length(); i++) {
            JSONObject tag = mTags.optJSONObject(i);
            if (tag == null || !event.equals(tag.optString("event"))) {
                continue;
            }
            String function = tag.optString("function");
            FunctionCallTagCallback callback = mTagCallbacks.get(function);
            if (callback != null) {
                callback.execute(function, parameters(tag.optJSONObject("parameters"), dataLayer));
            }
        }
    }

    private Map<String, Object> parameters(JSONObject json, DataLayer dataLayer) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (json == null) {
            return parameters;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            String text = String.valueOf(value);
            if (text.startsWith("{{") && text.endsWith("}}")) {
                String name = text.substring(2, text.length() - 2);
                FunctionCallMacroCallback macro = mMacroCallbacks.get(name);
                // Each macro callback gets an empty parameter map in this stub, whereas Google Tag
                // Manager passes it the parameters set for that macro in the container.
                value = macro != null ? macro.getValue(name, new HashMap<String, Object>()) : dataLayer.get(name);
            }
            parameters.put(key, value);
        }
        return parameters;
    }
}
