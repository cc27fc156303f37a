/*
 * Base for parsers that build a T from a JSON response given as a stream or a string. Its stream
 * helpers read the stream to text through CommonUtil, then build an org.json object or array from
 * that text.
 */
package com.cydara.iFilmarts.api_client.base;

import com.cydara.iFilmarts.common.CommonUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONParser<T> {

	abstract public T parse(InputStream stream) throws Exception;

	abstract public T parse(String data) throws Exception;

	protected JSONObject getJSONObject(InputStream stream) throws Exception {
		return getJSONObject(CommonUtil.convertInputStreamToString(stream));
	}

	/**
	 * Throws JSONException when the text is not a JSON object, for example when the top level is
	 * an array.
	 */
	protected JSONObject getJSONObject(String context) throws JSONException {
		return new JSONObject(context);
	}

	protected JSONArray getJSONArray(InputStream stream) throws Exception {
		return getJSONArray(CommonUtil.convertInputStreamToString(stream));
	}

	protected JSONArray getJSONArray(String context) throws JSONException {
		return new JSONArray(context);
	}
}
