/*
 * Decodes a JSON array into Showreel objects with fastjson, then orders them with ComparatorValues
 * before handing the list back.
 */
package com.cydara.iFilmarts.api_client;

import com.alibaba.fastjson.JSON;
import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.Showreel;
import com.cydara.iFilmarts.model.base.ComparatorValues;

import java.util.Collections;
import java.util.List;

/**
 * 
 * 展示的Parser return showreelList
 */
public class ShowreelParaser extends APIParser<List<Showreel>> {

    @Override
    public List<Showreel> parse(String data) throws Exception {
        return getShowreelList(data);
    }

    public List<Showreel> getShowreelList(String jsonString) {
        List<Showreel> showreelList = JSON.parseArray(jsonString, Showreel.class);
        // The sort is in place and stable, so showreels the comparator considers equal keep the
        // order of the JSON array.
        Collections.sort(showreelList, new ComparatorValues());

        return showreelList;
    }
}
