/*
 * Stand-in written for this project: a small replacement of the dtpv double-tap library, which no
 * registry here serves. Only what VideoPlayerFragment and CourseDetailFragment use.
 */
package com.github.vkay94.dtpv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Overlay laid over a DoubleTapPlayerView. A double tap on the left half seeks the player back by
 * the increment, on the right half forward, and shows "-N s" / "+N s" on that side for a moment.
 * It is hidden otherwise and never takes touches, so they reach the player view below.
 */
public class YouTubeDoubleTap extends FrameLayout {

    private DoubleTapPlayerView playerView;
    private long incrementMs = 10000;
    private final TextView seekText;
    private final Runnable hide = () -> setVisibility(GONE);

    public YouTubeDoubleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekText = new TextView(context);
        seekText.setTextColor(Color.WHITE);
        seekText.setTextSize(18);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        seekText.setPadding(padding, 0, padding, 0);
        addView(seekText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** The player is read from the view at each double tap, so a later player is used too. */
    public YouTubeDoubleTap setPlayer(DoubleTapPlayerView playerView) {
        this.playerView = playerView;
        return this;
    }

    public YouTubeDoubleTap setForwardRewindIncrementMs(int incrementMs) {
        this.incrementMs = incrementMs;
        return this;
    }

    public void onDoubleTap(float posX, float posY) {
        Player player = playerView != null ? playerView.getPlayer() : null;
        if (player == null)
            return;
        boolean forward = posX > playerView.getWidth() / 2f;
        long position = player.getCurrentPosition() + (forward ? incrementMs : -incrementMs);
        if (player.getDuration() != C.TIME_UNSET)
            position = Math.min(position, player.getDuration());
        player.seekTo(Math.max(0, position));

        seekText.setText((forward ? "+" : "-") + incrementMs / 1000 + " s");
        ((LayoutParams) seekText.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | (forward ? Gravity.END : Gravity.START);
        seekText.requestLayout();
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 700);
    }
}
