/*
 * Decodes a JSON array into NewsEventInfo items with fastjson, then orders them with
 * ComparatorValues so the list comes back sorted.
 */
package com.cydara.iFilmarts.api_client;

import com.alibaba.fastjson.JSON;
import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.NewsEventInfo;
import com.cydara.iFilmarts.model.base.ComparatorValues;

import java.util.Collections;
import java.util.List;

/**
 * 
 * 新闻Parser return NewsEventInfoList
 */
public class NewsEventParaser extends APIParser<List<NewsEventInfo>> {

    @Override
    public List<NewsEventInfo> parse(String data) throws Exception {
        return getNewsEventInfoList(data);
    }

    public List<NewsEventInfo> getNewsEventInfoList(String jsonString) {
        List<NewsEventInfo> newsEventInfoList = JSON.parseArray(jsonString,
                NewsEventInfo.class);
        // The list is sorted in place. Because Collections.sort is stable, entries the comparator
        // ranks equal keep the order they had in the server's array.
        Collections.sort(newsEventInfoList, new ComparatorValues());

        return newsEventInfoList;
    }

}
