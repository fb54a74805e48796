package com.norvetro.base.classes;

import com.norvetro.base.UrlContent;

/**
 * Called when the user picks a found file; title is the name offered for it.
 */
public interface OnDownloadListener {
    void startDownload(String title, UrlContent content);
}
