package com.norvetro.base.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.norvetro.base.MusicPlayer;

/**
 * Turns media button presses into commands for the bound music service.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press arrives as a down and an up event; only the down one counts.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                MusicPlayer.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!MusicPlayer.isPlaying()) MusicPlayer.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (MusicPlayer.isPlaying()) MusicPlayer.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                MusicPlayer.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                MusicPlayer.previous();
                break;
        }
    }
}
