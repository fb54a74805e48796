package com.norvetro.base;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the media files of a folder by extension.
 */
public class FolderLoader {
    public static final String[] AUDIO_EXT = {"mp3", "m4a", "aac", "ogg", "wav", "flac"};
    public static final String[] VIDEO_EXT = {"mp4", "3gp", "webm", "mkv", "avi", "mov", "flv"};
    public static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

    /**
     * The files directly in folder whose extension, in any case, is one of ext, sorted by name.
     * The list is a new mutable one, empty for a missing folder.
     */
    public static List<File> getMediaFiles(File folder, String[] ext) {
        List<File> list = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return list;
        for (File file : files) {
            if (file.isFile() && Arrays.asList(ext).contains(getExtension(file.getName()))) {
                list.add(file);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * "video", "audio" or "image" for an extension of those lists, null for any other.
     */
    public static String getKind(String ext) {
        return Arrays.asList(VIDEO_EXT).contains(ext) ? "video"
                : Arrays.asList(AUDIO_EXT).contains(ext) ? "audio"
                : Arrays.asList(IMAGE_EXT).contains(ext) ? "image" : null;
    }

    /**
     * The lower-cased part after the last dot, "" when there is none.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
