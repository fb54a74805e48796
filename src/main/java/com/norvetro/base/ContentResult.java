package com.norvetro.base;

import java.util.ArrayList;
import java.util.List;

/**
 * What one source found for a link: the source's label (type), the link, a status (0 started,
 * 1 parsing, 2 failed, 3 done), the page title (header content) and the files.
 */
public class ContentResult {
    private int status;
    private String type;
    private String url;
    private String headerContent;
    private List<UrlContent> urlContents = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderContent() {
        return headerContent;
    }

    public void setHeaderContent(String headerContent) {
        this.headerContent = headerContent;
    }

    public List<UrlContent> getUrlContents() {
        return urlContents;
    }

    public void setUrlContents(List<UrlContent> urlContents) {
        this.urlContents = urlContents;
    }
}
