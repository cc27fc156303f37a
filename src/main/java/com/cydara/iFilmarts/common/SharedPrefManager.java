/*
 * Wraps one private SharedPreferences file with typed write and read helpers, and keeps the app's
 * language and foreground/background status on top of it. setLanguage applies a Locale to the
 * default locale and resources, then saves it as an int code under LANGUAGE. getLanguage and
 * getLanguageJson turn that code back into a Locale or a language tag. setAppStatus and
 * getAppStatus store and read a string under APP_STATUS.
 */
package com.cydara.iFilmarts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class SharedPrefManager {
	 
	  /**
	   * Name of the single preferences file that every helper here opens.
	   */
	  public static final String PREFERENCE_NAME = "com.cydara.iFilmarts";
	  public static final String PUSH_TOKEN = "push_token";
	  public static final String PROMPT_ACCEPT_PUSH_DIALOG = "prompt_accept_push_dialog";
	  public static final String ENABLE_PUSH_NOTIFICATION = "enable_push_notification";
	  public static final String TVBFILMART_ISSUENUMBER = "tvbfilmart_issue_number";
	  public static final String CELEBRITY_ISSUEBNUMBER = "celebrity_issue_number";
	  public static final String LATEST_ISSUE = "latest_issue";
	  public static final String FILMART_DOWNLOAD_FLAG = "filmart_download_flag";
	  public static final String CELEBRITY_DOWNLOAD_FLAG = "celebrity_download_flag";
	  public static final String STARTED_FILMART_DOWNLAOD = "started_filmart_download";
	  public static final String STARTED_CELEBRITY_DOWNLAOD = "started_celebrity_download";
	  public static final String CLEAR_CACHE = "clear_cache";

	  
	  //information category  
	  public static final String INFORMATION_CATEGORY = "information";
	  public static final String TERMS_AND_CONDITIONS = "terms_and_conditions";
	  public static final String ABOUT = "about";
	  public static final String HELP = "help";
	  
	  //setting category
	  public static final String  SETTING_CATEGORY = "settings";
	  public static final String  SETTING_AUTOPLAY = "autoplay";  
	  public static final String  SETTING_VIDEO_QUALITY = "video_quality";  
	  /**
	   * Holds the int language code 0, 1 or 2 written by setLanguage.
	   */
	  public static final String LANGUAGE = "LANGUAGE"; 
	  public static final String ALLOW_USE_3G = "allow_use_3g";
	  public static final String FIRST_TIME_DETECT_USING_3G = "first_time_detect_using_3g";
	  public static final String  SYSTEM_CONFIG  = "system_config";
	  public static final String PROPERTY_APP_VERSION = "appVersion";
	  public static final String APPLICATION_LANGUAGE = "application_language";
	  public static final String IS_NETWORK_DROP_DURING_DOWNLOAD = "is_network_drop_during_download";
	  public static final String ENABLE_WATERMARK = "enable_watermark";
	  public static final String CURRENT_DISPLAY_FRAGMENT_TAG = "current_display_fragment_tag";
	  public static final String IS_DOWNLOAD_FAILED_DIALOG_SHOWING = "is_download_failed_dialog_showing";
	  
	  /**
	   * MODE_PRIVATE keeps the file to this app. commit() writes synchronously before returning.
	   */
	  public static void addToPrefSimple(Context cxt, String key, String value){		  
			SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
		  	SharedPreferences.Editor editor = prefs.edit();
		  	editor.putString(key,value);
		  	editor.commit();
	  }
	  
	  /**
	   * Same open, put, commit sequence as the String overload; writing a different type under an
	   * existing key replaces the stored value.
	   */
	  public static void addToPrefSimple(Context cxt, String key, int value){
		  SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putInt(key, value);
		  editor.commit();
	  }
	  
	  public static void addToPrefSimple(Context cxt, String key, boolean value){
		  SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean(key, value);
		  editor.commit();
	  }
	  
	  public static void addToPrefSimple(Context cxt, String key, long value){
		  SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putLong(key, value);
		  editor.commit();
	  }
	  
	  /**
	   * Returns the String stored under key, or null when absent; SharedPreferences throws
	   * ClassCastException if the key holds another type.
	   */
	  public static Object getFromPrefSimple(Context cxt, String key) {
		    
		  	SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
			return prefs.getString(key,null);
		}
	  public static String getFromPrefSimpleString(Context cxt, String key, String defaultValue) {
		    
		  	SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
		  	return prefs.getString(key,defaultValue);
		}
	  public static int getFromPrefSimpleInt(Context cxt, String key) {
		    
		  SharedPreferences prefs = cxt.getSharedPreferences(
				  PREFERENCE_NAME, Context.MODE_PRIVATE);
			// -1 marks a key that was never written; getLanguage and getLanguageJson treat it as
			// no saved language.
			return prefs.getInt(key,-1);
		}
	  
	  
	  public static Locale setLanguage(Context context,Locale lo){
			Locale currentLocale = lo;
			
			// With no locale passed, the saved language is reapplied, falling back to the current
			// resources locale.
			if (currentLocale == null) {
				currentLocale=getLanguage(context);
			}
			
			Locale.setDefault(currentLocale);

			// The new Configuration carries only the locale into updateConfiguration.
			Configuration conf = new Configuration();
			conf.locale = currentLocale;
			context.getResources().updateConfiguration(conf, null);
			
			int currentLanguageInt = 2;
			
			// Matches on Locale.toString: Locale.CHINA gives "zh_CN" and code 1,
			// Locale.TRADITIONAL_CHINESE gives "zh_TW" and code 0, and anything else, such as
			// Locale.ENGLISH ("en"), is saved as 2.
			if("zh_CN".equals(currentLocale.toString())){
				currentLanguageInt = 1;
			}else if("zh_TW".equals(currentLocale.toString())){
				currentLanguageInt = 0;
			}else{
				currentLanguageInt = 2;
			}
			
			SharedPrefManager.addToPrefSimple(context,
					SharedPrefManager.LANGUAGE, currentLanguageInt);
			return currentLocale;
		}
	  
	public static Locale getLanguage(Context context) {
		Locale currentLocale = null;
		try {
			// Codes other than 0, 1 and 2, including -1 for never set, leave currentLocale null.
			switch (SharedPrefManager.getFromPrefSimpleInt(
					context, SharedPrefManager.LANGUAGE)) {
			case 0:
				currentLocale = Locale.TRADITIONAL_CHINESE;// zh_TW
				break;
			case 1:
				currentLocale = Locale.CHINA;// zh_CN
				break;
			case 2:
				currentLocale = Locale.ENGLISH;// en
				break;
			default:
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if(currentLocale == null){
			currentLocale = context.getResources().getConfiguration().locale;
		}
		return currentLocale;
	}

	public static int getLanguageInt(Context context) {
		return SharedPrefManager.getFromPrefSimpleInt(
				context, SharedPrefManager.LANGUAGE);
	}
	
	/**
	 * Maps code 0 to "zh_TW", 1 to "zh_CN" and 2 to "en_US"; -1 or any other code keeps the
	 * "en_US" default.
	 */
	public static String getLanguageJson(Context context) {
		int currentLanguageInt = getLanguageInt(context);
		String json = "en_US";		
		switch (currentLanguageInt) {
		case 0://zh_TW
			json = "zh_TW";
			break;
		case 1://zh_CN
			json = "zh_CN";
			break;
		case 2://en_US
			json = "en_US";
			break;
		}		
		return json;
	}
	  

	/**
	 * Any string is accepted; FORE_GROUND and BACK_GROUND below are the defined values.
	 */
	static public void setAppStatus(Context baseActivity, String appstatus){
		addToPrefSimple(baseActivity,
				SharedPrefManager.APP_STATUS,
				appstatus);
	}
	/**
	 * Returns FORE_GROUND when no status has ever been stored.
	 */
	static public String getAppStatus(Context baseActivity){
		return getFromPrefSimpleString(baseActivity,
				SharedPrefManager.APP_STATUS,
				SharedPrefManager.FORE_GROUND);
	}
	
	/**
	 * Declared after the methods that use them; as compile-time constants their position does not
	 * matter.
	 */
	public static final String APP_STATUS = "app_status";
	public static final String FORE_GROUND = "fore_ground";
	public static final String BACK_GROUND = "back_ground";
}
