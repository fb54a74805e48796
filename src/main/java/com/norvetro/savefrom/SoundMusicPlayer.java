/*
 * Binds activities to SoundMusicService through the shared connection map and service reference
 * inherited from MusicPlayer. Binding first starts the service so it keeps running after clients
 * unbind. The service reference is cleared only when the last connection is removed.
 */
package com.norvetro.savefrom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.norvetro.base.MusicPlayer;

public class SoundMusicPlayer extends MusicPlayer {
    public static final ServiceToken bindToService(final Context context,
                                            final ServiceConnection callback) {
        // The context must be an Activity or the cast throws. An embedded child activity is
        // replaced by its parent.
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        // Starting before binding keeps the service alive after every client unbinds. This start
        // is not undone when binding fails.
        contextWrapper.startService(new Intent(contextWrapper, SoundMusicService.class));
        final ServiceBinder binder = new ServiceBinder(callback,
                contextWrapper.getApplicationContext());
        if (contextWrapper.bindService(
                new Intent().setClass(contextWrapper, SoundMusicService.class), binder, 0)) {
            // Each call creates a new wrapper, so every successful bind gets its own map entry and
            // token.
            mConnectionMap.put(contextWrapper, binder);
            return new ServiceToken(contextWrapper);
        }
        return null;
    }

    // Unbind from the service
    public static void unbindFromService(final ServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper contextWrapper = token.mWrappedContext;
        // A token whose binder was already removed returns early, so unbinding twice is a no-op.
        final ServiceBinder binder = mConnectionMap.remove(contextWrapper);
        if (binder == null) {
            return;
        }
        contextWrapper.unbindService(binder);

        if (mConnectionMap.isEmpty()) {
            mService = null;
        }
    }

}
