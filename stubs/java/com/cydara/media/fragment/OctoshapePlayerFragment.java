package com.cydara.media.fragment;

/**
 * Stand-in for the video player library's live-stream player (see BaseVideoPlayerFragment).
 */
public class OctoshapePlayerFragment extends BaseVideoPlayerFragment {
}
