package com.cydara.media.fragment;

import android.os.Bundle;

/**
 * Stand-in for the video player library (see BaseVideoPlayerFragment): picks the player for a
 * stream, the live player for live streams. Streams play as they come: DRM and quality are the
 * commercial player's and are not applied here.
 */
public class VideoPlayerFactory {

    public enum DeviceType {
        MOBILE, TABLET
    }

    public enum DrmType {
        PLAIN
    }

    public enum QualityType {
        QUALITY_1080P
    }

    static DeviceType sDeviceType = DeviceType.MOBILE;

    public static void init(DeviceType deviceType) {
        sDeviceType = deviceType;
    }

    /**
     * A current player takes the new video and the listener; else a new player, for the bundle its
     * caller sets as its arguments.
     */
    public static BaseVideoPlayerFragment getPlayerInstance(BaseVideoPlayerFragment current, boolean isLive,
            DrmType drmType, QualityType qualityType, boolean nowPlayingStartATagSetId, Bundle bundle,
            BaseVideoPlayerFragment.TvbPlayerLifeCycleListener lifeCycleListener,
            BaseVideoPlayerFragment.TvbPlayerTrackingController trackingController) {
        if (current != null) {
            current.mLifeCycleListener = lifeCycleListener;
            current.updateVideo(bundle);
            return current;
        }
        BaseVideoPlayerFragment player = isLive ? new OctoshapePlayerFragment() : new NexStreamingPlayerFragment();
        player.mLifeCycleListener = lifeCycleListener;
        return player;
    }
}
