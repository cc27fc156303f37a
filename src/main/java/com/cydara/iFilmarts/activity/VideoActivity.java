/*
 * Plays one video full screen. onCreate reads the VideoModel from the launching intent, hides the
 * system UI and places a new VideoPlayerFragment in the player container. From onStart to
 * onDestroy the activity listens to NetworkConnectivityManager under message code 100. A
 * NOT_CONNECTED state pauses the player 1.5 seconds later and shows a warning dialog that closes
 * the screen. Sizing and orientation come from TVBPlayerActivity, which calls back into
 * onPlayerLayoutChange.
 */
package com.cydara.iFilmarts.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.TVBPlayerActivity;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.VideoPlayerFragment;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.ui_util.SystemUiHider;
import com.cydara.media.fragment.NexStreamingPlayerFragment;

/**
 *
 * 播放影片的Activity，只用顯示影片，沒有什麼少Fragment的嵌套。
 */
public class VideoActivity extends TVBPlayerActivity {

	/**
	 * Built in onCreate with FLAG_FULLSCREEN on the player container, and hidden again by onResume
	 * each time the screen comes back.
	 */
	private SystemUiHider	systemUiHiderinstance;			// SystemUiHider
															// instance,全屏模式
	public VideoModel		mVideoModel;							// 要播放的影片的model
	NetworkConnectivityManager mNetworkConnectivityManager;
	/**
	 * Only code 100, the code registered in onStart, is acted on; for that code msg.obj must be a
	 * NetworkConnectivityManager.State, or the cast throws.
	 */
	public Handler			mHandler	= new Handler() {

											@Override
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case 100:
													NetworkConnectivityManager.State state = (NetworkConnectivityManager.State) msg.obj;
													if (state == NetworkConnectivityManager.State.NOT_CONNECTED) {
														// The warning is deferred by 1500 ms. When the
														// runnable fires it reads mTVBPlayerFragment, so
														// onDestroy removes pending callbacks before that
														// field is cleared.
														mHandler.postDelayed(
																new Runnable() {

																	@Override
																	public void run() {
																		// Only the NexStreaming player is paused directly;
																		// other player types are not paused here and are
																		// just covered by the dialog.
																		if (mTVBPlayerFragment
																				.getPlayer() instanceof NexStreamingPlayerFragment) {
																			((NexStreamingPlayerFragment) mTVBPlayerFragment
																					.getPlayer())
																					.getPlayer()
																					.pause();

																		}
																		mTVBPlayerFragment
																				.showDialog(
																						VideoActivity.this,
																						new DialogInterface.OnClickListener() {

																							@Override
																							public void onClick(
																									DialogInterface dialog,
																									int which) {

																								// Tapping the dialog button ends the activity, so
																								// the user leaves the player once warned about the
																								// lost network.
																								finish();
																							}
																						},
																						VideoActivity.this
																								.getString(R.string.warning_no_network_msg));
																	}
																}, 1500);
													}
													return;
												default:
													return;
												}
											}

										};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.video_player);

		systemUiHiderinstance = SystemUiHider
				.getInstance(this, findViewById(R.id.fragment_container_player),
						SystemUiHider.FLAG_FULLSCREEN);

		systemUiHiderinstance.setup();

		// The cast throws ClassCastException if the extra under SERVER_ARGUMENTOBJ is another
		// type, and the field is null when the extra is absent.
		mVideoModel = (VideoModel) getIntent().getSerializableExtra(
				ServerConfig.SERVER_ARGUMENTOBJ);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		mTVBPlayerFragment = new VideoPlayerFragment();
		fragmentTransaction.replace(R.id.fragment_container_player,
				mTVBPlayerFragment);
		// commitAllowingStateLoss goes through even after state was saved. The transaction is only
		// scheduled, so the fragment is not attached yet when this line returns.
		fragmentTransaction.commitAllowingStateLoss();
		mNetworkConnectivityManager = NetworkConnectivityManager.getInstance();
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registration runs on every onStart, but removal happens only in onDestroy, so each
		// stop/start cycle registers code 100 again with the same handler.
		mNetworkConnectivityManager
				.registerHandler(100,
						mHandler);
		mNetworkConnectivityManager.startListening(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		systemUiHiderinstance.hide();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwarding only when both the fragment and its player exist keeps a change that arrives
		// before the player is built from throwing. The player is told first, then the framework
		// through super.
		if (null != mTVBPlayerFragment && null != mTVBPlayerFragment.getPlayer()) {
			mTVBPlayerFragment.getPlayer().onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * let the player container fill its parent, whatever height is given
	 * 
	 * 
	 * @param height
	 */
	public void onPlayerLayoutChange(int height) {
		// TVBPlayerActivity.updatePlayerLayout passes in its computed 16:9 height and then calls
		// this method, so in this activity the container always ends up MATCH_PARENT.
		findViewById(R.id.fragment_container_player).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		findViewById(R.id.fragment_container_player).invalidate();
	}

	@Override
	protected void onDestroy() {
		// Stops the listener started in onStart before the singleton reference is dropped.
		mNetworkConnectivityManager
				.unregisterHandler(100);
		mNetworkConnectivityManager.stopListening();
		mNetworkConnectivityManager = null;
		// The delayed no-network warning must not run once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// mHandler is nulled only after the listener is unregistered and the handler's queue is
		// emptied, because handleMessage itself calls mHandler.postDelayed.
		mVideoModel = null;
		mHandler = null;
	}
}
