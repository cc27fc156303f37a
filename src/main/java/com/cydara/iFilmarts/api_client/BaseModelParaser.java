/*
 * Identity parser: parse returns the raw response string unchanged and does no JSON decoding.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIParser;

public class BaseModelParaser extends APIParser {

    @Override
    public Object parse(String data) throws Exception{
        return data;
    }
}
