/*
 * Process-wide in-memory cache of server results keyed by string, each entry with its own expiry
 * time. retrieveData returns a still-fresh cached value or runs the supplied connector to refresh
 * it.
 */
package com.cydara.iFilmarts.api_client.base;

import java.util.concurrent.ConcurrentHashMap;

public class RuntimeCacheEngine {
	public final static String TAG = RuntimeCacheEngine.class.getSimpleName();
	private final static ConcurrentHashMap<String, CacheItem<?>> cachedItems = new ConcurrentHashMap<String, CacheItem<?>>();

	/**
	 * With expires 60000 and now 1000, the entry lasts until 61000, and a call at 50000 returns it
	 * without a request. A null result leaves the old value in place, so an expired value can
	 * still be returned.
	 */
	public static <T> T retrieveData(String key, long expires,
			ServerConnector<T> dao) {
		T value = null;
		if (expires > 0) {
			CacheItem<T> ci = (CacheItem<T>) cachedItems.get(key);
			if (ci == null) {
				// Rechecks under the lock so concurrent first calls for one key share one entry;
				// the request runs outside the lock, so two callers may both send it.
				synchronized (cachedItems) {
					ci = (CacheItem<T>) cachedItems.get(key);
					if (ci == null) {
						ci = new CacheItem<T>(key);
						cachedItems.put(key, ci);
					}
				}
			}

			long now = System.currentTimeMillis();
			if (ci.getValue() == null || now > ci.getExpirationTime()) {
				T tempValue = dao.sendRequest();
				if (tempValue != null) {
					ci.setValue(tempValue);
					ci.setExpirationTime(now + expires);
				}
			}
			value = ci.getValue();
		} else {
			value = dao.sendRequest();
		}
		return value;
	}

	public static interface ServerConnector<T> {
		public T sendRequest();
	}

	protected final static class CacheItem<T> {
		private String key = null;
		private T value = null;
		private long expirationTime = 0;

		public CacheItem(String key) {
			this.key = key;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}

		public long getExpirationTime() {
			return expirationTime;
		}

		public void setExpirationTime(long expirationTime) {
			this.expirationTime = expirationTime;
		}

		public String getKey() {
			return key;
		}
	}
}
