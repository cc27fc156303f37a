/*
 * Sets up a GET request with a JSON response and routes the text through InteractiveParaser, which
 * gives a sorted list of InteractiveModel. Its template, headers, body and URL-generation hooks
 * return null, and caching is off with zero expiry. FilmartAPI.requestInterActive provides the
 * address through setURL.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class InteractiveAPIHelper extends APIHelper {

	public InteractiveAPIHelper(){
		super();
		// doParseData relies on this assignment, so it must happen in the constructor.
		parser = new InteractiveParaser();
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
	protected Object doParseData(String data)
			throws Exception {
		// Exceptions thrown by the parser, such as those from malformed JSON, propagate out of
		// this method unchanged.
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
