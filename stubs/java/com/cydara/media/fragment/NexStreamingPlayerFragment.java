package com.cydara.media.fragment;

/**
 * Stand-in for the video player library's on-demand player (see BaseVideoPlayerFragment).
 */
public class NexStreamingPlayerFragment extends BaseVideoPlayerFragment {
}
