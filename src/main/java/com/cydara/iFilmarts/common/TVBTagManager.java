/*
 * Starts Tag Manager and wires its container to the shared tracking agent. initTagManager creates
 * that agent, loads the container with a bundled default and a two-second timeout, stores the
 * holder in ContainerHolderSingleton and reports success or failure to an optional listener.
 * Function-call tag and macro names in the container are mapped to nested callback classes, each
 * forwarding to the agent or to the data layer, and these are registered again on every newer
 * container that becomes available. Two static helpers push plain data or events and dispatch them
 * at once.
 */
package com.cydara.iFilmarts.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TVBTagManager {

	/**
	 * Set by initTagManager before the container load starts, so registered callbacks find it
	 * non-null; a later call replaces it for all of them.
	 */
	private static TVBMobileTrackingAgent agent;

	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Dispatching right after the push sends queued hits now instead of waiting for the next
	 * scheduled dispatch.
	 */
	public static void pushTag(Context context, Map<String, Object> update){
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.push(update);
		tagManager.dispatch();
	}

	public static void pushTagEvent(Context context, String eventname, Map<String, Object> update){
		TagManager tagManager = TagManager.getInstance(context);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.pushEvent(eventname, update);
		tagManager.dispatch();
	}


	/**
	 * Called at most once per initTagManager call: true when a saved or network container loaded,
	 * false on failure or timeout.
	 */
	public interface OnGTMContainerLoadLisenter {
		public void onGTMContainerload(boolean isSuccess);
	}

	public static void initTagManager(final Context context, final OnGTMContainerLoadLisenter gtmloadLisenter){

		TagManager tagManager = TagManager.getInstance(context);

		agent = new TVBMobileTrackingAgent(context);

		// A saved or network container is preferred; the raw resource is the bundled default used
		// when neither arrives.
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX",
				com.cydara.iFilmarts.R.raw.gtm_w22sc3f);

		// The onResult method will be called as soon as one of the following happens:
		//
		// 1. a saved container is loaded
		// 2. if there is no saved container, a network container is loaded
		// 3. the 2-second timeout occurs and pending.getStatus() will be a status code other than success.
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {

			@Override
			public void onResult(ContainerHolder containerHolder) {

				// Stored before the status check, so code reading the singleton, such as
				// customVideoStart, gets a holder even on failure.
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();

				// Callbacks are registered per container, on the default one too when loading
				// failed. The listener registers them again on every newer container that becomes
				// available.
				if (container != null) {
					ContainerLoadedCallback.registerCallbacksForContainer(container);
				}
				containerHolder.setContainerAvailableListener(new ContainerLoadedCallback(context));

				// On failure the holder and callbacks stay in place; only the listener result
				// differs.
				if (!containerHolder.getStatus().isSuccess()) {

					Log.e("CuteAnimals", "failure loading container");
					if (gtmloadLisenter!=null) {
						gtmloadLisenter.onGTMContainerload(false);
					}



				} else {

					Log.e("CuteAnimals", "success loading container");
					ContainerHolderSingleton.setContainerHolder(containerHolder);

					// Request for the latest container as soon as possible
					ContainerHolderSingleton.getContainerHolder().refresh();

					if (gtmloadLisenter!=null) {
						gtmloadLisenter.onGTMContainerload(true);
					}
                }


            }
        }, 2, TimeUnit.SECONDS);

	}

	/**
	 * Its context is static, shared by every instance and set when the listener is constructed;
	 * customEvent uses it.
	 */
	private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

		static Context context;

		public ContainerLoadedCallback(Context context) {
			this.context = context;
		}

		@Override
		public void onContainerAvailable(ContainerHolder containerHolder,
										 String containerVersion) {
			// Register callbacks on each container when it becomes available.
			Container container = containerHolder.getContainer();
			registerCallbacksForContainer(container);
		}

		/**
		 * Each name must match a function-call tag or macro configured in the container. Tags pass
		 * their parameters to the agent; macros return strings computed whenever the container
		 * evaluates them.
		 */
		public static void registerCallbacksForContainer(Container container) {

			// Register the custom function call tags and macros to the container.
			container.registerFunctionCallTagCallback("customPVTag", new customPVTag());
			container.registerFunctionCallTagCallback("customEvent", new customEvent());

			container.registerFunctionCallTagCallback("customVideoStart", new customVideoStart());
			container.registerFunctionCallTagCallback("customVideoPlay", new customVideoPlay());
			container.registerFunctionCallTagCallback("customVideoPause", new customVideoPause());
			container.registerFunctionCallTagCallback("customVideoStop", new customVideoStop());
			container.registerFunctionCallTagCallback("customVideoFinish", new customVideoFinish());

			container.registerFunctionCallTagCallback("customTimerStart", new customTimerStart());
			container.registerFunctionCallTagCallback("customTimerStop", new customTimerStop());

			container.registerFunctionCallMacroCallback("customDuration", new customDuration());
			container.registerFunctionCallMacroCallback("customFormatDuration", new customFormatDuration());
			container.registerFunctionCallMacroCallback("customInterval", new customInterval());

			container.registerFunctionCallMacroCallback("currentTime", new currentTime());


		}

		private static class customPVTag implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
			    // The tag's parameters must include tvbTrackingDomain.
			    agent.customPVTag(parameters);
			}

		}

		private static class customEvent implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {

				// Pushes the tag's parameters into the data layer unchanged, so they can trigger
				// further tags.
				DataLayer dl = TagManager.getInstance(context).getDataLayer();

				dl.push(parameters);

				TagManager.getInstance(context).dispatch();
			}

		}

		private static class customVideoStart implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
                // Must fire before customVideoPlay, which reads the lists this fills.
                agent.customVideoStart(parameters);
			}

		}

		private static class customVideoPlay implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
			    // Play, pause, stop and finish ignore their parameters; the agent's static state
			    // carries the session.
			    agent.customVideoPlay();
			}

		}

		private static class customVideoPause implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
                agent.customVideoPause();
			}

		}

		private static class customVideoStop implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
                agent.customVideoStop();
			}

		}

		private static class customVideoFinish implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
			    agent.customVideoFinish();
			}

		}

		private static class customTimerStart implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
                agent.customTimerStart();
			}

		}

		private static class customTimerStop implements Container.FunctionCallTagCallback {

			@Override
			public void execute(String functionName, Map<String, Object> parameters) {
                agent.customTimerStop();
			}

		}

		// Macro

		private static class customDuration implements Container.FunctionCallMacroCallback {

			@Override
			public Object getValue(String functionName, Map<String, Object> parameters) {
				return agent.getCustomDuration();
			}

		}

		private static class customFormatDuration implements Container.FunctionCallMacroCallback {

			@Override
			public Object getValue(String functionName, Map<String, Object> parameters) {
                return agent.getCustomFormatDuration();
			}

		}

		private static class customInterval implements Container.FunctionCallMacroCallback {

			@Override
			public Object getValue(String functionName, Map<String, Object> parameters) {
				// Each evaluation resets the agent's interval count, so a second evaluation
				// returns only the seconds since the first.
				return agent.getCustomInterval();
			}

		}

		private static class currentTime implements Container.FunctionCallMacroCallback {

			@Override
			public Object getValue(String functionName, Map<String, Object> parameters) {
				// The macro needs a timeFormat parameter holding a SimpleDateFormat pattern;
				// without it toString throws NullPointerException.
				return agent.getCurrentTime(parameters.get("timeFormat").toString());
			}

		}

	}


	//-------------------------- For Google Analytics --------------------------

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		/**
		 * Used as keys of mTrackers.
		 */
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
}
