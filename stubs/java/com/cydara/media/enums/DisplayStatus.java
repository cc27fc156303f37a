package com.cydara.media.enums;

/**
 * Stand-in for the video player library (see fragment.BaseVideoPlayerFragment): how the player is
 * shown, which its full-screen control reflects.
 */
public enum DisplayStatus {
    FULL_SCREEN_LANDSCAPE, NON_FULL_SCREEN_LANDSCAPE, FULL_SCREEN_PORTRAIT, NON_FULL_SCREEN_PORTRAIT
}
