/*
 * Sets up a GET request for a JSON response and hands the text to LiveWebcastParaser, which yields
 * a single LiveWebcast object. The URL template, extra headers, request body and generated URL all
 * come back null, and caching stays off with zero expiry. FilmartAPI.requestLiveWebcast therefore
 * sets the address explicitly.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 
 * 直播的API
 */
public class LiveWebcastAPIHelper extends APIHelper {

	public LiveWebcastAPIHelper() {
		super();
		// Installing the parser here is required, since doParseData calls parser.parse directly.
		parser = new LiveWebcastParaser();
	}

	@Override
	protected String getURLTemplate() {
		return null;
	}

	@Override
	protected RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected ResponseFormat getResponseFormat() {
		return ResponseFormat.JSON;
	}

	@Override
	protected HashMap getExtraHttpHeaders() {
		return null;
	}

	@Override
	protected Object doParseData(String data) throws Exception {
		return parser.parse(data);
	}

	@Override
	protected HttpEntity getHttpEntity(Object... objects) {
		return null;
	}

	@Override
	@Deprecated
	protected boolean isAllowCache() {
		return false;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

	@Override
	protected String generateURL(Object... params) {
		return null;
	}

	@Override
	public void setExtraHeadersInfo(Object... params) {

	}
}
