package org.lorvaria.ssplib;

/**
 * Callbacks through a video ad's playback: start and pause, the quarter, half and three-quarter
 * marks, completion and replay, and clicks and mute changes.
 */
public interface OnVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoOneQuarter();

    void onVideoMiddle();

    void onVideoThreeQuarter();

    void onVideoComplete();

    void onVideoReplay();

    void onVideoClick();

    void onVideoMute();

    void onVideoUnMute();
}
