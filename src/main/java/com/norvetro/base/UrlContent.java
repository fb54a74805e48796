package com.norvetro.base;

/**
 * One downloadable file found for a link: its address, its type such as "MP4", a quality label,
 * and the local file name once a download of it has started.
 */
public class UrlContent {
    private String url;
    private String type;
    private String quality;
    private String file;

    public UrlContent() {
    }

    public UrlContent(String url, String type, String quality) {
        this.url = url;
        this.type = type;
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getQuality() {
        return quality;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
