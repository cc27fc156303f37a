/*
 * Sets up a GET request for update information that expects JSON and uses BaseModelParaser. The
 * template, headers, body and generated-URL hooks return null, and caching is off with zero
 * expiry. FilmartAPI.requestUpdate creates a new instance per check and sets its URL before
 * calling execute.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 
 * 获取更新版本信息API
 */
public class UpdateCheckAPIHelper extends APIHelper {

    public UpdateCheckAPIHelper() {
        super();
        // Reuses BaseModelParaser, so the update information comes out of doParseData as raw
        // response text and is not decoded into a model here.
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
