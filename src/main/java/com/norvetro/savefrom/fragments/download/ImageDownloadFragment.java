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

/**
 * Image files found with FolderLoader.IMAGE_EXT. The multiplier of 2 doubles the R.integer.columns
 * span count, and "image" is the type passed to Utils.shareFile.
 */
public class ImageDownloadFragment extends BaseDownloadFragment {


    @Override
    public List<File> getList() {
        return FolderLoader.getMediaFiles(folder, FolderLoader.IMAGE_EXT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getColumn() {
        return 2;
    }

    @Override
    public String getType() {
        return "image";
    }
}
