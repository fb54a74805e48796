package com.norvetro.savefrom.engine.stream_info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result of the video directory, with its fields as the list shows them; webpage_url is the
 * page that a tap searches for links.
 */
public class StreamPreviewInfo {
    public String webpage_url;
    public String title;
    public String duration;
    public String upload_date;
    public String uploader;
    public String thumbnail_url;

    /**
     * Reads an object with the field names above; missing fields become "".
     */
    public static StreamPreviewInfo fromJson(JSONObject object) {
        StreamPreviewInfo info = new StreamPreviewInfo();
        info.webpage_url = object.optString("webpage_url");
        info.title = object.optString("title");
        info.duration = object.optString("duration");
        info.upload_date = object.optString("upload_date");
        info.uploader = object.optString("uploader");
        info.thumbnail_url = object.optString("thumbnail_url");
        return info;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("webpage_url", webpage_url)
                .put("title", title)
                .put("duration", duration)
                .put("upload_date", upload_date)
                .put("uploader", uploader)
                .put("thumbnail_url", thumbnail_url);
    }
}
