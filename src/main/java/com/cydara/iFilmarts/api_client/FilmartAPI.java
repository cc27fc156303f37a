/*
 * Static entry points for each endpoint. Each one builds a new helper, gives it the caller's URL,
 * and starts it with the caller's callback. No helper instance is kept or reused after the call
 * returns. The helper's type alone decides which parser reads the response.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIHelper;

/**
 * 
 * 业务接口
 */
public class FilmartAPI {
	public static void requestSystemConfig(APIHelper.APICallback callback,String url) {
		SystemConfigAPIHelper mSystemConfigAPIHelper = new SystemConfigAPIHelper();
		// The URL is set before execute because each helper's own generateURL and getURLTemplate
		// return null.
		mSystemConfigAPIHelper.setURL(url);
		mSystemConfigAPIHelper.execute(callback);
	}
	
	public static void requestShowreel(APIHelper.APICallback callback,String url) {
		ShowreelAPIHelper mShowreelAPIHelper = new ShowreelAPIHelper();
		mShowreelAPIHelper.setURL(url);
		mShowreelAPIHelper.execute(callback);
	}
	
	public static void requestInterActive(APIHelper.APICallback callback,String url) {
		InteractiveAPIHelper mInteractiveAPIHelper = new InteractiveAPIHelper();
		mInteractiveAPIHelper.setURL(url);
		mInteractiveAPIHelper.execute(callback);
	}
	
	public static void requestNewsEvent(APIHelper.APICallback callback,String url) {
		NewsEventAPIHelper mNewsEventAPIHelper = new NewsEventAPIHelper();
		mNewsEventAPIHelper.setURL(url);
		mNewsEventAPIHelper.execute(callback);
	}
	
	public static void requestLiveWebcast(APIHelper.APICallback callback,String url) {
		LiveWebcastAPIHelper mLiveWebcastAPIHelper= new LiveWebcastAPIHelper();
		mLiveWebcastAPIHelper.setURL(url);
		mLiveWebcastAPIHelper.execute(callback);
	}

	/**
	 * requestBaseModel and requestUpdate both use helpers that install BaseModelParaser, so both
	 * yield the unparsed response text.
	 */
	public static void requestBaseModel(APIHelper.APICallback callback,String url) {
		BaseModelAPIHelper mBaseModelAPIHelper= new BaseModelAPIHelper();
		mBaseModelAPIHelper.setURL(url);
		mBaseModelAPIHelper.execute(callback);
	}

	public static void requestUpdate(APIHelper.APICallback callback,String url){
        UpdateCheckAPIHelper api = new UpdateCheckAPIHelper();
        api.setURL(url);
        api.execute(callback);
    }
	
}
