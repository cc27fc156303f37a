/*
 * Runs one HTTP API call that a subclass describes through its URL, verb, headers, body, timeouts,
 * cache lifetime and parsing. execute starts an AsyncTask whose background step asks
 * RuntimeCacheEngine for the value stored under the request URL. The engine calls startConnection
 * only on a miss, an expired entry or a non-positive lifetime. startConnection builds an Apache
 * client, creates the verb's request by reflection, adds headers and any POST or PUT body, and
 * parses a 200 body with doParseData. The result, or null after a failure, reaches the callback's
 * onCallbackAgent on the main thread.
 */
package com.cydara.iFilmarts.api_client.base;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class APIHelper<T> {
	public final static String TAG = APIHelper.class.getSimpleName();

	/**
	 * Thirty seconds, since the HTTP params take milliseconds; used for both the connection and
	 * the socket timeout by default.
	 */
	public final static int TIMEOUT = 30000;
	public final static String HTTPS = "https";
	public static final String APPLICATION_JSON = "application/json";
	public static final String APPLICATION_X_FORM = "application/x-www-form-urlencoded;charset=UTF-8";
	

	public static enum ResponseFormat {
		JSON, XML, OTHER
	};

	/**
	 * Maps each verb to its Apache request class; startConnection builds it through a public
	 * String-URL constructor, so any class added here needs one.
	 */
	public static enum RequestMethod {

		DELETE(HttpDelete.class), //
		HEAD(HttpHead.class), //
		OPTIONS(HttpOptions.class), //
		GET(HttpGet.class), //
		POST(HttpPost.class), //
		PUT(HttpPut.class), //
		TRACE(HttpTrace.class);

		private Class<?> value = null;

		private RequestMethod(Class<?> value) {
			this.value = value;
		}

		public Class<?> getValue() {
			return this.value;
		}
	}

	protected APIParser<?> parser = null;
	/**
	 * When set, replaces generateURL for both the cache key and the request target, so every call
	 * on this instance hits this one URL.
	 */
	private String url = null;
	private int socketTimeout = TIMEOUT;

	public void setURL(String url) {
		this.url = url;
	}

	/**
	 * Request body built from the execute params; it is attached only for POST and PUT, and null
	 * sends no body.
	 */
	protected abstract HttpEntity getHttpEntity(Object... params);

	/**
	 * Override this method if need.
	 */
	protected int getConnectionTimeout() {
		return TIMEOUT;
	}

	protected int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	protected abstract HashMap<String, String> getExtraHttpHeaders();

	public abstract void setExtraHeadersInfo(Object... params);

	protected abstract String getURLTemplate();

	/**
	 * Also the cache key when no URL is set, so any param that changes the response must change
	 * the URL or calls will share one cached result.
	 */
	protected abstract String generateURL(Object... params);

	protected abstract RequestMethod getRequestMethod();

	protected abstract ResponseFormat getResponseFormat();

	@Deprecated
	protected abstract boolean isAllowCache();

	/**
	 * Cache lifetime in milliseconds; zero or less bypasses the cache and always sends the
	 * request.
	 */
	protected abstract long getCacheExpirationTime();

	/**
	 * Receives the 200 body with any leading byte order mark removed; a thrown exception is
	 * printed and the call yields null.
	 */
	protected abstract Object doParseData(String data) throws Exception;

	public static interface ResultSet {
	}

	public interface APICallback {
		void onCallback(Object obj);

		void onCallbackAgent(Object obj);
	}

	public interface APICallbackWithResutl {
		Object onCallback(Object obj);
	}

	private class RequestAsyncTask extends AsyncTask<Object, Void, Object> {

		private APICallback callback = null;

		public RequestAsyncTask(APICallback callback) {
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return startConnectionWithCache(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (callback != null) {
				callback.onCallbackAgent(result);
				// Clearing the field means the result is delivered at most once and the task stops
				// holding the callback.
				callback = null;
			}
		}

	}

	/**
	 * Returns at once; params go unchanged to generateURL and getHttpEntity on the background
	 * thread. An AsyncTask can run only once, so each call creates a new task.
	 */
	public void execute(APICallback callback, Object... params) {
		new RequestAsyncTask(callback).execute(params);
	}

	/**
	 * Registers an https scheme on port 443 that uses the default SSL socket factory with
	 * browser-compatible hostname checking.
	 */
	private DefaultHttpClient getHttpsClient(HttpParams params) {
		DefaultHttpClient httpclient = new DefaultHttpClient(params);

		final SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
		factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		final Scheme httpsScheme = new Scheme(HTTPS, factory, 443);
		final ClientConnectionManager ccm = httpclient.getConnectionManager();
		final SchemeRegistry schReg = ccm.getSchemeRegistry();
		schReg.register(httpsScheme);

		return httpclient;
	}

	private DefaultHttpClient getHttpClient(HttpParams params) {
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		return httpclient;
	}

	/**
	 * The cache key equals the URL startConnection will request. Exceptions are printed and turned
	 * into null, which the cache engine never stores.
	 */
	private Object startConnectionWithCache(final Object... params) {
		return RuntimeCacheEngine.retrieveData(this.url == null ? generateURL(params) : url,
				getCacheExpirationTime(),
				new RuntimeCacheEngine.ServerConnector<Object>() {
					@Override
					public Object sendRequest() {
						Object obj = null;
						try {
							obj = startConnection(params);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return obj;
					}
				});
	}

	/**
	 * Records the Location target whenever the client follows a redirect, so startConnection can
	 * tell a direct 200 from one reached after redirecting.
	 */
	private class CaptureRedirectHandler extends DefaultRedirectHandler {
		public URI lastRedirectedUri = null;

		@Override
		public boolean isRedirectRequested(HttpResponse response,
				HttpContext context) {
			return super.isRedirectRequested(response, context);
		}

		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			lastRedirectedUri = super.getLocationURI(response, context);
			return lastRedirectedUri;
		}
	}

	static class MyTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			X509TrustManager x509Tm = null;
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);

				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						x509Tm = (X509TrustManager) tm;
						break;
					}
				}
			} catch (Exception e) {
			}
			x509Tm.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	private Object startConnection(Object... params) throws Exception {
		String urlString = this.url == null ? generateURL(params) : url;
		Log.e(TAG, "URL" + " = " + urlString);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, getSocketTimeout());
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

		DefaultHttpClient httpClient = null;

		// The scheme test is exact and case-sensitive: only "http" gets the plain client, while
		// "https" and anything else, such as "HTTP", get the client with https registered; a
		// malformed URL throws URISyntaxException here.
		if ("http".equals((new URI(urlString)).getScheme())) {
			httpClient = getHttpClient(httpParams);
		} else {
			httpClient = getHttpsClient(httpParams);
		}

		// Handle http method
		RequestMethod method = getRequestMethod();
		// For POST this resolves to new HttpPost(urlString); reflection errors propagate and
		// become a null result in startConnectionWithCache.
		Constructor<?> constructor = method.getValue().getConstructor(
				new Class[] { String.class });
		HttpRequestBase request = (HttpRequestBase) constructor
				.newInstance(urlString);

		// Add extra http header
		HashMap<String, String> extraHeaders = getExtraHttpHeaders();
		if (extraHeaders != null) {
			Set<Map.Entry<String, String>> entrySet = extraHeaders.entrySet();
			Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}

		HttpEntity httpEntity = getHttpEntity(params);

		// Bodies for other verbs are dropped; the cast holds because HttpPost and HttpPut both
		// extend HttpEntityEnclosingRequestBase.
		if (httpEntity != null
				&& (RequestMethod.POST == method || RequestMethod.PUT == method)) {
			((HttpEntityEnclosingRequestBase) request).setEntity(httpEntity);
		}

		// For capture redirect URL
		CaptureRedirectHandler redirectHandler = new CaptureRedirectHandler();
		httpClient.setRedirectHandler(redirectHandler);

		HttpResponse response = httpClient.execute(request);

		int statusCode = response.getStatusLine().getStatusCode();
		Object obj = null;

		// Any other status, such as 201, 204 or 404, returns null without reading the body.
		if (200 == statusCode) {
			// Do not process if it directed
			if (redirectHandler != null
					&& redirectHandler.lastRedirectedUri != null) {
				// A redirected 200 yields null, so with caching on nothing is stored and any value
				// cached earlier is returned instead.
				return null;
			}
			try {
				// UTF-8 applies only when the response declares no charset.
				String data = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Strip a leading byte order mark
				if(data!=null && data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				obj = doParseData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return obj;
	}
}
