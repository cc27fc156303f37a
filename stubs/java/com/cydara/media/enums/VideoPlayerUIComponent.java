package com.cydara.media.enums;

/**
 * Stand-in for the video player library (see fragment.BaseVideoPlayerFragment): the player's
 * controls.
 */
public enum VideoPlayerUIComponent {
    CLOSE_BUTTON, FULL_SCREEN_BUTTON
}
