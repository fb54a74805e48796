/*
 * Lists video files found with FolderLoader.VIDEO_EXT under the folder set by
 * BaseDownloadFragment, with a span multiplier of 1 and "video" as the share type.
 */
package com.norvetro.savefrom.fragments.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvetro.base.FolderLoader;

import java.io.File;
import java.util.List;

public class VideoDownloadFragment extends BaseDownloadFragment {


    @Override
    public List<File> getList() {
        // init sets folder before each call, so this lists the base folder or the old base folder.
        return FolderLoader.getMediaFiles(folder, FolderLoader.VIDEO_EXT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getColumn() {
        return 1;
    }

    @Override
    public String getType() {
        return "video";
    }
}
