/*
 * Sets up a GET request whose JSON response NewsEventParaser turns into a sorted list of
 * NewsEventInfo. The template, headers, body and generated-URL hooks return null, and caching is
 * off with zero expiry. FilmartAPI.requestNewsEvent supplies the URL through setURL before
 * execution.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 
 * 新闻的API
 */
public class NewsEventAPIHelper extends APIHelper {

	public NewsEventAPIHelper(){
		super();
		// Set in the constructor because doParseData dereferences the inherited parser field.
		parser = new NewsEventParaser();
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
		// Parser exceptions, including those caused by malformed JSON, pass straight through to
		// the caller.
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
