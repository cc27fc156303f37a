/*
 * Drives the video player screen's orientation and size. setTVBPlayerFragment forces landscape and
 * runs checkOrientation, which picks full screen or not from the configuration. updateImmersive
 * then pushes a DisplayStatus to the player and updates the system UI flags, and
 * updatePlayerLayout resizes the player container. goFullScreen, shrink and shrinkToPotraitMode
 * are the player's calls for switching modes. After shrink, an OrientationEventListener waits for
 * the device to be turned and then hands rotation back to the system. isImmersiveModeEnabled is
 * the state shared by the UI-flag code and the sizing code.
 */
package com.cydara.iFilmarts.activity.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.common.ScreenResolution;
import com.cydara.iFilmarts.fragment.base.TVBPlayerFragment;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.NexStreamingPlayerFragment;
import com.cydara.media.fragment.OctoshapePlayerFragment;

public class TVBPlayerActivity extends BaseActivity
{
	Configuration							config;
	/**
	 * Current step of the two-stage sensor unlock; while it is null the listener ignores every
	 * reading.
	 */
	private SensorStateChangeActions		mSensorStateChanges;
	private enum SensorStateChangeActions {
		WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD,
		WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD
	}
	/**
	 * Set by checkOrientation: true in landscape on phones, false in portrait, and left unchanged
	 * on tablets in landscape.
	 */
	public boolean							isImmersiveModeEnabled	= false;
	public boolean							disableNextConfigChange	= false;
	public TVBPlayerFragment				mTVBPlayerFragment;

	// share of the 16:9 height on tablets in landscape mode
	public static float						playerSizePerScreen		= 0.65F;

	OrientationEventListener				orientationEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Requests landscape whatever the current orientation is, after laying out for the
	 * configuration as it stands. The sensor step is chosen from the orientation at call time;
	 * within this class the listener is only created by shrink.
	 */
	public void setTVBPlayerFragment(TVBPlayerFragment mTVBPlayerFragment) {
		this.mTVBPlayerFragment = mTVBPlayerFragment;
		config = getResources().getConfiguration();
		checkOrientation(getResources().getConfiguration());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (ScreenResolution.isPortrait(getApplicationContext())) 
			mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
		else 
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the button shows FULL_SCREEN_LANDSCAPE again even after a
		// shrink. Both mTVBPlayerFragment and its player must be non-null by now; VideoActivity
		// assigns the fragment in onCreate.
		mTVBPlayerFragment.getPlayer().setUIStatus(
				VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
				DisplayStatus.FULL_SCREEN_LANDSCAPE);
	}

	public void checkOrientation(Configuration newConfig) {
		try {

			// Any orientation other than landscape or portrait changes nothing.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape

				// Tablets in landscape keep the window's status bar and the current
				// isImmersiveModeEnabled value.
				if (!ScreenResolution.isTablet) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					isImmersiveModeEnabled = true;
				}
				updateImmersive(newConfig, isImmersiveModeEnabled);

				updatePlayerLayout(newConfig);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait

				isImmersiveModeEnabled = false;
				updateImmersive(newConfig, isImmersiveModeEnabled);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				updatePlayerLayout(newConfig);
			}

		}
		catch (Exception e) {
			// Exceptions from the window or layout calls are printed and swallowed, and the method
			// returns normally.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void updateImmersive(Configuration newConfig, boolean isImmersiveModeEnabled) {
		if (mTVBPlayerFragment != null && mTVBPlayerFragment.getPlayer() != null) {

			// Both player types get a landscape flag that is true whenever the configuration is
			// not portrait.
			if (mTVBPlayerFragment.getPlayer() instanceof NexStreamingPlayerFragment)
				((NexStreamingPlayerFragment) mTVBPlayerFragment.getPlayer())
						.onConfigurationChanged(!ScreenResolution.isPortrait(newConfig));
			if (mTVBPlayerFragment.getPlayer() instanceof OctoshapePlayerFragment)
				((OctoshapePlayerFragment) mTVBPlayerFragment.getPlayer())
						.onConfigurationChanged(!ScreenResolution.isPortrait(newConfig));

			// The parameter, not the field, picks the status here. That lets shrink pass false
			// while the field still says immersive, though updatePlayerLayout later reads the
			// field.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && isImmersiveModeEnabled) {
				mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
						DisplayStatus.FULL_SCREEN_LANDSCAPE);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isImmersiveModeEnabled) {
				mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
						DisplayStatus.NON_FULL_SCREEN_LANDSCAPE);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isImmersiveModeEnabled) {
				mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
						DisplayStatus.FULL_SCREEN_PORTRAIT);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isImmersiveModeEnabled) {
				mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
						DisplayStatus.NON_FULL_SCREEN_PORTRAIT);
			}

		}

		// Starts from the current visibility bits, so any bits other than these three are kept.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;

		// When immersive, each flag supported by the running API level is flipped with XOR
		// relative to the current bits; the else branch clears all three.
		if (isImmersiveModeEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

		}

		// The fragment gets the same immersive argument, after the system UI flags have been
		// applied.
		if (mTVBPlayerFragment != null) {

			mTVBPlayerFragment.updatePlayerLayout(isImmersiveModeEnabled);

		}

	}

	/**
	 * size the player container to a 16:9 height, scaled down on tablets in
	 * landscape mode when not immersive
	 * 
	 * 
	 * @param config
	 */
	public void updatePlayerLayout(Configuration config) {
		View container = findViewById(R.id.fragment_container_player);

		try {

			// Example: with mPair.first 1280, the height is 1280/16*9 = 720. A tablet in landscape
			// that is not immersive gets 720*0.65 = 468. An immersive tablet in landscape instead
			// gets mPair.second plus 44dp in pixels.
			int playerScreenHeight = ((int) ((mPair.first / 16) * 9));

			if (ScreenResolution.isTablet && config.orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !isImmersiveModeEnabled) {
				playerScreenHeight = ((int) ((mPair.first / 16) * 9 * playerSizePerScreen));
			}
			if (ScreenResolution.isTablet && config.orientation == Configuration.ORIENTATION_LANDSCAPE
					&& isImmersiveModeEnabled) {

				playerScreenHeight = (int) (mPair.second + ScreenResolution.dp2px(this, 44));
			}
			// If the container or its layout params are missing, this throws; the exception is
			// caught and printed below.
			container.getLayoutParams().height = playerScreenHeight;

			// VideoActivity's callback sets the height to MATCH_PARENT, so there the computed
			// value is replaced before the invalidate.
			if (this instanceof VideoActivity) {
				((VideoActivity) this).onPlayerLayoutChange(playerScreenHeight);
			}
			container.invalidate();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------players interface
	// api----------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Player Interface of the TVB mobile player
	 * 
	 */
	public void onNetworkStatusChanged() {

		// Needs the fragment to be set; there is no null check here, unlike updateImmersive.
		mTVBPlayerFragment.onNetworkStatusChanged();

	}

	public void goFullScreen() {

		// The landscape request is skipped when the device is already landscape, but the
		// full-screen status is pushed either way.
		if (ScreenResolution.isPortrait(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
				DisplayStatus.FULL_SCREEN_LANDSCAPE);

	}

	public void shrinkToPotraitMode() {

		if (!ScreenResolution.isPortrait(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mTVBPlayerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
				DisplayStatus.NON_FULL_SCREEN_PORTRAIT);

	}

	public void shrink() {

		// Passing false applies the non-immersive flags and status without touching
		// isImmersiveModeEnabled, so updatePlayerLayout still sizes from the field's value.
		updateImmersive(getResources().getConfiguration(), false);

		updatePlayerLayout(getResources().getConfiguration());
		// The listener first waits for an upright reading, then a sideways one, before releasing
		// the orientation lock.
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
		// The listener is built on the first shrink and only re-enabled on later ones.
		if(orientationEventListener == null)
			initialiseSensor(true);
		else 
			orientationEventListener.enable();
	}

	@Override
	public void onLanguage(int language) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disabling stops sensor callbacks that would otherwise call setRequestedOrientation on a
		// destroyed activity.
		if (orientationEventListener != null)
			orientationEventListener.disable();
		mTVBPlayerFragment = null;
		config = null;
	}

	void initialiseSensor(boolean enable)
	{
		 orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			 @Override 
			 public void onOrientationChanged(int orientation) {
				 // Example: in WATCH_FOR_LANDSCAPE_CHANGES, a reading of 90 degrees moves to
				 // SWITCH_FROM_LANDSCAPE_TO_STANDARD. A later reading of 10 releases the lock and
				 // stops the listener.
				 if (mSensorStateChanges != null
						 && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
						 && ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300))) {
					 mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
				 }
				 else if (mSensorStateChanges != null
						 && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
						 && (orientation <= 40 || orientation >= 320)) {
					 
					 // UNSPECIFIED lets the system choose the orientation again. Clearing the step
					 // and disabling the listener make this a one-shot unlock until shrink arms it
					 // again.
					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					 mSensorStateChanges = null;

					 orientationEventListener.disable();
					 
				 }
				 else if (mSensorStateChanges != null
						 && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES
						 && ((orientation >= 300 && orientation <= 359) || ((orientation >= 0 && orientation <= 45))) ) {
					 mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;

				 }
				 else if (mSensorStateChanges != null
						 && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD
						 && ((orientation <= 300 && orientation >= 240) || (orientation <= 130 && orientation >= 60))) {
					 
					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					 mSensorStateChanges = null;

					 orientationEventListener.disable();
				 }
			 }
		 };
		 // With false the listener is built but not started until enable is called.
		 if(enable)
			 orientationEventListener.enable();
	}

}
