/*
 * Sets up a GET request for a JSON response and passes the text to ShowreelParaser, which produces
 * a sorted list of Showreel. The URL template, extra headers, body and generated URL are null, and
 * caching is disabled with zero expiry. FilmartAPI.requestShowreel supplies the URL via setURL.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 
 * 展示的API
 */
public class ShowreelAPIHelper extends APIHelper {

	public ShowreelAPIHelper() {
		super();
		// doParseData depends on this field being assigned before any response is parsed.
		parser = new ShowreelParaser();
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
