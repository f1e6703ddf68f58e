/*
 * Lays its controls over the whole video area in code, with no layout file: a centre button, a
 * loading spinner, an error text and a bottom time bar. A state field picks the centre button's
 * icon and which centre views show; a separate hidden flag records whether the user has put the
 * button and time bar away. The player calls the show... methods and setTimes, and the overlay
 * calls back onPlayPause, onReplay and onSeekStart, onSeekMove and onSeekEnd. Only the PLAYING
 * state arms the auto-hide timer.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The controls over a playing video: a play/pause (or replay) button in the middle and a time bar
 * at the bottom that can be dragged to seek. While the video plays they hide by themselves after a
 * few seconds (OverlayHideTask); a touch on the video shows them again.
 */
public class MovieControllerOverlay extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Three seconds. Every scheduleHide call restarts the full countdown.
     */
    private static final long HIDE_DELAY = 3000;

    /**
     * Sets the centre button's icon and decides whether the spinner, the error text and the button
     * show.
     */
    private enum State {
        PLAYING, PAUSED, ENDED, ERROR, LOADING
    }

    private final MoviePlayer player;
    private final ImageView playPauseButton;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final LinearLayout timeBar;
    private final TextView timeText;
    private final TextView durationText;
    private final SeekBar seekBar;
    /**
     * Posted on this view by scheduleHide; hide and the start of a seek drag take it off the
     * queue.
     */
    private final Runnable hideTask = new OverlayHideTask(this);

    private State state = State.LOADING;
    /**
     * While false, the ENDED state hides the centre button and a click on it does nothing.
     */
    private boolean canReplay = true;
    /**
     * Set by hide and cleared by show. While it is set, refresh leaves the button's visibility
     * alone, so a state change does not bring hidden controls back.
     */
    private boolean hidden = false;

    public MovieControllerOverlay(Context context, MoviePlayer player) {
        super(context);
        this.player = player;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        playPauseButton = new ImageView(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(this);
        addView(playPauseButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        addView(errorView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        timeBar = new LinearLayout(context);
        timeBar.setOrientation(LinearLayout.HORIZONTAL);
        timeBar.setGravity(Gravity.CENTER_VERTICAL);
        timeBar.setBackgroundColor(0x99000000);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        timeBar.addView(timeText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeBar.addView(seekBar, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        timeBar.addView(durationText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(timeBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Taps on the empty area toggle the controls.
        setOnClickListener(this);
        // Shows 0:00 for both times and the spinner until the player reports its first state.
        setTimes(0, 0);
        showLoading();
    }

    public void setCanReplay(boolean canReplay) {
        this.canReplay = canReplay;
    }

    /**
     * Does not call show: controls the user has hidden stay hidden, and visible ones get a fresh
     * countdown.
     */
    public void showPlaying() {
        state = State.PLAYING;
        refresh();
        scheduleHide();
    }

    public void showPaused() {
        state = State.PAUSED;
        refresh();
        show();
    }

    public void showEnded() {
        state = State.ENDED;
        refresh();
        show();
    }

    public void showLoading() {
        state = State.LOADING;
        refresh();
        show();
    }

    public void showErrorMessage(String message) {
        state = State.ERROR;
        errorView.setText(message);
        refresh();
        show();
    }

    /**
     * Both in milliseconds.
     */
    public void setTimes(int current, int total) {
        // formatDuration takes whole seconds. For example, 83500 ms becomes 83 s, shown as "1:23".
        timeText.setText(MoviePlayer.formatDuration(current / 1000));
        durationText.setText(MoviePlayer.formatDuration(total / 1000));
        // Negative times are clamped to 0, so the seek bar never gets a negative max or progress.
        seekBar.setMax(Math.max(total, 0));
        seekBar.setProgress(Math.max(current, 0));
    }

    /**
     * Shows the controls; while the video plays they go again after a while.
     */
    public void show() {
        hidden = false;
        setVisibility(View.VISIBLE);
        // The same rule as in refresh: no button while loading or after an error, or at the end
        // when replay is off.
        playPauseButton.setVisibility(state == State.LOADING || state == State.ERROR
                || (state == State.ENDED && !canReplay) ? View.INVISIBLE : View.VISIBLE);
        timeBar.setVisibility(View.VISIBLE);
        if (state == State.PLAYING) {
            scheduleHide();
        }
    }

    /**
     * Hides the buttons and the time bar; loading and error messages stay.
     */
    public void hide() {
        // Drops any pending auto-hide, so no stray task fires after the controls are already
        // hidden.
        removeCallbacks(hideTask);
        hidden = true;
        playPauseButton.setVisibility(View.INVISIBLE);
        timeBar.setVisibility(View.INVISIBLE);
    }

    boolean isHidden() {
        return hidden;
    }

    private void scheduleHide() {
        // Removing the task before posting it keeps at most one pending, so repeated calls push
        // the deadline back.
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    private void refresh() {
        // GONE rather than INVISIBLE, so the unused centre views take no space.
        loadingView.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == State.ERROR ? View.VISIBLE : View.GONE);
        switch (state) {
            case PLAYING:
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case ENDED:
                playPauseButton.setImageResource(android.R.drawable.ic_menu_rotate);
                break;
            default:
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
        if (!hidden) {
            playPauseButton.setVisibility(state == State.LOADING || state == State.ERROR
                    || (state == State.ENDED && !canReplay) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            // In LOADING or ERROR a click does nothing, and the button is invisible then anyway.
            if (state == State.ENDED) {
                if (canReplay) {
                    player.onReplay();
                }
            } else if (state == State.PAUSED || state == State.PLAYING) {
                player.onPlayPause();
            }
        } else if (hidden) {
            show();
        } else if (state == State.PLAYING) {
            hide();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Controls stay on screen for the whole drag, and the player stops its own time-bar
        // updates while dragging.
        removeCallbacks(hideTask);
        player.onSeekStart();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // setTimes also moves the bar from code; only user moves seek, or every progress update
        // would seek the video again.
        if (fromUser) {
            timeText.setText(MoviePlayer.formatDuration(progress / 1000));
            player.onSeekMove(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seeks once more to the point where the thumb was released. The hide timer restarts only
        // if the video is playing.
        player.onSeekEnd(bar.getProgress());
        if (state == State.PLAYING) {
            scheduleHide();
        }
    }
}
