package com.norvetro.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.norvetro.base.models.Song;

/**
 * Plays a list of songs with the MediaPlayer, moving to the next one when a song ends. Each
 * change of track or of play state is broadcast as "<package>.metachanged"; the end of the
 * service as "<package>.music.service.destroy". While it runs, the app's own MEDIA_BUTTON receiver
 * is registered, so that headset and media keys reach it.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final IBinder binder = new MusicBinder();
    private MediaPlayer player;
    private Song[] songs = new Song[0];
    private int position = -1;
    private ComponentName mediaButtonReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(getPackageName());
        mediaButtonReceiver = new ComponentName(getPackageName(),
                getPackageManager().queryBroadcastReceivers(button, 0).get(0).activityInfo.name);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        player.release();
        sendBroadcast(new Intent(getPackageName() + ".music.service.destroy"));
        super.onDestroy();
    }

    public void open(Song[] list, int position) {
        songs = list;
        play(position);
    }

    /**
     * A song that can't be played stays the current track, stopped.
     */
    private void play(int index) {
        position = index;
        try {
            player.reset();
            player.setDataSource(songs[index].patch);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyChange();
    }

    public void playOrPause() {
        if (position < 0) return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        notifyChange();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Stays on the last song at the end of the list.
     */
    public void next() {
        if (position + 1 < songs.length) play(position + 1);
    }

    public void previous() {
        if (position > 0) play(position - 1);
    }

    public String getTrackName() {
        return position < 0 ? null : songs[position].getTitle();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    private void notifyChange() {
        sendBroadcast(new Intent(getPackageName() + ".metachanged"));
    }
}
