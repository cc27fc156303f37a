/*
 * Tracks network connectivity through a lazily created single instance. startListening registers a
 * receiver for connectivity broadcasts; each broadcast updates the cached state, network info,
 * reason and failover flag, then sends a Message to every handler added with registerHandler.
 * stopListening unregisters the receiver and clears the cached broadcast data. Static helpers ask
 * the system directly whether a network is connected, whether mobile or Wi-Fi is in use, and
 * whether the stored preference permits mobile downloads.
 */
package com.cydara.iFilmarts.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class NetworkConnectivityManager {
	private static NetworkConnectivityManager MANAGER = null;

	/**
	 * Keyed by the Message what value; the TreeMap makes broadcasts reach handlers in ascending
	 * key order, and registering an existing key replaces its handler.
	 */
	private SortedMap<Integer, Handler> mHandlers = new TreeMap<Integer, Handler>();
	private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();

	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED;
	}

	public enum Signal {
		MOBILE, WIFI, UNKNOWN;
	}

	/**
	 * Last known state, written both by getState and by the receiver.
	 */
	private State state = State.UNKNOWN;
	private boolean isListening;
	/**
	 * Set by startListening and nulled by stopListening; getState reads it, so getState needs
	 * listening to be active.
	 */
	private Context context;

	private NetworkInfo mNetworkInfo;
	private NetworkInfo mOtherNetworkInfo;

	private String reason;
	private boolean isFailover;

	/** Returns the singleton instance. */
	public static NetworkConnectivityManager getInstance() {
		if (MANAGER == null) {
			MANAGER = new NetworkConnectivityManager();
		}
		return MANAGER;
	}

	// @formatter:off
	/**
	 * 
	 * isFailover
	 * 
	 * 	boolean If true, then the device is attempting to fail over from one 
	 * 	network to another. When a network connection is lost, and another 
	 * 	backup connection is available, if true, then the device will
	 *	establish a link to that backup connection. 
	 */
	// @formatter:on

	public synchronized void startListening(Context context) {
		// Repeat calls while already listening are ignored and keep the first context.
		if (isListening == false) {
			this.context = context;
		
			// Register the broadcast receiver for connectivity action.
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mReceiver, filter);
			isListening = true;
		}
	}

	public synchronized void stopListening() {
		if (isListening) {
			
			// Unregister the connectivity broadcast receiver.
			context.unregisterReceiver(mReceiver);
			// Clearing these makes the getters return null or false until a broadcast arrives
			// after listening restarts.
			context = null;
			mNetworkInfo = null;
			mOtherNetworkInfo = null;
			isFailover = false;
			reason = null;
			isListening = false;
		}
	}

	public void registerHandler(int what, Handler target) {
		mHandlers.put(what, target);
	}

	public void unregisterHandler(int what) {
		mHandlers.remove(what);
	}

	/**
	 * Asks the system for the active network on each call instead of trusting the cached state,
	 * then stores the result in it.
	 */
	public State getState() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			state = State.CONNECTED;
		}else{
			state = State.NOT_CONNECTED;
		}

		return state;
	}

	public NetworkInfo getNetworkInfo() {
		return mNetworkInfo;
	}

	public NetworkInfo getOtherNetworkInfo() {
		return mOtherNetworkInfo;
	}

	public boolean isFailover() {
		return isFailover;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Uses the passed context rather than the stored one, so it works without startListening.
	 */
	public Signal getConnectionSignal(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo type3G = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean is3g = false;
		if (type3G != null) {
			is3g = type3G.isConnectedOrConnecting();
		}

		NetworkInfo typeWIFI = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWIFI = false;
		if (typeWIFI != null) {
			isWIFI = typeWIFI.isConnectedOrConnecting();
		}

		Signal signal;

		// Mobile is checked first: when both mobile and Wi-Fi are connected or connecting, the
		// result is MOBILE.
		if (is3g) {
			LogUtil.d(this.getClass().getName(), "Mobile");
			signal = Signal.MOBILE;
		} else if (isWIFI) {
			LogUtil.d(this.getClass().getName(), "WIFI");
			signal = Signal.WIFI;
		} else {
			LogUtil.d(this.getClass().getName(), "UNKNOWN");
			signal = Signal.UNKNOWN;
		}

		return signal;
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				// Drops any broadcast received once listening has been turned off.
				if (isListening == false) {
					return;
				}

				// A missing extra reads as false, so the state becomes CONNECTED.
				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (noConnectivity) {
					state = State.NOT_CONNECTED;
				} else {
					state = State.CONNECTED;
				}

				mNetworkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				mOtherNetworkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

				reason = intent
						.getStringExtra(ConnectivityManager.EXTRA_REASON);
				isFailover = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_IS_FAILOVER, false);

				// Each handler receives a Message whose what is its own key and whose obj is the
				// new State, in ascending key order; a handler registered under 5 gets what 5.
				Iterator<Integer> keyIt = mHandlers.keySet().iterator();
				while (keyIt.hasNext()) {
					Integer key = keyIt.next();
					Handler handler = mHandlers.get(key);
					LogUtil.e("key", key.toString());
					Message message = Message
							.obtain(mHandlers.get(key), key);
					message.obj = state;
					handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Static and independent of the singleton's cached state; any exception while querying yields
	 * false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				NetworkInfo info = mgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}
	
	/**
	 * Because getConnectionSignal prefers mobile, this is true when mobile is up even if Wi-Fi is
	 * too, and isUsingWIFI is then false.
	 */
	public static boolean isUsing3G(Context context) {
		return (getInstance().getConnectionSignal(context) == Signal.MOBILE);
	}
	
	public static boolean isUsingWIFI(Context context) {
		return (getInstance().getConnectionSignal(context) == Signal.WIFI);
	}
	
	/**
	 * Reads ALLOW_USE_3G from the shared preferences file; false when it was never stored.
	 */
	public static boolean isAllow3GDownload(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				  SharedPrefManager.PREFERENCE_NAME, Context.MODE_PRIVATE);
		  return prefs.getBoolean(SharedPrefManager.ALLOW_USE_3G, false);
	}
	
	

}
