/*
 * Stand-in written for this project: a small replacement of the dtpv double-tap library, which no
 * registry here serves. Only what VideoPlayerFragment and CourseDetailFragment use.
 */
package com.github.vkay94.dtpv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * PlayerView that reports double taps to its listener. While active, a tap waits the double-tap
 * delay: a second tap within it is a double tap, otherwise it acts as the plain PlayerView tap
 * (toggling the controller). Inactive, or without a listener, it is a plain PlayerView.
 */
public class DoubleTapPlayerView extends PlayerView {

    private boolean doubleTapActive = true;
    private long doubleTapDelay = 500;
    private YouTubeDoubleTap listener;
    private final int touchSlop;
    private float downX, downY;
    private boolean tapPending = false;
    private final Runnable singleTap = () -> {
        tapPending = false;
        performClick();
    };

    public DoubleTapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DoubleTapPlayerView activateDoubleTap(boolean active) {
        doubleTapActive = active;
        return this;
    }

    /** Milliseconds within which a second tap makes a double tap. */
    public DoubleTapPlayerView setDoubleTapDelay(int delayMs) {
        doubleTapDelay = delayMs;
        return this;
    }

    public void setDoubleTapListener(YouTubeDoubleTap listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!doubleTapActive || listener == null)
            return super.onTouchEvent(ev);

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
            if (tapPending) {
                removeCallbacks(singleTap);
                tapPending = false;
                listener.onDoubleTap(ev.getX(), ev.getY());
            } else {
                tapPending = true;
                postDelayed(singleTap, doubleTapDelay);
            }
        }
        return true;
    }
}
