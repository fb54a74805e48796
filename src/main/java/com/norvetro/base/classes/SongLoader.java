package com.norvetro.base.classes;

import android.media.MediaMetadataRetriever;

import com.norvetro.base.models.Song;

import java.io.File;

/**
 * Reads a song's metadata from its file.
 */
public class SongLoader {

    /**
     * Returns null only when the file can't be read. Missing metadata falls back to the file name
     * for the title, "" for the artist and 0 for the duration.
     */
    public static Song getSongForMetadata(File file) {
        if (!file.isFile() || !file.canRead()) return null;
        String title = null;
        String artist = null;
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long time = 0;
        try {
            time = Long.parseLong(duration);
        } catch (NumberFormatException ignored) {
        }
        return new Song(file.getAbsolutePath(), title == null || title.isEmpty() ? file.getName() : title,
                artist == null ? "" : artist, time);
    }
}
