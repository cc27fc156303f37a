/*
 * Maps one JSON object onto a LiveWebcast with fastjson. Unlike the list parsers, it applies no
 * sorting.
 */
package com.cydara.iFilmarts.api_client;

import com.alibaba.fastjson.JSON;
import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.LiveWebcast;

/**
 * 
 * 直播的Parser return liveWebcast
 */
public class LiveWebcastParaser extends APIParser<LiveWebcast> {

    @Override
    public LiveWebcast parse(String data) throws Exception {
        return getLiveWebcast(data);
    }

    public LiveWebcast getLiveWebcast(String jsonString) {
        // parse only forwards here, so calling either method gives the same result.
        return JSON.parseObject(jsonString, LiveWebcast.class);
    }
}
