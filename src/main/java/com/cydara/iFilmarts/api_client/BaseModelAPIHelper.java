/*
 * Sets up a GET request that expects a JSON response and passes it through BaseModelParaser, so
 * the parsed result is the response text itself. The template, headers, body and generated-URL
 * hooks all return null, and caching is reported off with zero expiry. The address therefore has
 * to be supplied through setURL, as FilmartAPI.requestBaseModel does before calling execute.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * Base Model API Helper
 * 
 */
public class BaseModelAPIHelper extends APIHelper {

	public BaseModelAPIHelper() {
		super();
		// The inherited parser field has to be assigned here, because doParseData uses it without
		// a null check.
		parser = new BaseModelParaser();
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
