package com.norvetro.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvetro.base.models.Song;

import java.util.WeakHashMap;

/**
 * Static access to the bound MusicService. Each call does nothing, or answers null or false,
 * while no service is bound.
 */
public class MusicPlayer {

    public static MusicService mService = null;
    public static final WeakHashMap<Context, ServiceBinder> mConnectionMap = new WeakHashMap<>();

    /**
     * Keeps mService while the binding lasts and passes both events on to the callback.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        public ServiceBinder(final ServiceConnection callback, final Context context) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // Only a binder of this process's MusicService can be used directly.
            mService = service instanceof MusicService.MusicBinder ? ((MusicService.MusicBinder) service).getService() : null;
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            mService = null;
        }
    }

    public static final class ServiceToken {
        public ContextWrapper mWrappedContext;

        public ServiceToken(final ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Plays list from position on. The source and shuffle arguments are kept for callers that
     * play other kinds of list; a plain file list passes -1, IdType.NA and false.
     */
    public static void playAll(final Context context, final Song[] list, int position,
                               final long sourceId, final Utils.IdType sourceType, final boolean forceShuffle) {
        if (mService == null || list == null || list.length == 0) {
            return;
        }
        mService.open(list, position);
    }

    public static String getTrackName() {
        return mService == null ? null : mService.getTrackName();
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    public static void playOrPause() {
        if (mService != null) mService.playOrPause();
    }

    public static void next() {
        if (mService != null) mService.next();
    }

    public static void previous() {
        if (mService != null) mService.previous();
    }
}
