/*
 * Collects helpers for device classification, shared-preference strings and network fetches of
 * remote XML and JSON. xmlParse streams a remote XML document into a caller-supplied SAX handler.
 * Around its connect it calls setCookie, which sends a stored cookie while the stored expiry is
 * still in the future, and getCookie, which saves the response's first Set-Cookie value and its
 * expiry. Both cookie methods share the "ad_cookie" and "expires" preference keys, so a cookie
 * saved from one request is sent on later ones until it expires.
 */
package com.cydara.filmart_download.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cydara.filmart_download.library.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Util {

	/**
	 * Ten seconds, used for both the connect and read timeouts in xmlParse.
	 */
	private static final int TIME_OUT = 1000 * 10;
	public static int XMLPARSE_FAIL = 0;
	public static int XMLPARSE_SUCCESS = 1;
	public static int XMLPARSE_EXCEPTION = 2;

	private static String deviceType = null;

	/**
	 * The returned type comes from the isTablet boolean resource and is appended to the prefix,
	 * e.g. prefix "m_" gives "m_tablet" when the resource is true.
	 */
	public static String getDeviceType(Context context, String _prefix) {
		if(null == deviceType){
			deviceType = getScreenSize(context) >= 6.5 ? "tablet" : "phone";
		}
		deviceType = context.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone";
		return _prefix + deviceType;
	}

	public static float getScreenSize(Context context) {
		double x = 0.0;
		float size = 0.0f;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Pixels divided by dots per inch give inches per side, so 1080x1920 at 400 dpi has a
			// diagonal of sqrt(2.7^2 + 4.8^2), about 5.51. Any failure returns 0.
			float screenWidth  = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			x = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
			size = (float) x;
		} catch (Throwable t) {
			Log.e("CommonUtil","deviceType:::exception is:::" + t.getMessage());
		}
		return size;
	}


	/**
	 * Returns XMLPARSE_SUCCESS only after the whole document has been parsed into the handler. It
	 * returns XMLPARSE_EXCEPTION only for a SAX parse error, and XMLPARSE_FAIL for a bad URL, a
	 * parser setup error, a timeout or any other exception.
	 */
	public static int xmlParse(Context context ,String path, DefaultHandler myExampleHandler) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();

                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);

        	    // The stored cookie must be set before connect, because HttpURLConnection rejects
        	    // new request properties once connected.
        	    setCookie(context, conn);

				conn.connect();

        	    // Response headers are read right after connecting, so a new cookie is saved even
        	    // if parsing later fails.
        	    getCookie(context, conn);
				InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
                InputSource is = new InputSource(isr);
				XMLReader reader = parser.getXMLReader();
				// external entities in the remote document are never resolved
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				reader.setContentHandler(myExampleHandler);
				reader.parse(is);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return XMLPARSE_FAIL;
			} catch (SAXException e) {
				e.printStackTrace();
				return XMLPARSE_EXCEPTION;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return XMLPARSE_FAIL;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return XMLPARSE_FAIL;
			} catch (Exception e) {
				e.printStackTrace();
				return XMLPARSE_FAIL;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return XMLPARSE_FAIL;
		}
		return XMLPARSE_SUCCESS;
	}

	public static String getShared_prefs(Context context,String key){
		String vaule="";
		// The preferences file is named after the package; a missing key reads as "".
		SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		vaule=mPrefs.getString(key, "");
		return vaule;
	}

	public static void setShared_prefs(Context context,String key,String vaule){
		SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		 SharedPreferences.Editor mEditor = mPrefs.edit();
		 mEditor.putString(key, vaule);
		 // commit writes synchronously, so the value is readable by the next getShared_prefs call.
		 mEditor.commit();
	}

	/**
	 * Appends "?feed" to the feed URL. A 403 yields {"error":"forbidden"} without reading the
	 * body. Otherwise the first non-empty response line is parsed as the JSON object, and null is
	 * returned when no such line exists or any step throws. The connection manager is shut down on
	 * every path.
	 */
	public static JSONObject getTokenVideoPath(String _feed) {
		String mod_feed = _feed + "?feed";
		HttpClient hc = new DefaultHttpClient();
		HttpGet get = new HttpGet(mod_feed);
		JSONObject object = null;
		try {
			HttpResponse rp = hc.execute(get);
			int status_code = rp.getStatusLine().getStatusCode();

			System.err.println("Util:::STATUS CODE:::" + status_code);
			if (status_code != 403) {
				BufferedReader in = new BufferedReader(new InputStreamReader(rp
						.getEntity().getContent()));
				String line = "";
				while ((line = in.readLine()) != null) {
					System.err
							.println("get token video path:::get token video path finish:::"
									+ line);
					if (line.equals(""))
						continue;
					object = new JSONObject(line);
					break;
				}

				in.close();
			} else {
				object = new JSONObject();
				object.put("error", "forbidden");
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
			System.err
					.println("get token video path:::get token video path error:::"
							+ e.getMessage());
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return object;
	}

 public static void setCookie(Context context, HttpURLConnection conn){
	    // A missing or unparseable expiry parses to 0, so no cookie is sent until getCookie has
	    // stored both values.
	    long expires_time = getTimeForGMT(getShared_prefs(context,"expires"));
	    String ad_cookie = getShared_prefs(context,"ad_cookie");
		if (expires_time > 0 && (nowTimeForGMT() < expires_time) && ad_cookie!=null && !ad_cookie.equals("")) {
		       conn.setRequestProperty("Cookie",ad_cookie);
		    }
 }


 public static void getCookie(Context context, HttpURLConnection conn){
	   try{
	 	  String key,val;
	       Map.Entry<String, List<String>> entry;
		   Iterator<Map.Entry<String, List<String>>> iter = conn.getHeaderFields().entrySet().iterator();
		   while(iter.hasNext()) {
			     entry = iter.next();
			       if(entry==null) continue;
			       key = entry.getKey()==null ? "" : entry.getKey().toString();
			       // The header value is a list, so toString wraps it in brackets, e.g. "[sid=abc;
			       // path=/]", which cookieFilter then strips.
			       val = entry.getValue()==null ? "" : entry.getValue().toString();
			       if(key!=null && !key.equals("") && key.contains("Set-Cookie") && val!=null && !val.equals("")){
	
						val = cookieFilter(val);
					    String[] cookie = val.split(";");
					    String expires;
					    int idx,i,n = cookie.length;
					    for (i=0; i<n; i++){
					        // Only the first attribute starting with "expires" is used; its text
					        // after "=" is stored for setCookie to parse.
					        if(!cookie[i].trim().startsWith("expires")) continue;
					        expires = cookie[i].trim();
					        idx = expires.indexOf("=");
					        if (idx>0) setShared_prefs(context,"expires",expires.substring(idx+1));
					        break;
					    }
					    // Keeps the name=value pair before the first ";", e.g. "sid=abc". A cookie
					    // with no ";" makes substring throw; the outer catch swallows this,
					    // leaving ad_cookie unchanged.
					    String set_adCookie = val.substring(0,val.indexOf(";"));
					    setShared_prefs(context,"ad_cookie",set_adCookie);
					    // Only the first matching Set-Cookie header is stored.
					    break;
				   }
		     }
	    } catch (Exception e){
	 	     e.printStackTrace();
	    }
  }


  public static String cookieFilter(String cookie){
			String regEx="[\\[\\]]";//cookie[lang=zh_TW]
		    Pattern p = Pattern.compile(regEx);
		    String     m=p.matcher(cookie).replaceAll("");
			return m.trim();
  }


  public static long getTimeForGMT(String time){
	    try{
	    	// Parses with the lenient Date(String) rules; any string they reject, including "",
	    	// gives 0.
	    	Date date = new Date(time);
			return date.getTime();
	    }catch(Exception e){
	    	return 0;
	    }
  }

    public static long nowTimeForGMT(){
			Date date = new Date();
			// Formatting to whole seconds and parsing back drops the milliseconds, so the value
			// has the same precision as the stored expiry times.
			DateFormat formatter = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			TimeZone gmtTime = TimeZone.getTimeZone("GMT");
			formatter.setTimeZone(gmtTime);
			String dateFormatted = formatter.format(date);
			// The formatted time names its zone and is parsed back with the same Date(String)
			// rules used for the stored expiry.
			Date nowdate = new Date (dateFormatted);
			return nowdate.getTime();
    }


}
