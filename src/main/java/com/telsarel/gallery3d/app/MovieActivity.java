/*
 * Sets up a full-screen window for the video player and hands it the Intent's URI and saved state.
 * Each lifecycle step (pause, resume, save, destroy) and each key event is forwarded to the
 * player. The window's title, which the player's controls do not show, takes Intent.EXTRA_TITLE.
 * Audio focus is held from onStart to onStop.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsarel.gallery3d.R;

/**
 * Plays the video of the Intent's data full screen (layout movie_view). With
 * MediaStore.EXTRA_FINISH_ON_COMPLETION (default true) the screen closes when the video ends;
 * otherwise it stays and offers to play it again.
 */
public class MovieActivity extends Activity {

    /**
     * Read by MovieFinishPlayer when playback ends.
     */
    boolean finishOnCompletion;

    private MoviePlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which comes two lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.movie_view);
        View rootView = findViewById(R.id.root);
        Intent intent = getIntent();
        finishOnCompletion = intent.getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        // Replay is the opposite of finish-on-completion: by default the flag is true, so no
        // replay button is offered.
        player = new MovieFinishPlayer(this, rootView, this, intent.getData(),
                savedInstanceState, !finishOnCompletion);
        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * Audio focus is taken and released with a null listener, so losing focus to another app does
     * not pause the video from here.
     */
    @Override
    public void onStart() {
        // Other players (music) stop while the video plays.
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(null,
                android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onStart();
    }

    @Override
    protected void onStop() {
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onStop();
    }

    @Override
    public void onPause() {
        // The player saves its position and suspends the VideoView before the activity itself
        // pauses.
        player.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        player.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        player.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        player.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player takes the media keys first; any key it does not use, such as Back, falls
        // through to the activity.
        return player.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return player.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
