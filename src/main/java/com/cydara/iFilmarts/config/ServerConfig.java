/*
 * Holds app-wide static settings: the server base URL built from scheme, host, port and path, the
 * configuration and push URLs for the current environment, and two lookup tables keyed by string
 * ids. The static block fills windowMap and modelMap once when the class is first loaded, so any
 * reader sees all fourteen entries. SERVER_URL stays null until initialServerConfig is called. The
 * three environment getters compare APP_EVN with PROD on every call, so changing APP_EVN at
 * runtime changes what they return.
 */
package com.cydara.iFilmarts.config;

import android.content.Context;

import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.fragment.AboutUsFragment;
import com.cydara.iFilmarts.fragment.ArtistGreetingFragment;
import com.cydara.iFilmarts.fragment.ContactUsFragment;
import com.cydara.iFilmarts.fragment.DetailsContentFragment;
import com.cydara.iFilmarts.fragment.HKFilmartInfoFragment;
import com.cydara.iFilmarts.fragment.InteractiveListFragment;
import com.cydara.iFilmarts.fragment.LiveWebcastFragment;
import com.cydara.iFilmarts.fragment.MenuLeftFragment;
import com.cydara.iFilmarts.fragment.NewsInfoListFragment;
import com.cydara.iFilmarts.fragment.PhotoDownloadFragment;
import com.cydara.iFilmarts.fragment.PhotoListFragment;
import com.cydara.iFilmarts.fragment.ShowreelFragment;
import com.cydara.iFilmarts.fragment.TrailerListFragment;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.VideoModel;

import java.util.HashMap;

public class ServerConfig {

	public static String URL_TEMPLATE = "%s://%s:%d/%s";
	/**
	 * Stays null until initialServerConfig runs; code reading it earlier gets null.
	 */
	public static String SERVER_URL = null;
    public static final String LOGIN_VIDEO_UERL = "http://dev-storage.example/filmmarket/homeLoadingDemo1.mp4";
	public static final String RESPONSE_FORMAT = "format/json";
	public static final String APP_NAME = "tvbeye";
	public static final String IMAGE_DOWNLOAD_DIR = "download";
	public static final String DEV = "dev";
	public static final String PROD = "prod";
	/**
	 * Any value other than PROD, compared exactly and case-sensitively, makes the three getters
	 * return the dev URLs.
	 */
	public static String APP_EVN = DEV;
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	private static String DEV_FIRSTCDN = "http://dev-storage.example/tvbeye2017-systemconfig-json/systemConfig.json";
	private static String DEV_SECONDCDN = "http://dev-storage.example/newjson/systemConfig.json";
	private static String DEV_PUSH_REDIRECT = "http://dev-storage.example/newjson/test_push.json";
	private static String PROD_FIRSTCDN = "http://cdn.example/tvbeye2017-systemconfig-json/systemConfig.json";
	private static String PROD_SECONDCDN = "http://prod-storage.example/json/systemConfig.json";
	private static String PROD_PUSH_REDIRECT = "http://cdn.example/json/pushRedirect.json";

	private static String SERVER_UPDATEURL = "http://api.example/platform/version.php";
	/**
	 * OperationObj
	 */
	public static boolean JSOperation = true;
	public static boolean PluginsOperation = false;
	/**
	 * Server Argument
	 */
	public static String SERVER_ARGUMENTOBJ = "ArgumentObj";
	
	/**
	 * Window parameters
	 */
	public static HashMap<String, Class<?>> windowMap = new HashMap<String, Class<?>>();
	/**
	 * For each windowMap key, the model class that screen works with.
	 */
	public static HashMap<String, Class<?>> modelMap = new HashMap<String, Class<?>>();

	/**
	 * Overwrites SERVER_URL on each call; isHttps only picks the scheme, and the port is written
	 * as a decimal number.
	 */
	public static void initialServerConfig(boolean isHttps, String serverIP, int serverPort, String applicationName) {
		if (!isHttps)
			SERVER_URL = String.format(URL_TEMPLATE, "http", serverIP, serverPort, applicationName);
		else
			SERVER_URL = String.format(URL_TEMPLATE, "https", serverIP, serverPort, applicationName);
	}
	
	public static String getfirstCDN(){
		return APP_EVN.equals(PROD)?PROD_FIRSTCDN:DEV_FIRSTCDN;
	}
	public static String getSecondCDN(){
		return APP_EVN.equals(PROD)?PROD_SECONDCDN:DEV_SECONDCDN;
	}
	public static String getPushRedirect(){
		return APP_EVN.equals(PROD)?PROD_PUSH_REDIRECT:DEV_PUSH_REDIRECT;
	}

	static {
		// Runs once at class load, before any static member is read.
		windowMap.put("1", MenuLeftFragment.class);
		windowMap.put("2", AboutUsFragment.class);
		windowMap.put("3", ShowreelFragment.class);
		windowMap.put("4", NewsInfoListFragment.class);
		windowMap.put("5", LiveWebcastFragment.class);
		windowMap.put("6", InteractiveListFragment.class);
		windowMap.put("7", ContactUsFragment.class);
		windowMap.put("8", DetailsContentFragment.class);
		windowMap.put("9", ArtistGreetingFragment.class);
		windowMap.put("10", HKFilmartInfoFragment.class);
		windowMap.put("11", PhotoDownloadFragment.class);
		windowMap.put("12", PhotoListFragment.class);
		windowMap.put("13", TrailerListFragment.class);
		windowMap.put("14", VideoActivity.class);
		
		// Keys 8, 13 and 14 map to VideoModel, keys 9, 11 and 12 to ImageModel, and the rest to
		// MenuModel.
		modelMap.put("1", MenuModel.class);
		modelMap.put("2", MenuModel.class);
		modelMap.put("3", MenuModel.class);
		modelMap.put("4", MenuModel.class);
		modelMap.put("5", MenuModel.class);
		modelMap.put("6", MenuModel.class);
		modelMap.put("7", MenuModel.class);
		modelMap.put("8", VideoModel.class);
		modelMap.put("9", ImageModel.class);
		modelMap.put("10", MenuModel.class);
		modelMap.put("11", ImageModel.class);
		modelMap.put("12", ImageModel.class);
		modelMap.put("13", VideoModel.class);
		modelMap.put("14", VideoModel.class);

	}
	
	
	public static String getUpdateAPI(String appVersion,int OsVersion,String language,String product,String env,String platform){
		// Values are appended as given, without encoding, so they must already be URL-safe. "-hk"
		// is added after the language, so "zh" becomes lang=zh-hk.
		String updateapi = SERVER_UPDATEURL+"?product="+product+"&env="+env+"&platform="+platform+"&lang="+language+"-hk&app_version="+appVersion+"&os_version="+OsVersion;
		System.out.println("updateapi==="+updateapi);
		return updateapi;

	}
	
	public static String getDownloadDir(Context context) {
		// Appends the download subfolder name to the app's external files directory path; the
		// folder itself is not created here.
		return context.getExternalFilesDir(null) + "/" + IMAGE_DOWNLOAD_DIR;
	}

}
