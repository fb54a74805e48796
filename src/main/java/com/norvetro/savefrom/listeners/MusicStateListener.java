/*
 * Callback contract: implementers must provide all three no-argument, no-result hooks.
 */
package com.norvetro.savefrom.listeners;

public interface MusicStateListener {
    void restartLoader();
    void onMetaChanged();
    void onPlaylistChanged();
}
