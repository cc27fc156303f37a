/*
 * Sets up a GET request whose JSON body SystemConfigParaser turns into a map from language key to
 * SystemConfigObject. The template, headers, body and generated-URL hooks return null, and caching
 * is off with zero expiry. FilmartAPI.requestSystemConfig sets the URL before calling execute.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 
 * 获取SystemConfiguration的URL配置
 */
public class SystemConfigAPIHelper extends APIHelper {

	public SystemConfigAPIHelper(){
		super();
		// The parser must be set here, since doParseData calls it without checking for null.
		parser = new SystemConfigParaser();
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
