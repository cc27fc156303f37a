/*
 * Playback runs from onViewCreated, which plays the last Bundle given to updateVideo, or else the
 * fragment arguments. play releases any earlier MediaPlayer before it prepares a new one
 * asynchronously, and a failing setDataSource is routed through onError with MEDIA_ERROR_UNKNOWN.
 * onPrepared seeks to start_time only when it is above zero and the video is not live. The surface
 * callbacks and play each attach the display, so the picture appears whichever of the surface and
 * the player comes first. mPausedOnLeaving lets onResume restart only what onPause itself paused.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;

/**
 * Stand-in for the video player library (a commercial player SDK with its renderer, not had here):
 * a plain player over android.media.MediaPlayer. It plays its bundle's video_path, on demand from
 * start_time, and tells its TvbPlayerLifeCycleListener of the start, a pause, the play on after
 * it, the completion and errors with their MediaPlayer code. Its close and full-screen controls
 * raise their VideoPlayerActions.
 */
public abstract class BaseVideoPlayerFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    public interface PlayerAction {
    }

    public enum PlayerStatus {
        MAIN_VIDEO_START, MAIN_VIDEO_PLAY, MAIN_VIDEO_PAUSE, MAIN_VIDEO_COMPLETION, MAIN_VIDEO_END,
        MAIN_VIDEO_ERROR, IN_STREAM_AD_START, IN_STREAM_AD_END, IN_STRRAM_AD_ERROR, SHARING_END,
        INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER
    }

    /**
     * Kinds of in-stream ad hits; the plain player plays no ads.
     */
    public enum TrackingType {
    }

    public interface TvbPlayerLifeCycleListener {
        void onTvbPlayerChangeStatus(PlayerStatus status, Object... params);

        void onTvbPlayerError(PlayerStatus status, Object... params);

        void onTvbPlayerShareToSocialNetwork(Object... params);

        void onTvbPlayerAction(PlayerAction action, Object... params);
    }

    public interface TvbPlayerTrackingController {
        void doTvbPlayerPageImpressionTracking(Object... pageImpressionInfo);

        void doTvbPlayerClickEventTracking(Object... clickEventInfo);

        void doTvbPlayerVideoTracking(Object... videoTrackingInfo);

        void doTvbInStreamAdTracking(TrackingType trackingType, Object... inStreamAdInfo);
    }

    TvbPlayerLifeCycleListener mLifeCycleListener;
    private Bundle mVideo;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSurface;
    private TextView mSubtitleView;
    private TextView mFullScreenButton;
    private DisplayStatus mFullScreenStatus = DisplayStatus.NON_FULL_SCREEN_PORTRAIT;
    private String mSubtitle;
    private boolean mPausedOnLeaving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSubtitleView = control(root, Gravity.BOTTOM | Gravity.LEFT, null);
        control(root, Gravity.TOP | Gravity.RIGHT, VideoPlayerAction.CLOSE_BUTTON_CLICKED).setText("Close");
        mFullScreenButton = control(root, Gravity.BOTTOM | Gravity.RIGHT, VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
        showStatus();
        return root;
    }

    private TextView control(FrameLayout root, int gravity, final VideoPlayerAction action) {
        TextView view = new TextView(root.getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(VideoPlayerFactory.sDeviceType == VideoPlayerFactory.DeviceType.TABLET ? 20 : 14);
        view.setPadding(16, 16, 16, 16);
        if (action != null) {
            view.setBackgroundColor(0xFF424242);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLifeCycleListener != null) {
                        mLifeCycleListener.onTvbPlayerAction(action);
                    }
                }
            });
        }
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void showStatus() {
        if (mFullScreenButton != null) {
            boolean full = mFullScreenStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE
                    || mFullScreenStatus == DisplayStatus.FULL_SCREEN_PORTRAIT;
            mFullScreenButton.setText(full ? "Exit full screen" : "Full screen");
            mSubtitleView.setText(mSubtitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        play(mVideo != null ? mVideo : getArguments());
    }

    private void play(Bundle video) {
        release();
        mVideo = video;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(video.getString("video_path"));
            if (mSurface != null) {
                mPlayer.setDisplay(mSurface);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void notifyStatus(PlayerStatus status) {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onTvbPlayerChangeStatus(status);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int start = mVideo.getInt("start_time");
        if (start > 0 && !mVideo.getBoolean("is_live")) {
            mp.seekTo(start);
        }
        mp.start();
        notifyStatus(PlayerStatus.MAIN_VIDEO_START);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(what), extra);
        }
        notifyStatus(PlayerStatus.MAIN_VIDEO_ERROR);
        return true;
    }

    @Override
    public void onPause() {
        mPausedOnLeaving = mPlayer != null && mPlayer.isPlaying();
        if (mPausedOnLeaving) {
            mPlayer.pause();
            notifyStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
        }
        super.onPause();
    }

    /**
     * Plays on what onPause paused; a pause made by the app itself stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPausedOnLeaving && mPlayer != null) {
            mPausedOnLeaving = false;
            mPlayer.start();
            notifyStatus(PlayerStatus.MAIN_VIDEO_PLAY);
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void updateVideo(Bundle bundle) {
        mVideo = bundle;
        if (getView() != null) {
            play(bundle);
        }
    }

    public void forceStop() {
        release();
    }

    /**
     * Only the full-screen control changes with the status; the close control always shows.
     */
    public void setUIStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            mFullScreenStatus = status;
            showStatus();
        }
    }

    public int getPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public void changeSubtitle(String subtitle, String defaultSubtitle) {
        mSubtitle = subtitle != null ? subtitle : defaultSubtitle;
        showStatus();
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * The plain player fills its container in both orientations, so nothing changes.
     */
    public void onConfigurationChanged(boolean isLandscape) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurface = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
