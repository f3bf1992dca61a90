/*
 * Stand-in written for this project: a small replacement of the dtpv double-tap library, which no
 * registry here serves. Only what VideoPlayerFragment and CourseDetailFragment use.
 */
package com.github.vkay94.dtpv;

/**
 * Told by DoubleTapPlayerView about each double tap, at its position in the view.
 */
public interface PlayerDoubleTapListener {
    void onDoubleTap(float posX, float posY);
}
