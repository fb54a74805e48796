/*
 * Base for activities that carry the music panel. onCreate binds the music service through
 * SoundMusicPlayer and registers a receiver for the package's ".metachanged" action, and onDestroy
 * undoes both. A service connection and each broadcast go through onMetaChanged, which tells an
 * optional MusicStateListener and redraws the title and play/pause label when the layout has those
 * views. The storage permission request is also handled here: the caller's listener is held until
 * the answer arrives.
 */
package com.norvetro.savefrom;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvetro.base.MusicPlayer;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.base.slidinguppanel.SlidingUpPanelLayout;
import com.norvetro.savefrom.listeners.MusicStateListener;

/**
 * Binds the music service for the activity's lifetime, turns its "metachanged" broadcasts into
 * onMetaChanged, and keeps the panel's quick controls (song_title, play_pause) up to date.
 */
public class BaseSoundActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Marks the storage answer in onRequestPermissionsResult; results with any other code go only
     * to super.
     */
    private static final int REQUEST_STORAGE = 12;

    /**
     * Token from bindToService; onDestroy passes it back to unbind.
     */
    private MusicPlayer.ServiceToken mToken;
    private BroadcastReceiver metaReceiver;
    private MusicStateListener musicStateListener;
    /**
     * Set only while a permission request is pending and cleared once the answer is delivered, so
     * a later stray result reaches no one.
     */
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToken = SoundMusicPlayer.bindToService(this, this);
        metaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMetaChanged();
            }
        };
        // For a package named p the action is "p.metachanged"; only broadcasts with exactly that
        // action reach onMetaChanged.
        registerReceiver(metaReceiver, new IntentFilter(getPackageName() + ".metachanged"));
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's two steps in reverse order before the activity goes.
        unregisterReceiver(metaReceiver);
        SoundMusicPlayer.unbindFromService(mToken);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Redraws as soon as the service is bound, so the panel shows the current track without
        // waiting for a broadcast.
        onMetaChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The track or the play state changed: the listener is told and the panel redrawn.
     */
    public void onMetaChanged() {
        // The listener is optional; with none set, only the panel is redrawn.
        if (musicStateListener != null) musicStateListener.onMetaChanged();
        updateQuickControls();
    }

    /**
     * Replaces any earlier listener; passing null stops the notices.
     */
    public void setMusicStateListenerListener(MusicStateListener musicStateListener) {
        this.musicStateListener = musicStateListener;
    }

    /**
     * The panel's controls are redrawn whenever it settles open or closed.
     */
    public void setPanelSlideListeners(SlidingUpPanelLayout panelLayout) {
        // Only the settle events are overridden, so the controls are not redrawn while the panel
        // is moving.
        panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {
                updateQuickControls();
            }

            @Override
            public void onPanelExpanded(View panel) {
                updateQuickControls();
            }
        });
    }

    private void updateQuickControls() {
        TextView songTitle = findViewById(R.id.song_title);
        Button playPause = findViewById(R.id.play_pause);
        // Layouts without the panel views skip the redraw, so any subclass can call this.
        if (songTitle == null || playPause == null) return;
        songTitle.setText(SoundMusicPlayer.getTrackName());
        // The label names the action a tap will take: "pause" while playing, "play" otherwise.
        playPause.setText(SoundMusicPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    /**
     * Wires the panel's play/pause control and fills the panel.
     */
    public class initQuickControls extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The background step does no work; the task only moves the wiring to onPostExecute,
            // which AsyncTask runs on the main thread.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            View playPause = findViewById(R.id.play_pause);
            // Same guard as updateQuickControls: with no play_pause view nothing is wired.
            if (playPause == null) return;
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundMusicPlayer.playOrPause();
                }
            });
            updateQuickControls();
        }
    }

    /**
     * Asks for the storage permission that the public folder needs. onSuccess runs at once when it
     * is already granted; otherwise the user's answer decides.
     */
    public void enablePermissions(Activity activity, PermissionListener listener) {
        // When the permission is already granted, onSuccess runs synchronously and the listener is
        // never stored.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess();
            return;
        }
        // Only one pending listener is kept; a second call before the answer replaces the first,
        // which then hears nothing.
        permissionListener = listener;
        // The answer goes to the given activity's onRequestPermissionsResult, so this class
        // delivers it only when that activity is this one.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && permissionListener != null) {
            // An empty grantResults, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionListener.onSuccess();
            } else {
                permissionListener.onFailure();
            }
            permissionListener = null;
        }
    }
}
