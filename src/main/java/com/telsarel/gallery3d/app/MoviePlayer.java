package com.telsarel.gallery3d.app;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.telsarel.gallery3d.R;

/**
 * Plays one video in the VideoView of MovieActivity's layout, with MovieControllerOverlay on top.
 * A position kept by Bookmarker for the same video is offered for resuming; the position is kept
 * again when the screen pauses. The player stops when headphones are pulled (AudioNoisyReceiver).
 */
public class MoviePlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "MoviePlayer";

    private static final String KEY_VIDEO_POSITION = "video-position";
    private static final String KEY_RESUMEABLE_TIME = "resumeable-timeout";

    /**
     * A screen left for longer than this starts the video paused when it comes back.
     */
    private static final long RESUMEABLE_TIMEOUT = 3 * 60 * 1000;

    final Context context;
    final VideoView videoView;
    final Handler handler = new Handler();
    final MovieControllerOverlay controller;

    /**
     * Polls until the video really plays, then shows the playing state (MoviePlayerStatusChecker).
     */
    final Runnable playingChecker = new MoviePlayerStatusChecker(this);

    /**
     * Updates the time bar once a second (MoviePlayerProgressUpdater).
     */
    final Runnable progressChecker = new MoviePlayerProgressUpdater(this);

    private final Bookmarker bookmarker;
    private final Uri uri;
    private final AudioNoisyReceiver audioReceiver;
    private final boolean canReplay;

    /**
     * Long.MAX_VALUE means never too late, so a screen that was never paused resumes playing.
     */
    private long resumeableTime = Long.MAX_VALUE;
    private int videoPosition = 0;
    private boolean hasPaused = false;
    private boolean dragging = false;

    public MoviePlayer(View rootView, MovieActivity activity, Uri videoUri,
            Bundle savedInstance, boolean canReplay) {
        this.context = activity.getApplicationContext();
        this.videoView = (VideoView) rootView.findViewById(R.id.surface_view);
        this.bookmarker = new Bookmarker(activity);
        this.uri = videoUri;
        this.canReplay = canReplay;

        // Appended after the root's existing children, so it draws over the video.
        controller = new MovieControllerOverlay(context, this);
        ((ViewGroup) rootView).addView(controller);
        controller.setCanReplay(canReplay);

        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(uri);
        // Any touch on the video brings the controls back.
        videoView.setOnTouchListener(new MoviePlayerTouchListener(this));

        audioReceiver = new AudioNoisyReceiver(this);
        // Registered here and unregistered only in onDestroy().
        audioReceiver.register();

        if (savedInstance != null) {
            // The screen was recreated: continue where it was, paused if it was away too long.
            videoPosition = savedInstance.getInt(KEY_VIDEO_POSITION, 0);
            resumeableTime = savedInstance.getLong(KEY_RESUMEABLE_TIME, Long.MAX_VALUE);
            // start() then suspend() leaves the player suspended; since hasPaused is set,
            // onResume() seeks to the kept position and resumes.
            videoView.start();
            videoView.suspend();
            hasPaused = true;
        } else {
            // Only a fresh start asks about a bookmark; a recreated screen uses its saved position
            // instead.
            Integer bookmark = bookmarker.getBookmark(uri);
            if (bookmark != null) {
                showResumeDialog(activity, bookmark.intValue());
            } else {
                startVideo();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_VIDEO_POSITION, videoPosition);
        outState.putLong(KEY_RESUMEABLE_TIME, resumeableTime);
    }

    /**
     * Asks whether to go on from the kept position or start over; cancelling ends the video.
     */
    private void showResumeDialog(Context dialogContext, int bookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(R.string.resume_playing_title);
        builder.setMessage(String.format(
                dialogContext.getString(R.string.resume_playing_message),
                formatDuration(bookmark / 1000)));
        builder.setOnCancelListener(new MoviePlayerCancelListener(this));
        builder.setPositiveButton(R.string.resume_playing_resume,
                new MoviePlayerSeekListener(this, bookmark));
        builder.setNegativeButton(R.string.resume_playing_restart,
                new MoviePlayerResumeListener(this));
        builder.show();
    }

    /**
     * Seconds as h:mm:ss, or m:ss under an hour.
     */
    static String formatDuration(int seconds) {
        // 3725 s gives 1:02:05; 125 s gives 2:05.
        int h = seconds / 3600;
        int m = (seconds / 60) % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%d:%02d", m, s);
    }

    public void onPause() {
        hasPaused = true;
        // Stops the buffering poll and the time-bar updates while away; onResume() starts the
        // updates again.
        handler.removeCallbacksAndMessages(null);
        // Read before suspend() so the position kept is the one the user left at.
        videoPosition = videoView.getCurrentPosition();
        bookmarker.setBookmark(uri, videoPosition, videoView.getDuration());
        videoView.suspend();
        // Deadline for resuming as playing: 3 minutes from now.
        resumeableTime = System.currentTimeMillis() + RESUMEABLE_TIMEOUT;
    }

    public void onResume() {
        if (hasPaused) {
            // Back to the position read in onPause() or restored from the saved state.
            videoView.seekTo(videoPosition);
            videoView.resume();
            // Back after too long: the video waits, paused, for the user.
            if (System.currentTimeMillis() > resumeableTime) {
                pauseVideo();
            }
            hasPaused = false;
        }
        // Starts the time-bar updates, also on the first resume.
        handler.post(progressChecker);
    }

    public void onDestroy() {
        videoView.stopPlayback();
        audioReceiver.unregister();
    }

    /**
     * Moves the time bar to the current position; returns that position in milliseconds.
     */
    int setProgress() {
        if (dragging) {
            // While the thumb is dragged the bar is left to the user, and 0 is returned in place
            // of a position.
            return 0;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        controller.setTimes(position, duration);
        return position;
    }

    void startVideo() {
        String scheme = uri.getScheme();
        // Network streams buffer first, so they show loading and are polled after 250 ms until
        // playback starts. Local files show as playing at once, with the controls hidden.
        if ("http".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme)) {
            controller.showLoading();
            // Cleared first so a replay never leaves two polls running.
            handler.removeCallbacks(playingChecker);
            handler.postDelayed(playingChecker, 250);
        } else {
            controller.showPlaying();
            controller.hide();
        }
        videoView.start();
        setProgress();
    }

    void playVideo() {
        videoView.start();
        controller.showPlaying();
        setProgress();
    }

    void pauseVideo() {
        videoView.pause();
        controller.showPaused();
    }

    /**
     * The resume question was dismissed: there is nothing to play.
     */
    void onDialogCanceled() {
        // Shows the ended state, with the replay button if replay is allowed.
        onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        // Stops the poll and the time-bar updates, which would otherwise keep running on a failed
        // video.
        handler.removeCallbacksAndMessages(null);
        controller.showErrorMessage(context.getString(R.string.video_err));
        // The error is handled here: VideoView shows no dialog of its own.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletion();
    }

    /**
     * The video reached its end (or there is nothing to play).
     */
    public void onCompletion() {
        controller.showEnded();
    }

    // Controller overlay calls.

    void onPlayPause() {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    void onSeekStart() {
        // Keeps setProgress() from moving the bar under the thumb.
        dragging = true;
    }

    void onSeekMove(int time) {
        // Seeks live as the thumb moves, not only when it is released.
        videoView.seekTo(time);
    }

    void onSeekEnd(int time) {
        dragging = false;
        videoView.seekTo(time);
        setProgress();
    }

    void onReplay() {
        startVideo();
    }

    /**
     * Media keys: play/pause toggles, the others act only in the right state. Returns true when
     * the key was used.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held key are consumed for media keys only, so one long press toggles once.
        if (event.getRepeatCount() > 0) {
            return isMediaKey(keyCode);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (videoView.isPlaying()) {
                    pauseVideo();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!videoView.isPlaying()) {
                    playVideo();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // One video, nothing before or after it.
                return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Media key ups are consumed to match their downs.
        return isMediaKey(keyCode);
    }

    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE;
    }
}
