/*
 * Hosts a video player as a child fragment in R.id.layout_video_container and handles that
 * player's status, error and button callbacks. onCreateView caches the screen resolution in pair,
 * which updatePlayerLayout later uses to size the container. initPlayer chooses the factory's
 * device type and fills the bundle from setBundle, getVodBundle or getLiveBundle. It then reuses
 * the existing VOD player or builds a new player through VideoPlayerFactory. The lifecycle
 * listener closes the activity when the main video ends, completes or fails. The error listener
 * shows toasts for known codes and stops the player. Full-screen switching is handed to the
 * hosting TVBPlayerActivity.
 */
package com.cydara.iFilmarts.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.TVBPlayerActivity;
import com.cydara.iFilmarts.common.ScreenResolution;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.NexStreamingPlayerFragment;
import com.cydara.media.fragment.OctoshapePlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;

public abstract class TVBPlayerFragment extends Fragment {

    /**
     * Share of the 16:9 height used on a tablet in landscape; for example, with pair.first 1600
     * the height is 900 * 0.65 = 585. The field is static, so a change affects every instance.
     */
    public static float playerSizePerScreen = 0.65f;

    protected View rootView;

    /**
     * Filled by setBundle, or in initPlayer by getVodBundle or getLiveBundle when still null.
     * onDestroyView clears it, so the next initPlayer builds a fresh one.
     */
    protected Bundle bundle;
    /**
     * Set in onCreateView. updatePlayerLayout scales first to 16:9 and uses second for the
     * full-screen height.
     */
    protected Pair<Integer, Integer> pair;

    public BaseVideoPlayerFragment playerFragment;
    public boolean shareEnd = false;

    boolean isTrackingHistory = false;
    /**
     * Null before initPlayer runs, and again after the lifecycle listener clears the player on end
     * or error.
     */
    public BaseVideoPlayerFragment getPlayer(){

        return playerFragment;
    }

    @Override
    public void onDestroy() {
        isTrackingHistory = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass that overrides onCreateView must still call this, or pair stays null and
        // updatePlayerLayout cannot size the container.
        pair = ScreenResolution.getResolution(getActivity().getApplication());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initPlayer(Bundle savedInstanceState, boolean liveStatus, VideoPlayerFactory.DrmType drmType, boolean nowPlayingStartATagSetId, View rootView)
    {
        this.rootView = rootView;
        // The factory is initialised with the device type before getPlayerInstance is called
        // below.
        if(ScreenResolution.isTablet) {
            VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.TABLET);
        } else {
            VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);
        }

        // A bundle already given through setBundle is kept; the abstract supplier is asked only
        // when none is set.
        if(!liveStatus) {
            if(bundle == null)
                bundle = getVodBundle();
        } else {
            if(bundle == null)
                bundle = getLiveBundle();
        }

        // An existing VOD player just receives the new bundle, and no new transaction is made. An
        // existing live player is stopped and dropped so that a new one is built.
        if(playerFragment!=null){
            if(!liveStatus) {
                playerFragment.updateVideo(bundle);
                return;
            }else{
                playerFragment.forceStop();
                playerFragment = null;
            }
        }

        // playerFragment is null here, because the existing-player branch either returned or
        // cleared it. On restore, the fragment manager has brought back the earlier child, which
        // the factory then takes over with the bundle and listeners.
        if(savedInstanceState != null) {
            playerFragment = (BaseVideoPlayerFragment) getChildFragmentManager().findFragmentById(R.id.layout_video_container);
        }
        // Both listeners defined below are handed to the new player, with 1080P quality requested.
        playerFragment = VideoPlayerFactory.getPlayerInstance(playerFragment, liveStatus, drmType, VideoPlayerFactory.QualityType.QUALITY_1080P, nowPlayingStartATagSetId, bundle, tvbPlayerLifeCycleListener, tvbPlayerTrackingController);
        playerFragment.setArguments(bundle);
        // On restore the child fragment is already attached, so replace runs only on a fresh
        // start. commitAllowingStateLoss lets it commit even after the state has been saved.
        if(savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.layout_video_container, playerFragment).commitAllowingStateLoss();
        }

        playerFragment.setUIStatus(VideoPlayerUIComponent.CLOSE_BUTTON, DisplayStatus.NON_FULL_SCREEN_LANDSCAPE);

    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public abstract Bundle getLiveBundle();

    public abstract Bundle getVodBundle();

    @Override
    public void onPause() {
        Log.e("TVBPlayerFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("TVBPlayerFragment", "onResume");
        super.onResume();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the OK button, which calls
     * onClickListener.
     */
    public void showDialog(Context context, DialogInterface.OnClickListener onClickListener, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.ok), onClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public void updatePlayerLayout(boolean fullScreen)
    {
        if(rootView != null) {
            View layoutVideoContainer = rootView.findViewById(R.id.layout_video_container);
            View layoutCover = rootView.findViewById(R.id.layout_cover);
            try {
                // With pair.first 1080 this gives 1080 / 16 * 9 = 607.5, truncated to 607. On a
                // tablet in landscape it is 607.5 * 0.65 = 394.875, truncated to 394.
                int height = (int) (pair.first / 16F * 9F);

                if (ScreenResolution.isTablet && !ScreenResolution.isPortrait(getActivity().getApplicationContext())) {
                    height = (int) (pair.first / 16F * 9F * playerSizePerScreen);
                }
                if (fullScreen) {

                    // Full screen uses pair.second plus 44dp converted to pixels.
                    layoutVideoContainer.getLayoutParams().height = pair.second + ScreenResolution.dp2px(getActivity(), 44);
                } else {
                    layoutVideoContainer.getLayoutParams().height = height;
                    if (layoutCover != null) {
                        layoutCover.getLayoutParams().height = pair.first;
                    }
                }
                layoutVideoContainer.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These hooks are empty here. showSubtitle, showQuality and onPlayerInitErrorReload are called
     * from the listeners below, so subclasses override them to react.
     */
    public void onShare() {

    }

    public void onNextEpisode() {

    }

    public void showSubtitle() {

    }

    public void showQuality() {

    }

    public void showAudioChannel() {

    }

    /**
     * Flips the host activity's isImmersiveModeEnabled and then goes full screen or shrinks to
     * portrait to match the new value. The host must be a TVBPlayerActivity, or the cast throws
     * ClassCastException.
     */
    public void onSwitchFullScreen()
    {
        ((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled = !((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled;

        if(((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled) {
            ((TVBPlayerActivity)getActivity()).goFullScreen();
        }else{
            ((TVBPlayerActivity)getActivity()).shrinkToPotraitMode();
        }

    }

    public void onShareSessionEnd() {
        // Only a NexStreaming player's underlying player is stopped; other player types are left
        // running.
        if (null != playerFragment && getPlayer() instanceof NexStreamingPlayerFragment) {
            (((NexStreamingPlayerFragment) getPlayer())
                    .getPlayer()).stop();
        }
    }

    public void onShareForcePlay() {

    }

    public void onNetworkStatusChanged() {

    }

    public void onPlayerInitErrorReload() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are dropped after super. initPlayer sets rootView again, and bundle is
        // rebuilt when it is next needed.
        pair = null;
        bundle = null;
        rootView = null;
    }


    /* Tracking Interface Start*/
    // tracking interface

    BaseVideoPlayerFragment.TvbPlayerTrackingController tvbPlayerTrackingController = new BaseVideoPlayerFragment.TvbPlayerTrackingController() {

        // All four tracking callbacks are empty, so tracking events from the player have no effect
        // here.
        @Override
        public void doTvbPlayerPageImpressionTracking(Object... pageImpressionInfo) {
        }

        @Override
        public void doTvbPlayerClickEventTracking(Object... clickEventInfo) {
        }

        @Override
        public void doTvbPlayerVideoTracking(Object... videoTrackingInfo) {
        }

        @Override
        public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType trackingType, Object... inStreamAdInfo) {

        }
    };

    /* Tracking Interface End*/

    /* tvbPlayerLifeCycle listener Interface Start*/

    BaseVideoPlayerFragment.TvbPlayerLifeCycleListener tvbPlayerLifeCycleListener = new BaseVideoPlayerFragment.TvbPlayerLifeCycleListener() {
        @Override
        public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            // Status changes are ignored once playerFragment is null. End and error clear it, so
            // later statuses after those do nothing.
            if (playerFragment != null) {
                if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PAUSE == status) {
                    playerFragment.getPosition();


                } else if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END == status){
                    // The activity is finished first and the reference dropped afterwards.
                    getActivity().finish();
                    playerFragment = null;
                }


                if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PLAY == status) {

                }

                // When the main video starts, the settings button is hidden and the background of
                // its parent control layout is removed.
                if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_START == status) {
                    View setting = playerFragment.getView().findViewById(R.id.setting_button_layout);

                    if(setting!=null) {
                        setting.setVisibility(View.GONE);

                        View controlLayout=(View) setting.getParent();
                        if (controlLayout!=null) {
                            // Above API 16 setBackground is used; older levels use
                            // setBackgroundDrawable.
                            if(Build.VERSION.SDK_INT > 16){
                                controlLayout.setBackground(null);
                            }else{
                                controlLayout.setBackgroundDrawable(null);

                            }
                        }
                    }

                }

                if (BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_START == status) {

                }

                if(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_END == status){

                }

                if(BaseVideoPlayerFragment.PlayerStatus.SHARING_END == status){

                }

                if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR == status) {
                    getActivity().finish();
                    playerFragment = null;
                }

                // Completion finishes the activity but keeps the player reference, unlike end and
                // error.
                if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_COMPLETION == status){
                    getActivity().finish();
                }

            }

        }

        @Override
        public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            // The whole handler is wrapped so that any exception inside it is printed and not
            // passed back to the player.
            try {
                // This error only calls the onPlayerInitErrorReload hook, which is empty unless a
                // subclass overrides it.
                if (BaseVideoPlayerFragment.PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER == status) {
                    onPlayerInitErrorReload();
                }

                if(BaseVideoPlayerFragment.PlayerStatus.IN_STRRAM_AD_ERROR == status){
                    if(params != null && params.length > 0){
                        // The code is read from the first parameter as a string; nothing is done
                        // when there are no parameters.
                        String code = String.valueOf(params[0]);
                        if(code != null ){
                            // For an ad error, a NexStreaming player is stopped only for the codes
                            // listed. An Octoshape player is stopped for any code.
                            if (code.equalsIgnoreCase("10002") || code.equalsIgnoreCase("100021") || code.equalsIgnoreCase("100022") || code.equalsIgnoreCase("100023") || code.equalsIgnoreCase("100026") || code.equalsIgnoreCase("10003") || code.equalsIgnoreCase("100031") || code.equalsIgnoreCase("100032") || code.equalsIgnoreCase("100033") || code.equalsIgnoreCase("100036") || code.equalsIgnoreCase("10011") || code.equalsIgnoreCase("10020") || code.equalsIgnoreCase("10021") || code.equalsIgnoreCase("10900") ) {

                                if (getPlayer() instanceof NexStreamingPlayerFragment) {
                                    (((NexStreamingPlayerFragment) getPlayer()).getPlayer()).stop();
                                }
                            }

                            if (getPlayer() instanceof OctoshapePlayerFragment) {
                                (((OctoshapePlayerFragment) getPlayer()).getPlayer()).stop();
                            }
                        }
                    }
                }else if (BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR == status) {
                    if (params != null && params.length > 0) {

                        String code = String.valueOf(params[0]);
                        if (code != null) {
                            // This list matches the one used for ad errors, and every code in it
                            // gets the same toast.
                            if (code.equalsIgnoreCase("10002") || code.equalsIgnoreCase("100021") || code.equalsIgnoreCase("100022") || code.equalsIgnoreCase("100023") || code.equalsIgnoreCase("100026") || code.equalsIgnoreCase("10003") || code.equalsIgnoreCase("100031") || code.equalsIgnoreCase("100032") || code.equalsIgnoreCase("100033") || code.equalsIgnoreCase("100036") || code.equalsIgnoreCase("10011") || code.equalsIgnoreCase("10020") || code.equalsIgnoreCase("10021") || code.equalsIgnoreCase("10900")) {

                                Toast.makeText(getActivity(), "Video cannot be played, please try again later or contact our customer service hotline!", Toast.LENGTH_LONG).show();
                            }

                            if (code.equalsIgnoreCase("10004") ) {

                                Toast.makeText(getActivity(), "You can try to activate \"Use hardware device player\" function in settings page and try again later!", Toast.LENGTH_LONG).show();
                            }

                            if (code.equalsIgnoreCase("10010") ) {
                                Toast.makeText(getActivity(), "Video cannot be played, please try again later", Toast.LENGTH_LONG).show();

                            }

                            if (code.equalsIgnoreCase("10005") ) {
                                Toast.makeText(getActivity(), "Audio system is being occupied by other applications, please close all application which may share the audio system and try again", Toast.LENGTH_LONG).show();

                            }

                            // For a main-video error with a code, the player is stopped whatever
                            // the code, after any matching toast.
                            if (getPlayer() instanceof NexStreamingPlayerFragment) {
                                (((NexStreamingPlayerFragment) getPlayer()).getPlayer()).stop();
                            }

                            if (getPlayer() instanceof OctoshapePlayerFragment) {
                                (((OctoshapePlayerFragment) getPlayer()).getPlayer()).stop();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTvbPlayerShareToSocialNetwork(Object... params) {

        }

        @Override
        public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction action, Object... params) {
            // The action must be a VideoPlayerAction, or this cast throws ClassCastException. Only
            // the full-screen, close, subtitle and quality actions have any effect.
            VideoPlayerAction playerAction = (VideoPlayerAction) action;

            if (VideoPlayerAction.PLAY_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.PAUSE_BUTTON_CLICKED == playerAction) {
            }
            // Full screen toggles through onSwitchFullScreen, so the host activity's immersive
            // flag decides which way it goes.
            if (VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED == playerAction) {
                onSwitchFullScreen();
            }

            if (VideoPlayerAction.CLOSE_BUTTON_CLICKED == playerAction) {
                // Closing the player finishes the whole hosting activity.
                getActivity().finish();
            }
            if (VideoPlayerAction.SETTING_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED == playerAction) {
            }

            if (VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.SHARE_BUTTON_CLICKED == playerAction) {
            }

            if (VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.LEARN_MORE_BUTTON_CLICKED == playerAction) {
            }
            if (VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SEEKBAR_FORWARD_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SEEKBAR_STAY_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SCREEN_ROTATE_PORTRAIT_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SCREEN_ROTATE_LANDSCAPE_DETECTED == playerAction) {
            }
            if (VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION == playerAction) {
            }

            // Subtitle and quality selection are passed to the overridable hooks showSubtitle and
            // showQuality.
            if (VideoPlayerAction.SHOW_SUBTITLE_SELECTION == playerAction) {
                showSubtitle();
            }
            if (VideoPlayerAction.SHOW_QUALITY_SELECTION == playerAction) {
                showQuality();
            }
            if (VideoPlayerAction.HEART_BEAT_KICK_OUT == playerAction) {
            }
            if (VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT == playerAction) {
            }
        }
    };

    /* tvbPlayerLifeCycle listener Interface End*/


}
