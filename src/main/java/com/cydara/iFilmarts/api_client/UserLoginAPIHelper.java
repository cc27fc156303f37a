/*
 * Sets up a GET request for user login that expects JSON and passes the response to
 * UserLoginParser. Unlike the other helpers, it declares the base class with the UserLogin type
 * argument. The template, headers, body and generated-URL hooks return null, and caching is off
 * with zero expiry.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;
import com.cydara.iFilmarts.model.UserLogin;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 用户登录的API
 */
public class UserLoginAPIHelper extends APIHelper<UserLogin> {

		public UserLoginAPIHelper() {
			super();
			// doParseData uses this parser without a null check, so it has to be assigned at
			// construction.
			parser = new UserLoginParser();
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
