/*
 * Pauses the movie player's video when the system broadcasts that audio is becoming noisy, as when
 * headphones are unplugged. register and unregister bind the receiver to the player's context and
 * must be called in pairs.
 */
package com.telsarel.gallery3d.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class AudioNoisyReceiver extends BroadcastReceiver
{
  final MoviePlayer player;
  
  AudioNoisyReceiver(MoviePlayer paramMoviePlayer)
  {
    this.player = paramMoviePlayer;
  }
  
  public void register()
  {
    this.player.context.registerReceiver(this, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
  }
  
  public void unregister()
  {
    this.player.context.unregisterReceiver(this);
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Only a playing video is paused.
    if (this.player.videoView.isPlaying()) {
      this.player.videoView.pause();
    }
  }
}
